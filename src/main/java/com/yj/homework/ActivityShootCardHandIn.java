/*
 * Runs a hand-in flow with no UI of its own. It opens ActivityShootHomework in answer-card mode,
 * then reads the recognition JSON it returns. A recognized card is posted to the answer-sheet
 * correction endpoint with a progress dialog shown, and success opens the homework detail. An
 * unrecognized card or a failed request starts a fresh instance to shoot again. The activity
 * finishes itself as soon as any result arrives, so the callbacks run after finish.
 */
package com.yj.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.yj.homework.bean.RTHwkUploadResult;
import com.yj.homework.bean.paras.ParaAnswerCard;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.ToastManager;

import org.json.JSONObject;

/**
 *
 * 扫描答题卡交卷
 */
public class ActivityShootCardHandIn extends Activity {

    private static final int REQ_CAMERA = 1;

    private DialogProgress mDialogProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start opens the camera; a recreated instance does not open a second camera
        // screen.
        if(savedInstanceState == null) {
            Intent it = new Intent(this, ActivityShootHomework.class);
            it.putExtra("is_beg_correct", false);
            it.putExtra("is_answer_card", true);
            startActivityForResult(it, REQ_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancelled camera, skips this block and goes straight to
        // finish, which closes the flow.
        if(requestCode == REQ_CAMERA && resultCode == RESULT_OK && data != null) {
            String recoInfoStr = data.getStringExtra("recognize_info");
            RTHwkUploadResult result = JSON.parseObject(recoInfoStr, RTHwkUploadResult.class);
            // IsKnown must equal 1; a result that does not parse, or any other IsKnown value,
            // gives the unknown-card toast and a retry.
            if(result != null && result.IsKnown == 1) {
                ParaAnswerCard para = new ParaAnswerCard();
                para.TCHWLogID = result.TCHWLogID;
                para.SheetAnswer = result.rtSheetAnswer;
                para.PicAccessory = result.Url;
                mDialogProgress = new DialogProgress(this);
                mDialogProgress.show();
                ServerUtil.postValidJSON("Product/HomeWork/Correct/CorrectAnswerSheet", para, correctFail, correctOk);
            }else{
                ToastManager.getInstance(this).show(R.string.unknown_card);
                startActivity(new Intent(getApplication(), ActivityShootCardHandIn.class));
            }
        }
        // Runs in every branch, including while the correction request is still pending; onDestroy
        // then dismisses the dialog if it is still showing.
        finish();
    }

    @Override
    protected void onDestroy() {
        if(mDialogProgress != null && mDialogProgress.isShowing()){
            mDialogProgress.dismiss();
        }
        super.onDestroy();
    }

    ServerUtil.IServerFail correctFail = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            if(mDialogProgress != null && mDialogProgress.isShowing()){
                mDialogProgress.dismiss();
            }
            ToastManager.getInstance(getApplication()).show(errorMsg);
            // Starting a new instance sends the user back to the camera to try again.
            startActivity(new Intent(getApplication(), ActivityShootCardHandIn.class));
        }
    };
    ServerUtil.IServerOK correctOk = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            if(mDialogProgress != null && mDialogProgress.isShowing()){
                mDialogProgress.dismiss();
            }
            int code = response.optInt("Code");
            // Code 0 opens the detail only when Data is present; any other code goes through
            // correctFail, so failures share one path for dismissing, the toast and the retry.
            if(code == 0) {
                JSONObject jsonObject = response.optJSONObject("Data");
                if(jsonObject != null) {
                    int jsid = jsonObject.optInt("JSID");
                    int SubLogID = jsonObject.optInt("SubLogID");
                    ActivityHomeworkDetail.start(ActivityShootCardHandIn.this, jsid, SubLogID);
                }
            }else{
                correctFail.onServerFail(code, response.optString("Msg"));
            }
        }
    };
}
