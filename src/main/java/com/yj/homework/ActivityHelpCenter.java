/*
 * Builds the help centre screen from activity_help_center, sends the banner request once the
 * screen exists, and handles every tap in one onClick. The banner answer fills mAD, which both the
 * picture and the banner tap read; a tap before the answer arrives, or after a failed one, finds
 * mAD null and does nothing. The banner and all three help rows open pages through openWeb, which
 * hands the URL and title to ActivityYJBaseWeb and adds the sharing extras only for chapters above
 * 0.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yj.homework.bean.RTHelpCenter;
import com.yj.homework.bean.paras.ParaHelpCenter;
import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.common.ActivityYJBaseWeb;
import com.yj.homework.network.ServerConstans;
import com.yj.homework.network.ServerUrls;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.ViewFinder;

import org.json.JSONObject;

/**
 * 帮助中心: the banner that GetAD answers, then one row per help page (使用手册, 常见问题, 家长专区).
 * Each row opens its H5 page with sharing on; help_center_chapters 1..3 picks the share text.
 */
public class ActivityHelpCenter extends BackableActivity implements View.OnClickListener {

    private ImageView iv_ad;
    /**
     * Banner data from the last good answer; it is null until that answer arrives and set back to
     * null when parsing fails, so every reader checks it first.
     */
    private RTHelpCenter mAD;

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_help_center, null);
        iv_ad = ViewFinder.findViewById(vRes, R.id.iv_ad);
        iv_ad.setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.rl_user_cook_book).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.rl_frequent_ask_ques).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.rl_parent_spec_area).setOnClickListener(this);
        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        setSubTitle("帮助中心");
        // onAdOK writes into iv_ad, so the request is sent only here, after onCreateContentView
        // has found that view.
        ServerUtil.postValidJSON(ServerConstans.HELP_CENTER_AD, new ParaHelpCenter(), null, onAdOK);
    }

    /**
     * The banner stays hidden when the answer fails, has no Data or no picture.
     */
    private ServerUtil.IServerOK onAdOK = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            // A non-zero Code leaves mAD as it was, and a finishing activity gets no picture
            // loaded into its view.
            if (response.optInt("Code") != 0 || isFinishing()) {
                return;
            }
            try {
                // Any exception while parsing is caught and mAD is reset, so the banner is not
                // shown and tapping it does nothing.
                mAD = RTParser.parse(response, "Data", RTHelpCenter.class, false);
            } catch (Exception e) {
                e.printStackTrace();
                mAD = null;
            }
            if (mAD != null && !TextUtils.isEmpty(mAD.ADPic)) {
                iv_ad.setVisibility(View.VISIBLE);
                // Glide.with(Activity) ties the load to this activity's lifecycle, so a load still
                // running when the screen closes is stopped.
                Glide.with(ActivityHelpCenter.this).load(mAD.ADPic).into(iv_ad);
            }
        }
    };

    private void openWeb(String url, String title, int chapter) {
        Intent intent = new Intent(this, ActivityYJBaseWeb.class);
        intent.putExtra(ActivityYJBaseWeb.WEB_URL, url);
        intent.putExtra(ActivityYJBaseWeb.WEB_TITLE, title);
        // The banner passes chapter 0, so an advertisement page opens without the share button or
        // a help_center_chapters value; the rows pass 1, 2 or 3.
        if (chapter > 0) {
            intent.putExtra(ActivityYJBaseWeb.IS_SHOW_SHARE, true);
            intent.putExtra("help_center_chapters", chapter);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad:
                // A banner whose answer has no ADURL is shown, but tapping it opens nothing.
                if (mAD != null && !TextUtils.isEmpty(mAD.ADURL)) {
                    openWeb(mAD.ADURL, mAD.Title, 0);
                }
                break;
            case R.id.rl_user_cook_book:
                openWeb(ServerUrls.getH5Url(ServerUrls.H5Constant.USER_COOK_BOOK), getString(R.string.sysc), 1);
                break;
            case R.id.rl_frequent_ask_ques:
                openWeb(ServerUrls.getH5Url(ServerUrls.H5Constant.FREQUENT_ASK_QUES), getString(R.string.cjwt), 2);
                break;
            case R.id.rl_parent_spec_area:
                openWeb(ServerUrls.getH5Url(ServerUrls.H5Constant.PARENT_SPEC_AREA), getString(R.string.jzzq), 3);
                break;
        }
    }
}
