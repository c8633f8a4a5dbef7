/*
 * Tab page with two sub-pages, a learning diagnosis and a growth report, switched by a radio
 * group. showFragment looks up both sub-pages in the activity's fragment manager, using their
 * class simple names as tags. It creates the wanted one if it is missing, hides the other, and
 * adds or shows the wanted one in a single transaction. Data changes whose mask includes 8 refresh
 * the growth report, and selecting the tab posts a stat event.
 */
package com.yj.homework.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.yj.homework.ActivityMonthRank;
import com.yj.homework.BackableActivity;
import com.yj.homework.R;
import com.yj.homework.uti.StatUtil;
import com.yj.homework.uti.ViewFinder;

public class FragMainDiagnosis extends FragBase implements View.OnClickListener
{
	private RadioGroup rg_actionbar;
	private FragmentLearningDiagnosis mFragLearningDiagnosis;
	private FragmentGrowthReport mFragGrowthReport;

	public FragMainDiagnosis(BackableActivity activity, int tabIndex)
	{
		super(activity, tabIndex);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater)
	{
		View vRes;
		// The view is cached after the first inflation, so the listeners and the default sub-page
		// are set up only once, and later calls return the same view.
		if (mCacheView != null)
		{
			vRes = mCacheView;
		}
		else
		{
			vRes = inflater.inflate(R.layout.frag_main_diagnosis, null);
			ViewFinder.findViewById(vRes, R.id.tv_rank).setOnClickListener(this);
			rg_actionbar = (RadioGroup) ViewFinder.findViewById(vRes, R.id.rg_actionbar);
			rg_actionbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged( RadioGroup group, int checkedId )
				{
					showFragment(checkedId);
				}
			});
			setDefaltFragment();
			mCacheView = vRes;
		}
		return vRes;
	}

	private void setDefaltFragment()
	{
		showFragment(R.id.rb_actionbar_left);
	}

	private void showFragment( int id )
	{
		FragmentManager fm = mActivity.getFragmentManager();
		// Looking both sub-pages up by tag on each switch picks up fragments the manager already
		// holds, so an existing one is shown instead of a second one being added.
		mFragLearningDiagnosis = (FragmentLearningDiagnosis) fm.findFragmentByTag(FragmentLearningDiagnosis.class
				.getSimpleName());
		mFragGrowthReport = (FragmentGrowthReport) fm.findFragmentByTag(FragmentGrowthReport.class.getSimpleName());

		FragmentTransaction ft = fm.beginTransaction();
		switch (id)
		{
		case R.id.rb_actionbar_left:
		{ // 学情诊断
			if (mFragLearningDiagnosis == null)
			{
				mFragLearningDiagnosis = new FragmentLearningDiagnosis();
			}

			if (mFragGrowthReport != null)
			{
				ft.hide(mFragGrowthReport);
			}

			// A sub-page is added only once under its tag. After that, switching only hides and
			// shows the two sub-pages.
			if (!mFragLearningDiagnosis.isAdded())
			{
				ft.add(R.id.fl_content_diagnosis, mFragLearningDiagnosis, FragmentLearningDiagnosis.class
						.getSimpleName());
			}
			else
			{
				ft.show(mFragLearningDiagnosis);
			}
			ft.commit();
		}
			break;
		case R.id.rb_actionbar_right:
		{ // 成长报告
			if (mFragGrowthReport == null)
			{
				mFragGrowthReport = new FragmentGrowthReport();
			}

			if (mFragLearningDiagnosis != null)
			{
				ft.hide(mFragLearningDiagnosis);
			}

			if (!mFragGrowthReport.isAdded())
			{
				ft.add(R.id.fl_content_diagnosis, mFragGrowthReport, FragmentGrowthReport.class.getSimpleName());
			}
			else
			{
				ft.show(mFragGrowthReport);
			}
			ft.commit();
		}
			break;
		}
	}

	@Override
	public void onDataChange( int mask )
	{
		// Only masks with the 8 bit set act here, and only once the growth report exists. For
		// example, mask 9 refreshes it, while mask 1 does nothing.
		if ((mask & 8) != 0 && mFragGrowthReport != null)
		{
			mFragGrowthReport.postRefresh();
		}
	}

	@Override
	public void onClick( View v )
	{
		switch (v.getId())
		{
		case R.id.tv_rank:
		{
			Intent intent = new Intent(mActivity, ActivityMonthRank.class);
			mActivity.startActivity(intent);
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSelection( boolean selected )
	{
		super.onSelection(selected);
		// Only selection posts the event, not deselection.
		if( selected )
		{
			StatUtil.with(mActivity, "diagnosis/click_tab").postEvent("");
		}
	}
}
