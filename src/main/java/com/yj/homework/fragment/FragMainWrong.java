/*
 * Switches between two panes, wrong-question videos and wrong-question books, that are already
 * placed in the activity as frag_wrong_video and frag_wrong_book, using a two-button radio group.
 * Each onCreateContentView call, whether the view is new or cached, looks both fragments up again,
 * reattaches the radio listener and resets to the video pane.
 */
package com.yj.homework.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.yj.homework.BackableActivity;
import com.yj.homework.R;
import com.yj.homework.uti.ViewFinder;

public class FragMainWrong extends FragBase {
	private FragmentWrongTiVideo myWrongTiVideo;
	private FragmentWrongTiBook myWrongTiBook;
	private RadioGroup rg_actionbar;

	public FragMainWrong(BackableActivity activity, int tabIndex) {
		super(activity, tabIndex);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater) {
		if (mCacheView == null) {
			mCacheView = inflater.inflate(R.layout.frag_main_wrong, null);
		}

		rg_actionbar = (RadioGroup) ViewFinder.findViewById(mCacheView,
				R.id.rg_actionbar);
		rg_actionbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showFragment(checkedId);
			}
		});
		setDefaultFragment();
		return mCacheView;
	}

	private void setDefaultFragment() {
		FragmentManager fragmentManager = mActivity.getFragmentManager();
		myWrongTiVideo = (FragmentWrongTiVideo) fragmentManager
				.findFragmentById(R.id.frag_wrong_video);
		myWrongTiBook = (FragmentWrongTiBook) fragmentManager
				.findFragmentById(R.id.frag_wrong_book);
		showFragment(R.id.rb_actionbar_left);
	}

	/**
	 * Hides one pane and shows the other in a single committed transaction; an unmatched id
	 * commits an empty one. Both fields must already be set by setDefaultFragment.
	 */
	private void showFragment(int id) {
		FragmentManager fm = mActivity.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		switch (id) {
		case R.id.rb_actionbar_left:
			ft.hide(myWrongTiBook);
			ft.show(myWrongTiVideo);
			break;
		case R.id.rb_actionbar_right:
			ft.hide(myWrongTiVideo);
			ft.show(myWrongTiBook);
			break;
		}
		ft.commit();
	}

	@Override
	public void onSelection(boolean bSelected) {
		super.onSelection(bSelected);
		// When this tab is deselected, a visible video pane gets onHiddenChanged(true) called
		// directly, since no transaction hides it; the book pane gets no such call.
		if (!bSelected) {
			if (myWrongTiVideo.isVisible()) {
				myWrongTiVideo.onHiddenChanged(true);
			}
		}
	}
}
