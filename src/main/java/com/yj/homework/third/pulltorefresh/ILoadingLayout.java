/*
 * Setters for a pull-to-refresh loading indicator: its last-updated, pull, release and refreshing
 * labels, its drawable and its text typeface.
 */
package com.yj.homework.third.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setTextTypeface(Typeface tf);
}
