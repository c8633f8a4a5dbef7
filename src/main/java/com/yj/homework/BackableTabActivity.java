/*
 * Tabbed screen built on BackableActivity: a RadioGroup of tab buttons kept in step with a
 * JazzyViewPager. The tab count, titles, buttons and pages come from overridable methods.
 * onCreateContentView inflates the tab layout, wires the pager listener and posts mUpdateTab.
 * mUpdateTab rebuilds the buttons from getTabCount and sets each button id to its tab index, so a
 * checked id is also a page index. Checking a button moves the pager and selecting a page checks
 * the button; the page listener also sets the subtitle and menu icon for positions 0 to 3.
 * mShowTabIfOnlyOne and mTabOnTop must be set before onCreate to have any effect.
 */
package com.yj.homework;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yj.homework.dialog.DialogBarcode;
import com.yj.homework.network.ServerUrls;
import com.yj.homework.third.jazzyviewpager.JazzyViewPager;
import com.yj.homework.uti.MyDebug;

public class BackableTabActivity extends BackableActivity {

    /**
     * Set from getMenuView on each page selection, so it refers to the same view the base class
     * holds as its menu.
     */
    ImageView iv_menu;

    // /// 交互控件
    RadioGroup tab_container;
    JazzyViewPager view_pager;
    protected boolean mShowTabIfOnlyOne = false;
    protected boolean mTabOnTop = true;
    /**
     * Page index that mUpdateTab selects after a rebuild; requestLayoutTab sets it, and it starts
     * at 0.
     */
    private int mResetLayoutIndex = 0;
    RadioGroup.OnCheckedChangeListener mCheckListener;

    /**
     * 重新布局Tab，并选中TabIndex
     *
     * @param defaultIndex
     */
    public void requestLayoutTab(int defaultIndex) {
        // Out-of-range indexes fall back to 0: with four tabs, both 5 and -1 select tab 0. This
        // needs the adapter, so call it only after onCreateContentView.
        mResetLayoutIndex = defaultIndex >= 0
                && defaultIndex < mAdapterPager.getCount() ? defaultIndex : 0;
        // Removing any pending rebuild first means several calls before the next frame cause a
        // single rebuild, using the last index.
        view_pager.removeCallbacks(mUpdateTab);
        view_pager.post(mUpdateTab);
    }

    /**
     * 选中的Tab
     *
     * @return -
     */
    public int getSelectedTabIndex() {
        if (tab_container == null || tab_container.getChildCount() < 1) {
            return 0;
        }
        // mUpdateTab sets button ids to tab indexes, so this is the selected index; it is -1 when
        // no button is checked.
        return tab_container.getCheckedRadioButtonId();
    }

    Runnable mUpdateTab = new Runnable() {
        @Override
        public void run() {
            // 清空TAB
            tab_container.setOnCheckedChangeListener(null);
            // The listener was detached just before this, so the checks made while rebuilding do
            // not move the pager.
            tab_container.removeAllViews();
            //取得当前的Tab项目
            final int count = getTabCount();
            // Because the adapter reports POSITION_NONE, this makes the pager drop its pages and
            // request them all again through instantiateItem.
            mAdapterPager.notifyDataSetChanged();
            // No tabs, or a single tab while mShowTabIfOnlyOne is false, hides the bar. In that
            // branch the pager position is not reset and the check listener stays detached.
            if (count < 1 || (count == 1 && !mShowTabIfOnlyOne)) {
                tab_container.setVisibility(View.GONE);
            } else {
                tab_container.setVisibility(View.VISIBLE);
                //逐个取得Title,并加入TabContainer
                for (int i = 0; i < count; i++) {
                    final String strTitle = getTabTitle(i);
                    RadioButton vTitle = getTabTitleView(i, strTitle);
                    // The button id is the tab index; getSelectedTabIndex and the check listener
                    // rely on this.
                    vTitle.setId(i);
                    if (i == 0) {
                        vTitle.setChecked(true);
                    } else {
                        vTitle.setChecked(false);
                    }
                    RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Weight 1 on every button shares the bar's width evenly.
                    lp.weight = 1;
                    tab_container.addView(vTitle, lp);
                }
                //Reset ViewPager position.
                MyDebug.invoked("BackableTabActivity::mResetLayoutIndex:"
                        + mResetLayoutIndex);
                // Pager and buttons are set while no listener is attached; the listener is
                // restored afterwards.
                view_pager.setCurrentItem(mResetLayoutIndex, false);
                tab_container.check(mResetLayoutIndex);

                //Reset Listener
                tab_container.setOnCheckedChangeListener(mCheckListener);
            }
        }
    };

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
    }

    /**
     * Replaces the base content with the tab layout, placed top or bottom according to mTabOnTop,
     * and returns it for the base class to add to its container.
     */
    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        // 替换整个view
        int layoutID = R.layout.base_common_tab_top_activity;
        if (!mTabOnTop) {
            layoutID = R.layout.base_common_tab_bottom_activity;
        }
        View vRes = this.getLayoutInflater().inflate(layoutID, null);

        tab_container = (RadioGroup) vRes.findViewById(R.id.tab_container);
        tab_container.setOnCheckedChangeListener(mCheckListener);
        mCheckListener = new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the tab index, so it is used directly as the page position, and the
                // jump is not animated.
                view_pager.setCurrentItem(checkedId, false);
            }
        };

        // The first tab build is posted to the pager rather than run at once, so it runs after
        // onCreate returns.
        view_pager = (JazzyViewPager) vRes.findViewById(R.id.view_pager);
        mAdapterPager = new TabPageAdapter();
        view_pager.setAdapter(mAdapterPager);
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the buttons in step when the user swipes between pages.
                tab_container.check(position);
                onContentPageSelected(position);
                iv_menu = getMenuView();
                // Subtitle and menu depend on fixed positions. Positions 0 to 2 hide the menu.
                // Position 3 shows a QR menu that opens a barcode dialog holding an H5 page
                // address. Other positions change neither.
                if (position == 0) {
                    setSubTitle(getString(R.string.homework));
                    iv_menu.setVisibility(View.GONE);
                } else if (position == 1) {
                    setSubTitle(getString(R.string.activity_mistake_book));
                    iv_menu.setVisibility(View.GONE);
                } else if (position == 2) {
                    setSubTitle(getString(R.string.diagnosis));
                    iv_menu.setVisibility(View.GONE);
                } else if (position == 3) {
                    setSubTitle(getString(R.string.activity_mine));
                    if (iv_menu != null) {
                        iv_menu.setVisibility(View.VISIBLE);
                        setMenuSrc(R.drawable.mine_qrcode_defalt);
                        iv_menu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogBarcode dlgBc = new DialogBarcode(BackableTabActivity.this);
                                dlgBc.setYJTitleRes(R.string.title_qrcode);
                                dlgBc.setContentStr(ServerUrls.getH5Url(ServerUrls.H5Constant.YQJ_BARCODE));
                                dlgBc.show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // 更新Tab
        view_pager.post(mUpdateTab);
        return vRes;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    ;

    // ///////////////////////////////////////////interface
    protected int getTabCount() {
        // The default of zero tabs hides the bar and leaves the pager empty. Subclasses override
        // this, and the adapter reads it on every getCount.
        return 0;
    }

    ;

    protected void onContentPageSelected(int index) {
    }

    ;

    protected String getTabTitle(int index) {
        return "Title" + index;
    }

    /**
     * mUpdateTab overwrites the returned button's id with the tab index, so any id set here is
     * lost.
     */
    protected RadioButton getTabTitleView(int index, String title) {
        RadioButton vRes = (RadioButton) this.getLayoutInflater().inflate(
                R.layout.base_common_tab_title, null);
        vRes.setText(title);
        return vRes;
    }

    /**
     * Pages may be cached views, because instantiateItem adds a view to the pager only when it has
     * no parent.
     */
    protected View getTabContentView(int index) {
        TextView vRes = new TextView(this);
        vRes.setText("Content:" + index);
        return vRes;
    }

    protected void destroyContentView(int index, View view) {
        MyDebug.invoked("BackableTabActivity::destroyContentView()");
    }

    protected void setViewPagerCurrentIndex(int index) {
        if (view_pager != null) {
            view_pager.setCurrentItem(index, false);
        }
    }

    /**
     * Pages are never removed from the container because destroyItem does nothing. getItemPosition
     * always reports POSITION_NONE, so every notify rebuilds all positions.
     */
    public class TabPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int tRes = getTabCount();
            return tRes;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View vRes = getTabContentView(position);
            // A view that is still attached is not added again, which avoids the exception Android
            // throws when adding a child that already has a parent. A null view is returned as it
            // is.
            if (vRes != null && vRes.getParent() == null) {
                container.addView(vRes);
            }
            return vRes;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    TabPageAdapter mAdapterPager;
}
