/*
 * Keeps the logged-in user's message-group list in memory, writes each change to YJStorage under
 * that user's ID, and posts Sync.Event.MSG_CHANGED so listeners refresh. instance creates the
 * singleton lazily and loads the list only then. update replaces the whole list, read and delete
 * mark the first group from a sender, doneDelete drops a group that was already marked deleted,
 * and fetchAll filters the list for display.
 */
package com.yj.homework.storage;

import android.text.TextUtils;

import com.yj.homework.YJApplication;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTMessageGroup;
import com.yj.homework.synchrodata.Sync;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 消息列表管理类
 */
public class MsgGroupStorage {
    /**
     * ReadStatus() returns this value (0) for an unread group, and fetchAll tests against it.
     */
    private static final int NOT_READ = 0;

    /**
     * The list stays empty when no user with a non-empty ID is logged in at load time.
     */
    private List<RTMessageGroup> messageGroupList = new ArrayList<>();
    private static MsgGroupStorage _instance_ = null;

    public static synchronized MsgGroupStorage instance() {
        if (_instance_ == null) {
            _instance_ = new MsgGroupStorage();
            _instance_.loadList();
        }
        return _instance_;
    }

    private synchronized void loadList() {
        YJUserInfo userInfo = AuthManager.getInstance(YJApplication.CTX).getLoginUser();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.mID)) {
            messageGroupList = YJStorage.getInstance(YJApplication.CTX)
                    .getMessageGroupList(userInfo.mID);
        }

        // 发送列表加载完成事件
        Sync.postEvent(Sync.Event.MSG_CHANGED);
    }

    /**
     * Does nothing without a logged-in user ID, so the change then lives only in memory.
     */
    private void saveList() {
        YJUserInfo userInfo = AuthManager.getInstance(YJApplication.CTX).getLoginUser();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.mID)) {
            YJStorage.getInstance(YJApplication.CTX).cacheMessageGroupList(userInfo.mID,
                    messageGroupList);
        }
    }

    public synchronized void update(List<RTMessageGroup> list) {
        // The list is cleared in place and the elements are copied, so later changes to the
        // caller's list do not reach it; null leaves it empty.
        messageGroupList.clear();
        if (list != null) {
            messageGroupList.addAll(list);
        }
        saveList();

        Sync.postEvent(Sync.Event.MSG_CHANGED);
    }

    /**
     * Only the first group whose SenderUPID matches is changed; if none matches, nothing is saved
     * and no event is posted.
     */
    public synchronized void read(int id) {
        for (RTMessageGroup messageGroup : messageGroupList) {
            if (messageGroup.SenderUPID == id) {
                messageGroup.ReadStatus = 1;
                messageGroup.LatestReadTime = messageGroup.LatestTime;
                saveList();

                // 发送数据变化事件
                Sync.postEvent(Sync.Event.MSG_CHANGED);
                break;
            }
        }
    }

    /**
     * This is a soft delete: the flag stays on the group so that fetchAll can show it again if it
     * becomes unread.
     */
    public synchronized void delete(int id) {
        for (RTMessageGroup messageGroup : messageGroupList) {
            if (messageGroup.SenderUPID == id) {
                messageGroup.IsDelete = true;
                messageGroup.LatestReadTime = messageGroup.LatestTime;
                saveList();

                // 发送数据变化事件
                Sync.postEvent(Sync.Event.MSG_CHANGED);
                break;
            }
        }
    }

    /**
     * Removes the group only if delete marked it first; unlike read and delete, this posts no
     * change event.
     */
    public synchronized void doneDelete(int id) {
        for (Iterator<RTMessageGroup> it = messageGroupList.iterator(); it.hasNext(); ) {
            RTMessageGroup messageGroup = it.next();
            if (messageGroup.SenderUPID == id && messageGroup.IsDelete) {
                it.remove();
                saveList();
                break;
            }
        }
    }

    /**
     * 返回所有未删除消息列表
     */
    public synchronized List<RTMessageGroup> fetchAll(List<RTMessageGroup> list) {
        // A caller's list is reused and cleared first, so its old contents are lost and the same
        // object is returned.
        if (list == null) {
            list = new ArrayList<>(messageGroupList.size());
        } else {
            list.clear();
        }
        for (RTMessageGroup tGroup : messageGroupList) {
            // A deleted group comes back only when a message newer than its deletion arrives.
            if (!tGroup.IsDelete || tGroup.ReadStatus() == NOT_READ) {
                list.add(tGroup);
            }
        }
        return list;
    }
}
