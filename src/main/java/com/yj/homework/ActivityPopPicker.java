/*
 * A picker dialog activity: it reads a title, an array of option strings and a show-cancel flag
 * from the launching intent. It builds one button per option and returns the tapped option's index
 * under RESULT_SELECTION with RESULT_OK. Cancel returns RESULT_CANCELED instead. Closing by a tap
 * or by back uses a fade transition.
 */
package com.yj.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.uti.ViewFinder;

public class ActivityPopPicker extends Activity implements View.OnClickListener {
	private View bt_cancel;
	private TextView tv_title;
	private LinearLayout frame_container;

	public static final String PARA_TITLE = "title";
	public static final String PARA_CONTENT = "content";
	public static final String PARA_SHOW_CANCLE = "show_cancle";
	public static final String RESULT_SELECTION = "selection";

	private String[] mContents;
	private String mTitle;
	private boolean mShowCancle;

	/**
	 * Index of the option after which a 1 px divider is added; 0 puts it under the first button.
	 */
	private int ADD_DIVDER = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without the extra, the cancel button is shown.
		mShowCancle = getIntent().getBooleanExtra(PARA_SHOW_CANCLE, true);

		Bundle b = getIntent().getExtras();
		mContents = b.getStringArray(PARA_CONTENT);
		mTitle = b.getString(PARA_TITLE);

		setContentView(R.layout.activity_pop_picker);

		tv_title = (TextView) ViewFinder.findViewById(this, R.id.tv_title);
		bt_cancel = ViewFinder.findViewById(this, R.id.bt_cancel);
		frame_container = (LinearLayout) ViewFinder.findViewById(this, R.id.frame_container);

		// An empty or missing title hides the title view.
		if (TextUtils.isEmpty(mTitle)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(mTitle);
		}

		if (mShowCancle) {
			bt_cancel.setVisibility(View.VISIBLE);
			bt_cancel.setOnClickListener(this);
		} else {
			bt_cancel.setVisibility(View.GONE);
		}

		if (mContents != null) {
			float itemHeight = this.getResources().getDimension(R.dimen.common_item_bt_height);

			for (int i = 0; i < mContents.length; i++) {
				Button bt = new Button(this);
				bt.setText(mContents[i]);
				bt.setOnClickListener(this);
				bt.setBackgroundResource(R.drawable.bt_white_slt);
				bt.setTextColor(this.getResources().getColor(R.color.common_text_color));
				// The button's id is its index in the content array, so onClick can return it
				// directly; tapping the third option returns 2.
				bt.setId(i);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) itemHeight);
				lp.weight = 1;
				frame_container.addView(bt, lp);

				if (i == ADD_DIVDER) {
					View view = new View(this);
					view.setBackgroundColor(Color.parseColor("#cccccc"));
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
					frame_container.addView(view, layoutParams);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_cancel) {
			// Cancel also puts its own view id under RESULT_SELECTION, but with the canceled
			// result code.
			setResult(Activity.RESULT_CANCELED, new Intent().putExtra(RESULT_SELECTION, R.id.bt_cancel));
		} else {
			setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_SELECTION, v.getId()));
		}

		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is set after finish, and after the back press below, so both ways of
		// closing fade.
		overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
	}
}
