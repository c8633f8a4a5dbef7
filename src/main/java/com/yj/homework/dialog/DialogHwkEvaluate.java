/*
 * Shows a non-cancelable prompt offering to rate a homework correction, holding the sublog ID,
 * teacher details, subject and duration it was built with. Confirm hands all five values to
 * ActivityHomeworkEvaluate.actionStart. Cancel posts a feedback request with score -1 and status 0
 * for the same sublog. Both paths post the HWK_TEACHER_EVALUATE sync event and then dismiss.
 */
package com.yj.homework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.yj.homework.ActivityHomeworkEvaluate;
import com.yj.homework.R;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DialogHwkEvaluate extends Dialog implements View.OnClickListener{

    private int mSublogID;
    private String mTeacherAvatar;
    private String mTeacherName;
    private String mSubject;
    private long mDuration;

    public DialogHwkEvaluate(@NonNull Context context,int sublogID,String teacherAvatar,String teacherName,String subject,long duration) {
        super(context, R.style.DialogBase);
        mSublogID=sublogID;
        mTeacherAvatar=teacherAvatar;
        mTeacherName=teacherName;
        mSubject=subject;
        mDuration=duration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hwk_evaluate);
        // With the back key and outside touches both disabled, the two buttons wired below are the
        // only way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        findViewById(R.id.bt_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.bt_confirm:
                // The constructor values are forwarded unchanged, so the evaluation screen
                // receives the same sublog and teacher data.
                ActivityHomeworkEvaluate.actionStart(getContext(),mSublogID,mTeacherAvatar,mTeacherName,mSubject,mDuration);
                Sync.postEvent(Sync.Event.HWK_TEACHER_EVALUATE);
                dismiss();
                break;
            case R.id.bt_cancel:
                Sync.postEvent(Sync.Event.HWK_TEACHER_EVALUATE);
                postScore();
                dismiss();
                break;
        }
    }

    /**
     * Sends the declined rating as string form parameters: SublogID from the constructor, Score -1
     * and Status 0. Failures reach the empty onServerFail callback, and onClick calls dismiss as
     * soon as this method returns.
     */
    public void postScore() {
        Map<String,String> paras=new HashMap<>();
        paras.put("SublogID",String.valueOf(mSublogID));
        paras.put("Score",String.valueOf(-1));
        paras.put("Status",String.valueOf(0));
        ServerUtil.postRequest("Product/HomeWork/Correct/Feedback", new ServerUtil.IServerFail() {
            @Override
            public void onServerFail(int errorCode, String errorMsg) {

            }
        }, new ServerUtil.IServerOK() {
            @Override
            public void onServerOK(JSONObject response) {
                response.optInt("Code");
            }
        },paras,null);

    }
}
