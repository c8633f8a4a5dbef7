/*
 * Positions overlay views by fractions of the area where the photo view currently shows its image,
 * so they stay on the image content while it is zoomed or panned. The photo view is child 0 and
 * fills the bounds. Every later child has a LayoutParams entry at index child minus one in
 * mChildrenParamList. onMatrixChanged stores the image's display rect and requests layout.
 * onMeasure then sizes children from their position fractions, and onLayout places them by
 * matching an anchor on the rect with an anchor on the child. Until a rect arrives, the view's own
 * bounds are used.
 */
package com.yj.homework.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yj.homework.third.photoview.PhotoView;
import com.yj.homework.third.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 实现一个按照比例定位的一个View。
 *
 * 设计理念：
 * 系统提供一个photoTouch 控件，然后再在上面摆布的一个控件。主要作用是，可以是浮点数字定位。
 * 自行处理自己的显示，还有自己的交互控制。
 */
public class HomeworkViewEx extends ViewGroup implements PhotoViewAttacher.OnMatrixChangedListener {

    private PhotoView mPhotoView;
    /**
     * One entry per overlay, in child order from index 1. Children must be added through the
     * four-argument addView to keep this list aligned.
     */
    private List<LayoutParams> mChildrenParamList;
    /**
     * Image area in view coordinates from the last matrix change; when it is empty, the view
     * bounds are used instead.
     */
    private RectF mDisplayRect = new RectF(0f, 0f, 0f, 0f);

    public HomeworkViewEx(Context context) {
        super(context);
        init(context);
    }

    public HomeworkViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeworkViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPhotoView = new PhotoView(context);
        mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mPhotoView.setOnMatrixChangeListener(this);
        addView(mPhotoView);
        mChildrenParamList = new ArrayList<>();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        // 首先layout 截图的控件。剩余部分的控件按照比例定位。
        mPhotoView.layout(0, 0, w, h);
        // Before any matrix change, the whole view serves as the display rect.
        if (mDisplayRect.width() <= 0.f || mDisplayRect.height() <= 0.f) {
            mDisplayRect.set(0, 0, w, h);
        }

        Log.d("layout",mDisplayRect.toString());

        for (int i = 1; i < getChildCount(); i++) {
            View vCOntrol = getChildAt(i);
            LayoutParams    lp = mChildrenParamList.get(i-1);
            int nW = vCOntrol.getMeasuredWidth(), nH = vCOntrol.getMeasuredHeight();
            // Example: a display rect of (0, 100, 600, 900), both anchors at (0.5, 0.5) and a
            // 100x50 child give left = 0 + 300 - 50 + 0.5 = 250 and top = 100 + 400 - 25 + 0.5 =
            // 475, centering the child on the rect.
            l = (int) ((mDisplayRect.left + lp.anchorOnParent.x * mDisplayRect.width()) - lp.anchorOnChild.x * nW + 0.5f);
            t = (int) ((mDisplayRect.top + lp.anchorOnParent.y * mDisplayRect.height()) - lp.anchorOnChild.y * nH + 0.5f);
            Log.d("layout", String.format("x %d y %d w %d h %d", l, t, nW, nH));
            vCOntrol.layout(l, t, l + nW, t + nH);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w=MeasureSpec.getMode(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int nCount = getChildCount();

        if (mDisplayRect.width() <= 0.f || mDisplayRect.height() <= 0.f) {
            mDisplayRect.set(0, 0, sizeWidth, sizeHeight);
        }

        // The photo view gets at most the full size; onLayout then forces it to the full bounds.
        mPhotoView.measure(MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.AT_MOST));

        for (int i = 1; i < nCount; ++i) {
            View child = getChildAt(i);
            LayoutParams    lp = mChildrenParamList.get(i-1);
            // Without a position rect, the child takes its own size, up to the whole view.
            if (lp.position == null) {
                child.measure(MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.AT_MOST));
            } else {
                // 设置对应尺寸
                int nW = (int) (mDisplayRect.width() * lp.position.width() + 0.5f);
                int nH = (int) (mDisplayRect.height() * lp.position.height() + 0.5f);
                // Only the width and height of position are used. A 600x800 display rect with
                // position (0.1, 0.2, 0.3, 0.5) measures the child exactly 120x240; placement
                // still comes from the anchors.
                child.measure(MeasureSpec.makeMeasureSpec(nW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(nH, MeasureSpec.EXACTLY));
            }
        }

        // Sets this view's own size from the incoming specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onMatrixChanged(RectF rect) {
        // The rect is copied, so later changes to the caller's rect do not move the overlays until
        // the next callback.
        if (mDisplayRect == null) {
            mDisplayRect = new RectF(rect);
        } else {
            mDisplayRect.set(rect);
        }
        Log.d("onMatrixChanged", rect.toString());
        requestLayout();
    }

    /**
     * Anchors and position are stored by reference. The params entry is appended before the child,
     * so the list index matches once the child sits at the end.
     */
    public void addView(View child, PointF anchorByParent, PointF anchorByChild, RectF position) {
        LayoutParams    lp = new LayoutParams();
        lp.anchorOnParent = anchorByParent;
        lp.anchorOnChild = anchorByChild;
        lp.position = position;
        mChildrenParamList.add(lp);
        addView(child);
    }

    @Override
    public void removeView(View view) {
        // The photo view is never removed this way.
        if (mPhotoView == view) {

        } else {
            int index = indexOfChild(view);
            if (index >= 0) {
                // child 0 is the photo view, so the params list is offset by one
                mChildrenParamList.remove(index - 1);
                super.removeViewAt(index);
            }
        }
    }

    @Override
    public void removeViewAt(int index) {
        // Index 0, which is the photo view, and out-of-range indexes are ignored.
        if (index < 1 || index >= getChildCount()) {
            return;
        }
        mChildrenParamList.remove(index - 1);
        super.removeViewAt(index);
    }

    @Override
    public void removeAllViews() {
        // Clears everything, then re-adds the photo view with no image, so it is child 0 again and
        // the param list is empty.
        super.removeAllViews();
        mChildrenParamList.clear();
        mPhotoView.setImageDrawable(null);
        addView(mPhotoView);
    }

    public PhotoView getPhotoView() {
        return mPhotoView;
    }


    /**
     * Placement data per overlay: anchorOnParent as fractions of the display rect, anchorOnChild
     * as fractions of the child size, and an optional fractional rect that gives the size.
     */
    static class LayoutParams {
        PointF  anchorOnParent;
        PointF  anchorOnChild;
        RectF   position;
    }
}
