/*
 * Shows the outcome of a submitted homework and offers a second check of the same pages. Its state
 * comes from the two YJCache entries left by ActivityShootHomeworkHandIn, or from saved JSON after
 * recreation. When CheckType is 2 the second-check button is hidden. Otherwise it offers a free
 * check when IsHaveFreeEasyShot is 1, or a paid check counted against the logged-in user's
 * UnUseServiceCount. Both requests share mOK and mFail. Success disables the button, updates the
 * free flag or the count, and closes the screen after three seconds. Every finish() call here
 * opens ActivityMain first.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTStudentExpendInfo;
import com.yj.homework.bean.RTSubmitHomeworkResult;
import com.yj.homework.bean.base.RTHWPage;
import com.yj.homework.bean.paras.ParaSubmitFree;
import com.yj.homework.bean.paras.ParaSubmitYQJ;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.storage.YJCache;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.TextFontUtils;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import org.json.JSONObject;

/**
 * Registered for EXPEND_INFO_CHANGE in onCreateContentView and unregistered in onDestroy; each
 * notification re-runs updateDuplicate.
 */
public class ActivityShootHomeworkResult extends BackableActivity implements View.OnClickListener, Sync.IOnNotifications {

    private Button bt_back_to_homework;
    private Button bt_duplicate_homework;
    private TextView tv_homework_info;
    private TextView tv_text_notify;

    /**
     * submitResult and paraSubmitFree are set in onCreateStart. mExpendInfo is set only when
     * updateDuplicate finds expense info on the paid path, and both onClick and mOK rely on it
     * there.
     */
    private RTSubmitHomeworkResult submitResult;
    private ParaSubmitFree paraSubmitFree;
    private RTStudentExpendInfo mExpendInfo;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        //要么从缓存中获取
        if(savedInstanceState == null) {
            // A fresh start must find the submit result in YJCache. The free-check parameters are
            // required only when IsHaveFreeEasyShot is 1. The method returns false when a required
            // entry is missing; otherwise the cache is reset after reading.
            submitResult = (RTSubmitHomeworkResult) YJCache.fetch(ActivityShootHomeworkHandIn.CACHE_RESULT);
            if(submitResult == null) {
                MyDebug.e("RTSubmitHomeworkResult empty!!");
                return false;
            }
            paraSubmitFree = (ParaSubmitFree) YJCache.fetch(ActivityShootHomeworkHandIn.CACHE_FREE);

            if(submitResult.IsHaveFreeEasyShot == 1 && paraSubmitFree == null){
                MyDebug.e("ParaSubmitFree empty!!");
                return false;
            }

            //废除掉缓存
            YJCache.reset();
        }
        //要么从闪存重建
        else{
            // Rebuilt from the keys written in onSaveInstanceState.
            submitResult = JSON.parseObject(savedInstanceState.getString("result"), RTSubmitHomeworkResult.class);
            paraSubmitFree = JSON.parseObject(savedInstanceState.getString("free"), ParaSubmitFree.class);
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("result", JSON.toJSONString(submitResult));
        outState.putString("free", JSON.toJSONString(paraSubmitFree));
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_shoot_homework_result, null);
        bt_back_to_homework = (Button) ViewFinder.findViewById(vRes, R.id.bt_back_homework);
        bt_duplicate_homework = (Button) ViewFinder.findViewById(vRes, R.id.bt_duplicate_homework);
        tv_homework_info = (TextView) ViewFinder.findViewById(vRes, R.id.tv_hwk_info);
        tv_text_notify = (TextView) ViewFinder.findViewById(vRes, R.id.tv_text_notify);

        bt_back_to_homework.setOnClickListener(this);
        bt_duplicate_homework.setOnClickListener(this);

        Sync.regNotification(this, Sync.Notification.EXPEND_INFO_CHANGE);

        // Builds the notice from three string parts, the middle one in red, all at size 26.
        // updateDuplicate replaces it with a single string when CheckType is 2.
        SpannableStringBuilder builder =
                TextFontUtils.fontText(this, getString(R.string.commit_ok1), R.color.txt_gray, 26, false).
                        append(TextFontUtils.fontText(this, getString(R.string.commit_ok2), R.color.txt_red_color, 26, false)).
                        append(TextFontUtils.fontText(this, getString(R.string.commit_ok3), R.color.txt_gray, 26, false));
        tv_text_notify.setText(builder);
        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        updateUI();
    }

    @Override
    protected void onDestroy() {
        Sync.unRegNotification(this);
        super.onDestroy();
    }

    private void updateUI(){
        // Joins the page numbers with commas after LHName, so pages 12 and 13 give
        // LHName(第12,13页). The last page is found by reference, so every page object except the
        // final one gets a comma.
        String info = submitResult.LHName + "(第";
        for(RTHWPage page : submitResult.HWPage){
            info += page.Page;
            if(submitResult.HWPage.get(submitResult.HWPage.size() - 1) != page){
                info += ",";
            }
        }
        info += "页)";
        tv_homework_info.setText(info);
        updateDuplicate();
    }

    private void updateDuplicate(){
        // CheckType 2 hides the second-check button, makes the back button green with white text,
        // and swaps in the waiting notice.
        if(submitResult.CheckType == 2){
            bt_duplicate_homework.setVisibility(View.GONE);
            bt_back_to_homework.setBackgroundResource(R.drawable.selector_click_button_green);
            bt_back_to_homework.setTextColor(getResources().getColor(R.color.white));
            tv_text_notify.setText(R.string.txt_daipi_notify);
        }else{
            bt_duplicate_homework.setVisibility(View.VISIBLE);

            if(submitResult.IsHaveFreeEasyShot == 1){
                bt_duplicate_homework.setText(R.string.bt_duplciate_free);
            }else{
                // Without a free check, the paid option needs a logged-in user with an id and
                // stored expense info; otherwise the button is hidden. When both are present, the
                // label shows UnUseServiceCount.
                YJUserInfo userInfo = AuthManager.getInstance(this).getLoginUser();
                if(userInfo == null || TextUtils.isEmpty(userInfo.mID)){
                    bt_duplicate_homework.setVisibility(View.GONE);
                }else{
                    RTStudentExpendInfo expendInfo = AuthManager.getInstance(this).getExpendInfo(userInfo.mID);
                    if(expendInfo == null){
                        bt_duplicate_homework.setVisibility(View.GONE);
                    }else{
                        mExpendInfo = expendInfo;
                        bt_duplicate_homework.setText(
                                String.format(getString(R.string.bt_duplciate_homework), expendInfo.UnUseServiceCount));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The free path posts without checking a balance. The paid path posts only when
            // UnUseServiceCount is above 0; a count of 0 opens ActivityProductBuy instead.
            case R.id.bt_duplicate_homework:
                if(submitResult.IsHaveFreeEasyShot == 1) {
                    //专属二次批改服务
                    postEasyShotFree();
                }else{
                    // mExpendInfo stays null when updateDuplicate found no expense info, so the
                    // click is ignored.
                    if(mExpendInfo == null){
                        MyDebug.e("mExpendInfo is NULL!!");
                        break;
                    }
                    //有余额
                    if(mExpendInfo.UnUseServiceCount > 0){
                        //二次批改
                        postEasyShot();
                    }
                    //余额不足
                    else{
                        //跳转到产品界面
                        Intent it = new Intent(ActivityShootHomeworkResult.this, ActivityProductBuy.class);
                        startActivity(it);
                    }
                }
                break;
            case R.id.bt_back_homework:
                finish();
                break;
        }
    }
    //提交VIP二次批改
    private void postEasyShotFree() {
        // Sends the cached ParaSubmitFree, which carries the SubLogID set after the first
        // submission.
        if(paraSubmitFree == null){
            MyDebug.e("postEasyShotFree bad parameter.");
            return;
        }

        showProgress();

        ServerUtil.postValidJSON("Product/HomeWork/Submit/HW_EasyShot_FreeExp", paraSubmitFree, mFail, mOK);
    }
    //提交普通二次批改
    private void postEasyShot() {
        if(paraSubmitFree == null){
            MyDebug.e("postEasyShot bad parameter.");
            return;
        }

        // Reuses the first submission's book, grade, subject and pages with HWType 2, and points
        // SourceSubLogID at that submission's SubLogID.
        ParaSubmitYQJ para = new ParaSubmitYQJ();
        para.BookID = paraSubmitFree.BookID;
        para.GradeID = paraSubmitFree.GradeID;
        para.HWType = 2;
        para.SubjectID = paraSubmitFree.SubjectID;
        para.PageList = paraSubmitFree.PageList;
        para.SourceSubLogID = paraSubmitFree.SubLogID;

        showProgress();

        ServerUtil.postValidJSON("Product/HomeWork/Submit/HW", para, mFail, mOK);
    }

    ServerUtil.IServerOK mOK = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            // A missing Code reads as -1, so it counts as failure.
            int code = response.optInt("Code", -1);
            String msg = response.optString("Msg");

            if(code == 0){
                Sync.postEvent(Sync.Event.HWK_SUBMIT_ONCE);
                // Disabling the button stops further posts during the delay before finish.
                // Clearing the free flag makes updateDuplicate switch to the paid label, or hide
                // the button if no expense info exists.
                bt_duplicate_homework.setEnabled(false);
                //返回数据没用。
                if(submitResult.IsHaveFreeEasyShot == 1) {
                    //去掉专属二次批改标记
                    submitResult.IsHaveFreeEasyShot = 0;
                    //更新UI
                    updateDuplicate();
                }else{
                    //去掉一个余额
                    if(mExpendInfo.UnUseServiceCount > 0){
                        // The local count drops by one and the label is redrawn at once, before
                        // UPDATE_EXPEND_INFO is posted through Sync.
                        mExpendInfo.UnUseServiceCount --;
                        updateDuplicate();
                        Sync.postSyncEvent(Sync.Action.UPDATE_EXPEND_INFO);
                    }else{
                        MyDebug.e("How could it be here !!!");
                    }
                }
                ToastManager.getInstance(getApplicationContext()).show("已发送给老师,同学请稍候.");

                // After 3000 ms the screen finishes, which returns to ActivityMain.
                ThreadUtils.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 3000);

                closeProgress();
            }else{
                // mFail ignores the code and message and always shows the generic network error.
                mFail.onServerFail(code, msg);
            }

        }
    };

    ServerUtil.IServerFail mFail = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            closeProgress();
            ToastManager.getInstance(ActivityShootHomeworkResult.this).show(R.string.str_net_error);
        }
    };

    /**
     * Any notification re-reads the stored expense info, so the paid label follows balance
     * changes.
     */
    @Override
    public void onNotify(Sync.Notification event) {
        updateDuplicate();
    }

    @Override
    public void finish() {
        //返回首页
        Intent it = new Intent(ActivityShootHomeworkResult.this, ActivityMain.class);
        it.putExtra("intentOrigin", 0);
        startActivity(it);
        super.finish();
    }
}
