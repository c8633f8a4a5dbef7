/*
 * Form for reporting an error in a corrected question, marked deprecated. The intent may carry an
 * earlier submission: when its desc is present, upDataUI shows the read-only result block,
 * otherwise the form with question number, description and three reason checkboxes. doPostDesc
 * validates the form, encodes the checked reasons as tag codes and posts them. On success it
 * switches to the result block, broadcasts Sync.Event.ERROR_CORRECT and hides the submit button,
 * which onBack later reads to return RESULT_OK. The TextWatcher methods keep the description
 * character counter current.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yj.homework.bean.paras.ParaErrorCorrection;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import org.json.JSONObject;

@Deprecated
public class ActivityErrorCorrection extends BackableActivity implements View.OnClickListener, TextWatcher {


    public static final int REQUESE_CODE = 101;
    /**
     * Tag codes sent in TagIDs and read back from tag_id: 0, 1 and 2 map to the first, second and
     * third reason checkbox, in that order.
     */
    private static String WRONG_CORRECT = "0";
    private static String UNKNOWN = "1";
    private static String CARELESS = "2";
    private View activity_error_correction;
    private TextView tv_num;
    private TextView tv_num_total;
    private EditText et_input_error_description;
    private Button btn_commit;
    private TextView tv_result_content;
    private TextView tv_result_reason;
    private TextView tv_result_num;
    private View rl_result;
    private TextView tv_result_title;
    /**
     * Used only as the counter total in onTextChanged; the description length itself is not
     * limited here.
     */
    private int maxLength = 140;
    private TextView tv_desc;
    private RelativeLayout rl_desc;
    private EditText et_ti_num;
    private CheckBox cb_reson1;
    private CheckBox cb_reson2;
    private CheckBox cb_reson3;
    private TextView tv_tel;

    ServerUtil.IServerFail error = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            closeProgress();
            ToastManager.getInstance(getApplicationContext()).show(errorMsg);
        }
    };

    /**
     * When Code is 0 and Data.Description is non-empty, fills the description view and hides the
     * input area and the submit button.
     */
    ServerUtil.IServerOK right = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            closeProgress();
            int code = response.optInt("Code");
            if (code == 0) {
                String description = response.optJSONObject("Data").optString("Description");
                if (!TextUtils.isEmpty(description)) {
                    rl_desc.setVisibility(View.GONE);
                    btn_commit.setVisibility(View.GONE);
                    tv_desc.setVisibility(View.VISIBLE);
                    tv_desc.setText(description);
                }
            }
        }
    };

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().
                inflate(R.layout.activity_error_correction, null);
        activity_error_correction = ViewFinder.findViewById(vRes, R.id.activity_error_correction);
        rl_result = ViewFinder.findViewById(vRes, R.id.rl_result);
        et_input_error_description =
                (EditText) ViewFinder.findViewById(vRes, R.id.et_input_error_description);
        tv_num = (TextView) ViewFinder.findViewById(vRes, R.id.tv_num);
        tv_num_total = (TextView) ViewFinder.findViewById(vRes, R.id.tv_num_total);
        btn_commit = (Button) ViewFinder.findViewById(vRes, R.id.btn_commit);
        tv_desc = (TextView) ViewFinder.findViewById(vRes, R.id.tv_desc);
        rl_desc = (RelativeLayout) ViewFinder.findViewById(vRes, R.id.rl_desc);
        tv_tel = (TextView) ViewFinder.findViewById(vRes, R.id.tv_tel);
        et_ti_num = (EditText) ViewFinder.findViewById(vRes, R.id.et_ti_num);
        cb_reson1 = (CheckBox) ViewFinder.findViewById(vRes, R.id.cb_reson1);
        cb_reson2 = (CheckBox) ViewFinder.findViewById(vRes, R.id.cb_reson2);
        cb_reson3 = (CheckBox) ViewFinder.findViewById(vRes, R.id.cb_reson3);
        tv_result_title = (TextView) ViewFinder.findViewById(vRes, R.id.tv_result_title);
        tv_result_content = (TextView) ViewFinder.findViewById(vRes, R.id.tv_result_content);
        et_ti_num = (EditText) ViewFinder.findViewById(vRes, R.id.et_ti_num);
        et_ti_num = (EditText) ViewFinder.findViewById(vRes, R.id.et_ti_num);
        et_ti_num = (EditText) ViewFinder.findViewById(vRes, R.id.et_ti_num);
        tv_result_num = (TextView) ViewFinder.findViewById(vRes, R.id.tv_result_num);
        tv_result_reason = (TextView) ViewFinder.findViewById(vRes, R.id.tv_result_reason);
        btn_commit.setOnClickListener(this);
        et_input_error_description.addTextChangedListener(this);
        tv_tel.setMovementMethod(LinkMovementMethod.getInstance());
        tv_tel.setOnClickListener(this);
        // These extras describe a previous submission. Missing ints default to 0 and missing
        // strings are null, and a null desc makes upDataUI show the form.
        Intent intent = getIntent();
        subLogID = intent.getIntExtra(ActivityShootOnceHistory.SUBLOGID, 0);
        desc = intent.getStringExtra("desc");
        status = intent.getIntExtra("status", 0);
        questionNum = intent.getStringExtra("question_num");
        tagIDs = intent.getStringExtra("tag_id");
        upDataUI();
        return vRes;
    }

    private void upDataUI() {
        tv_num.setText(getString(R.string.zero));
        tv_num_total.setText(getString(R.string.et_num_max));
        if (!TextUtils.isEmpty(desc)) {//已经提交
            activity_error_correction.setVisibility(View.GONE);
            rl_result.setVisibility(View.VISIBLE);
            if (status == 0) {//等待修正，未处理
                tv_result_title.setText(R.string.wait_correct_result);
            } else if (1 == status) {//已经处理
                tv_result_title.setText(R.string.error_correct_result);
            } else {
                tv_result_title.setText("");
            }
            tv_result_content.setText(desc);
            tv_result_num.setText(questionNum);
            // tag_id is a comma-separated code list. For example, "0,2" yields the first and third
            // checkbox labels joined with no separator, and unknown codes are skipped.
            String[] tags = tagIDs.split(",");
            StringBuilder sb = new StringBuilder();
            for (String tag : tags) {
                if (TextUtils.equals(tag, WRONG_CORRECT)) {
                    sb.append(cb_reson1.getText().toString());
                } else if (TextUtils.equals(tag, UNKNOWN)) {
                    sb.append(cb_reson2.getText().toString());
                } else if (TextUtils.equals(tag, CARELESS)) {
                    sb.append(cb_reson3.getText().toString());
                }
            }
            tv_result_reason.setText(sb.toString());
        } else {
            activity_error_correction.setVisibility(View.VISIBLE);
            rl_result.setVisibility(View.GONE);
        }
    }

    private int subLogID;
    private String desc;
    private String questionNum;
    private String tagIDs;
    private int status;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                doPostDesc();
                break;
        }
    }

    /**
     * Checks in this order: question number, then description, then at least one reason. Each
     * failure shows its own toast and sends nothing.
     */
    private void doPostDesc() {
        final String desc = et_input_error_description.getText().toString().trim();
        questionNum = et_ti_num.getText().toString().trim();
        boolean check_id1;
        boolean check_id2;
        boolean check_id3;
        final StringBuilder sb_reson = new StringBuilder();
        if (TextUtils.isEmpty(questionNum)) {
            ToastManager.getInstance(this).show(R.string.input_error_ti_num);
            return;
        }
        if (TextUtils.isEmpty(desc)) {
            ToastManager.getInstance(this).show(R.string.input_error_desc);
            return;
        }

        check_id1 = cb_reson1.isChecked();
        check_id2 = cb_reson2.isChecked();
        check_id3 = cb_reson3.isChecked();
        // Codes are joined in checkbox order: all three give "0,1,2", first and third give "0,2",
        // and first and second give "0,1," with a trailing comma.
        if (check_id1) {
            sb_reson.append(WRONG_CORRECT + ",");
        }
        if (check_id2) {
            sb_reson.append(UNKNOWN + ",");
        }
        if (check_id3) {
            sb_reson.append(CARELESS);
        }
        // Empty only when no box is checked, since each checked box appends at least one digit.
        if (TextUtils.isEmpty(sb_reson.toString())) {
            ToastManager.getInstance(this).show(R.string.complite_reason);
            return;
        }

        ParaErrorCorrection paras = new ParaErrorCorrection();
        paras.SubLogID = subLogID;
        paras.ErrorDes = desc;
        paras.QuestionNo = questionNum;
        paras.TagIDs = sb_reson.toString();
        showProgress();
        // The checkbox states are copied into final locals so the success callback labels exactly
        // the reasons that were sent, even if the boxes change while the request is in flight.
        final boolean finalCheck_id = check_id1;
        final boolean finalCheck_id2 = check_id2;
        final boolean finalCheck_id3 = check_id3;
        // On failure, closes the progress dialog and shows the server message, leaving the form as
        // it was for another try.
        ServerUtil.postValidJSON("Statistics/Complaint/ErrorCorrection", paras, new ServerUtil.IServerFail() {
            @Override
            public void onServerFail(int errorCode, String errorMsg) {
                closeProgress();
                ToastManager.getInstance(getApplicationContext()).show(errorMsg);
            }
        }, new ServerUtil.IServerOK() {
            @Override
            public void onServerOK(JSONObject response) {
                closeProgress();
                int code = response.optInt("Code");
                if (code == 0) {
                    activity_error_correction.setVisibility(View.GONE);
                    // Hiding the button marks the report as sent, and onBack checks this
                    // visibility.
                    btn_commit.setVisibility(View.GONE);
                    rl_result.setVisibility(View.VISIBLE);
                    tv_result_num.setText(questionNum);
                    StringBuilder sb_reason = new StringBuilder();
                    if (finalCheck_id) {
                        sb_reason.append(cb_reson1.getText().toString() + " ");
                    }
                    if (finalCheck_id2) {
                        sb_reason.append(cb_reson2.getText().toString() + " ");
                    }
                    if (finalCheck_id3) {
                        sb_reason.append(cb_reson3.getText().toString());
                    }
                    tv_result_reason.setText(sb_reason.toString());
                    tv_result_content.setText(desc);
                    // Tells other screens through Sync that a correction was submitted.
                    Sync.postEvent(Sync.Event.ERROR_CORRECT);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the current length against maxLength; for example, 37 characters shows 37 and 140.
        tv_num.setText(String.valueOf(s.length()));
        tv_num_total.setText(String.valueOf(maxLength));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onBack() {
        // Sets RESULT_OK only once btn_commit is hidden, which the success callbacks in doPostDesc
        // and in right do; otherwise the result is left unset.
        if (btn_commit.getVisibility() != View.VISIBLE) {
            setResult(RESULT_OK);
        }
        super.onBack();
    }
}
