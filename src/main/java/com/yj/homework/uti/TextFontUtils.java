/*
 * Builds styled money and label text from spans instead of HTML. formatMoney splits a decimal
 * string at its dot, styles the yuan sign, integer part and fractional part separately through
 * fontStyle, and joins them with a plain dot. Sizes are given in sp and turned into pixels by
 * sp2px.
 */
package com.yj.homework.uti;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class TextFontUtils {

    public static SpannableStringBuilder formatMoney(Context context, String money, int color, int money_logo_size, int int_part_size, int float_size, boolean isBold) {

        // money must contain a dot, since strings[1] is read; "8.50" gives {"8", "50"}.
        String[] strings = spliteNum(money);

        SpannableStringBuilder money_logo =  fontStyle(context, "￥", color, money_logo_size, isBold);
        SpannableStringBuilder int_part = fontStyle(context, strings[0], color, int_part_size, isBold);
        SpannableStringBuilder float_part = fontStyle(context, strings[1], color, float_size, isBold);

        // Appends the other runs onto the sign's builder and returns that builder.
        return money_logo.append(int_part)
                .append(".")
                .append(float_part);
    }


    /**
     * 将数字分成 元 小数点 其他
     *
     * @param text
     * @return
     */
    public static String[] spliteNum(String text) {
        String[] temp = String.valueOf(text).split("\\.");
        return temp;
    }





    public static SpannableStringBuilder fontStyle(Context context, String origin, int color, int fontSize, boolean isBold) {
        SpannableStringBuilder biggerText = new SpannableStringBuilder(origin);

        ForegroundColorSpan span =new  ForegroundColorSpan(color);
        // The color and bold spans are inclusive at both ends, so text later inserted at their
        // edges takes them on; the size span is exclusive. fontText differs only in making the
        // color span exclusive.
        biggerText.setSpan(span, 0, origin.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(sp2px(context, fontSize));
        biggerText.setSpan(span2, 0, origin.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isBold) {
            biggerText.setSpan(new StyleSpan(Typeface.BOLD), 0, origin.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return biggerText;
    }

    public static SpannableStringBuilder fontText(Context context, String origin, int color, int fontSize, boolean isBold) {
        SpannableStringBuilder biggerText = new SpannableStringBuilder(origin);

        ForegroundColorSpan span =new  ForegroundColorSpan(color);
        biggerText.setSpan(span, 0, origin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(sp2px(context, fontSize));
        biggerText.setSpan(span2, 0, origin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isBold) {
            biggerText.setSpan(new StyleSpan(Typeface.BOLD), 0, origin.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return biggerText;
    }

    /**
     * 根据手机的分辨率将px(像素)单位转换为 sp
     *
     * @param context
     *            上下文
     * @param pxValue
     *             (像素)
     * @return
     */
    public static int px2sp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 rounds to the nearest value, so 45 px at scaledDensity 3.0 gives 15.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率将 sp)单位 转为px(像素)
     *
     * @param context
     *            上下文
     * @param spValue
     *             sp)
     * @return
     */
    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Same rounding: 14 sp at scaledDensity 3.0 gives 42.5, which truncates to 42.
        return (int) (spValue * scale + 0.5f);
    }
}
