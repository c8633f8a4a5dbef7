/*
 * Shows the logged-in user's settings: avatar, grade, school system, school and the textbook
 * version for each subject. It also handles the reminder switch, cache clearing and links to other
 * screens. Row clicks go to onClick, which opens a dialog or a picker activity. Picker results
 * come back through onActivityResult and go to doRemoteRequest, which posts to SetInfo. On
 * success, mListenerData rebuilds userInfo from the response, saves it through AuthManager and
 * sets the static flag that onDestroy turns into a SETTING_CHANGE event. The reminder switch uses
 * its own request, its own listeners and mProgressDialog.
 */
package com.yj.homework;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.SubjectVersionInfo;
import com.yj.homework.dialog.DialogBase;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.ui.CircleNetworkImageView;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.uti.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置界面
 */
public class ActivitySetting extends BackableActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell which picker returned and which single
     * field to send to the server.
     */
    public static final int REQ_GRADE = 5001;
    public static final int REQ_JXJD = 5002;
    public static final int REQ_SUB_MATH = 5003;
    public static final int REQ_SUB_CHINESE = 5004;
    public static final int REQ_SUB_ENGLISH = 5005;

    /**
     * Sent as the "subject_type" extra so that ActivitySubjectVersionPicker knows which subject's
     * versions to list.
     */
    public static final int SUBJECT_MATH = 1001;
    public static final int SUBJECT_CHINESE = 1002;
    public static final int SUBJECT_ENGLISH = 1003;

    /**
     * Static, so every instance shares it. A successful SetInfo sets it, and onDestroy posts
     * SETTING_CHANGE once and clears it, so several changes in one visit give one event.
     */
    private static boolean isGradeInfoChanged = false;

    /**
     * Its background shows userInfo.mJpstatus: 0 gives the closed drawable, anything else the open
     * one. The listeners reset it after each reminder request.
     */
    private TextView btn_isAlert;
    private CircleNetworkImageView iv_avatar;
    private TextView tv_grade, tv_subject_math, tv_subject_chinese, tv_subject_english, tv_jxjd, tv_school;
    /**
     * Starts as the AuthManager login user. It is replaced by a fresh object after a successful
     * SetInfo, and its mJpstatus is flipped after a successful reminder request.
     */
    private YJUserInfo userInfo;

    // 数学，语文，英语版本
    private List<SubjectVersionInfo> mMathDatas;
    private List<SubjectVersionInfo> mChineseDatas;
    private List<SubjectVersionInfo> mEnglishDatas;

    /**
     * Local copies of the user's school-system, grade and stage ids. They are passed to the grade
     * picker, and mGradeId decides the school-system choices and result; onActivityResult updates
     * them before the server answers.
     */
    private int mJXJDHFID = 0;
    private int mGradeId = 0;
    private int mNJJDID = 0;


    /**
     * Only the reminder request uses this dialog; it is created in setRemind and dismissed and
     * nulled by its two listeners.
     */
    private DialogProgress mProgressDialog;

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_setting, null);
        iv_avatar = ViewFinder.findViewById(vRes, R.id.iv_avatar);
        tv_grade = ViewFinder.findViewById(vRes, R.id.tv_grade);
        tv_jxjd = ViewFinder.findViewById(vRes, R.id.tv_jxjd);
        tv_school = ViewFinder.findViewById(vRes, R.id.tv_school);
        tv_subject_math = ViewFinder.findViewById(vRes, R.id.tv_subject_math);
        tv_subject_chinese = ViewFinder.findViewById(vRes, R.id.tv_subject_chinese);
        tv_subject_english = ViewFinder.findViewById(vRes, R.id.tv_subject_english);
        // Every row shares this one wrapped listener, so all clicks come to onClick, which picks
        // the action by view id.
        View.OnClickListener onClickListener = ViewUtils.wrapDelayOnClick(this);
        ViewFinder.findViewById(vRes, R.id.ll_profile).setOnClickListener(onClickListener);
        ViewFinder.findViewById(vRes, R.id.rl_clearCache).setOnClickListener(onClickListener);
        ViewFinder.findViewById(vRes, R.id.rl_about).setOnClickListener(onClickListener);
        ViewFinder.findViewById(vRes, R.id.rl_safe).setOnClickListener(onClickListener);
        ViewFinder.findViewById(vRes, R.id.rl_alert).setOnClickListener(onClickListener);
        ViewFinder.findViewById(vRes, R.id.rl_praise).setOnClickListener(onClickListener);
        ViewFinder.findViewById(vRes, R.id.rl_grade).setOnClickListener(onClickListener);
        ViewFinder.findViewById(vRes, R.id.rl_jxjd).setOnClickListener(onClickListener);
        ViewFinder.findViewById(vRes, R.id.rl_school).setOnClickListener(onClickListener);
        ViewFinder.findViewById(vRes, R.id.rl_subject_math).setOnClickListener(onClickListener);
        ViewFinder.findViewById(vRes, R.id.rl_subject_chinese).setOnClickListener(onClickListener);
        ViewFinder.findViewById(vRes, R.id.rl_subject_english).setOnClickListener(onClickListener);
        btn_isAlert = ViewFinder.findViewById(vRes, R.id.btn_isAlert);
        // The user must be read before the lines below, which copy its reminder status and ids.
        userInfo = AuthManager.getInstance(getApplication()).getLoginUser();

        btn_isAlert.setBackgroundResource(userInfo.mJpstatus == 0 ? R.drawable.bt_alert_close
                : R.drawable.bt_alert_open);
        mJXJDHFID = userInfo.JXJDHFID;
        mGradeId = userInfo.GradeID;
        mNJJDID = userInfo.NJJDID;
        // The version lists must be loaded before updateUI, which looks up subject version names
        // in them.
        parseSubjectData();
        updateUI(userInfo);

        return vRes;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Guest users get a login prompt instead of the grade picker. The school-system row
            // below does the same, but the other rows have no such check.
            case R.id.rl_grade: {
                if (isGuestUser()) {
                    showDialogAlertLogin();
                    return;
                }
                // A confirmation dialog comes first; the grade picker opens only when OK is
                // clicked, and it gets the current school-system, grade and stage ids.
                DialogBase db = new DialogBase(this);
                db.setYJTitleRes(R.string.str_change_grade);
                db.setYJDismissListener(new DialogBase.YJDlgDismissListener() {
                    @Override
                    public boolean onYJDialogDismiss(boolean clickOK) {
                        if (clickOK) {
                            ActivityGradeSelect2.start(ActivitySetting.this, REQ_GRADE, mJXJDHFID, mGradeId, mNJJDID);
                            ActivitySetting.this.overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
                        }
                        return true;
                    }
                });
                db.show();

            }
            break;
            case R.id.rl_jxjd: {
                if (isGuestUser()) {
                    showDialogAlertLogin();
                    return;
                }
                Intent iJXJD = new Intent(this, ActivityPopPicker.class);
                Bundle bdJXJD = new Bundle();
                // Grade 6 gets its own choice array. onActivityResult also maps any grade-6 result
                // to school system 2, whatever index is picked.
                if (mGradeId == 6) {
                    bdJXJD.putStringArray("content", getResources().getStringArray(R.array.jxjd_grade_6));
                } else {
                    bdJXJD.putStringArray("content", getResources().getStringArray(R.array.jxjd));
                }
                bdJXJD.putString("title", "选择学制");
                iJXJD.putExtras(bdJXJD);
                startActivityForResult(iJXJD, REQ_JXJD);
                overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
            }
            break;
            case R.id.rl_alert: {
                // Asks the server for the opposite of the current status (0 to 1, anything else to
                // 0). userInfo is not changed here; only the success listener flips it.
                if (userInfo.mJpstatus == 0) {
                    setRemind(1);
                } else {
                    setRemind(0);
                }
            }
            break;
            case R.id.rl_clearCache:
                // Both preference stores are cleared only after the user confirms.
                final DialogBase dlb = new DialogBase(this);
                dlb.setYJTitleRes(R.string.do_clear_cache);
                dlb.setYJDismissListener(new DialogBase.YJDlgDismissListener() {
                    @Override
                    public boolean onYJDialogDismiss(boolean clickOK) {
                        if (clickOK) {
                            clearCache();
                        }
                        return true;
                    }
                });
                dlb.show();
                break;
            case R.id.ll_profile:
                Intent intent = new Intent(this, ActivityProfile.class);
                startActivity(intent);
                break;
            case R.id.rl_subject_math:
                Intent math = new Intent(getApplicationContext(), ActivitySubjectVersionPicker.class);
                math.putExtra("title", "选择数学版本");
                math.putExtra("subject_type", SUBJECT_MATH);
                startActivityForResult(math, REQ_SUB_MATH);
                overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
                break;
            case R.id.rl_subject_chinese:
                Intent chinese = new Intent(getApplicationContext(), ActivitySubjectVersionPicker.class);
                chinese.putExtra("title", "选择语文版本");
                chinese.putExtra("subject_type", SUBJECT_CHINESE);
                startActivityForResult(chinese, REQ_SUB_CHINESE);
                overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
                break;
            case R.id.rl_subject_english:
                Intent english = new Intent(getApplicationContext(), ActivitySubjectVersionPicker.class);
                english.putExtra("title", "选择英语版本");
                english.putExtra("subject_type", SUBJECT_ENGLISH);
                startActivityForResult(english, REQ_SUB_ENGLISH);
                overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
                break;
            case R.id.rl_safe:
                Intent safeIntent = new Intent(this, ActivitySafe.class);
                startActivity(safeIntent);
                break;
            case R.id.rl_about:
                Intent aboutIntent = new Intent(this, ActivityAbout.class);
                startActivity(aboutIntent);
                break;
            case R.id.rl_praise:
                try {
                    // Opens the app's page in a market app. If nothing can handle the market URI,
                    // startActivity throws, and the catch shows a toast instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                } catch (Exception e) {
                    ToastManager.getInstance(getApplication()).show(R.string.market_not_found);
                }
                break;
        }
    }

    /**
     * Only non-empty arguments go into the request, so null or "" fields are left out; for
     * example, a school-system pick sends just JXJDHFID. The reply goes to mListenerData, or to
     * mListenerError on failure.
     */
    public void doRemoteRequest(String GradeID, String NJJDID, String JXJDHFID, String MathVID, String ChineseVID, String EnglishVID) {
        Map<String, String> paras = new HashMap<String, String>();
        if (!TextUtils.isEmpty(GradeID)) {
            paras.put("GradeID", GradeID);
        }

        if (!TextUtils.isEmpty(JXJDHFID)) {
            paras.put("JXJDHFID", JXJDHFID);
        }

        if (!TextUtils.isEmpty(MathVID)) {
            paras.put("MathVID", MathVID);
        }

        if (!TextUtils.isEmpty(ChineseVID)) {
            paras.put("ChineseVID", ChineseVID);
        }

        if (!TextUtils.isEmpty(EnglishVID)) {
            paras.put("EnglishVID", EnglishVID);
        }
        if (!TextUtils.isEmpty(NJJDID)) {
            paras.put("NJJDID", NJJDID);
        }
        showProgress();
        ServerUtil.postRequest("Account/User/AStudent/SetInfo", mListenerError, mListenerData, paras, null);
    }

    /**
     * Passes "" for NJJDID, so calls through this overload never send a stage id.
     */
    public void doRemoteRequest(String GradeID, String JXJDHFID, String MathVID, String ChineseVID, String EnglishVID) {
        doRemoteRequest(GradeID, "", JXJDHFID, MathVID, ChineseVID, EnglishVID);
    }

    /** The user's grade, school system and school, as settings and the profile show them. */
    static void showGradeStageSchool(YJUserInfo userInfo, TextView tv_grade, TextView tv_jxjd, TextView tv_school) {
        String getGradleOrClass = userInfo.GradeName;
        // Empty, null or the literal text "null" all show the unknown string; otherwise the full
        // grade name from the user object is shown.
        if (TextUtils.isEmpty(getGradleOrClass) || TextUtils.equals(getGradleOrClass, "null")) {
            tv_grade.setText(R.string.unknow);
        } else {
            tv_grade.setText(userInfo.getFullGradeName());
        }


        // 1 shows five-four and 2 shows six-three; any other value leaves the view's current text
        // as it is.
        if (userInfo.JXJDHFID == 1) {
            tv_jxjd.setText(R.string.jxjd_five_four);
        } else if (userInfo.JXJDHFID == 2) {
            tv_jxjd.setText(R.string.jxjd_six_three);
        }
        String school = userInfo.SchoolName;
        // Same rule as the grade: empty, null or "null" show the unknown string.
        if (TextUtils.isEmpty(school) || TextUtils.equals(school, "null")) {
            tv_school.setText(R.string.unknow);
        } else {
            tv_school.setText(userInfo.SchoolName);
        }
    }

    /**
     * Does nothing for a null user. The avatar loads only when HeadPic is not null, so a missing
     * picture leaves the view as it is.
     */
    private void updateUI(YJUserInfo userInfo) {
        if (userInfo != null) {
            if (userInfo.HeadPic != null) {
                Glide.with(this).load(userInfo.HeadPic).dontAnimate().placeholder(R.drawable.default_logo).into(iv_avatar);
            }

            showGradeStageSchool(userInfo, tv_grade, tv_jxjd, tv_school);
            // Version ids below 1 mean not set and show the unknown string; other ids are looked
            // up in the lists loaded by parseSubjectData.
            if (userInfo.MathVID < 1) {
                tv_subject_math.setText(R.string.unknow);
            } else {
                String math_version = getVersionNameById(mMathDatas, userInfo.MathVID);
                tv_subject_math.setText(math_version);
            }
            if (userInfo.ChineseVID < 1) {
                tv_subject_chinese.setText(R.string.unknow);
            } else {
                String chinese_version = getVersionNameById(mChineseDatas, userInfo.ChineseVID);
                tv_subject_chinese.setText(chinese_version);
            }
            if (userInfo.EnglishVID < 1) {
                tv_subject_english.setText(R.string.unknow);
            } else {
                String english_version = getVersionNameById(mEnglishDatas, userInfo.EnglishVID);
                tv_subject_english.setText(english_version);
            }
        }
    }

    private void parseSubjectData() {
        // Loads each subject's version list by its subject-name key; updateUI and
        // getVersionNameById depend on these lists.
        mMathDatas = ActivitySubjectVersionPicker.loadFromAssets("数学");
        mChineseDatas = ActivitySubjectVersionPicker.loadFromAssets("语文");
        mEnglishDatas = ActivitySubjectVersionPicker.loadFromAssets("英语");
    }

    /**
     * Scans the whole list, and the last entry with a matching id wins. With no match or an empty
     * list, the unknown string comes back; for example, id 7 with no entry 7 gives the unknown
     * string.
     */
    public String getVersionNameById(List<SubjectVersionInfo> infos, int versionId) {
        String res = getString(R.string.unknow);
        for (int i = 0; i < infos.size(); i++) {
            SubjectVersionInfo info = infos.get(i);
            if (info.subjectVersionId == versionId) {
                res = info.subjectVersionName;
            }
        }
        return res;
    }

    /**
     * Clears the private "yj_storage" preferences and the default preferences. commit writes them
     * synchronously before the success toast.
     */
    private void clearCache() {
        SharedPreferences sp_private = getSharedPreferences("yj_storage", MODE_PRIVATE);
        SharedPreferences sp_default = PreferenceManager.getDefaultSharedPreferences(this);
        android.content.SharedPreferences.Editor et_private = sp_private.edit();
        android.content.SharedPreferences.Editor et_default = sp_default.edit();
        et_private.clear();
        et_default.clear();
        et_private.commit();
        et_default.commit();
        ToastManager.getInstance(getApplication()).show(R.string.success_clear_cache);
    }

    /**
     * mark is 1 to turn reminders on and 0 to turn them off. The request goes out first, then the
     * progress dialog is created and shown; both listeners dismiss it and null it.
     */
    public void setRemind(final int mark) {
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("Status", String.valueOf(mark));
        ServerUtil.postRequest("Message/AppNotice/SetRemind", errorListener, listener, paras, null);
        mProgressDialog = new DialogProgress(this);
        mProgressDialog.show();
    }

    /**
     * On network failure, the button goes back to the unchanged mJpstatus, undoing nothing because
     * nothing was changed yet.
     */
    ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
            onRemoteNetworkError();
            btn_isAlert.setBackgroundResource(userInfo.mJpstatus == 0 ? R.drawable.bt_alert_close
                    : R.drawable.bt_alert_open);
        }
    };

    /**
     * A non-zero Code counts as a server error and the button is restored. On Code 0, the status
     * flips from its old value rather than from the mark sent; for example, status 1 becomes 0,
     * shows the closed drawable and the not-receiving toast, and is saved through resetLoginUser.
     */
    ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
            int resCode = response.optInt("Code");
            if (resCode != 0) {
                onRemoteServerError(resCode, response.optString("Msg"));
                btn_isAlert.setBackgroundResource(userInfo.mJpstatus == 0 ? R.drawable.bt_alert_close
                        : R.drawable.bt_alert_open);
            } else {
                if (userInfo.mJpstatus == 1) {
                    btn_isAlert.setBackgroundResource(R.drawable.bt_alert_close);
                    ToastManager.getInstance(getApplication()).show(R.string.not_receive_remind);
                    userInfo.mJpstatus = (0);
                    AuthManager.getInstance(getApplication()).resetLoginUser(userInfo);
                } else {
                    btn_isAlert.setBackgroundResource(R.drawable.bt_alert_open);
                    ToastManager.getInstance(getApplication()).show(R.string.receive_remind);
                    userInfo.mJpstatus = (1);
                    AuthManager.getInstance(getApplication()).resetLoginUser(userInfo);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_GRADE:
                    String gradeId = data.getStringExtra("grade_id");
                    String njjdId = data.getStringExtra("njjd_id");

                    // An empty grade id gives an error toast, and no request is sent and the local
                    // ids are not updated.
                    if(TextUtils.isEmpty(gradeId)) {
                        ToastManager.getInstance(this).show(R.string.error_grade);
                        break;
                    }
                    // The local ids are updated before the request, so a later school-system pick
                    // uses the new grade even while the server is still answering.
                    mNJJDID = Integer.parseInt(njjdId);
                    mGradeId = Integer.parseInt(gradeId);
                    doRemoteRequest(gradeId, njjdId, null, null, null, null);
                    break;
                case REQ_JXJD:
                    // The picker returns an index. Grade 6 always maps to 2; otherwise index 0
                    // maps to 1 (five-four) and any other index, including the -1 default, maps to
                    // 2. For example, grade 3 with index 1 sends "2".
                    int jx = data.getIntExtra("selection", -1);
                    if (mGradeId == 6) {
                        mJXJDHFID = 2;
                    } else {
                        if (jx == 0) {
                            mJXJDHFID = 1;
                        } else {
                            mJXJDHFID = 2;
                        }
                    }
                    doRemoteRequest(null, String.valueOf(mJXJDHFID), null, null, null);
                    break;
                case REQ_SUB_MATH:
                    // A missing extra gives -1, which becomes the non-empty string "-1" and is
                    // still sent. The Chinese and English results below work the same way.
                    int mathId = data.getIntExtra("subject_version_id", -1);
                    doRemoteRequest(null, null, String.valueOf(mathId), null, null);
                    break;
                case REQ_SUB_CHINESE:
                    int chineseId = data.getIntExtra("subject_version_id", -1);
                    doRemoteRequest(null, null, null, String.valueOf(chineseId), null);
                    break;
                case REQ_SUB_ENGLISH:
                    int englishId = data.getIntExtra("subject_version_id", -1);
                    doRemoteRequest(null, null, null, null, String.valueOf(englishId));
                    break;
                default:
                    break;
            }
        }
    }

    private void onRemoteNetworkError() {
        MyDebug.invoked();
        ToastManager.getInstance(getApplication()).show(getString(R.string.str_net_error));
    }

    /**
     * Only msg is shown; code does not change what the user sees.
     */
    private void onRemoteServerError(int code, String msg) {
        ToastManager.getInstance(getApplication()).show(msg);
    }

    // 保存个人资料的结果
    ServerUtil.IServerFail mListenerError = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            // The screen is redrawn from the stored login user, so the labels go back to the saved
            // values, while the local ids keep whatever onActivityResult set.
            closeProgress();
            onRemoteServerError(1, getString(R.string.str_net_error));
            YJUserInfo mUserInfo = AuthManager.getInstance(getApplication()).getLoginUser();
            updateUI(mUserInfo);
        }
    };

    ServerUtil.IServerOK mListenerData = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            closeProgress();
            // A non-zero Code is reported with the server's Msg, and the screen is redrawn from
            // the stored login user, as on network failure.
            int resCode = response.optInt("Code");
            if (resCode != 0) {
                onRemoteServerError(resCode, response.optString("Msg"));
                YJUserInfo mUserInfo = AuthManager.getInstance(getApplication()).getLoginUser();
                updateUI(mUserInfo);
            } else {
                // The new user object is built from Data.GetInfo. The reminder status is copied
                // from the old object so the rebuild does not lose it; the object is then shown,
                // saved, announced through Sync, and the static flag is set for onDestroy.
                JSONObject jObjInfo = response.optJSONObject("Data").optJSONObject("GetInfo");
                int jpstatus = userInfo.mJpstatus;
                userInfo = new YJUserInfo();
                userInfo.initWithJSONObj(jObjInfo);
                userInfo.mJpstatus = jpstatus;
                updateUI(userInfo);
                AuthManager.getInstance(getApplication()).resetLoginUser(userInfo);
                Sync.postEvent(Sync.Event.USER_PROFILE_INFO);
                isGradeInfoChanged = true;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. The flag is cleared after posting so the next settings
        // screen starts with it unset.
        if (isGradeInfoChanged) {
            Sync.postEvent(Sync.Event.SETTING_CHANGE);
            isGradeInfoChanged = false;
        }
    }
}
