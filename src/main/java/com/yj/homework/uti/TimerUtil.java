/*
 * Runs Runnables after a delay or repeatedly on an Android Handler. The Handler is either the
 * main-thread one or the Handler of a single background looper thread that starts on first use.
 * addTimer and addOnce wrap the Runnable in a TimerTask, post it and return the task, and rmvTimer
 * cancels it. Each run checks the task's valid flag, calls the Runnable, then asks next() to
 * re-post, so a cycle continues until cancelled. The main Handler and the background thread are
 * each created once and shared by all tasks.
 */
package com.yj.homework.uti;

import android.os.Handler;
import android.os.Looper;

public class TimerUtil {

    public static TimerTask addTimer(Runnable r, int span, boolean isnow, boolean isui) {
        Handler h = isui ? makeUIHandler() : TimerThread.instacne().getmHandler();
        TimerTask tt = new CycleTimerTask(r, span, h);
        // With isnow the first run happens as soon as the looper reaches it; otherwise it waits
        // one span. Each later run is posted span ms after the previous run finishes, so the
        // period is span plus the run time.
        if (isnow) {
            h.post(tt);
        } else {
            h.postDelayed(tt, span);
        }
        return tt;
    }

    public static TimerTask addOnce(Runnable r, int delay, boolean isui) {
        Handler handler = isui ? makeUIHandler() : TimerThread.instacne().getmHandler();
        TimerTask tt = new OnceTimerTask(r, handler);
        // One-shot task: its next() posts nothing, so it runs once after delay ms unless cancelled
        // first.
        handler.postDelayed(tt, delay);
        return tt;
    }

    public static void rmvTimer(TimerTask tt) {
        if (tt != null) {
            tt.cancel();
        }
    }

    private static Handler _ui_handler_ = null;

    /**
     * Synchronized so that concurrent first calls create just one main-looper Handler.
     */
    private static synchronized android.os.Handler makeUIHandler() {
        if (_ui_handler_ == null) {
            _ui_handler_ = new Handler(Looper.getMainLooper());
        }
        return _ui_handler_;
    }

    static class TimerThread extends Thread {
        private Handler mHandler;

        @Override
        public void run() {
            Looper.prepare();
            mHandler = new Handler(Looper.myLooper());
            // Wakes start(), which waits on this same monitor until the handler exists.
            synchronized (this) {
                notify();
            }
            Looper.loop();
        }

        @Override
        public void start() {
            try {
                synchronized (this) {
                    super.start();
                    while (mHandler == null) {
                        wait();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public Handler getmHandler() {
            return mHandler;
        }

        private static TimerThread instacne_;

        static synchronized TimerThread instacne() {
            if (instacne_ == null) {
                instacne_ = new TimerThread();
                instacne_.start();
            }
            return instacne_;
        }
    }

    public static abstract class TimerTask implements Runnable {

        private Runnable mTaskHandler;

        TimerTask(Runnable r) {
            mTaskHandler = r;
        }

        private boolean mIsValid = true;

        @Override
        public synchronized void run() {
            if (mIsValid) {
                mTaskHandler.run();
                next();
            }
        }

        synchronized void cancel() {
            if (mIsValid) {
                mIsValid = false;
            }
        }

        abstract void next();
    }

    public static class CycleTimerTask extends TimerTask {
        Thread t;
        int time_span;
        android.os.Handler mHandler;

        CycleTimerTask(Runnable r, int ts, Handler handler) {
            super(r);
            time_span = ts;
            mHandler = handler;
        }

        @Override
        void next() {
            mHandler.postDelayed(this, time_span);
        }

        @Override
        synchronized void cancel() {
            super.cancel();
            mHandler.removeCallbacks(this);
        }
    }

    public static class OnceTimerTask extends CycleTimerTask {
        OnceTimerTask(Runnable r, android.os.Handler handler) {
            super(r, 0, handler);
        }

        /**
         * Empty, so the task is not re-posted after its first run.
         */
        void next() {

        }
    }

}
