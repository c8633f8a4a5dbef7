/*
 * Guide screen for users who are not logged in or are guests: a three-page image pager whose last
 * page reveals login, register and guest-entry controls. On the first run it starts at page one
 * and records that the guide was seen; on later runs it jumps to the last page with the controls
 * shown. Login and register open their screens for a result, and a returned FLAG_OK of 1 opens
 * ActivityMain; guest entry resets the stored user and opens ActivityMain directly. Each handoff
 * sets mPreventMainExit; leaving the screen any other way posts ACTIVITY_MAIN_EXIT, which closes
 * ActivityStart.
 */
package com.yj.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.third.jazzyviewpager.JazzyViewPager;
import com.yj.homework.third.jazzyviewpager.OutlineContainer;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ViewFinder;

public class ActivityUserGuid extends BackableActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Request codes that onActivityResult uses to tell the two results apart.
     */
    public static final int REQ_CODE_REGISTER = 12;
    public static final int REQ_CODE_LOGIN = 11;
    JazzyViewPager jvp_gallery;
    CirclePageIndicator indicator;

    View ll_guide_controller;
    TextView tv_guest_login;
    /**
     * Extra key that must hold 1 in the login or register result for the handoff to ActivityMain.
     */
    public static final String FLAG_OK = "flag_ok";

    public static final int INTERVAL = Integer.MAX_VALUE;
    private static final String PREF_KEY_FIRST_RUN = "key_first_run";

    /**
     * Defaults to true when the key was never written, so a fresh install counts as a first run.
     */
    public static boolean isFirstRun(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_KEY_FIRST_RUN, true);
    }

    public static void setFirstRun(Context context, boolean firstRun) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(PREF_KEY_FIRST_RUN, firstRun);
        // commit() writes synchronously, so the flag is stored before this returns.
        ed.commit();
    }

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        super.onCreateStart(savedInstanceState);
        setActionBarVisibility(false);
        // Sets the token to "0" before any view is built; the login and register buttons set it
        // again before opening their screens.
        AuthManager.getInstance(this).forceToken("0");
        return true;
    }

    /**
     * Page images and matching background colours, both indexed by page position, so they must
     * keep the same length as getCount.
     */
    private static final int[] IMG_IDS = new int[] { R.drawable.guid_p1, R.drawable.guid_p2, R.drawable.guid_p3 };
    private static final int[] IMG_BK_CLRS = new int[] { 0xFF233A50, 0xFFD85B55, 0xFF339999 };

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_user_guid, null);
        jvp_gallery = (JazzyViewPager) ViewFinder.findViewById(vRes, R.id.jvp_gallery);
        indicator = (CirclePageIndicator) ViewFinder.findViewById(vRes, R.id.indicator_guide);

        ll_guide_controller = ViewFinder.findViewById(vRes, R.id.ll_guide_controller);
        ViewFinder.findViewById(vRes, R.id.bt_login).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.bt_register).setOnClickListener(this);
        tv_guest_login = (TextView) ViewFinder.findViewById(vRes, R.id.tv_guest_login);
        tv_guest_login.setOnClickListener(this);

        jvp_gallery.setAdapter(new ContentAdapter());
        jvp_gallery.addOnPageChangeListener(this);
        indicator.setViewPager(jvp_gallery);
        setIndicatorStyle(indicator);
        return vRes;
    }

    class ContentAdapter extends PagerAdapter {
        /**
         * After notifyDataSetChanged this counts down, so each of the existing pages is reported
         * once as POSITION_NONE and rebuilt.
         */
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return IMG_IDS.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates a fresh page on each call and returns that same View as the key
            // isViewFromObject compares against.
            View vRes = getLayoutInflater().inflate(R.layout.page_guid, null);
            View bt_start = ViewFinder.findViewById(vRes, R.id.bt_start);
            if (position >= getCount() - 1) {
                bt_start.setVisibility(View.GONE);
                bt_start.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                bt_start.setVisibility(View.GONE);
            }
            {
                ImageView iv_content = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_content);
                iv_content.setImageResource(IMG_IDS[position]);
                iv_content.setBackgroundColor(IMG_BK_CLRS[position]);
            }

            container.addView(vRes);
            return vRes;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // JazzyViewPager can wrap a page in an OutlineContainer, so the key is compared with
            // the wrapper's first child instead of the wrapper.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }

    }

    public void setIndicatorStyle(CirclePageIndicator indicator) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        float density = dm.density;
        indicator.setBackgroundColor(Color.TRANSPARENT);
        // Sizes are in dp scaled by density; at density 2.0 the 6 dp radius is 12 pixels.
        indicator.setRadius(6.0f * density);
        indicator.setPageColor(0xFFCCCCCC);
        indicator.setFillColor(0xFF66CCCC);
        indicator.setStrokeColor(Color.TRANSPARENT);
        indicator.setStrokeWidth(1 * density);
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // The first run keeps the normal start on page one and clears the flag so that later
        // launches take the other branch.
        if (isFirstRun(this)) {
            setFirstRun(this, false);
        } else {
            // Later runs jump to the last page and show the controls directly instead of waiting
            // for the page-change callbacks.
            jvp_gallery.setCurrentItem(IMG_IDS.length - 1);
            indicator.setVisibility(View.INVISIBLE);
            ll_guide_controller.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_guest_login:
            // Set just before the guest handoff; ActivityStart clears it on its next creation.
            ActivityStart.isGlance = true;
            doSkipLogin(this);
            break;
        case R.id.bt_register:
            AuthManager.getInstance(this).forceToken("0");
            Intent intentRegister = new Intent(ActivityUserGuid.this, ActivityRegister.class);
            startActivityForResult(intentRegister, REQ_CODE_REGISTER);
            break;
        case R.id.bt_login:
            AuthManager.getInstance(this).forceToken("0");
            Intent intentLogin = new Intent(ActivityUserGuid.this, ActivityLogin.class);
            startActivityForResult(intentLogin, REQ_CODE_LOGIN);
            break;
        default:
            break;
        }
    }

    private void doSkipLogin(Activity activity) {
        // Guest entry stores a fixed token and a new YJUserInfo as the login user before opening
        // ActivityMain.
        AuthManager.getInstance(this).forceToken("10000000000000000000");
        AuthManager.getInstance(this).resetLoginUser(new YJUserInfo());
        // Set before finish() so that onDestroy does not post the exit event.
        mPreventMainExit = true;
        Intent i = new Intent(activity, ActivityMain.class);
        i.putExtra("origin", 0);
        startActivity(i);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        MyDebug.e("onPageScrolled " + position + "," + positionOffset + "," + positionOffsetPixels);
        // Only the swipe from the second-to-last to the last page cross-fades, with positionOffset
        // going 0 to 1; at 0.5 the indicator alpha is 0.8 × 0.5 = 0.4 and the controls are at 0.5.
        if (position == IMG_IDS.length - 2) {
            indicator.setAlpha(0.8f * (1f - positionOffset));
            ll_guide_controller.setAlpha(positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        MyDebug.e("onPageSelected " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        MyDebug.e("onPageScrollStateChanged " + state + "," + jvp_gallery.getCurrentItem());
        // Visibility is set when the pager starts settling, from the current item at that moment;
        // the alpha fade in onPageScrolled covers the motion in between.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            if (jvp_gallery.getCurrentItem() == IMG_IDS.length - 1) {
                indicator.setVisibility(View.INVISIBLE);
                ll_guide_controller.setVisibility(View.VISIBLE);
            } else {
                ll_guide_controller.setVisibility(View.INVISIBLE);
                indicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set once login, registration or guest entry hands off to ActivityMain, so that closing this screen then
     * does not post 999999.
     */
    private boolean mPreventMainExit = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (REQ_CODE_LOGIN == requestCode) {
                if (data != null && data.getExtras().getInt(FLAG_OK, -1) == 1) {
                    // A handoff needs both RESULT_OK and FLAG_OK equal to 1; any other result
                    // leaves the guide open.
                    mPreventMainExit = true;
                    Intent i = new Intent(this, ActivityMain.class);
                    i.putExtra("origin", 0);
                    startActivity(i);
                    finish();
                }
            } else if (REQ_CODE_REGISTER == requestCode && data != null
                    && data.getExtras().getInt(FLAG_OK, -1) == 1) {
                mPreventMainExit = true;
                Intent i = new Intent(this, ActivityMain.class);
                i.putExtra("origin", 0);
                startActivity(i);
                finish();
            }
        }
    }

    /**
     * Left empty, so the base class's logout handling does not run on this screen.
     */
    @Override
    protected void onCusSysEventLogout(Intent intent) {
    }

    @Override
    protected void onDestroy() {
        // Leaving without a handoff posts ACTIVITY_MAIN_EXIT, which makes ActivityStart finish as
        // well.
        if (!mPreventMainExit) {
            Sync.postEvent(Sync.Event.ACTIVITY_MAIN_EXIT);
        }
        super.onDestroy();
    }

    @Override
    protected void onBack() {
        // Back without a handoff posts the exit event before the base class handles the back
        // action.
        if (!mPreventMainExit) {
            Sync.postEvent(Sync.Event.ACTIVITY_MAIN_EXIT);
        }
        super.onBack();
    }
}
