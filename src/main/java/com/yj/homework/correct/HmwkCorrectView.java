/*
 * Shows a homework photo with correction markers laid over it, plus a page counter with previous
 * and next arrows. The constructors inflate the layout and route arrow clicks and photo taps back
 * to this view. Callers then set the page count, the picture and the markers. Page state lives in
 * mPageIndex and mPageCount, and every change to it goes through onPageIndexChange, which keeps
 * the label and arrow icons in step. A photo tap is turned from fractions of the displayed image
 * into display coordinates and offered to each marker in child order until one takes it.
 */
package com.yj.homework.correct;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yj.homework.R;
import com.yj.homework.third.photoview.PhotoViewAttacher;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.HomeworkView;
import com.yj.homework.view.SuperTextView;

public class HmwkCorrectView extends FrameLayout 
	implements View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener {

	HomeworkView hv_context;
	SuperTextView tv_page_index;
    ImageView bt_page_prev;
    ImageView bt_page_next;
    
    /**
     * Optional outer listener. onClick forwards an arrow click to it only when the click actually
     * moved the page.
     */
    OnClickListener mOnBtnClick = null;
    
	public HmwkCorrectView(Context context) {
		this(context, null);
	}

	public HmwkCorrectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    public HmwkCorrectView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
    	LayoutInflater.from(context).inflate(R.layout.view_correct_result, this);
    	hv_context = (HomeworkView)ViewFinder.findViewById(this, R.id.hv_context);
    	tv_page_index = (SuperTextView)ViewFinder.findViewById(this, R.id.tv_page_index);
    	bt_page_prev = (ImageView)ViewFinder.findViewById(this, R.id.bt_page_prev);
    	bt_page_next = (ImageView)ViewFinder.findViewById(this, R.id.bt_page_next);
    
    	// Only the two arrow ids in CARE_BUTTONS get this view as their listener. CARE_BUTTONS is
    	// static, so it is already set when the constructor runs.
    	for (int id : CARE_BUTTONS) {
    		findViewById(id).setOnClickListener(this);
    	}
        hv_context.setOnPhotoTapListener(this);
    }

    public void setOnButtonClick(OnClickListener l) {
    	mOnBtnClick = l;
    }

    /**
     * Adds a marker whose centre sits at (x, y), with no bounding rect.
     */
    public SingleCorrectView newNonStructureQuestion(float x, float y) {
    	SingleCorrectView view = SingleCorrectView.create(getContext(), true); 
    	hv_context.addView(view, new PointF(x, y), new PointF(0.5f, 0.5f), null);
    	return view;
    }
    
    /**
     * The marker and its selection view are both centred in the rect. For example, x=10, y=20,
     * w=100, h=40 gives a centre of (60, 40). Only the selection view also gets the rect (10, 20,
     * 110, 60).
     */
    public SingleCorrectView newStructureQuestion(float x, float y, float w, float h) {
    	float cw = w / 2;
    	float ch = h / 2;
    	SingleCorrectView view = SingleCorrectView.create(getContext(), true); 
    	hv_context.addView(view, new PointF(x + cw, y + ch), new PointF(0.5f, 0.5f), null);
    	hv_context.addView(view.getSelectionView(), new PointF(x + cw, y + ch), new PointF(0.5f, 0.5f), new RectF(x, y, x + w, y + h));
    	return view;
    }
    
    private static final int[] CARE_BUTTONS = new int[]{R.id.bt_page_next, R.id.bt_page_prev};
    
    int mPageIndex = 0;
    int mPageCount = 0;
    
    /**
     * Refreshes the label and arrows at once, even when the current index now lies past the new
     * count. The index itself is not clamped.
     */
    public void setPageCount(int count) {
    	mPageCount = count;
    	onPageIndexChange();
    }
    
    public int getPageIndex() {
    	return mPageIndex;
    }
    
    /**
     * Ignores an equal index and any index outside 0..mPageCount-1, so with a count of 0 every
     * call does nothing.
     */
    public void setPageIndex(int pageIndex) {
    	if (pageIndex != mPageIndex) {
    		if (pageIndex >= 0 && pageIndex < mPageCount) {
    			mPageIndex = pageIndex;
    			onPageIndexChange();
    		}
    	}
    }
    
    private void onPageIndexChange() {
    	// Fills label slots "1" and "2" with a one-based page number and the total. For example,
    	// index 2 of 5 shows 3 and 5.
    	tv_page_index.setValueByID("1", String.valueOf(mPageIndex+1));
    	tv_page_index.setValueByID("2", String.valueOf(mPageCount));
        // The _nm icons mark an arrow that has reached its end and the _hl icons one that can
        // still move. With a count of 0 or 1, both arrows show _nm.
        if (mPageIndex==0) {
        	this.bt_page_prev.setImageResource(R.drawable.icon_hwk_result_left_nm);
        } else {
        	this.bt_page_prev.setImageResource(R.drawable.icon_hwk_result_left_hl);
        }
        if (mPageIndex >= mPageCount - 1) {
        	this.bt_page_next.setImageResource(R.drawable.icon_hwk_result_right_nm);
        } else {
        	this.bt_page_next.setImageResource(R.drawable.icon_hwk_result_right_hl);
        }
    }
    
	public void setHomeworkPicture(String imgUrl, Runnable onFinishRunnable) {
		hv_context.setImageUrl(R.drawable.img_default_space, imgUrl, null, onFinishRunnable);
	}

	@Override
	public void onClick(View v) {
		// At either end the method returns early, so the outer listener hears only clicks that
		// changed the page. Clicks from any other id reach it unchanged.
		switch(v.getId()) {
		case R.id.bt_page_prev:
			if (mPageIndex > 0) {
				mPageIndex --;
				onPageIndexChange();
			} else {
				return;
			}
			break;
		case R.id.bt_page_next:
			if (mPageIndex < mPageCount - 1) {
				mPageIndex ++;
				onPageIndexChange();
			} else {
				return;
			}
			break;
		}
		if (mOnBtnClick != null) {
			mOnBtnClick.onClick(v);
		}
	}

	/**
	 * Clears selection on every other marker child, then selects the given one, so at most one
	 * marker is left selected by this method.
	 */
	public void setSelectQuesting(SingleCorrectView view) {
		//遍历View,相同类型的view把选中状态接除
		for (int i = 0; i < hv_context.getChildCount(); i++) {
			Class<SingleCorrectView> SCVC = SingleCorrectView.class;
			View v = hv_context.getChildAt(i);
			if (SCVC.isInstance(v)) {
				if (v == view) {
					continue;
				} else {
					v.setSelected(false);
				}
			}
		}
		view.setSelected(true);
	}

	public void onOutsidePhotoTap() {
	}
	
	@Override
	public void onPhotoTap(View view, float x, float y) {
		// x and y arrive as fractions of the displayed image, and scaling them by the display rect
		// gives view coordinates. For example, left 0, width 800 and x 0.25 give 200.
		RectF rect = hv_context.getPhotoView().getDisplayRect();
		for (int i = 0; i < hv_context.getChildCount(); i++) {
			Class<SingleCorrectView> SCVC = SingleCorrectView.class;
			View v = hv_context.getChildAt(i);
			if (SCVC.isInstance(v)) {
				SingleCorrectView sv = (SingleCorrectView) v;
				// The first marker whose dispatchOnTab returns true takes the tap, and later
				// children are not asked.
				if (sv.dispatchOnTab(rect.left + rect.width() * x, rect.top + rect.height() * y)) {
					return;
				}
			}
		}
	}
}
