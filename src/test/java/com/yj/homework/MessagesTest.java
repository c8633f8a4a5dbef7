/*
 * Drives the message screens under Robolectric. A logged-in student opens the message groups from
 * the main screen, opens one sender's messages and the homework page a message links to, and
 * deletes a group. A second path opens a notice bar and a notice dialog. Each test launches a
 * screen through the shared host, then advances the host's clock until the fake server's answers
 * appear, checking both what is shown and which parameters the app posted.
 */
package com.yj.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yj.homework.storage.MsgGroupStorageTest;
import com.yj.homework.stub.Host;

import com.yj.homework.msg.DialogNotification;
import com.yj.homework.msg.MsgBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Messages and notices, from the main screen's homework tab. */
public class MessagesTest extends AppTest {

    /** Lets the app's clock run until the app shows the given state (at most 10 s of app time). */
    static void waitFor(Host host, BooleanSupplier done) {
        // Polls up to 100 times and advances 100 ms each round, stopping as soon as the condition
        // holds; e.g. a list that fills after 300 ms of app time ends the loop after about three
        // rounds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            host.run(100);
        }
        // Checked once more after the loop, so a condition still false after the last round fails
        // the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    @After
    public void dropStorage() throws Exception {
        // Runs after every test, whether it passed or failed, resetting the message-group storage
        // held by MsgGroupStorageTest.
        MsgGroupStorageTest.dropInstance();
    }

    private static int icon(ImageView v) {
        // Reads the resource id the drawable was created from, through its Robolectric shadow, so
        // the icon can be compared with a drawable constant.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void messagesListTheSendersOpenOnesMessagesAndItsPageAndDeleteAGroup() {
        login("13800000001", "123456");
        ActivityMain main = host.launch(ActivityMain.class);
        host.run(500);
        host.startServices();
        ImageView msgIcon = (ImageView) main.findViewById(R.id.iv_my_msg);
        // Before the messages are opened the icon shows its notice variant; once the group list
        // has loaded it is expected to switch to the plain icon.
        assertEquals(R.drawable.mine_msg_noti, icon(msgIcon));

        msgIcon.performClick();
        ActivityMessage messages = host.runUntil(ActivityMessage.class, 1000);
        ListView groups = (ListView) messages.findViewById(R.id.sdi_listview);
        // The fake server answers with two groups, and the first row belongs to sender 501, as the
        // request parameters checked below show.
        waitFor(host, () -> groups.getAdapter().getCount() == 2);
        assertEquals("李老师", Host.texts(groups).get(0));
        assertEquals(R.drawable.mine_msg, icon(msgIcon));

        groups.performItemClick(groups.getChildAt(0), 0, 0);
        ActivityMessageDetails details = host.runUntil(ActivityMessageDetails.class, 1000);
        ListView list = (ListView) details.findViewById(R.id.lv_list);
        waitFor(host, () -> list.getAdapter().getCount() == 1);
        assertEquals("李老师", ((TextView) details.findViewById(R.id.sub_title)).getText().toString());
        // The first Msg_List request proves the details screen asked for the tapped sender's
        // messages.
        assertEquals("501", server().requests().stream().filter(r -> r.action.endsWith("Msg_List")).findFirst().get().param("SenderUPID"));
        list.getChildAt(0).findViewById(R.id.ll_watch_hw).performClick();
        ActivityHomeworkResult page = host.runUntil(ActivityHomeworkResult.class, 1000);
        // The single message's homework link carries its JSID extra into the result page.
        assertEquals("93987356", page.getIntent().getStringExtra("JSID"));

        ViewGroup row = (ViewGroup) groups.getChildAt(0);
        // The row's second child is its delete control; clicking it posts the group delete and
        // then fetches the group list a second time, which the next wait counts.
        row.getChildAt(1).performClick();
        waitFor(host, () -> posted("Message/System/SStudent/MessageGroupList") == 2);
        waitFor(host, () -> groups.getAdapter().getCount() == 1);
        assertEquals("501", server().requests().stream().filter(r -> r.action.endsWith("MessageGroupDelete")).findFirst().get().param("SenderUPID"));
        // After the deletion only the system group remains in the list.
        assertEquals("系统消息", Host.texts(groups).get(0));
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        ListView system = (ListView) host.runUntil(ActivityMessageDetails.class, 1000).findViewById(R.id.lv_list);
        waitFor(host, () -> system.getAdapter().getCount() == 1 && shows(system, "欢迎使用作业帮手。"));
        // last takes the most recent Msg_List request, the one from the system group's details,
        // not the earlier one for sender 501.
        assertEquals("1", last("Message/System/SStudent/Msg_List").param("SenderUPID"));
    }

    @Test
    public void aMessageOfThisDayLastYearShowsItsDate() {
        // The same day one year back should be formatted as month and day, the same text DateUtil
        // gives with its MD pattern, rather than as a relative time.
        java.util.Calendar lastYear = java.util.Calendar.getInstance();
        lastYear.add(java.util.Calendar.YEAR, -1);
        assertEquals(com.yj.homework.uti.DateUtil.formatDate(lastYear.getTime(), com.yj.homework.uti.DateUtil.MD),
                com.yj.homework.uti.TimeFormatter.showDiffTime(lastYear.getTimeInMillis() / 1000));
    }

    @Test
    public void aNoticeOnTheHomeworkTabOpensItsPageAndIsMarkedRead() throws Exception {
        login("13800000001", "123456");
        ActivityMain main = host.launch(ActivityMain.class);
        ViewGroup bars = (ViewGroup) main.findViewById(R.id.fl_noti_bar_container);
        // The bar container fills asynchronously from the fetched notices; exactly one bar is
        // expected.
        waitFor(host, () -> bars.getChildCount() == 1);
        TextView bar = (TextView) bars.getChildAt(0).findViewById(R.id.tv_bar_desc);
        assertEquals("暑期作业辅导开始报名啦", bar.getText().toString());
        bar.performClick();
        ActivityProductBuy page = host.runUntil(ActivityProductBuy.class, 1000);
        // The opened page records through its from extra that a notice started it.
        assertEquals("notice", page.getIntent().getStringExtra("from"));
        // Opening the notice also reports it as read, posting its message id 9001 once.
        waitFor(host, () -> posted("Message/System/SStudent/UpdateMsgReadStatus") == 1);
        assertEquals("9001", server().requests().stream().filter(r -> r.action.endsWith("UpdateMsgReadStatus")).findFirst().get().param("MsgID"));
        // The bar of the read notice is removed from the container.
        assertEquals(0, bars.getChildCount());

        // a notice shown as a dialog (ShowType 1) opens its page the same way
        MsgBase pop = MsgBase.createFromJOSN(new JSONObject("{\"MsgID\":\"9002\",\"MsgType\":3,\"ShowType\":1,\"Title\":\"新课上线\","
                + "\"PageOperation\":{\"PageID\":\"YJYQJCoupon\",\"ParaList\":[]}}"));
        // Shows the dialog directly instead of waiting for a server notice; ShadowDialog then
        // exposes it as the latest dialog.
        new DialogNotification(main, pop).showNotiDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新课上线", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.bt_view_detail).performClick();
        host.runUntil(ActivityCardActive.class, 1000);
        // Clicking the detail button both starts the activity for the notice's PageID and
        // dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
