/*
 * Sends JPush broadcasts through the app context and checks what they trigger: the push id upload,
 * a sync of message counts and user info with its notifications and change broadcast, and the
 * start screen when a notification is opened. A second test clicks the reminder switch twice and
 * checks the two statuses posted. The broadcasts carry the app's category and package, so the
 * receiver declared for the app is the one that handles them.
 */
package com.yj.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.stub.Host;
import com.yj.homework.synchrodata.Sync;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** JPush's broadcasts to msg.PushReceiver, the sync they start, and the reminder switch. */
public class PushTest extends AppTest {

    private static void push(String action, String extra, String value) {
        // Category and package match what the app's receiver filters on, so only that receiver
        // gets the broadcast.
        Intent it = new Intent(action).addCategory("com.yj.homework").setPackage("com.yj.homework");
        it.putExtra(extra, value);
        Host.app().sendBroadcast(it);
    }

    @Test
    public void registrationSendsThePushIdAndAMessageSyncsCountsUserAndExpandedInfo() {
        login("13800000001", "123456");
        ActivityMain main = host.launch(ActivityMain.class);
        host.run(500);
        host.startServices();
        push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "1a0018970a2b");
        // Reuses the messages test's polling, which fails if the id was not posted within its
        // limit.
        MessagesTest.waitFor(host, () -> posted("Message/AppNotice/UpdatePushid") == 1);
        assertEquals("1a0018970a2b", server().requests().stream().filter(r -> r.action.equals("Message/AppNotice/UpdatePushid"))
                .findFirst().get().param("NewPushID"));

        List<Integer> codes = new ArrayList<>();
        // Registered before the push so the notifications raised by the sync are recorded, and
        // unregistered after it so it does not leak into other tests.
        Sync.IOnNotifications screen = n -> codes.add(n.getCode());
        Sync.regNotification(screen);
        List<Integer> masks = new ArrayList<>();
        // Counts earlier read-status posts so the check below asks for exactly one more from this
        // push.
        long counts = posted("Message/AppNotice/MessageReadStatus");
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "作业已批改");
        host.run(200);
        // Starting the pending services runs the sync that the message broadcast started.
        host.startServices();
        Sync.unRegNotification(screen);
        assertEquals(counts + 1, posted("Message/AppNotice/MessageReadStatus"));
        assertTrue(posted("Account/User/AStudent/GetInfo") > 0 && posted("Account/User/AStudent/GetInfo_Expand") > 0);
        assertTrue(codes.contains(Sync.Notification.MSG_NEW_MESSAGE));
        assertTrue(codes.contains(Sync.Notification.USER_INFO_CHANGE));
        assertTrue(codes.contains(Sync.Notification.EXPEND_INFO_CHANGE));
        String id = AuthManager.getInstance(Host.app()).getLoginUser().mID;
        // 8 is the like count in the fake server's expanded info, proving that info was stored.
        assertEquals(8, AuthManager.getInstance(Host.app()).getExpendInfo(id).ZanNum);
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        // Keeps only the last common event broadcast; its mask must combine bits 2 and 8, giving
        // 10.
        Intent marks = sent.stream().filter(i -> "yj.common.base.cus.event.COMMON".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals(2 | 8, marks.getIntExtra("yj.common.base.cus.event.COMMON.mask", 0));

        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{}");
        host.runUntil(ActivityStart.class, 1000);
    }

    @Test
    public void reminderSwitchSendsTheOppositeStatusEachTime() throws InterruptedException {
        login("13800000001", "123456");
        ActivityMain main = host.launch(ActivityMain.class);
        host.run(500);
        main.findViewById(R.id.bt_my_settings).performClick();
        ActivitySetting settings = host.runUntil(ActivitySetting.class, 1000);
        settings.findViewById(R.id.rl_alert).performClick();
        MessagesTest.waitFor(host, () -> settings.getString(R.string.receive_remind).equals(lastToast()));
        // Real time, not app time, must pass for the screen to accept the second click.
        Thread.sleep(600); // the screen drops a second click within 500 ms
        settings.findViewById(R.id.rl_alert).performClick();
        MessagesTest.waitFor(host, () -> settings.getString(R.string.not_receive_remind).equals(lastToast()));
        List<String> sent = new ArrayList<>();
        server().requests().stream().filter(r -> r.action.equals("Message/AppNotice/SetRemind")).forEach(r -> sent.add(r.param("Status")));
        // The first click sends status 1 and the second sends 0, in that order.
        assertEquals(java.util.Arrays.asList("1", "0"), sent);
    }
}
