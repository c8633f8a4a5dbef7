/*
 * Drives the account screens end to end under Robolectric against the backend stub held by the
 * inherited host. Each test logs in or launches a screen, clicks views, and advances host time
 * with run or runUntil. It then checks the requests the stub recorded (through last and posted),
 * the toasts, and the user AuthManager holds. Replies come on other threads, so any check that
 * depends on a server answer waits through await first, while local validation is checked straight
 * after the click. Steps inside a test build on the user, requests and open screens left by the
 * steps before, so their order matters.
 */
package com.yj.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.stub.BackendStub;
import com.yj.homework.stub.Host;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The account jobs: register, forgotten password, improve info, profile, settings, praise, help. */
public class AccountTest extends AppTest {

    /**
     * Sets the text directly rather than sending key events; text watchers on the field still see
     * the change.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text of the last toast; one made from a resource id keeps it in the Toast itself. */
    private String toast() {
        // The shadow's text is preferred; it is null when the toast was built from a resource id.
        String text = lastToast();
        Toast t = ShadowToast.getLatestToast();
        // The Toast is consulted only when the shadow has no text and some toast exists; with no
        // toast at all, null is returned.
        if (text != null || t == null) {
            return text;
        }
        // mText is private, so it is read by reflection; String.valueOf turns a null field into
        // the text "null", not a null result.
        return String.valueOf((CharSequence) ReflectionHelpers.getField(t, "mText"));
    }

    /** Lets the app run until the condition holds (the stand-in answers on other threads). */
    private void await(java.util.function.BooleanSupplier done) {
        // At most 100 rounds of 100 ms, about 10 s of host time, and the condition is tested
        // before each round, so one that already holds costs nothing; the assertion below fails
        // the test if it never came true.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            host.run(100);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void registerFromTheGuideWithCodesAndClassEndsLoggedInInMain() {
        // The launcher screen leads to the guide; runUntil advances the host for up to the given
        // milliseconds while waiting for a screen of that class and returns it.
        host.launch(ActivityStart.class);
        ActivityUserGuid guide = host.runUntil(ActivityUserGuid.class, 3000);
        guide.findViewById(R.id.bt_register).performClick();
        ActivityRegister reg = host.runUntil(ActivityRegister.class, 500);
        type(reg, R.id.et_phone, "13900000002");
        reg.findViewById(R.id.btn_getsms).performClick();
        // The no-SMS row shows once the code request has been handled, so the toast and the
        // recorded request are read only after that.
        await(() -> reg.findViewById(R.id.ll_no_sms).getVisibility() == View.VISIBLE);
        assertEquals("验证码已发送", toast());
        // Val tells the server what the code is for: registration sends 1, while the
        // forgotten-password test expects 2 for the same request.
        assertEquals("1", last("BasicServices/ValCode/VerifyCode").param("Val"));
        // The no-SMS dialog's audio row asks for a voice code to the same number, which is checked
        // in the Mobile parameter.
        reg.findViewById(R.id.tv_no_sms).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_get_audio).performClick();
        await(() -> posted("BasicServices/ValCode/VerifyVoiceCode") > 0);
        assertEquals("13900000002", last("BasicServices/ValCode/VerifyVoiceCode").param("Mobile"));

        reg.findViewById(R.id.tv_user_law).performClick();
        Activity terms = host.runUntil(com.yj.homework.common.ActivityYJBaseWeb.class, 1000);
        assertEquals("用户协议", terms.getIntent().getStringExtra("WebTitle"));
        // Finishing the terms page brings the register screen back, and the test waits for it
        // before filling in more fields.
        terms.finish();
        host.runUntil(ActivityRegister.class, 500);

        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_sms, "123");
        type(reg, R.id.et_class_number, "20160304");
        ((CheckBox) reg.findViewById(R.id.cb_rule)).setChecked(true);
        // A three-digit code must be refused before anything is sent: the toast asks for 4 digits
        // and no class lookup was posted.
        reg.findViewById(R.id.btn_next).performClick();
        host.run(500);
        assertEquals("请输入4位验证码", toast());
        assertEquals(0, posted("Account/Class/ClassBase"));

        type(reg, R.id.et_sms, "1234");
        // With four digits the flow posts the class lookup with the typed class number, then the
        // registration, and ends logged in.
        reg.findViewById(R.id.btn_next).performClick();
        // a new user has no textbook versions yet: main opens and asks for them at once
        ActivityImproveInfo info = host.runUntil(ActivityImproveInfo.class, 5000);
        // The name is empty because the registration carried no name.
        assertEquals("", ((EditText) info.findViewById(R.id.et_name)).getText().toString()); // registered without a name
        // Main must still be alive under the info screen, so the info screen was opened by main on
        // top of it rather than instead of it.
        assertTrue(host.screens.stream().anyMatch(a -> a instanceof ActivityMain && !a.isFinishing()));
        assertEquals("20160304", last("Account/Class/ClassBase").param("ClassID"));
        // The code is checked in the request's JSON text, not in a form parameter.
        assertTrue(last("Account/User/AStudent/Reg").json.contains("\"VerificationCode\":\"1234\""));
        assertEquals("13900000002", AuthManager.getInstance(Host.app()).getLoginUser().Mobile);
    }

    @Test
    public void mainAsksAUserWithoutTextbookVersionsToImproveTheInfo() {
        // This account in the stub's data has no textbook versions, so launching main is enough to
        // bring up the info screen.
        login("13800000002", "123456");
        host.launch(ActivityMain.class);
        ActivityImproveInfo info = host.runUntil(ActivityImproveInfo.class, 2000);
        // The name comes filled in from the logged-in user.
        assertEquals("李小红", ((EditText) info.findViewById(R.id.et_name)).getText().toString());
        info.findViewById(R.id.ll_grade).performClick();
        ActivityGradeSelect2 grade = host.runUntil(ActivityGradeSelect2.class, 500);
        ((WheelPicker) grade.findViewById(R.id.wheel_grade)).setSelectedItemPosition(4);
        grade.findViewById(R.id.bt_confirm).performClick();
        host.runUntil(ActivityImproveInfo.class, 500);
        assertEquals("五年级上册", ((TextView) info.findViewById(R.id.tv_grade)).getText().toString());
        info.findViewById(R.id.ll_jxjd).performClick();
        // The pop picker's options are looked up by view id; id 0 gives the stage asserted next.
        host.runUntil(ActivityPopPicker.class, 500).findViewById(0).performClick();
        host.runUntil(ActivityImproveInfo.class, 500);
        assertEquals("五四制", ((TextView) info.findViewById(R.id.tv_jxjd)).getText().toString());
        // With grade and stage set but no subject versions, confirming is refused with a toast
        // about the math version, the first empty field reported.
        info.findViewById(R.id.bt_ok).performClick();
        assertEquals("数学版本不能为空", toast());
        // Each subject row opens the version picker, and the test calls its onItemSelected with
        // position 1 directly instead of scrolling the wheel.
        for (int row : new int[]{R.id.ll_subject_math, R.id.ll_subject_chinese, R.id.ll_subject_english}) {
            info.findViewById(row).performClick();
            ActivitySubjectVersionPicker picker = host.runUntil(ActivitySubjectVersionPicker.class, 500);
            WheelPicker wheel = (WheelPicker) picker.findViewById(R.id.wheel_view);
            picker.onItemSelected(wheel, null, 1);
            picker.findViewById(R.id.bt_confirm).performClick();
            host.runUntil(ActivityImproveInfo.class, 500);
        }
        assertEquals("苏教版", ((TextView) info.findViewById(R.id.tv_subject_chinese)).getText().toString());
        info.findViewById(R.id.bt_ok).performClick();
        host.runUntil(ActivityMain.class, 3000);
        BackendStub.Request sent = last("Account/User/AStudent/SetInfo");
        // The six ids are joined into one string so a failure shows them all: GradeID 5, NJJDID 1,
        // JXJDHFID 1, then MathVID 2, ChineseVID 12 and EnglishVID 22.
        assertEquals("5/1/1/2/12/22", sent.param("GradeID") + "/" + sent.param("NJJDID") + "/" + sent.param("JXJDHFID")
                + "/" + sent.param("MathVID") + "/" + sent.param("ChineseVID") + "/" + sent.param("EnglishVID"));
        // The saved user is updated too, so position 1 of the Chinese list gives 12 locally as
        // well as in the request.
        assertEquals(12, AuthManager.getInstance(Host.app()).getLoginUser().ChineseVID);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        ActivityLogin login = host.launch(ActivityLogin.class);
        login.findViewById(R.id.tv_forget).performClick();
        ActivityForget forget = host.runUntil(ActivityForget.class, 500);
        type(forget, R.id.et_phone, "13800000001");
        forget.findViewById(R.id.btn_getsms).performClick();
        await(() -> forget.findViewById(R.id.ll_no_sms).getVisibility() == View.VISIBLE);
        // Val 2 marks a forgotten-password code, against 1 for registration.
        assertEquals("2", last("BasicServices/ValCode/VerifyCode").param("Val"));
        type(forget, R.id.et_sms, "5678");
        type(forget, R.id.et_newPwd, "new123");
        forget.findViewById(R.id.btn_confirm).performClick();
        // The screen finishes only after a successful reset, so the checks below run after the
        // reply.
        await(forget::isFinishing);
        BackendStub.Request sent = last("Account/User/AStudent/Pwd_Find");
        assertEquals("13800000001 5678 new123", sent.param("Mobile") + " " + sent.param("VerificationCode") + " " + sent.param("Pwd"));
        assertEquals(forget.getString(R.string.pwd_modify_success), toast());
        // Logging in with the new password shows that the stub kept it.
        login("13800000001", "new123");
        assertEquals("13800000001", AuthManager.getInstance(Host.app()).getLoginUser().Mobile);
    }

    /** The profile and settings screens drop clicks that come within 200 / 500 ms of the last one. */
    private static void click(View v) throws InterruptedException {
        // 510 ms is longer than the longest debounce of 500 ms, so every click through this helper
        // counts; the wait is real time, not host time.
        Thread.sleep(510);
        v.performClick();
    }

    @Test
    public void profileFromTheDrawerEditsTheUserAndLogsOut() throws Exception {
        ActivityMain main = mainWithDrawerOpen();
        main.findViewById(R.id.frame_profile).performClick();
        ActivityProfile profile = host.runUntil(ActivityProfile.class, 500);
        assertEquals("王小明", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("五年级上册 五四制 北京市实验小学", text(profile, R.id.tv_grade) + " " + text(profile, R.id.tv_jxjd) + " " + text(profile, R.id.tv_school));
        // The grade row first asks for confirmation in a dialog, and its OK opens the grade
        // picker.
        click(profile.findViewById(R.id.rl_grade));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        ActivityGradeSelect2 grade = host.runUntil(ActivityGradeSelect2.class, 500);
        ((WheelPicker) grade.findViewById(R.id.wheel_grade)).setSelectedItemPosition(3);
        grade.findViewById(R.id.bt_confirm).performClick();
        await(() -> text(profile, R.id.tv_grade).startsWith("四年级"));

        click(profile.findViewById(R.id.rl_changeName));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText("王大明");
        input.findViewById(R.id.bt_ok).performClick();
        await(() -> "王大明".equals(((TextView) profile.findViewById(R.id.tv_name)).getText().toString()));

        assertEquals("男", ((TextView) profile.findViewById(R.id.tv_gender)).getText().toString());
        click(profile.findViewById(R.id.rl_changeGender));
        // Option id 1 picks the second gender.
        host.runUntil(ActivityPopPicker.class, 500).findViewById(1).performClick();
        await(() -> "女".equals(((TextView) profile.findViewById(R.id.tv_gender)).getText().toString()));
        // That choice is sent as Sex "g".
        assertEquals("g", last("Account/User/AStudent/SetInfo").param("Sex"));

        click(profile.findViewById(R.id.rl_changeBirthDay));
        Dialog date = ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) date.findViewById(R.id.dp_picker)).updateDate(2011, 2, 5);
        date.findViewById(R.id.bt_ok).performClick();
        await(() -> ((TextView) profile.findViewById(R.id.tv_birthday)).getText().toString().startsWith("2011"));

        // the avatar: album, then the system's crop, whose answers the test gives as those apps would
        click(profile.findViewById(R.id.rl_changeAvatar));
        // Option id 1 picks the album instead of the camera.
        host.runUntil(ActivityPopPicker.class, 500).findViewById(1).performClick();
        host.run(300);
        // Robolectric records activities started for result without running them, so the test
        // plays the picker's reply with an image content Uri.
        android.content.Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(
                android.net.Uri.parse("content://media/external/images/media/7")));
        // The picked image makes the profile start the crop with an EXTRA_OUTPUT Uri; the test
        // writes an image to that path before answering, so the screen has a file to upload.
        android.content.Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        android.net.Uri out = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/server/files/avatar.png"), java.nio.file.Paths.get(out.getPath()),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload is done when the saved user's HeadPic points under /upload/, and the upload
        // request must carry the student head type in useof.
        await(() -> AuthManager.getInstance(Host.app()).getLoginUser().HeadPic.contains("/upload/"));
        assertEquals("IMG_STU_HEAD", last("ResUp.aspx").param("useof"));

        click(profile.findViewById(R.id.btn_logout));
        // Logout asks for confirmation; after it, the guide opens, a logout is posted and both
        // main and the profile are finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        host.runUntil(ActivityUserGuid.class, 3000);
        await(() -> posted("Account/User/AStudent/Logout") > 0);
        assertTrue(main.isFinishing() && profile.isFinishing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in, starts the program as the launcher does and opens the drawer of main. */
    private ActivityMain mainWithDrawerOpen() {
        // The login comes first so that the start screen finds a user and goes to main, not to the
        // guide.
        login("13800000001", "123456");
        // Clearing the flag makes the start screen run its global setup again, as on a cold
        // launch; AppTest also clears it after each test.
        ActivityStart.sGlobalInited = false;
        host.launch(ActivityStart.class);
        ActivityMain main = host.runUntil(ActivityMain.class, 3000);
        // A further second of host time lets main's first loads run before the drawer is opened
        // from the avatar.
        host.run(1000);
        main.findViewById(R.id.iv_avatar).performClick();
        return main;
    }

    @Test
    public void settingsChangeGradeStageVersionAndReminderClearTheCacheAndRateTheApp() throws Exception {
        mainWithDrawerOpen().findViewById(R.id.bt_my_settings).performClick();
        ActivitySetting set = host.runUntil(ActivitySetting.class, 500);
        // The defaults of this account are fifth grade first term, the first stage, and the same
        // version for all three subjects.
        assertEquals("五年级上册 五四制 人教版 人教版 人教版", text(set, R.id.tv_grade) + " " + text(set, R.id.tv_jxjd) + " " + text(set, R.id.tv_subject_math)
                + " " + text(set, R.id.tv_subject_chinese) + " " + text(set, R.id.tv_subject_english));

        click(set.findViewById(R.id.rl_grade));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        ActivityGradeSelect2 grade = host.runUntil(ActivityGradeSelect2.class, 500);
        ((WheelPicker) grade.findViewById(R.id.wheel_grade)).setSelectedItemPosition(3);
        ((WheelPicker) grade.findViewById(R.id.wheel_njjd)).setSelectedItemPosition(1);
        grade.findViewById(R.id.bt_confirm).performClick();
        await(() -> text(set, R.id.tv_grade).equals("四年级下册"));

        click(set.findViewById(R.id.rl_jxjd));
        ActivityPopPicker stage = host.runUntil(ActivityPopPicker.class, 500);
        // Option id 1 picks the second stage.
        stage.findViewById(1).performClick();
        await(() -> text(set, R.id.tv_jxjd).equals("六三制"));

        click(set.findViewById(R.id.rl_subject_english));
        ActivitySubjectVersionPicker picker = host.runUntil(ActivitySubjectVersionPicker.class, 500);
        // Position 2 of the English list gives the version awaited below.
        picker.onItemSelected((WheelPicker) picker.findViewById(R.id.wheel_view), null, 2);
        picker.findViewById(R.id.bt_confirm).performClick();
        await(() -> text(set, R.id.tv_subject_english).equals("牛津译林版"));

        // The user is read after the three changes, so the reminder switch can be checked against
        // them.
        YJUserInfo changed = AuthManager.getInstance(Host.app()).getLoginUser();
        click(set.findViewById(R.id.rl_alert));
        await(() -> "已开启消息提醒".equals(toast()));
        // Status 1 turns the reminder on.
        assertEquals("1", last("Message/AppNotice/SetRemind").param("Status"));
        YJUserInfo kept = AuthManager.getInstance(Host.app()).getLoginUser(); // the reminder keeps the new grade, stage and version
        // Saving the reminder must not bring back older grade, stage or version values in the
        // saved user.
        assertEquals(changed.GradeID + " " + changed.JXJDHFID + " " + changed.EnglishVID, kept.GradeID + " " + kept.JXJDHFID + " " + kept.EnglishVID);

        click(set.findViewById(R.id.rl_clearCache));
        // Clearing the cache asks for confirmation, and the toast follows the OK without waiting.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        assertEquals("缓存已清除", toast());

        click(set.findViewById(R.id.rl_praise));
        android.content.Intent market = shadowOf(Host.app()).getNextStartedActivity();
        // Rating opens the market page of the app's package.
        assertEquals("market://details?id=com.yj.homework", market.getDataString());
    }

    @Test
    public void securityChangesThePhoneWithACodeAndThePassword() throws Exception {
        mainWithDrawerOpen().findViewById(R.id.bt_my_settings).performClick();
        click(host.runUntil(ActivitySetting.class, 500).findViewById(R.id.rl_safe));
        ActivitySafe safe = host.runUntil(ActivitySafe.class, 500);
        assertEquals("13800000001", text(safe, R.id.tv_phone));

        safe.findViewById(R.id.rl_changePhone).performClick();
        ActivityChangePhone phone = host.runUntil(ActivityChangePhone.class, 500);
        // Typing the current number must be refused locally before any code is asked for.
        type(phone, R.id.et_change_phone, "13800000001");
        phone.findViewById(R.id.btn_change_getCode).performClick();
        assertEquals("新手机号与原手机号相同", toast());
        type(phone, R.id.et_change_phone, "13900000009");
        phone.findViewById(R.id.btn_change_getCode).performClick();
        await(() -> phone.findViewById(R.id.ll_no_sms).getVisibility() == View.VISIBLE);
        type(phone, R.id.et_change_code, "4321");
        phone.findViewById(R.id.btn_change_ok).performClick();
        // The security screen shows the new number once the change is saved, and the change screen
        // closes.
        await(() -> text(safe, R.id.tv_phone).equals("13900000009"));
        assertTrue(phone.isFinishing());
        assertEquals("4321", last("Account/User/AStudent/UpdateMobile").param("VerificationCode"));

        safe.findViewById(R.id.rl_changePassword).performClick();
        ActivityChangePwd pwd = host.runUntil(ActivityChangePwd.class, 500);
        type(pwd, R.id.et_pwd_old, "123456");
        type(pwd, R.id.et_pwd_new, "abc123");
        type(pwd, R.id.et_pwd_again, "abc124");
        // The two new passwords differ, so the mismatch toast comes and nothing is posted yet.
        pwd.findViewById(R.id.bt_confirm).performClick();
        assertEquals("两次输入的新密码不一致", toast());
        type(pwd, R.id.et_pwd_again, "abc123");
        pwd.findViewById(R.id.bt_confirm).performClick();
        await(pwd::isFinishing);
        assertEquals("123456 abc123", last("Account/User/AStudent/Pwd_Update").param("OldPwd") + " "
                + last("Account/User/AStudent/Pwd_Update").param("NewPwd"));
        assertEquals("修改成功", toast());
        // login opens the login screen over the security screen, and once it finishes, the
        // security screen is current again.
        login("13900000009", "abc123"); // the new phone and password log in
        assertTrue(host.current() instanceof ActivitySafe);
    }

    @Test
    public void aboutChecksTheVersionOpensTheIntroAndSetsTheServerAddress() throws Exception {
        mainWithDrawerOpen().findViewById(R.id.bt_my_settings).performClick();
        click(host.runUntil(ActivitySetting.class, 500).findViewById(R.id.rl_about));
        ActivityAbout about = host.runUntil(ActivityAbout.class, 500);
        assertEquals("V4.2.05005", text(about, R.id.tv_versionName));
        // Upgrade checks already made, for instance at start, are counted first, so the click must
        // add exactly one.
        int checks = (int) server().requests().stream().filter(r -> r.action.endsWith("App_UpgradeAPP")).count();
        about.findViewById(R.id.rl_versionCheck).performClick();
        await(() -> "已是最新版本".equals(toast()));
        assertEquals(checks + 1, server().requests().stream().filter(r -> r.action.endsWith("App_UpgradeAPP")).count());

        about.findViewById(R.id.rl_url).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // The same server under another host name keeps the app working after the change; the
        // trailing slash typed in must be gone from the root URL that ServerUrls returns.
        String sameServer = server().rootUrl().replace("127.0.0.1", "localhost");
        ((EditText) input.findViewById(R.id.et_content)).setText(sameServer + "/");
        input.findViewById(R.id.bt_ok).performClick();
        assertEquals(sameServer, com.yj.homework.network.ServerUrls.getRootURL());

        about.findViewById(R.id.rl_functionIntroduce).performClick();
        Activity web = host.runUntil(com.yj.homework.common.ActivityYJBaseWeb.class, 1000);
        assertEquals("使用须知", web.getIntent().getStringExtra("WebTitle"));
    }

    @Test
    public void praiseListFromTheDrawerShowsTheStandInsPraisesAndTheirSources() {
        mainWithDrawerOpen().findViewById(R.id.bt_my_praise_set).performClick();
        ActivityMyZanSet zan = host.runUntil(ActivityMyZanSet.class, 500);
        // The total is awaited because the list loads after the screen opens.
        await(() -> text(zan, R.id.tv_zan_total).equals("3"));
        assertEquals("1", text(zan, R.id.tv_zan_teacher));
        assertTrue(Host.texts(zan.findViewById(R.id.refresh_content)).containsAll(java.util.Arrays.asList("老师", "李老师", "作业认真", "王爸爸")));
        // The praise list is asked for in pages of 30.
        assertEquals("30", last("Account/User/AStudent/Praises_List").param("PageSize"));
        zan.findViewById(R.id.btZanSource).performClick();
        host.runUntil(ActivityMyZanSource.class, 500);
    }

    @Test
    public void helpCenterShowsItsBannerAndPagesAndBookCityOpensItsPage() {
        ActivityMain main = mainWithDrawerOpen();
        main.findViewById(R.id.bt_my_help_center).performClick();
        ActivityHelpCenter help = host.runUntil(ActivityHelpCenter.class, 500);
        // The banner shows only after its data has loaded.
        await(() -> help.findViewById(R.id.iv_ad).getVisibility() == View.VISIBLE);
        help.findViewById(R.id.rl_frequent_ask_ques).performClick();
        Activity page = host.runUntil(com.yj.homework.common.ActivityYJBaseWeb.class, 1000);
        assertEquals(help.getString(R.string.cjwt), page.getIntent().getStringExtra("WebTitle"));
        page.finish();
        // Both the page and the help center are finished to get back to main, whose drawer still
        // holds the book-city button.
        help.finish();
        host.runUntil(ActivityMain.class, 1000);
        main.findViewById(R.id.bt_my_book_city).performClick();
        page = host.runUntil(com.yj.homework.common.ActivityYJBaseWeb.class, 1000);
        assertEquals(main.getString(R.string.str_mine_my_book_city), page.getIntent().getStringExtra("WebTitle"));
        // The book-city page gets its URL from the same ServerUrls call the app uses.
        assertEquals(com.yj.homework.network.ServerUrls.getH5Url(com.yj.homework.network.ServerUrls.H5Constant.BOOK_CITY),
                page.getIntent().getStringExtra("WebURL"));
    }

    @Test
    public void anExpiredTokenIsRenewedOnceAndAFailedLoginLogsOut() throws Exception {
        ActivityMain main = mainWithDrawerOpen();
        main.findViewById(R.id.bt_my_settings).performClick();
        ActivitySetting set = host.runUntil(ActivitySetting.class, 500);
        // Code 1002: a new token is fetched and the request sent again with it
        AuthManager.getInstance(Host.app()).forceToken("expired");
        // Only requests sent after this index are looked at.
        int from = server().requests().size();
        click(set.findViewById(R.id.rl_alert));
        await(() -> "已开启消息提醒".equals(toast()));
        java.util.List<BackendStub.Request> sent = server().requests().subList(from, server().requests().size());
        // Expected order: the request with the old token, a token fetch, then the same request
        // again with the token now held.
        assertEquals("Message/AppNotice/SetRemind expired, OAuth/General/Token_Get, Message/AppNotice/SetRemind "
                        + AuthManager.getInstance(Host.app()).getAccessToken().Access_Token,
                sent.get(0).action + " " + sent.get(0).param("Token") + ", " + sent.get(1).action + ", "
                        + sent.get(2).action + " " + sent.get(2).param("Token"));
        // Code 1000: the login is dropped and every screen gives way to the guide
        server().endLogins();
        click(set.findViewById(R.id.rl_alert));
        host.runUntil(ActivityUserGuid.class, 3000);
        assertTrue(main.isFinishing() && set.isFinishing());
        // only the live screens open the guide: main twice (itself and its base), settings once
        assertEquals(3, host.screens.stream().filter(s -> s instanceof ActivityUserGuid).count());
        // This passes whether the saved user was cleared or replaced, as long as it is no longer
        // this account.
        assertFalse("13800000001".equals(AuthManager.getInstance(Host.app()).getLoginUser() == null ? null
                : AuthManager.getInstance(Host.app()).getLoginUser().Mobile));
    }
}
