package com.yj.homework;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.stub.BackendStub;
import com.yj.homework.stub.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the tests that run the app against the backend stand-in. Robolectric keeps static
 * fields from test to test in one process, where Android would start a new process: the app's
 * singletons are dropped after each test so that the next one binds to its own application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Host host;

    @Before
    public void startHost() throws Exception {
        // a late reply to the test before can make the user manager again, on that test's user
        drop(AuthManager.class);
        host = new Host();
    }

    @After
    public void stopHost() throws Exception {
        host.stop();
        ActivityStart.sGlobalInited = false;
        for (Class<?> c : new Class<?>[]{AuthManager.class, com.yj.homework.storage.YJStorage.class,
                com.yj.homework.storage.DBStorage.class, com.yj.homework.uti.ToastManager.class,
                com.yj.homework.uti.StatUtil.class, com.yj.homework.payment.ShoppingCar.class}) {
            drop(c);
        }
    }

    private static void drop(Class<?> c) throws IllegalAccessException {
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    /** Logs a user of the stand-in's data in through the login screen, as a user would. */
    protected void login(String phone, String password) {
        ActivityLogin screen = host.launch(ActivityLogin.class);
        ((android.widget.EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((android.widget.EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            host.run(100);
        }
    }

    /** Whether the view shows a text that holds the given one. */
    protected static boolean shows(android.view.View v, String text) {
        return Host.texts(v).stream().anyMatch(t -> t.contains(text));
    }

    /** How many requests the app posted to the action. */
    protected long posted(String action) {
        return server().requests().stream().filter(r -> r.action.equals(action)).count();
    }

    /** The last request the app posted to the action; fails when none was. */
    protected BackendStub.Request last(String action) {
        BackendStub.Request res = null;
        for (BackendStub.Request r : server().requests()) {
            res = r.action.equals(action) ? r : res;
        }
        if (res == null) {
            throw new AssertionError("not sent: " + action);
        }
        return res;
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected BackendStub server() {
        return host.server;
    }
}
