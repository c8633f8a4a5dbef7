package com.yj.homework.third.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * A ViewPager that cross-fades the two pages a swipe moves between. It keeps the object its
 * adapter made for each position (setObjectForPosition) and finds a page's view by it; pages
 * that were not registered do not fade.
 */
public class JazzyViewPager extends ViewPager {

    private static final float MIN_ALPHA = 0.3f;

    private final SparseArray<Object> mObjects = new SparseArray<>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjects.put(position, obj);
    }

    /** The child showing the object registered for the position, or null. */
    public View findViewFromObject(int position) {
        Object obj = mObjects.get(position);
        PagerAdapter adapter = getAdapter();
        if (obj == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        fade(findViewFromObject(position), 1f - offset);
        fade(findViewFromObject(position + 1), offset);
        super.onPageScrolled(position, offset, offsetPixels);
    }

    private static void fade(View page, float shown) {
        if (page != null) {
            page.setAlpha(MIN_ALPHA + (1f - MIN_ALPHA) * shown);
        }
    }
}
