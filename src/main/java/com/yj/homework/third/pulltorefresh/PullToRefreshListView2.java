package com.yj.homework.third.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list the homework and correction history pages inflate; it behaves as PullToRefreshListView.
 */
public class PullToRefreshListView2 extends PullToRefreshListView {

    public PullToRefreshListView2(Context context) {
        super(context);
    }

    public PullToRefreshListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
