package com.yj.homework.third.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull to refresh around a ListView. The start loading text is the list's first header row, so
 * item positions given to click listeners count it: the first adapter item is at position 1.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected void addHeaderLayout(View header) {
        // the frame is the row; it shrinks to nothing while the text in it is gone
        FrameLayout row = new FrameLayout(getContext());
        row.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        getRefreshableView().addHeaderView(row, null, false);
    }
}
