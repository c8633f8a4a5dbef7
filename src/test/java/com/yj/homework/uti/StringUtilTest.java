/*
 * Runs StringUtil's four input checks on accepted and refused samples. Each refusal must return
 * false and also leave the expected message in StringUtil.getLastError(), which is read straight
 * after that call.
 */
package com.yj.homework.uti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input checks the account screens run before they send anything, with the reason each one shows. */
public class StringUtilTest {

    /**
     * The validator call is evaluated before this helper runs, so getLastError() here reads
     * whatever that call left behind.
     */
    private static void refused(boolean ok, String reason) {
        assertFalse(ok);
        assertEquals(reason, StringUtil.getLastError());
    }

    @Test
    public void phonePasswordCodeAndNameAreCheckedWithTheReasonShown() {
        assertTrue(StringUtil.checkPhoneNumber("13800000001"));
        // Ten digits gets the length message rather than the format one.
        refused(StringUtil.checkPhoneNumber("1380000000"), "请输入11位手机号码");
        // Eleven characters that start with 2, or that end in a letter, get the format message
        // instead.
        refused(StringUtil.checkPhoneNumber("23800000001"), "手机号码格式不正确");
        refused(StringUtil.checkPhoneNumber("1380000000a"), "手机号码格式不正确");

        assertTrue(StringUtil.checkPassWord("abc123"));
        assertTrue(StringUtil.checkPassWord("abcdefgh12345678"));
        // Both bounds are inclusive: 6 and 16 characters pass above, while 5 and 17 are refused. A
        // space is refused even at length 7.
        refused(StringUtil.checkPassWord("abc12"), "密码须为6-16位字母或数字");
        refused(StringUtil.checkPassWord("abc 123"), "密码须为6-16位字母或数字");
        refused(StringUtil.checkPassWord("abcdefgh123456789"), "密码须为6-16位字母或数字");

        // Exactly four characters are accepted; both three and five give the same message.
        assertTrue(StringUtil.checkVerificationCode("1234"));
        refused(StringUtil.checkVerificationCode("123"), "请输入4位验证码");
        refused(StringUtil.checkVerificationCode("12345"), "请输入4位验证码");

        assertTrue(StringUtil.checkUserName("王小明"));
        assertTrue(StringUtil.checkUserName("Tom"));
        // A single character is too short. A digit mixed into an otherwise valid name is refused.
        refused(StringUtil.checkUserName("明"), "姓名须为2-10个汉字或字母");
        refused(StringUtil.checkUserName("王小明1"), "姓名须为2-10个汉字或字母");
    }
}
