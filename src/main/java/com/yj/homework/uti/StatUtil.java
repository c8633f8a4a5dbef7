/*
 * Collects usage events and posts them as JSON to the BuriedPoint service through ServerUtil.
 * Callers set the activity UUID and sub-event for their thread with with(), then call postEvent to
 * queue a batched event or postRealtime to send one at once. A background thread started by init
 * wakes every four seconds, or earlier when dump signals it; it drains the shared queue into one
 * BP array and posts it. fini queues an exit marker that makes the thread stop after its last
 * batch. Separate static slots record timestamps and accumulated durations.
 */
package com.yj.homework.uti;

import android.content.Context;

import com.yj.homework.BackableActivity;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.network.AuthSerializableToJSON;
import com.yj.homework.network.ServerUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 统计工具类
 */
public class StatUtil {

    private final static String APP_EXIS = "__exit__";

    /**
     * One JSON object per event; FORMAT_LINE_MSG wraps a single line in the BP array for realtime
     * posts.
     */
    private final static String FORMAT_LINE = "{\"UUID\":\"%s\",\"UPID\":%d,\"EventPath\":\"%s\",\"EventTime\":%d,\"PagePar\":\"%s\"}";
    private final static String FORMAT_LINE_MSG = "{\"BP\":[" + FORMAT_LINE + "]}";

    // list的批量提交字符数限制
    private final static int MAX_LOCAL_PARA_COUNT = 4;
    /**
     * Estimated count of buffered characters at which postEvent wakes the pack thread before its
     * four-second wait ends.
     */
    private final static int MAX_MSG_LENGTH = 1024;
    private final static int MAX_MSG_DELAY = 4000;
    /**
     * Four shared time slots indexed 0 to 3, guarded by locking the array itself.
     */
    private static Long mLocalParas[] = new Long[MAX_LOCAL_PARA_COUNT];
    private static String APP_ROOT;

    static {
        for (int i = 0; i < MAX_LOCAL_PARA_COUNT; ++i) {
            mLocalParas[i] = new Long(0);
        }
        APP_ROOT = "/homebook/";
    }


    private static class Event {
        String uuid;
        String path;
        String value;
        long time;
        int size;
    }

    public enum EventLevel {RealTime, Normal,}

    // buffer
    private int mPoolingEventSize = 0;
    private List<Event> mPoolingEvent = new LinkedList<>();

    // broken pattern
    private static StatUtil sInstance = null;

    /**
     * Thread-local, so the activity and sub-event set by with() apply only to events posted from
     * the same thread.
     */
    private ThreadLocal<String> currentActivity = new ThreadLocal<>();

    private ThreadLocal<String> subEvent = new ThreadLocal<>();

    private StatUtil() {
    }

    private static StatUtil instance() {
        if (null == sInstance) {
            sInstance = new StatUtil();
        }
        return sInstance;
    }

    public static StatUtil with(BackableActivity activity, String subEvent) {
        StatUtil instance = StatUtil.instance();
        instance.currentActivity.set(activity.getActivityUUID());
        instance.subEvent.set(subEvent);
        return instance;
    }

    private static class ParaDirectJSON implements AuthSerializableToJSON {

        private String jsonString;

        public ParaDirectJSON(String jsonString) {
            this.jsonString = jsonString;
        }

        @Override
        public boolean checkValid() {
            return true;
        }

        @Override
        public void resetToken() {

        }

        @Override
        public String toJSONString() {
            return jsonString;
        }
    }

    private Context appContext;

    public static void init(Context appCtx) {
        StatUtil instance = StatUtil.instance();
        instance.appContext = appCtx;
        // init must run before events are flushed: it stores the context that getUPID needs and
        // starts the drain thread.
        instance.mPackThread.start();
    }

    private void postMsg(String msg) {
        ServerUtil.postValidJSON("BasicServices/APP/BuriedPoint", new ParaDirectJSON(msg), null, null);
        MyDebug.i("Event posting:" + msg);
    }

    private Object mPackThreadSig = new Object();

    private Thread mPackThread = new Thread() {
        public void run() {
            try {
                boolean isExist = false;
                LinkedList<Event> tmpList = new LinkedList<>();
                while (true) {
                    synchronized (mPackThreadSig) {
                        // Returns on a notify from dump or after MAX_MSG_DELAY ms, so a queued
                        // event waits at most about four seconds.
                        mPackThreadSig.wait(MAX_MSG_DELAY);
                    }

                    synchronized (mPoolingEvent) {
                        // Moving the queue into a local list under the lock keeps the network post
                        // outside it, so postEvent is not blocked while a batch is being sent.
                        tmpList.addAll(mPoolingEvent);
                        mPoolingEvent.clear();
                        mPoolingEventSize = 0;
                    }

                    if (tmpList.isEmpty())
                        continue;

                    StringBuilder sb = new StringBuilder();
                    sb.append("{\"BP\":[");
                    while (!tmpList.isEmpty()) {
                        Event e = tmpList.get(0);
                        tmpList.remove(0);
                        // The exit marker queued by fini is not sent; it only ends the loop after
                        // this batch.
                        if (e.path.equals(APP_ROOT + APP_EXIS)) {
                            isExist = true;
                            continue;
                        }

                        sb.append(String.format(FORMAT_LINE, e.uuid, getUPID(), e.path, e.time, e.value));
                        if (!tmpList.isEmpty())
                            sb.append(',');
                    }
                    // A skipped exit marker at the end leaves a comma after the last line.
                    if (sb.charAt(sb.length() - 1) == ',')
                        sb.setLength(sb.length() - 1);
                    sb.append("]}");
                    if (sb.length() > 2)
                        postMsg(sb.toString());

                    if (isExist) // 程序退出
                        break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    private int getUPID() {
        YJUserInfo userInfo = AuthManager.getInstance(appContext).getLoginUser();
        // A missing login user is reported as UPID 0.
        return userInfo == null ? 0 : userInfo.UPID;
    }

    private void postEvent(EventLevel level, String value) {
        long tick = System.currentTimeMillis();
        String fullPath = APP_ROOT + subEvent.get();
        // EXIT必须走合并通路
        if (level.equals(EventLevel.Normal)) {
            synchronized (mPoolingEvent) {
                Event e = new Event();
                e.uuid = currentActivity.get();
                e.path = fullPath;
                e.time = tick;
                e.value = value;
                // The size counts the unfilled FORMAT_LINE (70 characters) plus path and value.
                // With a 15-character path and a 10-character value each event adds 95, so the
                // eleventh reaches 1045 and triggers dump.
                e.size = fullPath.length() + value.length() + FORMAT_LINE.length();
                mPoolingEvent.add(e);
                mPoolingEventSize += e.size;
                if (mPoolingEventSize >= MAX_MSG_LENGTH) {
                    dump();
                }
            }
        } else {
            // 实时提交
            postMsg(String.format(FORMAT_LINE_MSG, currentActivity.get(), getUPID(), fullPath, tick, value));
        }

        MyDebug.i("Event:" + level + "," + fullPath + "," + value);
    }



    public void postEvent(String value) {
        postEvent(EventLevel.Normal, value);
    }

    public void postRealtime(String value) {
        postEvent(EventLevel.RealTime, value);
    }

    public static void holdTime(int nIndex) {
        synchronized (mLocalParas) {
            mLocalParas[nIndex] = System.currentTimeMillis();
        }
    }

    public static long diffTime(int nIndex) {
        synchronized (mLocalParas) {
            // A slot that was never held, or was reset, stores 0, so the result is then the
            // milliseconds since the epoch.
            long val = System.currentTimeMillis() - mLocalParas[nIndex];
            return val;
        }
    }

    public static void resetTime() {
        synchronized (mLocalParas) {
            for (int i = 0; i < mLocalParas.length; ++i)
                mLocalParas[i] = new Long(0);
        }
    }

    // 用于累计事件的情况
    public static void addTime(int nIndex, long nValue) {
        synchronized (StatUtil.mLocalParas) {
            // Accumulates a duration into the slot; getTime reads the running total.
            StatUtil.mLocalParas[nIndex] = StatUtil.mLocalParas[nIndex] + nValue;
        }
    }

    public static long getTime(int nIndex) {
        synchronized (mLocalParas) {
            return mLocalParas[nIndex];
        }
    }

    public static long diffTimeSec(int nIndex) {
        long nval = diffTime(nIndex);
        // Integer division truncates, so 1999 ms gives 1.
        return nval / 1000;
    }

    public void dump() {
        synchronized (mPackThreadSig) {
            mPackThreadSig.notify();
        }
    }

    /**
     * Marks the calling thread's sub-event as the exit path, queues an empty-valued marker, wakes
     * the pack thread, and waits at most 200 ms for it to post the final batch and stop.
     */
    public void fini() {
        subEvent.set(APP_EXIS);
        postEvent(EventLevel.Normal, "");
        dump();
        try {
            mPackThread.join(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
