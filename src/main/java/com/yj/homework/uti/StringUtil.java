package com.yj.homework.uti;

/**
 * Checks of what the user types; each check records why it failed, for getLastError.
 */
public class StringUtil {
    private static final String CH_NUMS = "零一二三四五六七八九十";
    private static String sLastError = "";

    public static String getLastError() {
        return sLastError;
    }

    private static boolean check(String str, String regex, String error) {
        if (str != null && str.matches(regex)) {
            return true;
        }
        sLastError = error;
        return false;
    }

    /** A mainland mobile number: 11 digits beginning with 1. */
    public static boolean checkPhoneNumber(String phone) {
        if (phone == null || phone.length() != 11) {
            sLastError = "请输入11位手机号码";
            return false;
        }
        return check(phone, "1\\d{10}", "手机号码格式不正确");
    }

    /** 6 to 16 letters or digits. */
    public static boolean checkPassWord(String pwd) {
        return check(pwd, "[A-Za-z0-9]{6,16}", "密码须为6-16位字母或数字");
    }

    /** The 4 digits of an SMS or voice code. */
    public static boolean checkVerificationCode(String code) {
        return check(code, "\\d{4}", "请输入4位验证码");
    }

    /** 2 to 10 Chinese characters or letters. */
    public static boolean checkUserName(String name) {
        return check(name, "[\\u4e00-\\u9fa5A-Za-z]{2,10}", "姓名须为2-10个汉字或字母");
    }

    /** Chinese or English words, with digits and plain punctuation, up to 200 characters. */
    public static boolean checkComment(String comment) {
        return check(comment, "[\\u4e00-\\u9fa5A-Za-z0-9\\s，。！？、,.!?]{1,200}", "请输入汉字或英文");
    }

    /** A class number: 4 to 10 digits. */
    public static boolean checkClassNumber(String classNum) {
        return check(classNum, "\\d{4,10}", "班级号须为4-10位数字");
    }

    /** 1 -> 一, 10 -> 十, 12 -> 十二, 21 -> 二十一 (0 to 99). */
    public static String num2ch(int num) {
        if (num <= 10) {
            return String.valueOf(CH_NUMS.charAt(num));
        }
        String tens = num < 20 ? "" : String.valueOf(CH_NUMS.charAt(num / 10));
        String ones = num % 10 == 0 ? "" : String.valueOf(CH_NUMS.charAt(num % 10));
        return tens + "十" + ones;
    }

    /**
     * The serial of a chapter name such as "第三章 分数" or "第3章": its number in digits, or the
     * name's first character where it has no such serial.
     */
    public static String convertChapterSerial(String chapterName) {
        if (chapterName == null || chapterName.length() == 0) {
            return "";
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^第([0-9零一二三四五六七八九十]+)").matcher(chapterName);
        if (!m.find()) {
            return chapterName.substring(0, 1);
        }
        String serial = m.group(1);
        if (serial.matches("\\d+")) {
            return serial;
        }
        int value = 0;
        int digit = 0;
        for (char c : serial.toCharArray()) {
            int n = CH_NUMS.indexOf(c);
            if (n == 10) {
                value += (digit == 0 ? 1 : digit) * 10;
                digit = 0;
            } else {
                digit = n;
            }
        }
        return String.valueOf(value + digit);
    }
}
