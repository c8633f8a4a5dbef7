package com.yj.homework.synchrodata;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.yj.homework.YJApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 同步远程数据到本地。
 */
public class Sync {
    public static final String TAG = "Sync";

    /**
     * Each call queues a separate intent. Repeated actions are not merged, so each one triggers
     * its own server request.
     */
    public static void postSyncEvent(final String syncAction) {
        Intent it = new Intent(YJApplication.CTX, ServiceSyncRemoteData.class);
        it.setAction(syncAction);
        YJApplication.CTX.startService(it);
    }

    /**
     * Posts a bare Integer, and subscribers receive a new Notification with this code and no
     * bundle.
     */
    public static void postNotification(final int notification) {
        EventBus.getDefault().post(notification);
    }

    /**
     * Use this form when a bundle must reach the listener.
     */
    static void postNotification(final Notification info) {
        EventBus.getDefault().post(info);
    }

    public static void postEvent(final int event) {
        postEvent(event,null);
    }

    public static void postEvent(final int event,Bundle bundle) {
        switch (event) {
            case Event.USER_PHONE_NUMBER:
            case Event.USER_PROFILE_INFO:
                postNotification(Notification.USER_INFO_CHANGE);
                break;
            case Event.HWK_WRONGTI_PROCED:
                postSyncEvent(Action.UPDATE_EXPEND_INFO);
                postNotification(Notification.HWK_LEARNING_DIAGNOSIS);
                postNotification(Notification.HWK_WRONGTI_PROCED);
                break;
            case Event.ZAN_SELF:
                postSyncEvent(Action.UPDATE_EXPEND_INFO);
                postNotification(Notification.HWK_LEARNING_DIAGNOSIS);
                break;
            case Event.HWK_SUBMIT_TEACH:
                postNotification(Notification.HWK_HOMEWORK_LIST);
                break;
            case Event.HWK_SUBMIT_ONCE:
                postNotification(Notification.HWK_HOMEWORK_LIST);
                postSyncEvent(Action.UPDATE_EXPEND_INFO);
                break;
            case Event.CLASS_ENTER:
                // Runs the SETTING_CHANGE case first, so its two notifications arrive before the
                // class-enter ones.
                postEvent(Event.SETTING_CHANGE);
                postSyncEvent(Action.UPDATE_USER_INFO);
                postSyncEvent(Action.UPDATE_EXPEND_INFO);
                postNotification(Notification.MINE_MY_CLASS);
                postNotification(Notification.HWK_HOMEWORK_LIST);
                break;
            case Event.CLASS_EXIT:
                postSyncEvent(Action.UPDATE_USER_INFO);
                postNotification(Notification.HWK_HOMEWORK_LIST);
                break;
            case Event.GRADE_CHANGE:
                postNotification(Notification.HWK_HOMEWORK_LIST);
                postNotification(Notification.HWK_LEARNING_DIAGNOSIS);
                // The event code itself is posted, so listeners must register for
                // Event.GRADE_CHANGE rather than a Notification constant.
                postNotification(Event.GRADE_CHANGE);
                break;
            case Event.ORDER_CREATED:
                postSyncEvent(Action.UPDATE_EXPEND_INFO);
                break;
            case Event.ORDER_COUPON_OTHER:
                postSyncEvent(Action.UPDATE_EXPEND_INFO);
                break;
            case Event.ORDER_COUPON_SELF_PRACTICE:
                postSyncEvent(Action.UPDATE_EXPEND_INFO);
                break;
            case Event.ORDER_PAYED_OVER:
                postSyncEvent(Action.UPDATE_EXPEND_INFO);
                postSyncEvent(Action.UPDATE_USER_INFO);
                // Because this case falls through, a paid order queues UPDATE_EXPEND_INFO twice,
                // and the service runs two separate requests for it.
                Notification info = new Notification(Notification.ORDER_PAYED_OVER);
                info.setBundle(bundle);
                postNotification(info);
                // 无 break，继续执行 ORDER_CACELED 分支
            case Event.ORDER_CACELED:
                postSyncEvent(Action.UPDATE_EXPEND_INFO);
                break;
            case Event.CARD_ACTIVE_OK:
                // Reuses the variable declared in the ORDER_PAYED_OVER case, which stays in scope
                // for the whole switch; moving or renaming that declaration breaks this line.
                info = new Notification(Event.CARD_ACTIVE_OK);
                info.setBundle(bundle);
                postNotification(info);
                postSyncEvent(Action.UPDATE_NOTIFY_INFO);
                postSyncEvent(Action.UPDATE_USER_INFO);
                break;
            case Event.SETTING_CHANGE:
                postNotification(Notification.YX_ABOUT_CHANGE);
                postNotification(Notification.WT_VIDEO_CHANGE);
                break;

            case Event.ACTIVITY_MAIN_EXIT:
                postNotification(Event.ACTIVITY_MAIN_EXIT);
                break;
            default:
                // Unlisted events are forwarded under their own code. A bundle is carried only in
                // the Notification form.
                if(bundle == null){
                    postNotification(event);
                }else{
                    Notification n = new Notification(event);
                    n.setBundle(bundle);
                    postNotification(n);
                }
                break;
        }
    }

    public static class Action {
        /**
         * Values are built from the nested class name, for example
         * "com.yj.homework.synchrodata.Sync$Action.UserInfo". Moving or renaming the class changes
         * every action string.
         */
        public static final String UPDATE_USER_INFO = Action.class.getName() + ".UserInfo";
        public static final String UPDATE_EXPEND_INFO = Action.class.getName() + ".ExpendInfo";
        public static final String UPDATE_NOTIFY_INFO = Action.class.getName() + ".NotifyInfo";
    }

    public static class Notification {
        /**
         * Notification codes and some Event codes (GRADE_CHANGE, CARD_ACTIVE_OK,
         * ACTIVITY_MAIN_EXIT) travel on the same EventBus channel, so a new code must not equal
         * any constant of either class.
         */
        public static final int USER_INFO_CHANGE = 10000001;
        public static final int EXPEND_INFO_CHANGE = 10000002;
        public static final int NOTIFY_INFO_CHANGE = 10001001;
        public static final int HWK_HOMEWORK_LIST = 10002001;
        public static final int HWK_LEARNING_DIAGNOSIS = 10002003;
        public static final int HWK_WRONGTI_PROCED = 10002004;
        public static final int MINE_MY_CLASS = 10003001;
        public static final int ORDER_PAYED_OVER = 10004001;
        public static final int MSG_NEW_MESSAGE = 10005001;
        public static final int YX_ABOUT_CHANGE = 10005005;
        public static final int WT_VIDEO_CHANGE = 10005006;
        private int code;
        private Bundle bundle;
        public Notification(final int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
        public Bundle getBundle(){
            return bundle;
        }
        public void setBundle(Bundle bundle){
            this.bundle = bundle;
        }
    }

    public static class Event {
        public static final int USER_PHONE_NUMBER = 1001;
        public static final int USER_PROFILE_INFO = 1002;
        public static final int ZAN_SELF = 2001;
        public static final int HWK_SUBMIT_TEACH = 4011;
        public static final int HWK_SUBMIT_ONCE = 4012;
        public static final int HWK_WRONGTI_PROCED = 4004;
        public static final int HWK_TEACHER_EVALUATE = 4005;
        public static final int ERROR_CORRECT = 4006;
        public static final int ORDER_CREATED = 3001;
        public static final int ORDER_CACELED = 3012;
        public static final int ORDER_COUPON_OTHER = 3004;
        public static final int ORDER_COUPON_SELF_PRACTICE = 3005;
        public static final int ORDER_PAYED_OVER = 3011;
        public static final int CARD_ACTIVE_OK = 7001;
        public static final int CLASS_ENTER = 5001;
        public static final int CLASS_EXIT = 5002;
        public static final int GRADE_CHANGE = 5003;
        public static final int SETTING_CHANGE = 5004;
        public static final int MSG_CHANGED = 6001;
        public static final int LAST_PLAY_CHANGE = 8001;
        public static final int ACTIVITY_MAIN_EXIT = 999999;
    }


    public static interface IOnNotifications {
        public void onNotify(final Notification info);
    }

    /**
     * An empty codes list subscribes the listener to every notification. Registering the same
     * listener again replaces its map entry and releases the old handler.
     */
    public static void regNotification(final IOnNotifications notifications, Integer... codes) {
        // Guards sMap when registration happens on several threads.
        synchronized (sMap) {
            Log.d(TAG,"regNotification");
            EventBusHandler old = sMap.put(notifications, new EventBusHandler(notifications, codes));
            if (old != null) old.release();
        }
    }

    public static void unRegNotification(final IOnNotifications notifications) {
        synchronized (sMap) {
            EventBusHandler handler = sMap.remove(notifications);
            if (handler != null) {
                Log.d(TAG,"unRegNotification");
                handler.release();
            }
        }
    }

    private static Map<IOnNotifications, EventBusHandler> sMap = new HashMap<IOnNotifications, EventBusHandler>();

    public static class EventBusHandler {
        private IOnNotifications notifications;
        private Set<Integer> eventsSet = new HashSet<Integer>();

        EventBusHandler(final IOnNotifications notifications, Integer[] paras) {
            this.notifications = notifications;
            if (paras != null) {
                for (Integer key : paras) {
                    eventsSet.add(key);
                }
            }
            EventBus.getDefault().register(this);
        }

        /**
         * MAIN delivery means onNotify runs on the UI thread, even when the post comes from the
         * sync service's worker thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Integer code) {
            // Integer posts and Notification posts are filtered the same way.
            if (eventsSet.size() == 0 || eventsSet.contains(code)) {
                Log.d(TAG, String.valueOf(code));
                notifications.onNotify(new Notification(code));
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Notification info) {
            if (eventsSet.size() == 0 || eventsSet.contains(info.getCode())) {
                Log.d(TAG, String.valueOf(info.getCode()));
                notifications.onNotify(info);
            }
        }

        public void release() {
            EventBus.getDefault().unregister(this);
        }
    }
}
