/*
 * Drives the app from ActivityStart through the guide, guest entry and the login screen on a
 * simulated host. Each test checks three things: which activity ends up current, what user
 * AuthManager holds, and which requests the stub server recorded. Screens change only as the
 * host's clock is advanced with run or runUntil, so every check follows such a call with a time
 * budget. The last test logs in first, then visits each main tab and matches it to the server
 * action that tab must request.
 */
package com.yj.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.dialog.DialogAlertLogin;
import com.yj.homework.stub.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Launch, guest entry and log in, from the program's start. */
public class StartTest extends AppTest {

    @Test
    public void launchWithoutLoginOpensTheGuideAfterTheSplash() {
        // After 1500 ms the splash is still current. The guide must replace it within the next
        // 1500 ms.
        host.launch(ActivityStart.class);
        host.run(1500);
        assertTrue(host.current() instanceof ActivityStart);
        host.runUntil(ActivityUserGuid.class, 1500);
        // The start screen also asks the server for an upgrade check. This passes if any recorded
        // request's action ends with that name.
        assertTrue(server().requests().stream().anyMatch(r -> r.action.endsWith("App_UpgradeAPP")));
    }

    @Test
    public void launchWithAStoredLoginOpensMain() {
        login("13800000001", "123456");
        assertEquals("13800000001", AuthManager.getInstance(Host.app()).getLoginUser().Mobile);
        // The static flag is cleared before launching, so the start screen does not take its
        // already-initialised path. The login stored above must then lead it to the main screen
        // within 3000 ms.
        ActivityStart.sGlobalInited = false;
        host.launch(ActivityStart.class);
        host.runUntil(ActivityMain.class, 3000);
    }

    @Test
    public void guestEntersMainAndLogsInWhenAnActionAsks() {
        host.launch(ActivityStart.class);
        ActivityUserGuid guide = host.runUntil(ActivityUserGuid.class, 3000);
        guide.findViewById(R.id.tv_guest_login).performClick();
        ActivityMain main = host.runUntil(ActivityMain.class, 2000);
        assertTrue(AuthManager.getInstance(Host.app()).getLoginUser().isGuest());
        // The homework button is clicked and given 500 ms first. Only the practice button's click
        // is expected to raise the login alert checked below.
        main.findViewById(R.id.bt_take_homework).performClick();
        host.run(500);
        main.findViewById(R.id.bt_take_practice).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogAlertLogin);
        // Confirming the alert must open the login screen within 500 ms.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        ActivityLogin login = host.runUntil(ActivityLogin.class, 500);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        host.run(3000);
        // A successful login finishes the login screen and replaces the guest with a real user.
        assertTrue(login.isFinishing());
        assertFalse(AuthManager.getInstance(Host.app()).getLoginUser().isGuest());
    }

    @Test
    public void logInFromTheGuideEndsInMainWithTheUserStored() {
        host.launch(ActivityStart.class);
        ActivityUserGuid guide = host.runUntil(ActivityUserGuid.class, 3000);
        guide.findViewById(R.id.bt_login).performClick();
        ActivityLogin login = host.runUntil(ActivityLogin.class, 500);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        host.runUntil(ActivityMain.class, 5000);
        assertEquals("13800000001", AuthManager.getInstance(Host.app()).getLoginUser().Mobile);
        assertFalse(AuthManager.getInstance(Host.app()).getLoginUser().isGuest());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        ActivityLogin login = host.launch(ActivityLogin.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        host.run(3000);
        // The toast carries the server's own message for the wrong password, and the screen stays
        // open.
        assertEquals("手机号或密码错误", lastToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void shortPhoneIsRefusedBeforeAnythingIsSent() {
        ActivityLogin login = host.launch(ActivityLogin.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("1380000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        host.run(1000);
        // A seven-digit phone gets some toast, and no request whose action ends with Login reaches
        // the server.
        assertNotNull(lastToast());
        assertFalse(server().requests().stream().anyMatch(r -> r.action.endsWith("Login")));
        ((EditText) login.findViewById(R.id.et_phone)).setText("");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.str_login_phone_null), lastToast());
    }

    @Test
    public void mainTabsAndDrawerShowTheirFirstListsFromTheServer() {
        login("13800000001", "123456");
        ActivityMain main = host.launch(ActivityMain.class);
        host.run(3000);
        assertTrue(shows(main.findViewById(R.id.fl_body), "一元一次方程 习题"));
        // Tabs and actions pair by index: clicking tabs[i] must lead to a request whose action
        // ends with actions[i], e.g. tab_wrong with BookList.
        int[] tabs = {R.id.tab_easy_learn, R.id.tab_wrong, R.id.tab_analysis, R.id.tab_homework};
        String[] actions = {"IndexGroup", "BookList", "DiagnosisReport/Student", "Stu_HW_List"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            host.run(2000);
            final String action = actions[i];
            assertTrue(action, server().requests().stream().anyMatch(r -> r.action.endsWith(action)));
        }
        // After every tab has been clicked, the body still shows the first tab's list.
        assertTrue(shows(main.findViewById(R.id.fl_body), "一元一次方程 习题"));
        android.support.v4.widget.DrawerLayout drawer = main.findViewById(R.id.dl_main);
        // The avatar opens the drawer from the left, and its mine fragment shows the name 王小明.
        main.findViewById(R.id.iv_avatar).performClick();
        host.run(1000);
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.LEFT));
        assertTrue(shows(main.findViewById(R.id.fg_main_mine), "王小明"));
    }
}
