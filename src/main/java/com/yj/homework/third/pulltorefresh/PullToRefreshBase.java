package com.yj.homework.third.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical LinearLayout around one refreshable view. Pulling past a threshold at the start (top)
 * or the end (bottom), as the mode allows, shows a loading text and calls the refresh listener;
 * onRefreshComplete hides the text again. setRefreshing starts the same refresh from code.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** REFRESHING follows a pull gesture, MANUAL_REFRESHING follows setRefreshing(). */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;

    private T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private final int mTouchSlop;
    private final int mLoadingHeight;
    private float mLastY;
    private boolean mPulling;
    private boolean mFromStart;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // padding from the layout is taken by the refreshable view, which gets the same attrs
        setPadding(0, 0, 0, 0);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        mHeader = new LoadingLayout(context, "下拉刷新", "松开刷新");
        mFooter = new LoadingLayout(context, "上拉加载更多", "松开加载更多");
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        addHeaderLayout(mHeader);
        addViewInternal(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addViewInternal(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Creates the view that scrolls and is refreshed; attrs are the ones this view was inflated with. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very beginning, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its very end, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    /** Puts the start loading text above the refreshable view; list views put it in the list. */
    protected void addHeaderLayout(View header) {
        addViewInternal(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected final void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public final State getState() {
        return mState;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
        mListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
        mListener = null;
    }

    /**
     * Shows the loading text and calls the listener as a pull would, from the end when the mode
     * is PULL_FROM_END and from the start otherwise. Does nothing while refreshing.
     */
    public final void setRefreshing() {
        if (isRefreshing()) {
            return;
        }
        mPulling = false;
        startRefresh(mMode != Mode.PULL_FROM_END, State.MANUAL_REFRESHING);
    }

    /** Ends the refresh and hides the loading text. */
    public final void onRefreshComplete() {
        mPulling = false;
        mState = State.RESET;
        mHeader.show(0, State.RESET);
        mFooter.show(0, State.RESET);
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** The returned setters reach the start text, the end text or both. */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.mLayouts.add(mHeader);
        }
        if (includeEnd) {
            proxy.mLayouts.add(mFooter);
        }
        return proxy;
    }

    private void startRefresh(boolean fromStart, State state) {
        mFromStart = fromStart;
        mState = state;
        (fromStart ? mHeader : mFooter).show(mLoadingHeight, state);
        if (mListener != null) {
            mListener.onRefresh(this);
        } else if (mListener2 != null) {
            if (fromStart) {
                mListener2.onPullDownToRefresh(this);
            } else {
                mListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** Starts a pull once the finger has moved past the slop in a direction the mode and view allow. */
    private boolean checkStartPull(float y) {
        float dy = y - mLastY;
        if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
            mFromStart = true;
        } else if (dy < -mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
            mFromStart = false;
        } else {
            return false;
        }
        mLastY = y;
        mPulling = true;
        return true;
    }

    private boolean canPull() {
        return isEnabled() && mMode != Mode.DISABLED && !isRefreshing();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling) {
                    checkStartPull(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling) {
                    return checkStartPull(ev.getY());
                }
                int distance = (int) (Math.max(0f, mFromStart ? ev.getY() - mLastY : mLastY - ev.getY()) / FRICTION);
                mState = distance >= mLoadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                (mFromStart ? mHeader : mFooter).show(distance, mState);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mPulling) {
                    return false;
                }
                mPulling = false;
                if (mState == State.RELEASE_TO_REFRESH) {
                    startRefresh(mFromStart, State.REFRESHING);
                } else {
                    onRefreshComplete();
                }
                return true;
        }
        return false;
    }

    /** The loading text at one end: zero height while hidden, the pull distance while pulling. */
    static class LoadingLayout extends TextView implements ILoadingLayout {
        private CharSequence mPullLabel;
        private CharSequence mReleaseLabel;
        private CharSequence mRefreshingLabel = "正在加载…";
        private CharSequence mLastUpdatedLabel;
        private State mShownState = State.RESET;

        LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel) {
            super(context);
            mPullLabel = pullLabel;
            mReleaseLabel = releaseLabel;
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            setTextColor(Color.GRAY);
            setVisibility(GONE);
        }

        void show(int height, State state) {
            mShownState = state;
            CharSequence label = state == State.RELEASE_TO_REFRESH ? mReleaseLabel
                    : state == State.REFRESHING || state == State.MANUAL_REFRESHING ? mRefreshingLabel : mPullLabel;
            setText(mLastUpdatedLabel == null || mLastUpdatedLabel.length() == 0
                    ? label : label + "\n" + mLastUpdatedLabel);
            // gone rather than zero high, as a list measures a header of height 0 by its content
            setVisibility(height > 0 ? VISIBLE : GONE);
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (height > 0 && lp != null && lp.height != height) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }

        private void refresh() {
            ViewGroup.LayoutParams lp = getLayoutParams();
            show(getVisibility() != VISIBLE || lp == null ? 0 : lp.height, mShownState);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mLastUpdatedLabel = label;
            refresh();
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mPullLabel = pullLabel;
            refresh();
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mReleaseLabel = releaseLabel;
            refresh();
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshingLabel = refreshingLabel;
            refresh();
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            setTypeface(tf);
        }
    }

    /** Passes each setter on to the chosen loading layouts. */
    private static class LoadingLayoutProxy implements ILoadingLayout {
        final List<LoadingLayout> mLayouts = new ArrayList<>();

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            for (LoadingLayout l : mLayouts) l.setLastUpdatedLabel(label);
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            for (LoadingLayout l : mLayouts) l.setLoadingDrawable(drawable);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            for (LoadingLayout l : mLayouts) l.setPullLabel(pullLabel);
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            for (LoadingLayout l : mLayouts) l.setReleaseLabel(releaseLabel);
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            for (LoadingLayout l : mLayouts) l.setRefreshingLabel(refreshingLabel);
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            for (LoadingLayout l : mLayouts) l.setTextTypeface(tf);
        }
    }
}
