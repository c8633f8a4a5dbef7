/*
 * Custom view for one grading mark: a main result icon, a sub icon, a placeholder and a selection
 * border inflated from a layout. Taps on these become Action values sent to one OnClickListener:
 * the border gives ACTION_SEL, the main icon ACTION_MAIN, the sub icon ACTION_SUB, and a long
 * press on the main icon ACTION_LCC. A long press can also open a delete popup that reports
 * ACTION_DEL. create(ctx, true) makes a structure variant whose selection field points to a new,
 * touch-ignoring View, so in that variant a parent reports selection through dispatchOnTab.
 */
package com.yj.homework.correct;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.uti.ViewFinder;

public class SingleCorrectView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
	private ImageView iv_main;
	private ImageView iv_sub;
	private ImageView iv_placeholder;
	private View mSelectionView;
	private boolean mIsSelected;

	/**
	 * Kinds of user action passed to the operation listener.
	 */
	public static enum Action {
		ACTION_MAIN, ACTION_SUB, ACTION_DEL, ACTION_SEL, ACTION_LCC
	};

	public interface OnClickListener {
		void onClick(SingleCorrectView self, Action action);
	}

	private OnClickListener mOnOperationListener;
	private PopupWindow mPopupWindow;
	private boolean mIsStructure = false;

	public SingleCorrectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public static SingleCorrectView create(Context ctx, boolean isStructure) {
		SingleCorrectView view = new SingleCorrectView(ctx);
		if (isStructure) {
			view.mIsStructure = true;
			// The inflated selection view loses its border but keeps its own click listener.
			view.mSelectionView.setBackgroundResource(0);
			// This replacement view is not added to the layout by this code.
			view.mSelectionView = new View(ctx) {
				// Returning false ignores every touch.
				public boolean dispatchTouchEvent(MotionEvent event) {
					return false;
				}
			};
			// Gets the same id as the inflated selection view.
			view.mSelectionView.setId(R.id.fl_selection);
			view.mSelectionView.setBackgroundResource(R.drawable.shape_correct_border_nm);
			view.mSelectionView.setClickable(false);
		}
		return view;
	}

	public SingleCorrectView(Context context) {
		this(context, null);
	}

	public SingleCorrectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		inflate(getContext(), R.layout.view_single_correct, this);
		iv_main = (ImageView) ViewFinder.findViewById(this, R.id.iv_main);
		iv_sub = (ImageView) ViewFinder.findViewById(this, R.id.iv_sub);
		iv_placeholder=(ImageView) ViewFinder.findViewById(this, R.id.iv_placeholder);
		mSelectionView = ViewFinder.findViewById(this, R.id.fl_selection);
		mSelectionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnOperationListener != null) {
					mOnOperationListener.onClick(SingleCorrectView.this, Action.ACTION_SEL);
				}
			}
		});
		iv_main.setOnClickListener(this);
		iv_sub.setOnClickListener(this);
		iv_main.setOnLongClickListener(this);
	}

	public void disableDelete() {
		iv_main.setOnLongClickListener(null);
	}

	/**
	 * Codes 1, 2 and 3 pick the right, half-right and wrong icons; any other value shows the
	 * arranged icon.
	 */
	public void setAnswerStatus(int answer) {
		iv_main.setVisibility(View.VISIBLE);
		switch (answer) {
		case 1:
			iv_main.setImageResource(R.drawable.icon_ques_right_bigger);
			break;
		case 2:
			iv_main.setImageResource(R.drawable.icon_ques_halfright_bigger);
			break;
		case 3:
			iv_main.setImageResource(R.drawable.icon_ques_wrong_bigger);
			break;
		default:
			iv_main.setImageResource(R.drawable.icon_ques_arranged);
		}
	}

	public void hideAnswerStatus() {
		iv_main.setVisibility(View.GONE);
	}

	/**
	 * INVISIBLE on the placeholder keeps its space while the sub icon shows; when not commented
	 * both are GONE.
	 */
	public void setIsCommented(boolean corrected) {
		if (corrected) {
			iv_sub.setVisibility(View.VISIBLE);
			iv_placeholder.setVisibility(View.INVISIBLE);
		} else {
			iv_sub.setVisibility(View.GONE);
			iv_placeholder.setVisibility(View.GONE);
		}
	}

	private void hideSelection() {
		mSelectionView.setBackgroundResource(0);
	}

	/**
	 * Keeps the state in mIsSelected rather than passing it to the base class, and swaps the
	 * border between the hl and nm drawables.
	 */
	@Override
	public void setSelected(boolean selected) {
		mIsSelected = selected;
		if (selected) {
			mSelectionView.setBackgroundResource(R.drawable.shape_correct_border_hl);
		} else {
			mSelectionView.setBackgroundResource(R.drawable.shape_correct_border_nm);
		}
	}

	@Override
	public boolean isSelected() {
		return mIsSelected;
	}

	public boolean isStructure() {
		return mIsStructure;
	}

	public View getSelectionView() {
		return mSelectionView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_selection:
			if (mOnOperationListener != null) {
				mOnOperationListener.onClick(SingleCorrectView.this, Action.ACTION_SEL);
			}
			break;
		case R.id.iv_main:

			if (mOnOperationListener != null) {
				mOnOperationListener.onClick(SingleCorrectView.this, Action.ACTION_MAIN);
			}
			break;
		case R.id.iv_sub:
			if (mOnOperationListener != null) {
				mOnOperationListener.onClick(SingleCorrectView.this, Action.ACTION_SUB);
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == R.id.iv_main) {
			if (mOnOperationListener != null) {
				mOnOperationListener.onClick(SingleCorrectView.this, Action.ACTION_LCC);
			}
			if (!mIsStructure) {
				if (mIsSelected) {
					showDeleteView();
				}
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	private void showDeleteView() {
		initPopupWindow();
		// Shifts the popup up by this view's height, so it sits over the view.
		mPopupWindow.showAsDropDown(iv_main, 0, -getHeight());
	}

	private void initPopupWindow() {
		// A new popup is built on each long press.
		View popView = LayoutInflater.from(getContext()).inflate(R.layout.view_correct_pop_delete, null, false);
		mPopupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A transparent background drawable.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		TextView tv_delete = (TextView) ViewFinder.findViewById(popView, R.id.tv_delete);
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				if (mOnOperationListener != null) {
					mOnOperationListener.onClick(SingleCorrectView.this, Action.ACTION_DEL);
				}
			}
		});
	}

	public void setOnOperationListener(OnClickListener onOperationListener) {
		mOnOperationListener = onOperationListener;
	}

	/**
	 * x and y are in the selection view's parent coordinates; the hit test includes left and top
	 * and excludes right and bottom, and it reports false when no listener is set.
	 */
	public boolean dispatchOnTab(float x, float y) {
		if (mSelectionView.getLeft() <= x && x < mSelectionView.getRight() && mSelectionView.getTop() <= y
				&& y < mSelectionView.getBottom() && mOnOperationListener != null) {
			mOnOperationListener.onClick(SingleCorrectView.this, Action.ACTION_SEL);
			return true;
		}
		return false;
	}
}
