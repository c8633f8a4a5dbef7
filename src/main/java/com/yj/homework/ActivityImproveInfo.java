/*
 * Collects a student's real name, grade and stage, school-system split and the textbook version
 * for maths, Chinese and English, then posts them to the server. Values start from the logged-in
 * user when the view is built and are copied into the m* fields. Picker screens opened from
 * onClick report back through onActivityResult, which updates those fields and their labels, while
 * afterTextChanged keeps mName in step with the name box. onConfirm checks that every value is set
 * before setInfo posts them. On success the stored login user is replaced from the response, sync
 * events are posted and the screen closes.
 */
package com.yj.homework;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.StringUtil;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.EditTextClear;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityImproveInfo extends BackableActivity implements View.OnClickListener , TextWatcher {

    /**
     * Request codes that tell onActivityResult which picker is answering, so each of the five must
     * differ from the others.
     */
    public static final int REQ_GRADE = 5001;
    public static final int REQ_JXJD = 5002;
    public static final  int REQ_SUB_MATH = 5003;
    public static final  int REQ_SUB_CHINESE = 5004;
    public static final  int REQ_SUB_ENGLISH = 5005;
	@Override
	protected boolean onCreateStart(Bundle savedInstanceState) {
		// Hides the action bar before the base class carries on with creation.
		setActionBarVisibility(false);
		return super.onCreateStart(savedInstanceState);
	}

	private EditTextClear et_name;
	private TextView tv_grade;
	private TextView tv_jxjd;
    private TextView tv_subject_math;
    private TextView tv_subject_chinese;
    private TextView tv_subject_english;


    /**
     * Copy of the name box, refreshed by afterTextChanged; onConfirm validates this copy instead
     * of reading the view.
     */
    private String mName;

    /**
     * Working copies of the user's ids; a value below 1 means nothing has been chosen yet, and
     * onConfirm rejects that.
     */
    private int mGradeId;
    private int mJXJDHFID;
    private int mMathVid;
    private int mChineseVid;
    private int mEnglishVid;
    private int mNJJDID;

    private YJUserInfo mUserInfo;


	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_improve_info,
				null);
		ViewFinder.findViewById(vRes, R.id.bt_ok).setOnClickListener(this);
		ViewFinder.findViewById(vRes, R.id.ll_grade).setOnClickListener(this);
		ViewFinder.findViewById(vRes, R.id.ll_jxjd).setOnClickListener(this);
        ViewFinder.findViewById(vRes,  R.id.ll_subject_math).setOnClickListener(this);
        ViewFinder.findViewById(vRes,  R.id.ll_subject_chinese).setOnClickListener(this);
        ViewFinder.findViewById(vRes,  R.id.ll_subject_english).setOnClickListener(this);

        et_name = (EditTextClear) ViewFinder.findViewById(vRes,R.id.et_name);
        et_name.addTextChangedListener(this);

        tv_grade = (TextView) ViewFinder.findViewById(vRes, R.id.tv_grade);
		tv_jxjd = (TextView) ViewFinder.findViewById(vRes, R.id.tv_jxjd);
		tv_subject_math = (TextView) ViewFinder.findViewById(vRes, R.id.tv_subject_math);
        tv_subject_chinese = (TextView) ViewFinder.findViewById(vRes, R.id.tv_subject_chinese);
        tv_subject_english= (TextView) ViewFinder.findViewById(vRes,  R.id.tv_subject_english);


        // The lines below read fields of this object without a null check, so a logged-in user is
        // expected here.
        mUserInfo = AuthManager.getInstance(getApplication()).getLoginUser();

        // Setting et_name's text inside updateUI also fires afterTextChanged, because the listener
        // was attached above; the next statement then re-reads the name trimmed.
        updateUI(mUserInfo);

        mName = et_name.getText().toString().trim();


        mGradeId = mUserInfo.GradeID;

        mJXJDHFID= mUserInfo.JXJDHFID;
        mMathVid = mUserInfo.MathVID;
        mChineseVid = mUserInfo.ChineseVID;
        mEnglishVid = mUserInfo.EnglishVID;

        mNJJDID = mUserInfo.NJJDID;
		return vRes;
	}

    /**
     * Fills the name, grade and school-system labels from the user; a null user leaves every view
     * as the layout set it. The subject-version labels are not filled here.
     */
    private void updateUI(YJUserInfo userInfo) {
        if(userInfo != null) {

            if (!TextUtils.isEmpty(userInfo.RealName)) {
                et_name.setText(userInfo.RealName);
            }

            if(!TextUtils.isEmpty(userInfo.GradeName)) {
                // A set grade is shown in dark text, while the placeholder prompt in the else
                // branch is shown in lighter grey.
                tv_grade.setText(userInfo.getFullGradeName());
                tv_grade.setTextColor(Color.parseColor("#333333"));
            } else {
                tv_grade.setText("请选择你所在的年级");
                tv_grade.setTextColor(Color.parseColor("#999999"));
            }

            // Only the ids 1 and 2 get a label; any other positive id leaves tv_jxjd unchanged.
            if(userInfo.JXJDHFID > 0) {
                switch (userInfo.JXJDHFID) {
                    case 1:
                        tv_jxjd.setText("五四制");
                        tv_jxjd.setTextColor(Color.parseColor("#333333"));
                        break;
                    case 2:
                        tv_jxjd.setText("六三制");
                        tv_jxjd.setTextColor(Color.parseColor("#333333"));
                        break;
                }
            }else{
                tv_jxjd.setText("请选择你所学习的学制");
                tv_jxjd.setTextColor(Color.parseColor("#999999"));
            }
        }

    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			onConfirm();
			break;
		case R.id.ll_grade:
            // Passes the current system, grade and stage ids; the choice comes back under
            // REQ_GRADE.
            ActivityGradeSelect2.start(this,REQ_GRADE, mJXJDHFID,mGradeId,mNJJDID);
            overridePendingTransition(R.anim.activity_fadein,R.anim.activity_fadeout);
			break;
		case R.id.ll_jxjd:
			Intent iJXJD=new Intent(this,ActivityPopPicker.class);
			Bundle bdJXJD=new Bundle();
            // For grade id 6 the picker gets the jxjd_grade_6 list instead of jxjd;
            // onActivityResult then sets id 2 for grade 6 whatever index is returned.
            if(mGradeId==6){
                bdJXJD.putStringArray("content", getResources().getStringArray(R.array.jxjd_grade_6));
            }else{
                bdJXJD.putStringArray("content", getResources().getStringArray(R.array.jxjd));
            }
			bdJXJD.putString("title", "选择学制");
			iJXJD.putExtras(bdJXJD);
			startActivityForResult(iJXJD, REQ_JXJD);
            overridePendingTransition(R.anim.activity_fadein,R.anim.activity_fadeout);
			break;
		case R.id.ll_subject_math:
            // The three subject cases differ only in title, subject_type and request code.
            Intent intent = new Intent(getApplicationContext(), ActivitySubjectVersionPicker.class);
            intent.putExtra("title", "选择数学版本");
            intent.putExtra("subject_type", ActivitySubjectVersionPicker.SUBJECT_MATH);
            startActivityForResult(intent, REQ_SUB_MATH);
            overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
            break;

        case R.id.ll_subject_chinese:
            Intent intent2 = new Intent(getApplicationContext(), ActivitySubjectVersionPicker.class);
            intent2.putExtra("title", "选择语文版本");
            intent2.putExtra("subject_type", ActivitySubjectVersionPicker.SUBJECT_CHINESE);
            startActivityForResult(intent2, REQ_SUB_CHINESE);
            overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
            break;

        case R.id.ll_subject_english:
            Intent intent3 = new Intent(getApplicationContext(), ActivitySubjectVersionPicker.class);
            intent3.putExtra("title", "选择英语版本");
            intent3.putExtra("subject_type", ActivitySubjectVersionPicker.SUBJECT_ENGLISH);
            startActivityForResult(intent3, REQ_SUB_ENGLISH);
            overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
            break;
		}
	}

	/**
	 * This override is empty, so the base class's back handling does not run from here.
	 */
	@Override
	protected void onBack() {

	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure with a single toast.
	 * Example: name valid, grade 3, stage 1, system 1, maths version 0 gives the maths message,
	 * and no request is sent.
	 */
	private void onConfirm() {
		if (TextUtils.isEmpty(mName)) {
			ToastManager.getInstance(getApplication()).show("姓名不能为空");
            return;
		}else if(!StringUtil.checkUserName(mName)){
            ToastManager.getInstance(this).show(StringUtil.getLastError());
            return;
        }
        // Grade and stage are checked together, so both must be at least 1.
        if (mGradeId<1 ||mNJJDID<1) {
            ToastManager.getInstance(getApplication()).show("年级阶段不能为空");
            return;
        }

        if (mJXJDHFID<1) {
            ToastManager.getInstance(getApplication()).show("学制不能为空");
            return;
        }

        if (mMathVid<1) {
            ToastManager.getInstance(getApplication()).show("数学版本不能为空");
            return;
        }

        if (mChineseVid<1) {
            ToastManager.getInstance(getApplication()).show("语文版本不能为空");
            return;
        }

        if (mEnglishVid<1) {
            ToastManager.getInstance(getApplication()).show("英语版本不能为空");
            return;
        }

        // Every id has passed its at-least-1 check and the name is non-empty, so setInfo includes
        // all seven keys on this path.
        setInfo(mName,String.valueOf(mGradeId),String.valueOf(mNJJDID),String.valueOf(mJXJDHFID),
                String.valueOf(mMathVid),String.valueOf(mChineseVid),String.valueOf(mEnglishVid));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled picker leaves the fields and labels as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_GRADE:
				String gradeId = data.getStringExtra("grade_id");

                String njjdid  =data.getStringExtra("njjd_id");
                String gradeName;
				// Ids "1" to "6" get a grade name; any other string gets the fallback label.
				if (TextUtils.equals(gradeId, "1"))
					gradeName = "一年级";
				else if (TextUtils.equals(gradeId, "2"))
					gradeName = "二年级";
				else if (TextUtils.equals(gradeId, "3"))
					gradeName = "三年级";
				else if (TextUtils.equals(gradeId, "4"))
					gradeName = "四年级";
				else if (TextUtils.equals(gradeId, "5"))
					gradeName = "五年级";
				else if (TextUtils.equals(gradeId, "6"))
					gradeName = "六年级";
				else
					gradeName = "未知";
                // Integer.parseInt throws NumberFormatException if either extra is missing or not
                // numeric.
                mGradeId = Integer.parseInt(gradeId);
                mNJJDID = Integer.parseInt(njjdid);
				// Writes the choice into mUserInfo so that getFullGradeName on the next lines
				// reflects it.
				mUserInfo.GradeID = mGradeId;
				mUserInfo.GradeName = gradeName;

                mUserInfo.NJJDID = mNJJDID;
                tv_grade.setTextColor(Color.parseColor("#333333"));
                tv_grade.setText(mUserInfo.getFullGradeName());
				break;
			case REQ_JXJD:
				String jxjdhf;
				// Defaults to -1 when absent. Outside grade 6, index 0 gives id 1 and any other
				// value, -1 included, gives id 2; for example, selection 1 sets mJXJDHFID to 2.
				int jx = data.getIntExtra("selection", -1);
                if(mGradeId ==6){
                    mJXJDHFID = 2;
                    jxjdhf = "六三制";
                }else{
                        if (jx == 0){
                            mJXJDHFID = 1;
                            jxjdhf = "五四制";
                        }else{
                            mJXJDHFID = 2;
                            jxjdhf = "六三制";
                        }
                }

				tv_jxjd.setText(jxjdhf);
				tv_jxjd.setTextColor(Color.parseColor("#333333"));
				break;
            case REQ_SUB_MATH:
                // A missing id defaults to -1, which keeps the value below 1, so onConfirm still
                // reports this subject as unset.
                int subjectVersionId = data.getIntExtra("subject_version_id", -1);
                String subjectVersionName = data.getStringExtra("subject_version_name");
                tv_subject_math.setText(subjectVersionName);
                tv_subject_math.setTextColor(Color.parseColor("#333333"));
                mMathVid = subjectVersionId;
                break;

            case REQ_SUB_CHINESE:
                int subjectVersionId2 = data.getIntExtra("subject_version_id", -1);
                String subjectVersionName2 = data.getStringExtra("subject_version_name");
                tv_subject_chinese.setText(subjectVersionName2);
                tv_subject_chinese.setTextColor(Color.parseColor("#333333"));
                mChineseVid = subjectVersionId2;
                break;


            case REQ_SUB_ENGLISH:
                int subjectVersionId3 = data.getIntExtra("subject_version_id", -1);
                String subjectVersionName3 = data.getStringExtra("subject_version_name");
                tv_subject_english.setText(subjectVersionName3);
                tv_subject_english.setTextColor(Color.parseColor("#333333"));
                mEnglishVid = subjectVersionId3;
                break;
			}
		}
	}

    private void setInfo(String name, String gradeId, String njjdid, String jxjd, String mathVid, String chineseVid, String englishVid) {
        /**
         * UserName	用户姓名	否
         GradeID	年级ID	否
         NJJDID	年级教育阶段ID	否
         JXJDHFID	学校教育阶段划分ID (1：五四学制，2：六三学制)	否
         */

        Map<String, String> paras = new HashMap<String, String>();


        // Only non-empty values become parameters, so an empty argument leaves its key out of the
        // request.
        if(!TextUtils.isEmpty(name)) {
            paras.put("UserName", name);
        }
        if(!TextUtils.isEmpty(gradeId)) {
            paras.put("GradeID", gradeId);
        }
        if(!TextUtils.isEmpty(njjdid)) {
            paras.put("NJJDID", njjdid);
        }
        if(!TextUtils.isEmpty(jxjd)) {
            paras.put("JXJDHFID", jxjd);
        }
        if(!TextUtils.isEmpty(mathVid)) {
            paras.put("MathVID", mathVid);
        }
        if(!TextUtils.isEmpty(chineseVid)) {
            paras.put("ChineseVID", chineseVid);
        }
        if(!TextUtils.isEmpty(englishVid)) {
            paras.put("EnglishVID", englishVid);
        }
        // Shows the progress indicator before posting; each of the two listeners below closes it.
        showProgress();
        ServerUtil.postRequest(
                "Account/User/AStudent/SetInfo",
                mListenerError,
                mListenerData, paras, null);
    }

    /**
     * Any transport failure closes progress and shows the generic network-error string; errorCode
     * and errorMsg are not used.
     */
    ServerUtil.IServerFail mListenerError = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            closeProgress();
            ToastManager.getInstance(getApplication()).show(R.string.str_net_error);
        }
    };

    /**
     * Code 0 means success; any other code shows the server's Msg and keeps the screen open for
     * another try.
     */
    ServerUtil.IServerOK mListenerData = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            closeProgress();
            int resCode = response.optInt("Code");
            if (resCode != 0) {
                ToastManager.getInstance(getApplication()).show(response.optString("Msg"));
            } else {
                // The saved user is rebuilt from Data.GetInfo in the response, not from the values
                // that were sent.
                JSONObject jObjInfo = response.optJSONObject("Data")
                        .optJSONObject("GetInfo");
                YJUserInfo userInfo = new YJUserInfo();
                userInfo.initWithJSONObj(jObjInfo);
                AuthManager.getInstance(getApplication()).resetLoginUser(userInfo);
                // Posts the profile and setting events before finish closes this screen.
                Sync.postEvent(Sync.Event.USER_PROFILE_INFO);
                Sync.postEvent(Sync.Event.SETTING_CHANGE);
                finish();
            }
        }
    };


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Stores every edit as typed, without trimming.
     */
    @Override
    public void afterTextChanged(Editable s) {
          mName  = s.toString();
    }
}
