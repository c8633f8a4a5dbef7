/*
 * Shows the signed-in user's profile and lets them change name, gender, birthday, grade, teaching
 * stage and avatar, or log out. Each edit ends in doRemoteRequest or doUpdataPic, which post to
 * the SetInfo endpoint; mListenerData then parses the returned user, redraws it through updateUI,
 * stores it in AuthManager and posts a sync event. Picker and media screens return through
 * onActivityResult, keyed by the REQ_ request codes. The avatar chain runs camera or gallery, then
 * the crop screen, then a file upload, and the uploaded URL is finally saved through SetInfo.
 * Every edit is refused for guest users with a login prompt.
 */
package com.yj.homework;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.dialog.DialogBase;
import com.yj.homework.dialog.DialogDatePicker;
import com.yj.homework.dialog.DialogInput;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.ui.CircleNetworkImageView;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.StringUtil;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户设置界面
 */
public class ActivityProfile extends BackableActivity implements View.OnClickListener {
    TextView tv_gender, tv_birthday, tv_name;
    CircleNetworkImageView iv_avatar;

    private static final String PIC_TMP = "cap.jpg";
    private static final String PIC_TMP_CROP = "cap_crop.jpg";

    public static final int REQ_PORTRAIT = 200;
    public static final int REQ_GENDER = 100;
    public static final int REQ_PIC_CAMEAR = 320;
    public static final int REQ_PIC_GALLERY = 310;
    public static final int REQ_PIC_CAMEAR_CLIP = 400;
    private static final int REQ_JXJD = 300;
    public static final int REQ_GRADE = 500;

    private TextView tvGrade, tv_school, tv_jxjd;
    private RelativeLayout rlGrade, rlSchool;

    /**
     * Teaching-stage value sent to the server: selection 0 in the picker maps to 1, and any other
     * selection maps to 2.
     */
    private int JXJDHFID = 0; //教学阶段

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        // The views are wired and filled from the stored login user before the layout is returned
        // as this screen's content.
        View vRes = getLayoutInflater().inflate(R.layout.activity_profile, null);

        ViewFinder.findViewById(vRes, R.id.rl_changeAvatar).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.rl_changeName).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.rl_changeGender).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.rl_changeBirthDay).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.rl_grade).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.rl_school).setOnClickListener(this);

        tv_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_name);
        tv_gender = (TextView) ViewFinder.findViewById(vRes, R.id.tv_gender);
        tv_birthday = (TextView) ViewFinder.findViewById(vRes, R.id.tv_birthday);
        iv_avatar = (CircleNetworkImageView) ViewFinder.findViewById(vRes, R.id.iv_avatar);
        tvGrade = (TextView) ViewFinder.findViewById(vRes, R.id.tv_grade);
        tv_school = (TextView) ViewFinder.findViewById(vRes, R.id.tv_school);
        rlGrade = (RelativeLayout) ViewFinder.findViewById(vRes, R.id.rl_grade);
        rlSchool = (RelativeLayout) ViewFinder.findViewById(vRes, R.id.rl_school);
        tv_jxjd = (TextView) ViewFinder.findViewById(vRes, R.id.tv_jxjd);

        ViewFinder.findViewById(vRes, R.id.rl_jxjd).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.btn_logout).setOnClickListener(this);


        rlGrade.setOnClickListener(this);
        rlSchool.setOnClickListener(this);


        YJUserInfo userInfo = AuthManager.getInstance(getApplication()).getLoginUser();
        updateUI(userInfo);
        return vRes;
    }

    /**
     * Redraws only the fields present in userInfo, so a null user leaves the screen as it is. A
     * Sex of "b" shows the first gender entry and any other non-null value shows the second. A
     * Birthday of 0 or more is formatted as year-month-day; negative values are not shown. Grade,
     * stage and school text are filled by ActivitySetting.
     */
    private void updateUI(YJUserInfo userInfo) {
        if (userInfo != null) {
            if (userInfo.RealName != null) {
                tv_name.setText(userInfo.RealName);
            }

            String[] sexArray = getResources().getStringArray(R.array.profile_selector_gender);

            if (userInfo.Sex != null) {
                tv_gender.setText(TextUtils.equals(userInfo.Sex, "b") ? sexArray[0] : sexArray[1]);
            }

            if (userInfo.Birthday >= 0) {
                tv_birthday.setText(DateUtil.sec2DateStr(userInfo.Birthday, DateUtil.YMD));
            }
            ActivitySetting.showGradeStageSchool(userInfo, tvGrade, tv_jxjd, tv_school);

            if (userInfo.HeadPic != null) {
                // The default logo is shown while the avatar loads. dontAnimate keeps Glide from
                // cross-fading into the circular view.
                Glide.with(this).load(userInfo.HeadPic).dontAnimate().placeholder(R.drawable.default_logo).into(iv_avatar);

            }
        }
    }

    /**
     * Time of the last accepted click in milliseconds. It is updated only when a click passes the
     * 200 ms check.
     */
    private long lasClickTime = 0;

    @Override
    public void onClick(View v) {
        // Debounce: a click within 200 ms of the last accepted one is dropped, so a double tap
        // cannot open two dialogs or pickers. Ignored clicks do not move the window forward.
        synchronized (this) {
            if ((System.currentTimeMillis() - lasClickTime) < 200) {
                return;
            }
            lasClickTime = System.currentTimeMillis();
        }
        // rl_school has no case below, so its clicks only pass through the debounce.
        switch (v.getId()) {
            case R.id.rl_grade:
                // Guest users get the login prompt instead of the grade change. The same check
                // guards every edit below but not logout.
                if (isGuestUser()) {
                    showDialogAlertLogin();
                    return;
                }
                // The grade picker opens only after the user confirms this dialog. Its result
                // comes back under REQ_GRADE with no preselected grade (-1 values).
                DialogBase db = new DialogBase(this);
                db.setYJTitleRes(R.string.str_change_grade);
                db.setYJDismissListener(new DialogBase.YJDlgDismissListener() {

                    @Override
                    public boolean onYJDialogDismiss(boolean clickOK) {
                        if (clickOK) {
                            ActivityGradeSelect2.start(ActivityProfile.this, REQ_GRADE, -1, -1, -1);
                            overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);

                        }
                        return true;
                    }
                });
                db.show();


                break;
            case R.id.rl_changeAvatar:
                if (isGuestUser()) {
                    showDialogAlertLogin();
                    return;
                }
                // The picker lists the portrait source options. Selection 0 leads to the camera
                // and any other to the gallery; see REQ_PORTRAIT in onActivityResult.
                Intent iAvatar = new Intent(this, ActivityPopPicker.class);
                Bundle bdAvatar = new Bundle();
                bdAvatar.putStringArray("content", getResources().getStringArray(R.array.profile_selector_portrait));
                iAvatar.putExtras(bdAvatar);
                startActivityForResult(iAvatar, REQ_PORTRAIT);
                overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
                break;
            case R.id.rl_changeBirthDay:
                if (isGuestUser()) {
                    showDialogAlertLogin();
                    return;
                }
                DialogDatePicker dlgDate = new DialogDatePicker(this);
                dlgDate.setYJDlgDateListener(new DialogDatePicker.YJDlgDateListener() {

                    @Override
                    public boolean onYJDlgDateSet(int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is treated as zero-based, so picking day 5 of month index 2
                        // in 2010 builds "2010-3-5" before it is converted to seconds.
                        String newBirthday = String.valueOf(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        long birTime = DateUtil.dateStr2Sec(newBirthday);
                        // A converted time below 1 is rejected with a toast. Returning true still
                        // closes the dialog without any request.
                        if (birTime < 1) {
                            ToastManager.getInstance(getApplication()).show(R.string.birthday_too_small);

                            return true;
                        }
                        // Only the birthday, as a seconds string, is sent; null arguments are left
                        // out of the request.
                        doRemoteRequest(null, null, String.valueOf(birTime), null, null);

                        return true;
                    }
                });

                dlgDate.setYJTitleRes(R.string.choose_birthday);

                dlgDate.show();
                break;
            case R.id.rl_changeName:
                if (isGuestUser()) {
                    showDialogAlertLogin();
                    return;
                }
                DialogInput dlgInput = new DialogInput(this);
                dlgInput.setDefaultValue(tv_name.getText().toString(), R.string.change_name_hint);
                dlgInput.setYJDlgInputListener(new DialogInput.YJDlgInputListener() {

                    @Override
                    public boolean onYJDlgInput(String value) {

                        // The untrimmed input is compared with the current name, but the trimmed
                        // value is validated and sent. The listener returns true only when a
                        // request goes out; the same-name and invalid-name paths return false.
                        if (value.equals(tv_name.getText().toString())) {
                            ToastManager.getInstance(getApplication()).show(R.string.same_name);
                        } else {
                            if (StringUtil.checkUserName(value.trim())) {
                                doRemoteRequest(value.trim(), null, null, null, null);
                                return true;
                            } else {
                                ToastManager.getInstance(getApplication()).show(R.string.wrong_name);
                            }
                        }


                        return false;
                    }
                });

                dlgInput.setYJTitleRes(R.string.change_name);
                dlgInput.show();
                break;
            case R.id.rl_changeGender:
                if (isGuestUser()) {
                    showDialogAlertLogin();
                    return;
                }
                // Picker selection 0 is sent as Sex "b" and any other as "g"; see REQ_GENDER.
                Intent i = new Intent(this, ActivityPopPicker.class);
                Bundle bundle = new Bundle();
                bundle.putStringArray("content", getResources().getStringArray(R.array.profile_selector_gender));
                bundle.putString("title", "选择性别");
                i.putExtras(bundle);
                startActivityForResult(i, REQ_GENDER);
                overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
                break;
            case R.id.rl_jxjd:
                if (isGuestUser()) {
                    showDialogAlertLogin();
                    return;
                }
                Intent iJXJD = new Intent(this, ActivityPopPicker.class);
                Bundle bdJXJD = new Bundle();
                bdJXJD.putStringArray("content", getResources().getStringArray(R.array.jxjd));
                bdJXJD.putString("title", "选择学制");
                iJXJD.putExtras(bdJXJD);
                startActivityForResult(iJXJD, REQ_JXJD);
                overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
                break;
            case R.id.btn_logout:
                // Logout is confirmed first and is available to guests as well.
                DialogBase dlt = new DialogBase(this);
                dlt.setYJTitleRes(R.string.str_mine_makesureLogout);
                dlt.setYJDismissListener(new DialogBase.YJDlgDismissListener() {

                    @Override
                    public boolean onYJDialogDismiss(boolean clickOK) {
                        if (clickOK) {

                            logout();
                        }
                        return true;
                    }
                });
                dlt.show();
                break;
        }

    }

    /**
     * Clears the glance flag and posts the logout request with no parameters. The local login user
     * is cleared only when the server answers Code 0 (commonOK). sendCusSysLogOut runs right away,
     * without waiting for that response.
     */
    public void logout() {
        ActivityStart.isGlance = false;
        Map<String, String> paras = new HashMap<String, String>();
        ServerUtil.postRequest("Account/User/AStudent/Logout", commonError, commonOK, paras, null);
        final YJUserInfo user = AuthManager.getInstance(this).getLoginUser();
        sendCusSysLogOut(this, user);
    }


    /**
     * Convenience overload for edits that carry no NJJDID. The empty string is dropped by the
     * emptiness check in the full overload.
     */
    public void doRemoteRequest(String username, String sex, String birthday, String GradeID, String JXJDHFID) {

        doRemoteRequest(username, sex, birthday, GradeID, JXJDHFID, "");
    }

    /**
     * Builds the SetInfo parameters from the non-empty arguments only, so a gender change posts
     * just {Sex}. The progress indicator shown here is closed by mListenerError or mListenerData.
     */
    public void doRemoteRequest(String username, String sex, String birthday, String GradeID, String JXJDHFID, String NJJDID) {

        Map<String, String> paras = new HashMap<String, String>();
        if (!TextUtils.isEmpty(username)) {
            paras.put("UserName", username);
        }
        if (!TextUtils.isEmpty(sex)) {
            paras.put("Sex", sex);
        }
        if (!TextUtils.isEmpty(birthday)) {
            paras.put("Birthday", birthday);
        }
        if (!TextUtils.isEmpty(GradeID)) {
            paras.put("GradeID", GradeID);
        }
        if (!TextUtils.isEmpty(JXJDHFID)) {
            paras.put("JXJDHFID", JXJDHFID);
        }
        if (!TextUtils.isEmpty(NJJDID)) {
            paras.put("NJJDID", NJJDID);
        }

        showProgress();
        ServerUtil.postRequest("Account/User/AStudent/SetInfo", mListenerError, mListenerData, paras, null);

    }

    /**
     * The code is ignored; only the message is shown.
     */
    private void onRemoteServerError(int code, String msg) {
        ToastManager.getInstance(getApplication()).show(msg);
    }

    /**
     * On a network failure the screen is redrawn from the stored login user, so it shows the last
     * saved values.
     */
    ServerUtil.IServerFail mListenerError = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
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
            // Code 0 means success. Any other code shows the server's Msg and redraws from the
            // stored user.
            int resCode = response.optInt("Code");

            if (resCode != 0) {

                onRemoteServerError(resCode, response.optString("Msg"));
                YJUserInfo mUserInfo = AuthManager.getInstance(getApplication()).getLoginUser();
                updateUI(mUserInfo);
                return;
            }
            // On success the Data.GetInfo object is the complete updated user. It is shown, then
            // saved as the login user, and the sync event is posted after the stored user has been
            // replaced.
            JSONObject jObjData = response.optJSONObject("Data");
            JSONObject jObjInfo = jObjData.optJSONObject("GetInfo");

            YJUserInfo userInfo = new YJUserInfo();
            userInfo.initWithJSONObj(jObjInfo);
            updateUI(userInfo);
            AuthManager.getInstance(getApplication()).resetLoginUser(userInfo);
            Sync.postEvent(Sync.Event.USER_PROFILE_INFO);

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored, which also keeps data from being null in
        // the cases below.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQ_PIC_GALLERY:
                // The picked gallery image goes straight to cropping; its result returns as
                // REQ_PIC_CAMEAR_CLIP.
                Uri originalUri = data.getData();
                photoClip(originalUri);
                break;
            case REQ_PIC_CAMEAR_CLIP:
                // Cropped output written by photoClip. The camera file is also marked for removal
                // here.
                File fileObject = new File(Environment.getExternalStorageDirectory(), PIC_TMP_CROP);
                File picTmp = new File(Environment.getExternalStorageDirectory(), PIC_TMP);

                // deleteOnExit only removes the files when the VM exits, so the upload below can
                // still read the crop file.
                picTmp.deleteOnExit();
                fileObject.deleteOnExit();

                showProgress();
                // Uploads the cropped image. On Code 0 the Data string is the hosted image URL,
                // which doUpdataPic saves to the profile. The progress shown above stays open
                // until that save's listener closes it.
                ServerUtil.postFile("IMG_STU_HEAD", "ImgStream", fileObject, new ServerUtil.IServerFail() {

                    @Override
                    public void onServerFail(int errorCode, String errorMsg) {
                        closeProgress();
                        ToastManager.getInstance(getApplicationContext()).show(errorMsg);
                    }
                }, new ServerUtil.IServerOK() {

                    @Override
                    public void onServerOK(JSONObject response) {
                        int resCode = response.optInt("Code");
                        if (resCode == 0) {
                            String HeadPicUrl = response.optString("Data");
                            doUpdataPic(HeadPicUrl);
                        } else {
                            closeProgress();
                            onRemoteServerError(resCode, response.optString("Msg"));
                        }

                    }
                }, null);

                break;
            case REQ_PIC_CAMEAR:
                // The camera wrote its photo to PIC_TMP via EXTRA_OUTPUT, so that file is what
                // gets cropped.
                File picture = new File(Environment.getExternalStorageDirectory(), PIC_TMP);
                photoClip(Uri.fromFile(picture));
                break;
            case REQ_GENDER:
                // A missing selection (-1) also maps to "g".
                doRemoteRequest(null, data.getIntExtra("selection", -1) == 0 ? "b" : "g", null, null, null);
                break;
            case REQ_PORTRAIT:
                final int position = data.getIntExtra("selection", -1);
                if (position == 0) {
                    // A failed camera open only shows a toast; the capture intent is still
                    // launched.
                    if (!isCameraCanUse()) {
                        ToastManager.getInstance(this).show("请开启摄像头权限");
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        // The capture is written to PIC_TMP on external storage and read back
                        // under REQ_PIC_CAMEAR.
                        Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PIC_TMP));

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, REQ_PIC_CAMEAR);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastManager.getInstance(getApplication()).show(R.string.capture_clip_error);
                    }

                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQ_PIC_GALLERY);
                }
                break;
            case REQ_JXJD:
                final int position2 = data.getIntExtra("selection", -1);
                // Selection 0 sends 1, and any other selection (including -1 when absent) sends 2.
                // The value is kept in the JXJDHFID field.
                if (position2 == 0) {
                    JXJDHFID = 1;
                } else {
                    JXJDHFID = 2;
                }
                doRemoteRequest(null, null, null, null, String.valueOf(JXJDHFID));
                break;
            case REQ_GRADE:
                String gradeId = data.getStringExtra("grade_id");
                String njjdId = data.getStringExtra("njjd_id");
                // A grade result without grade_id is rejected with a toast. njjd_id is passed as
                // is, and the request leaves it out when empty.
                if (TextUtils.isEmpty(gradeId)) {
                    ToastManager.getInstance(this).show(R.string.error_grade);
                } else {
                    doRemoteRequest(null, null, null, gradeId, null, njjdId);
                }
                break;
            default:
        }

    }

    /**
     * Final step of the avatar flow: saves the uploaded URL through SetInfo and reuses the profile
     * listeners. Those listeners close the progress opened before the upload and refresh the UI.
     * An empty URL sends no parameters.
     */
    private void doUpdataPic(String HeadPicUrl) {
        Map<String, String> paras = new HashMap<String, String>();
        if (!TextUtils.isEmpty(HeadPicUrl)) {
            paras.put("HeadPicUrl", HeadPicUrl);
        }
        ServerUtil.postRequest("Account/User/AStudent/SetInfo", mListenerError, mListenerData, paras, null);


    }


    /*
     * 剪切图片
     */
    private void photoClip(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The source image is handed to the system crop activity. The result arrives as
        // REQ_PIC_CAMEAR_CLIP.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        // With return-data false the crop result is not returned in the intent, only written to
        // the EXTRA_OUTPUT file (PIC_TMP_CROP).
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        String outPath = new File(Environment.getExternalStorageDirectory(), PIC_TMP_CROP).getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));

        startActivityForResult(intent, REQ_PIC_CAMEAR_CLIP);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 检测摄像头是否能打开
     */
    public static boolean isCameraCanUse() {
        // Tests access by opening the default camera: any exception counts as unusable. A camera
        // that did open is released at once so it stays free for the capture intent.
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            canUse = false;
        }
        if (canUse) {
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return canUse;
    }

    /**
     * Used only by logout; any network failure shows the generic network-error toast.
     */
    ServerUtil.IServerFail commonError = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            ToastManager.getInstance(getApplicationContext()).show(R.string.str_net_error);

        }
    };
    ServerUtil.IServerOK commonOK = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            int code = response.optInt("Code");
            // The local login user is cleared only after the server confirms logout with Code 0.
            if (code == 0) {
                AuthManager.getInstance(getApplicationContext()).resetLoginUser(null);
            }
        }
    };

}
