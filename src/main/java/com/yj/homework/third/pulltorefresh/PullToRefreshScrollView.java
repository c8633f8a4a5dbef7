/*
 * Puts a ScrollView inside the pull-to-refresh base and reports when it sits at either end.
 * Children added to this view go into the ScrollView. The two readiness checks compare its scroll
 * offset with its own height and its first child's height.
 */
package com.yj.homework.third.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Pull to refresh around a ScrollView. Children given in the layout go into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children added through this overload land inside the scrollable area, not beside it.
        getRefreshableView().addView(child, index, params);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView view = getRefreshableView();
        View child = view.getChildAt(0);
        // With no child there is nothing to scroll, so the end counts as reached. For example, a
        // height of 800 scrolled by 400 over a 1200 child gives 1200 >= 1200, which is true.
        return child == null || view.getScrollY() + view.getHeight() >= child.getHeight();
    }
}
