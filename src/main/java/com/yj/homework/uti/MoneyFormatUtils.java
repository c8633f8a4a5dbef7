/*
 * Converts between cent, dime and yuan amounts with plain integer arithmetic and builds
 * HTML-styled Spanned money text. getmoney splits a decimal string at its dot. formatMoneyFontSize
 * then wraps the yuan sign, the integer part and the fractional part in nested big tags, whose
 * depth comes from the matching Start/End helper pair. Html.fromHtml parses the resulting markup.
 */
package com.yj.homework.uti;

import android.text.Html;
import android.text.Spanned;

public class MoneyFormatUtils {

    /**
     * 分转角
     * @param cent
     * @return
     */
    public static String cent2Dime(long cent) {
        // Integer division drops the remainder, so 125 cents gives "12".
        return String.valueOf(cent / 10);
    }

    /**
     * 分转元
     * @param cent 分
     * @param is_show_integer 是否显示整数
     * @return
     */
    public static String cent2Yuan(long cent, boolean is_show_integer) {
       // With is_show_integer the fraction is truncated, so 1234 gives "12"; otherwise two
       // decimals are formatted from a float, so 1234 gives "12.34".
       return is_show_integer ? String.valueOf(cent / 100) : String.format("%.2f", (float) cent / 100.0);
    }

    /**
     * 元转分
     * @param yuan
     * @return
     */
    public static String yuan2Cent(long yuan) {
       return String.valueOf(yuan * 100);
    }

    /**
     * 元转角
     * @param yuan
     * @return
     */
    public static String yuan2Dime(long yuan) {
        return String.valueOf(yuan * 10);
    }


    /**
     *
     * @param money
     * @param logoNum logo 放大
     * @param int_partNum 元
     * @param float_partNum 角 分
     */
    public static Spanned getmoney(String money, int logoNum,int int_partNum,int float_partNum) {
        // Expects money to contain a decimal point, because formatMoneyFontSize reads both str[0]
        // and str[1].
        String str[] = spliteNum(money);
        return formatMoneyFontSize(str, logoNum, int_partNum, float_partNum);
    }

    /**
     * 将数字分成 元 小数点 其他
     *
     * @param text
     * @return
     */
    public static String[] spliteNum(String text) {
        // The dot is escaped because split takes a regex; "12.50" yields {"12", "50"}, while a
        // string with no dot yields a single element.
        String[] temp = String.valueOf(text).split("\\.");
        return temp;
    }

    /**
     * 格式化钱字体大小
     *
     * @param moneys
     * @return
     */
    public static Spanned formatMoneyFontSize(String[] moneys, int logoNum,int int_partNum,int float_partNum) {
        // Each Start/End pair must get the same count so the big tags balance; the dot between the
        // parts stays at normal size.
        Spanned moneyText = Html.fromHtml("<font>" + getLogoStartBigNumString(logoNum) + "￥"  + getLogoEndBigNumString(logoNum) + getInt_PartStartBigNumString(int_partNum) + moneys[0] + getInt_PartEndBigNumString(int_partNum) +
                                         "</font> <font>.</font>" +
                                         "<font>" + getFloatStartBigNumString(float_partNum) +  moneys[1] +  getFloatEndBigNumString(float_partNum) + "</font> ");

        return moneyText;
    }
    public static String getInt_PartStartBigNumString(int num){
        // Opens num + 1 big tags, each enlarging one step more, so num 2 gives three tags; the
        // Logo and Float helpers below build the same strings.
        StringBuilder startBigNumString = new StringBuilder("<big>");
        for(int i = 0;i < num;i++){
            startBigNumString.append("<big>");
        }
        return startBigNumString.toString();
    }
    public static String getInt_PartEndBigNumString(int num){
        // Closes num + 1 tags, matching the start helper when it is called with the same num.
        StringBuilder endBigNumString = new StringBuilder("</big>");
        for(int i = 0;i < num;i++){
            endBigNumString.append("</big>");
        }
        return endBigNumString.toString();
    }

    public static String getLogoStartBigNumString(int num){
        StringBuilder startBigNumString = new StringBuilder("<big>");
        for(int i = 0;i < num;i++){
            startBigNumString.append("<big>");
        }
        return startBigNumString.toString();
    }
    public static String getLogoEndBigNumString(int num){
        StringBuilder endBigNumString = new StringBuilder("</big>");
        for(int i = 0;i < num;i++){
            endBigNumString.append("</big>");
        }
        return endBigNumString.toString();
    }
    public static String getFloatStartBigNumString(int num){
        StringBuilder startBigNumString = new StringBuilder("<big>");
        for(int i = 0;i < num;i++){
            startBigNumString.append("<big>");
        }
        return startBigNumString.toString();
    }
    public static String getFloatEndBigNumString(int num){
        StringBuilder endBigNumString = new StringBuilder("</big>");
        for(int i = 0;i < num;i++){
            endBigNumString.append("</big>");
        }
        return endBigNumString.toString();
    }
}
