/*
 * Lets a student report a problem with a homework item by choosing one or more reasons from a grid
 * and attaching a voice recording. On start, the activity reads the sub-log ID from the intent and
 * fetches the reason list, which fills both the grid adapter and mReasonsList. Committing is a
 * chain of three steps: check that at least one reason is checked, upload the local recording
 * file, then post the reasons, the returned audio URL and the recording length. A successful post
 * opens the correction history screen, which the menu icon also opens directly.
 */
package com.yj.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yj.homework.adapter.AdapterErrorCorrection;
import com.yj.homework.bean.RTErrorCorrection;
import com.yj.homework.bean.RTErrorReason;
import com.yj.homework.bean.RTYJToken;
import com.yj.homework.correct.RecordController;
import com.yj.homework.network.ServerConstans;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.ReMeasureGridView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityErrorCorrectionNew extends BaseLoadingActivity implements View.OnClickListener {
    public static String SUB_ID = "sub_id";
    /**
     * Read from the launching intent in onCreateFinish and sent with both the correction post and
     * the history intent; it is -1 when the extra is absent.
     */
    private static int SublogID;
    private TextView tv_tel;
    private ReMeasureGridView gv_content;
    private View btn_commit;
    private RecordController recordController;
    private AdapterErrorCorrection mAdapterErrorCorrection;
    private StringBuilder labelSb;
    private StringBuilder labelID;
    /**
     * Stays null until the reason request succeeds and parses, so a commit before then finds
     * nothing checked.
     */
    private List<RTErrorReason> mReasonsList;
    /**
     * Both strings are rebuilt only when verifyLabelNotNull finds a checked reason, and
     * doCommitErrorCoretcResult reads them later.
     */
    private String labelSbStr;
    private String labelIDStr;
    ServerUtil.IServerFail onGetReasonFail = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            // A failed reason fetch shows the server message and then closes the screen, because
            // there is nothing to choose from.
            setLoadingType(TYPE.TYPE_NET_ERROR);
            ToastManager.getInstance(ActivityErrorCorrectionNew.this).show(errorMsg);
            finish();
        }
    };

    ServerUtil.IServerOK onGetReasonOk = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            // Normal state is set before the code is checked; a non-zero code then passes through
            // onGetReasonFail, which switches to the error state and finishes.
            setLoadingType(TYPE.TYPE_NORMAL_DATA);
            int code = response.optInt("Code");
            if (code == 0) {
                JSONObject jsonObject = response.optJSONObject("Data");
                RTErrorCorrection rtErrorCorrection = new RTErrorCorrection();
                // If parsing fails, the grid stays empty and mReasonsList keeps its previous
                // value.
                if (rtErrorCorrection.initWithJSONObj(jsonObject)) {
                    mAdapterErrorCorrection.setAdapterData(rtErrorCorrection.ItemList);
                    mReasonsList = rtErrorCorrection.ItemList;
                }
            } else {
                onGetReasonFail.onServerFail(code, response.optString("Msg"));
            }
        }
    };

    ServerUtil.IServerFail onVoiceFail = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            // Unlike onGetReasonFail, the upload and result failures keep the screen open so the
            // user can retry.
            setLoadingType(TYPE.TYPE_NET_ERROR);
            ToastManager.getInstance(ActivityErrorCorrectionNew.this).show(errorMsg);
        }
    };

    ServerUtil.IServerOK onRecordOk = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {

            int code = response.optInt("Code");
            if (code == 0) {
                // The upload response carries the stored audio URL in Data, and this starts the
                // second request of the commit chain.
                String recordUrl = response.optString("Data");
                doCommitErrorCoretcResult(recordUrl);
            } else {
                onVoiceFail.onServerFail(code, response.optString("Msg"));
            }
        }
    };
    ServerUtil.IServerFail onResultError = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            setLoadingType(TYPE.TYPE_NET_ERROR);
            ToastManager.getInstance(ActivityErrorCorrectionNew.this).show(errorMsg);
        }
    };
    ServerUtil.IServerOK onResultOK = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            setLoadingType(TYPE.TYPE_NORMAL_DATA);
            int code = response.optInt("Code");
            if (code == 0) {
                // The history screen opens without this activity being finished.
                gotoErrorCorrectionHistory();
            } else {
                onResultError.onServerFail(code, response.optString("Msg"));
            }
        }
    };

    private void doCommitErrorCoretcResult(String recordUrl) {
        Map<String, String> paras = new HashMap<>();
        paras.put("SublogID", String.valueOf(SublogID));
        // Per verifyLabelNotNull, ReasonID holds the list positions of the checked items, such as
        // "0,2", not an ID field of RTErrorReason.
        paras.put("ReasonID", String.valueOf(labelIDStr));
        paras.put("Reason", String.valueOf(labelSbStr));
        paras.put("ReasonAudio", recordUrl);
        // The length comes from the same RecordController that produced the uploaded file.
        paras.put("ReasonAudioLength", String.valueOf(recordController.getRecordTime()));
        ServerUtil.postRequest(ServerConstans.ERROR_RECOVERY,
                onResultError, onResultOK, paras, null);
    }

    @Override
    protected View onCreateDataView(Bundle savedInstanceState) {

        View vRes = getLayoutInflater().inflate(R.layout.activity_error_correction_new, null);
        initView(vRes);
        initData(vRes);
        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // Must run before doPost and before any commit, because every request and the history
        // intent read SublogID.
        SublogID = getIntent().getIntExtra(SUB_ID, -1);
        doPost();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recordController != null) {
            // Clears recorder resources whenever the screen leaves the foreground.
            recordController.clearResource();
        }
    }

    private void doPost() {
        HashMap<String, String> para = new HashMap<>();
        // A fresh RTYJToken instance supplies the access token, passed through String.valueOf.
        para.put("Token", String.valueOf(new RTYJToken().Access_Token));

        setLoadingType(TYPE.TYPE_LOADING);
        ServerUtil.postRequest(ServerConstans.GET_ERROR_RECOVERY_REASON,
                onGetReasonFail, onGetReasonOk, para, null);
    }

    private void initData(View vRes) {
        recordController = new RecordController(this);
        // Caps recording at 120 * 1000 (120000) in whatever unit RecordController uses.
        recordController.setMaxRecordTime(120 * 1000);
        // Builds the recorder UI inside the rl_record view with false as its second argument.
        recordController.initDialogRecord(vRes.findViewById(R.id.rl_record), false);
        mAdapterErrorCorrection = new AdapterErrorCorrection(this);
        // The adapter starts empty and receives data in onGetReasonOk.
        gv_content.setAdapter(mAdapterErrorCorrection);
    }

    private void initView(View vRes) {
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setImageResource(R.drawable.icon_record);
        iv_menu.setOnClickListener(this);
        tv_tel = (TextView) ViewFinder.findViewById(vRes, R.id.tv_tel);
        // Lets links inside the phone text be tapped.
        tv_tel.setMovementMethod(LinkMovementMethod.getInstance());
        gv_content = (ReMeasureGridView) ViewFinder.findViewById(vRes, R.id.gv_content);
        btn_commit = ViewFinder.findViewById(vRes, R.id.btn_commit);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit://提交录音检查结果
                commitRecordComment();
                break;
            case R.id.iv_menu://跳到纠错历史记录
                gotoErrorCorrectionHistory();
                break;
            default:
                break;
        }

    }

    private void gotoErrorCorrectionHistory() {
        Intent intent = new Intent(this, ActivityErrorCorrectHistory.class);
        intent.putExtra(SUB_ID, SublogID);
        startActivity(intent);
    }

    private void commitRecordComment() {
        // The helper returns true when no reason is checked, so the negation means at least one
        // reason is chosen.
        boolean isLabelNull = verifyLabelNotNull();
        if (!isLabelNull) {
            // Resources are cleared before the file path is read, so the path points at the
            // finished recording.
            recordController.clearResource();
            String recordUrl = getRecordUrl();
            if (!TextUtils.isEmpty(recordUrl)) {
                setLoadingType(TYPE.TYPE_LOADING);
                // When no recording exists, getRecordUrl has already shown a toast and returned an
                // empty string, so nothing is sent and the loading state is left unchanged.
                ServerUtil.postFile("AUDIO_HW_COMMENT", "", new File(recordUrl),
                        onVoiceFail, onRecordOk, null);
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.please_choose_label, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Prefers the newest local recording and falls back to the earlier one; if neither exists, it
     * warns the user and returns an empty string, never null.
     */
    private String getRecordUrl() {
        String recordUrl = recordController.getNewLocalRecordUrl();
        if (TextUtils.isEmpty(recordUrl)) {
            recordUrl = recordController.getLocalRecordUrl();
        }

        if (TextUtils.isEmpty(recordUrl)) {
            ToastManager.getInstance(this).show(R.string.voice_not_null);
            recordUrl = "";
        }
        return recordUrl;
    }

    /**
     * Returns true when nothing is checked; otherwise it joins the checked items and strips the
     * trailing comma. Example: items 0 and 2 checked with contents "A" and "B" give labelSbStr
     * "A,B" and labelIDStr "0,2".
     */
    private boolean verifyLabelNotNull() {
        labelSb = new StringBuilder();
        labelID = new StringBuilder();

        if (mReasonsList != null && mReasonsList.size() > 0) {
            for (int i = 0; i < mReasonsList.size(); i++) {
                if (mReasonsList.get(i).isChecked) {
                    labelSb.append(mReasonsList.get(i).Content + ",");
                    labelID.append(i + ",");
                }
            }
        }
        // An empty builder here means either no list was loaded or no item is checked.
        if (TextUtils.isEmpty(labelSb.toString())) {
            return true;
        } else {
            labelSbStr = labelSb.toString().substring(0, labelSb.toString().length() - 1);
            labelIDStr = labelID.toString().substring(0, labelID.toString().length() - 1);
            return false;
        }
    }

    /**
     * 启动页面
     */
    public static void startActivtiyErrorCorrectionNew(Context context, int sublogID) {
        // Entry point for callers; the ID travels under SUB_ID and is read back in onCreateFinish.
        Intent intent = new Intent(context, ActivityErrorCorrectionNew.class);
        intent.putExtra(SUB_ID, sublogID);
        context.startActivity(intent);
    }
}
