/*
 * Checks how Sync.postEvent fans an event out. It records which notification codes reach
 * listeners, in order, and which sync services start, read from the application's started-service
 * queue. One listener registered for every code records codes and bundles. Another, registered
 * only for MINE_MY_CLASS, shows filtered delivery. post clears the recorded codes first, so each
 * call returns only that event's notifications.
 */
package com.yj.homework.synchrodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.yj.homework.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What each event posts to the screens and which syncs it starts. */
public class SyncTest extends AppTest {
    /**
     * Both are filled by the all-codes listener. post clears codes but never bundles, so the last
     * bundle is always the latest.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<Bundle> bundles = new ArrayList<>();

    private List<String> startedSyncs() {
        List<String> res = new ArrayList<>();
        Intent it;
        // Each getNextStartedService call removes the intent it returns, so the loop drains the
        // queue. Later calls then see only new starts.
        while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            res.add(it.getAction());
        }
        return res;
    }

    private List<Integer> post(int event, Bundle bundle) {
        codes.clear();
        Sync.postEvent(event, bundle);
        return new ArrayList<>(codes);
    }

    @Test
    public void eventsPostTheirNotificationsAndStartTheirSyncs() {
        Sync.IOnNotifications all = n -> {
            codes.add(n.getCode());
            bundles.add(n.getBundle());
        };
        List<Integer> classOnly = new ArrayList<>();
        Sync.IOnNotifications myClass = n -> classOnly.add(n.getCode());
        Sync.regNotification(all);
        Sync.regNotification(myClass, Sync.Notification.MINE_MY_CLASS);
        // Drains any starts left from setup, so the first check sees only the class-enter syncs.
        startedSyncs();

        assertEquals(Arrays.asList(Sync.Notification.YX_ABOUT_CHANGE, Sync.Notification.WT_VIDEO_CHANGE,
                Sync.Notification.MINE_MY_CLASS, Sync.Notification.HWK_HOMEWORK_LIST), post(Sync.Event.CLASS_ENTER, null));
        assertEquals(Arrays.asList(Sync.Action.UPDATE_USER_INFO, Sync.Action.UPDATE_EXPEND_INFO), startedSyncs());
        assertEquals(Arrays.asList(Sync.Notification.MINE_MY_CLASS), classOnly);

        assertEquals(Arrays.asList(Sync.Notification.HWK_HOMEWORK_LIST), post(Sync.Event.CLASS_EXIT, null));
        assertEquals(Arrays.asList(Sync.Action.UPDATE_USER_INFO), startedSyncs());

        Bundle order = new Bundle();
        assertEquals(Arrays.asList(Sync.Notification.ORDER_PAYED_OVER), post(Sync.Event.ORDER_PAYED_OVER, order));
        // The bundle passed to postEvent reaches listeners as the same object.
        assertSame(order, bundles.get(bundles.size() - 1));
        // Paying an order starts three syncs, UPDATE_EXPEND_INFO twice around UPDATE_USER_INFO.
        assertEquals(Arrays.asList(Sync.Action.UPDATE_EXPEND_INFO, Sync.Action.UPDATE_USER_INFO, Sync.Action.UPDATE_EXPEND_INFO), startedSyncs());

        assertEquals(Arrays.asList(Sync.Notification.USER_INFO_CHANGE), post(Sync.Event.USER_PROFILE_INFO, null));
        // For a grade change, the event code itself is the third notification delivered.
        assertEquals(Arrays.asList(Sync.Event.GRADE_CHANGE), post(Sync.Event.GRADE_CHANGE, null).subList(2, 3));
        // events without a case of their own reach the screens under their own code
        assertEquals(Arrays.asList(Sync.Event.MSG_CHANGED), post(Sync.Event.MSG_CHANGED, null));
        assertEquals(Arrays.asList(Sync.Notification.MSG_NEW_MESSAGE), post(Sync.Notification.MSG_NEW_MESSAGE, null));

        Sync.unRegNotification(all);
        Sync.unRegNotification(myClass);
        // Once both are unregistered nothing is recorded, and the class-only listener keeps just
        // its one code.
        assertEquals(Arrays.asList(), post(Sync.Event.CLASS_ENTER, null));
        assertEquals(1, classOnly.size());
    }
}
