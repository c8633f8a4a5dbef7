// The host's part of a run on Robolectric, as Android would do it for the app: starts the backend
// stand-in, points the app at it through its own server setting (ServerUrls.hookUrl, as the About
// screen does), launches an activity, lets the app's clock run and brings up each activity the app
// starts in turn, pausing, stopping, resuming and destroying each as Android does. It adds no screen
// and no behaviour of its own.
package com.yj.homework.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yj.homework.network.ServerUrls;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Host {
    public final BackendStub server;
    public final List<Activity> screens = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** For each screen: the one that started it (null for the first). */
    private final java.util.Map<Activity, Activity> parents = new java.util.HashMap<>();
    private final java.util.Set<Activity> answered = new java.util.HashSet<>();
    /** The screen in front, the one resumed; every other live screen is stopped. */
    private Activity resumed;

    public Host() throws IOException {
        server = BackendStub.start();
        ServerUrls.hookUrl(ServerUrls.URLType.ROOT, server.rootUrl());
        ServerUrls.hookUrl(ServerUrls.URLType.RESOURCE, server.resourceUrl());
        ServerUrls.hookUrl(ServerUrls.URLType.HOMEWORK, server.homeworkUrl());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches an activity as the launcher would. */
    public <T extends Activity> T launch(Intent intent) {
        @SuppressWarnings("unchecked")
        ActivityController<T> c = (ActivityController<T>) Robolectric.buildActivity(intentClass(intent), intent);
        Activity parent = current();
        Activity back = resumed;
        if (back != null) {
            controller(back).pause();
        }
        c.setup();
        if (back != null) {
            controller(back).stop();
        }
        controllers.add(c);
        screens.add(c.get());
        parents.put(c.get(), parent);
        resumed = c.get();
        return c.get();
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(app(), cls));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> Class<T> intentClass(Intent intent) {
        try {
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Lets the app's clock run for the given time, in steps, giving the network threads real time
     * to answer, and brings up each activity the app starts (explicit intents of this app).
     */
    public Activity run(long appMillis) {
        for (long t = 0; t < appMillis; t += 100) {
            try {
                Thread.sleep(5);
                // while the server answers, and a little after, the app's clock waits for the reply
                int seen = lastAnswered;
                for (int w = 0; w < 400 && server.answered() < 0; w++) {
                    Thread.sleep(5);
                }
                lastAnswered = server.answered();
                if (lastAnswered != seen) {
                    Thread.sleep(40);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawFrame();
            bringUpStarted();
        }
        return current();
    }

    /** Waits (up to the given app time) until the app shows an activity of this class. */
    public <T extends Activity> T runUntil(Class<T> cls, long appMillis) {
        for (long t = 0; t < appMillis; t += 100) {
            Activity a = run(100);
            if (cls.isInstance(a)) {
                return cls.cast(a);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " after " + appMillis + " ms; shown: " + current());
    }

    private Bitmap frame;
    private int lastAnswered;

    /** Draws the shown screen as the device's renderer would, which runs scrolls and slides. */
    private void drawFrame() {
        Activity a = current();
        if (a == null) {
            return;
        }
        View root = a.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(frame));
        }
    }

    private ActivityController<? extends Activity> controller(Activity a) {
        return controllers.get(screens.indexOf(a));
    }

    private void bringUpStarted() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
                launch(next);
            }
        }
        // a screen that finished is paused if in front and the one behind it restarts; the result
        // goes to the one that started it for a result; the one behind resumes; the finished one
        // stops and is destroyed
        for (Activity a : new ArrayList<>(screens)) {
            if (!a.isFinishing() || !answered.add(a)) {
                continue;
            }
            boolean front = a == resumed;
            Activity back = front ? current() : null;
            if (front) {
                controller(a).pause();
                resumed = back;
                if (back != null) {
                    controller(back).restart();
                }
            }
            Activity parent = parents.get(a);
            if (parent != null) {
                try {
                    shadowOf(parent).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a result
                }
            }
            if (back != null) {
                controller(back).resume();
            }
            if (front) {
                controller(a).stop();
            }
            controller(a).destroy();
        }
    }

    /**
     * Starts the services the app asked for, as Android would, and lets the app's clock run while
     * they work (Robolectric only records a started service).
     */
    @SuppressWarnings("unchecked")
    public void startServices() {
        Intent it;
        while ((it = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> c = (Class<? extends android.app.Service>) Class.forName(it.getComponent().getClassName());
                Robolectric.buildService(c, it).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            run(500);
        }
    }

    /** The newest activity that is not finishing. */
    public Activity current() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing() && !screens.get(i).isDestroyed()) {
                return screens.get(i);
            }
        }
        return null;
    }

    /** The texts a screen shows, in view order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG. */
    public static void snapshot(Activity a, File png) throws IOException {
        View root = a.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void stop() {
        server.stop();
    }
}
