/*
 * Hides registered views and draws them itself at their current window position plus a per-view
 * offset, so they appear above other content. A self-reposting runnable polls each registered
 * view's window location and invalidates only when one has moved; onDraw and onTouchEvent both
 * read those polled locations. A touch inside a drawn copy is recorded in mFocusOn and goes
 * through normal click handling, whose listener forwards to the real view's callOnClick. A touch
 * elsewhere returns false. Polling is started in init and on attach, and cancelled on detach.
 */
package com.yj.homework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yj.homework.uti.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 覆盖层，需要放在父亲的顶端，列表的时候无效。
 *
 * 这个View 需要
 * 1. 绘制出想要的效果
 * 2. 原谅之上的点击需要穿透，并且在可见区域。
 *
 */
public class FloatCoverView extends View {
    /**
     * A registered view with its draw offset (x, y), its latest polled window location and the
     * previous value, which is used to detect movement.
     */
    private static class Shadow {
        View             origin_view;
        int              x;
        int              y;
        int[]            location         = new int[] { 0,0 };
        int[]            last_location    = new int[] { 0,0 };
    }


    private List<Shadow> mShadows = new ArrayList<>();
    /**
     * Reposts itself every 10 ms while the view is attached and redraws only when some registered
     * view has moved in the window.
     */
    private Runnable    mCheckPos  = new Runnable() {
        @Override
        public void run() {
            boolean         bChanged = false;
            for (final Shadow s : mShadows) {
                // Both arrays start at {0,0}, so a view already at the window origin counts as
                // unmoved on the first poll.
                s.origin_view.getLocationInWindow(s.location);
                if (s.location[0] != s.last_location[0]
                        || s.location[1] != s.last_location[1]
                        ) {
                    s.last_location[0] = s.location[0];
                    s.last_location[1] = s.location[1];
                    bChanged = true;
                }
            }

            if (bChanged) {
                invalidate();
            }

            ThreadUtils.postOnUiThreadDelayed(this, 10);
        }
    };

    final PointF mMotion = new PointF();
    Shadow mFocusOn = null;
    public FloatCoverView(Context context) {
        super(context);
        init();
    }

    public FloatCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 把一个控件注册到这里，然后在限定的位置上，当被澄清的view，他的位置刷新的时候，
     * 无需自己刷新，有变化的时候会自己刷新。
     */
    public void registerView(View view, int ox, int oy) {
        // Null and already-registered views are ignored, so each view appears at most once.
        if (view == null || isRegistered(view)) {
            return;
        }

        Shadow      s = new Shadow();
        s.origin_view = view;
        s.x = ox;
        s.y = oy;
        mShadows.add(s);
        // INVISIBLE hides the real view but keeps its layout space. Its window location therefore
        // keeps updating, and calling draw() directly still renders it onto the cover.
        view.setVisibility(INVISIBLE);
    }

    private boolean isRegistered(View view) {
        for (Shadow s : mShadows) {
            if (s.origin_view == view) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first match and redraws; the view's visibility is left as it is.
     */
    public void unRegisterView(View view) {
        for (int i = 0; i < mShadows.size(); ++i) {
            Shadow      s = mShadows.get(i);
            if (s.origin_view == view) {
                mShadows.remove(i);
                postInvalidate();
                break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[]           location = new int[2];
        getLocationInWindow(location);
        for (Shadow s : mShadows) {
            canvas.save();
            // Copies whose window top is not below the cover's top are skipped. This includes any
            // view not yet polled, whose location is still {0,0}.
            if (s.location[1] - location[1] > 0) {
                // The position is relative to the cover: the offset plus the view's window
                // position minus the cover's. A view at window (40, 300) with offset (5, 10) under
                // a cover at (0, 100) is drawn at (45, 210).
                canvas.translate(s.x + s.location[0] - location[0], s.y+s.location[1] - location[1]);
                s.origin_view.draw(canvas);
            }
            canvas.restore();
        }
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the click to whichever copy the latest touch landed in.
                if (mFocusOn != null) {
                    mFocusOn.origin_view.callOnClick();
                }
            }
        });

        // Starts the polling chain 50 ms after construction.
        ThreadUtils.postOnUiThreadDelayed(mCheckPos, 50);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts polling 50 ms after each attach, cancelling through ThreadUtils first,
        // mirroring onDetachedFromWindow.
        ThreadUtils.cancleOnUiThread(mCheckPos);
        ThreadUtils.postOnUiThreadDelayed(mCheckPos, 50);
    }

    @Override
    protected void onDetachedFromWindow() {
        ThreadUtils.cancleOnUiThread(mCheckPos);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is hit-tested, not only the down event, so mFocusOn follows the latest touch
        // inside a copy.
        mMotion.set(event.getX(), event.getY());
        RectF           r = new RectF();
        int[]           location = new int[2];
        getLocationInWindow(location);
        for (Shadow s : mShadows) {
            // Drawn at the same place as in onDraw, relative to the cover.
            r.left = s.x+s.location[0] - location[0];
            r.top = s.y+s.location[1] - location[1];
            r.bottom = r.top + s.origin_view.getHeight();
            r.right = r.left + s.origin_view.getWidth();
            // When copies overlap, the earliest registered one containing the point wins.
            // super.onTouchEvent then does the click detection that fires the listener set in
            // init.
            if (r.contains(mMotion.x, mMotion.y)) {
                mFocusOn = s;
                return super.onTouchEvent(event);
            }
        }

        // A touch outside every copy is not consumed; for a down event, this lets it reach the
        // views beneath the cover.
        return false;
    }
}
