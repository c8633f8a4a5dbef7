// The start command (see README): runs the app in its host, Robolectric, against the backend
// stand-in; prints each screen that comes up with the texts it shows, and writes a PNG of the last
// one to target/last-screen.png. An activity's class name may be given as the first argument.
package com.yj.homework.stub;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("start.activity", args[0]);
        }
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host host = new Host();
        try {
            String name = System.getProperty("start.activity", "com.yj.homework.ActivityStart");
            host.launch(new Intent().setClassName(Host.app(), name));
            int shown = 0;
            for (int step = 0; step < 60; step++) {
                host.run(500);
                for (; shown < host.screens.size(); shown++) {
                    print(host.screens.get(shown));
                }
            }
            Activity last = host.current();
            System.out.println("== now showing " + last.getClass().getName() + ": " + Host.texts(last.getWindow().getDecorView()));
            Host.snapshot(last, new File("target/last-screen.png"));
            System.out.println("== picture: target/last-screen.png");
        } finally {
            host.stop();
        }
    }

    private static void print(Activity a) {
        System.out.println("== " + a.getClass().getName() + ": " + Host.texts(a.getWindow().getDecorView()));
    }
}
