/*
 * Hosts FragmentHomeWorkList in mine mode under a custom header with a collapsible radio filter.
 * The last filter the user chose is stored in YJStorage under the user's id and restored when the
 * screen opens. Each change of the checked button sends its index (-1, 0 or 1) to the fragment and
 * stores it again.
 */
package com.yj.homework;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.fragment.FragmentHomeWorkList;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.uti.ViewFinder;

public class ActivityMyHomework extends BackableActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup rg_filter;
    private RadioButton rb_all,rb_quan_lian, rb_other;

    private FragmentHomeWorkList mFragmentHomeWorkList;

    private boolean isFilterOpened = false;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        // The system action bar is hidden; the inflated layout supplies its own back button and
        // filter trigger.
        setActionBarVisibility(false);
        return true;
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {

        View vRes = getLayoutInflater().inflate(R.layout.activity_my_homework, null);
        rg_filter = (RadioGroup) ViewFinder.findViewById(vRes, R.id.rg_filter);

        rb_all = (RadioButton) ViewFinder.findViewById(vRes, R.id.rb_all);
        rb_quan_lian = (RadioButton) ViewFinder.findViewById(vRes, R.id.rb_quan_lian);
        rb_other = (RadioButton) ViewFinder.findViewById(vRes, R.id.rb_other);

        rb_all.setOnClickListener(this);
        rb_quan_lian.setOnClickListener(this);
        rb_other.setOnClickListener(this);
        rg_filter.setOnCheckedChangeListener(this);


        ViewFinder.findViewById(vRes, R.id.iv_back).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.tv_filter).setOnClickListener(this);

        // firstTimeAccess runs before the fragment is added, so the fragment's query and the
        // checked button are set first. The checked-change listener is already registered at this
        // point. Because of that, the setChecked calls in firstTimeAccess also run
        // onCheckedChanged.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mFragmentHomeWorkList = new FragmentHomeWorkList();
        mFragmentHomeWorkList.setOrigin_type(FragmentHomeWorkList.TYPE_MINE);
        firstTimeAccess();
        ft.add(R.id.fl_content, mFragmentHomeWorkList);
        ft.commit();

        return vRes;
    }

    /**
     * Radio buttons close the filter here as well, because tapping an already-checked button does
     * not fire onCheckedChanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_filter:
                toggleFilter();
                break;
            case R.id.rb_all:
                hideFilter();
                break;
            case R.id.rb_quan_lian:
                hideFilter();
                break;
            case R.id.rb_other:
                hideFilter();
                break;

        }
    }

    /**
     * An empty stored tag selects "all" (-1). Otherwise the tag is parsed; for example, "1" checks
     * rb_quan_lian and queries 1. A number other than -1, 0 or 1 checks nothing and leaves the
     * fragment's query unset.
     */
    private void firstTimeAccess () {
        YJUserInfo ui = AuthManager.getInstance(getApplication()).getLoginUser();
        String tag = YJStorage.getInstance(getApplication()).getMyHomeworkFilterTag(ui.mID);
        if (TextUtils.isEmpty(tag)) {
            rb_all.setChecked(true);
            mFragmentHomeWorkList.setmQueryData(-1);
        } else {
            int tagIndex = Integer.parseInt(tag);
            switch (tagIndex) {
                //0 母家作业 1 圈炼作业
                case -1:
                    rb_all.setChecked(true);
                    mFragmentHomeWorkList.setmQueryData(-1);
                    break;
                case 0:
                    rb_other.setChecked(true);
                    mFragmentHomeWorkList.setmQueryData(0);
                    break;
                case 1:
                    rb_quan_lian.setChecked(true);
                    mFragmentHomeWorkList.setmQueryData(1);
                    break;
            }
        }
    }

    public void hideFilter() {
        rg_filter.setVisibility(View.GONE);
        isFilterOpened = false;
    }

    /**
     * isFilterOpened mirrors the visibility of rg_filter, so each tap flips it.
     */
    private void toggleFilter () {
        if (isFilterOpened) {
            rg_filter.setVisibility(View.GONE);
            isFilterOpened = false;
        } else {
            rg_filter.setVisibility(View.VISIBLE);
            isFilterOpened = true;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button's layout tag must hold a numeric string. If checkedId matches none of the
        // three, the index stays -1.
        int mQueryIndex = -1;
        switch (checkedId) {
            case R.id.rb_all:
                mQueryIndex = Integer.parseInt((String)rb_all.getTag());
                hideFilter();
                break;
            case R.id.rb_quan_lian:
                mQueryIndex = Integer.parseInt((String)rb_quan_lian.getTag());
                hideFilter();
                break;
            case R.id.rb_other:
                mQueryIndex = Integer.parseInt((String)rb_other.getTag());
                hideFilter();
                break;
        }
        // The index is forwarded to the fragment and saved as a string under the user's id, which
        // is what firstTimeAccess parses on the next visit.
        mFragmentHomeWorkList.changeChecked(mQueryIndex);
        YJUserInfo ui = AuthManager.getInstance(getApplication()).getLoginUser();
        YJStorage.getInstance(getApplication()).cacheMyHomeworkFilterTag(ui.mID, String.valueOf(mQueryIndex));
    }
}
