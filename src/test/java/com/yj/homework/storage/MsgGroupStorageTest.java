/*
 * Checks MsgGroupStorage for one logged-in user. update stores groups and read marks one. delete
 * hides a group from fetchAll at once, and doneDelete removes it for good. Clearing the static
 * _instance_ by reflection makes instance() build a new storage, so what it lists afterwards is
 * what was kept. A listener registered for MSG_CHANGED counts the notifications these changes
 * post.
 */
package com.yj.homework.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.yj.homework.AppTest;
import com.yj.homework.YJApplication;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTMessageGroup;
import com.yj.homework.synchrodata.Sync;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message groups kept per user: read marks, deletion in two steps, and what is listed. */
public class MsgGroupStorageTest extends AppTest {

    /** Drops the storage's instance, which Android would lose with its process. */
    @After
    public void dropStorage() throws Exception {
        dropInstance();
    }

    public static void dropInstance() throws Exception {
        // The field is private, so it is made accessible. It is set on a null target because it is
        // static.
        Field f = MsgGroupStorage.class.getDeclaredField("_instance_");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static RTMessageGroup group(int sender, long latest, int read) {
        RTMessageGroup g = new RTMessageGroup();
        g.SenderUPID = sender;
        g.SenderName = "老师" + sender;
        g.LatestTime = latest;
        g.ReadStatus = read;
        return g;
    }

    private static List<Integer> senders(List<RTMessageGroup> groups) {
        List<Integer> res = new ArrayList<>();
        for (RTMessageGroup g : groups) {
            res.add(g.SenderUPID);
        }
        return res;
    }

    @Test
    public void groupsAreReadDeletedAndKeptForTheUser() throws Exception {
        YJUserInfo user = new YJUserInfo();
        user.mID = "10001";
        AuthManager.getInstance(YJApplication.CTX).resetLoginUser(user);
        List<Integer> events = new ArrayList<>();
        Sync.IOnNotifications listener = n -> events.add(n.getCode());
        Sync.regNotification(listener, Sync.Event.MSG_CHANGED);

        MsgGroupStorage storage = MsgGroupStorage.instance();
        storage.update(Arrays.asList(group(501, 200, 0), group(502, 300, 0), group(503, 100, 1)));
        storage.read(502);
        RTMessageGroup read = storage.fetchAll(null).get(1);
        assertEquals(1, read.ReadStatus);
        // The ReadStatus field and the ReadStatus() method both report the read mark.
        assertEquals(1, read.ReadStatus());

        // a deleted group leaves the list at once, read or not, and is removed for good once the server agrees
        storage.delete(501);
        storage.delete(503);
        List<RTMessageGroup> shown = new ArrayList<>();
        // fetchAll fills and returns the very list passed in. After deleting 501 and 503 it holds
        // only 502, whether the deleted groups were read or not.
        assertSame(shown, storage.fetchAll(shown));
        assertEquals(Arrays.asList(502), senders(shown));
        storage.doneDelete(501);
        // doneDelete on 502, which was never deleted, leaves it, so 502 alone survives the reload
        // with its read mark.
        storage.doneDelete(502);

        dropInstance();
        List<RTMessageGroup> kept = MsgGroupStorage.instance().fetchAll(null);
        assertEquals(Arrays.asList(502), senders(kept));
        assertTrue(kept.get(0).ReadStatus == 1);
        // update(null) leaves nothing to list.
        MsgGroupStorage.instance().update(null);
        assertTrue(MsgGroupStorage.instance().fetchAll(null).isEmpty());
        // The host is run so queued notifications arrive before the listener is removed. Seven
        // must be counted.
        host.run(100);
        Sync.unRegNotification(listener);
        assertEquals(7, events.size());
    }
}
