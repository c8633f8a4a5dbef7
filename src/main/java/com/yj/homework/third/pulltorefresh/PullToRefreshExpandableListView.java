/*
 * Wraps an ExpandableListView in the pull-to-refresh base. Both constructors pass straight to
 * PullToRefreshAdapterViewBase, and createRefreshableView builds the inner list.
 */
package com.yj.homework.third.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Pull to refresh around an ExpandableListView; its adapter is set on getRefreshableView().
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout's attributes go to the inner list as well, so list attributes set in XML
        // apply to it.
        return new ExpandableListView(context, attrs);
    }
}
