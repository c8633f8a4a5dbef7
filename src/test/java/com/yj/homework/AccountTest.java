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
import com.yj.homework.stub.BackendStub;
import com.yj.homework.stub.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The account jobs: register, forgotten password, improve info, profile, settings, praise, help. */
public class AccountTest extends AppTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text of the last toast; one made from a resource id keeps it in the Toast itself. */
    private String toast() {
        String text = lastToast();
        Toast t = ShadowToast.getLatestToast();
        if (text != null || t == null) {
            return text;
        }
        return String.valueOf((CharSequence) ReflectionHelpers.getField(t, "mText"));
    }

    /** Lets the app run until the condition holds (the stand-in answers on other threads). */
    private void await(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            host.run(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private boolean posted(String action) {
        return server().requests().stream().anyMatch(r -> r.action.equals(action));
    }

    private BackendStub.Request last(String action) {
        BackendStub.Request res = null;
        for (BackendStub.Request r : server().requests()) {
            if (r.action.equals(action)) {
                res = r;
            }
        }
        return res;
    }

    @Test
    public void registerFromTheGuideWithCodesAndClassEndsLoggedInInMain() {
        host.launch(ActivityStart.class);
        ActivityUserGuid guide = host.runUntil(ActivityUserGuid.class, 3000);
        guide.findViewById(R.id.bt_register).performClick();
        ActivityRegister reg = host.runUntil(ActivityRegister.class, 500);
        type(reg, R.id.et_phone, "13900000002");
        reg.findViewById(R.id.btn_getsms).performClick();
        await(() -> reg.findViewById(R.id.ll_no_sms).getVisibility() == View.VISIBLE);
        assertEquals("验证码已发送", toast());
        assertEquals("1", last("BasicServices/ValCode/VerifyCode").param("Val"));
        reg.findViewById(R.id.tv_no_sms).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_get_audio).performClick();
        await(() -> posted("BasicServices/ValCode/VerifyVoiceCode"));
        assertEquals("13900000002", last("BasicServices/ValCode/VerifyVoiceCode").param("Mobile"));

        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_sms, "123");
        type(reg, R.id.et_class_number, "20001");
        ((CheckBox) reg.findViewById(R.id.cb_rule)).setChecked(true);
        reg.findViewById(R.id.btn_next).performClick();
        host.run(500);
        assertEquals("请输入4位验证码", toast());
        assertFalse(posted("Account/Class/ClassBase"));

        type(reg, R.id.et_sms, "1234");
        reg.findViewById(R.id.btn_next).performClick();
        // a new user has no textbook versions yet: main opens and asks for them at once
        host.runUntil(ActivityImproveInfo.class, 5000);
        assertTrue(host.screens.stream().anyMatch(a -> a instanceof ActivityMain && !a.isFinishing()));
        assertEquals("20001", last("Account/Class/ClassBase").param("ClassID"));
        assertTrue(last("Account/User/AStudent/Reg").json.contains("\"VerificationCode\":\"1234\""));
        assertEquals("13900000002", AuthManager.getInstance(Host.app()).getLoginUser().Mobile);
    }

    @Test
    public void mainAsksAUserWithoutTextbookVersionsToImproveTheInfo() {
        login("13800000002", "123456");
        host.launch(ActivityMain.class);
        ActivityImproveInfo info = host.runUntil(ActivityImproveInfo.class, 2000);
        assertEquals("李小红", ((EditText) info.findViewById(R.id.et_name)).getText().toString());
        info.findViewById(R.id.ll_grade).performClick();
        ActivityGradeSelect2 grade = host.runUntil(ActivityGradeSelect2.class, 500);
        ((WheelPicker) grade.findViewById(R.id.wheel_grade)).setSelectedItemPosition(4);
        grade.findViewById(R.id.bt_confirm).performClick();
        host.runUntil(ActivityImproveInfo.class, 500);
        assertEquals("五年级上册", ((TextView) info.findViewById(R.id.tv_grade)).getText().toString());
        info.findViewById(R.id.ll_jxjd).performClick();
        host.runUntil(ActivityPopPicker.class, 500).findViewById(0).performClick();
        host.runUntil(ActivityImproveInfo.class, 500);
        assertEquals("五四制", ((TextView) info.findViewById(R.id.tv_jxjd)).getText().toString());
        info.findViewById(R.id.bt_ok).performClick();
        assertEquals("数学版本不能为空", toast());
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
        assertEquals("5/1/1/2/12/22", sent.param("GradeID") + "/" + sent.param("NJJDID") + "/" + sent.param("JXJDHFID")
                + "/" + sent.param("MathVID") + "/" + sent.param("ChineseVID") + "/" + sent.param("EnglishVID"));
        assertEquals(12, AuthManager.getInstance(Host.app()).getLoginUser().ChineseVID);
    }
}
