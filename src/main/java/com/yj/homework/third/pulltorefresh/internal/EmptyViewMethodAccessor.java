/*
 * Declares two setters that each take an empty-state view.
 */
package com.yj.homework.third.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	void setEmptyView(View emptyView);
	void setEmptyViewInternal(View emptyView);
}
