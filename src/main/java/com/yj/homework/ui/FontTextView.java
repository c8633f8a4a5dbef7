/*
 * Builds SpannableStringBuilder text with one color, a size in sp and optional bold applied across
 * a whole string. formatText encodes its style into a font tag, parses the tag back with
 * XmlPullParser and caches the result under the given id in map. resetFormatedText can later style
 * new text with those cached settings. formatMoney instead splits an amount at the decimal point
 * and sizes the yuan sign, integer part and fraction separately.
 */
package com.yj.homework.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FontTextView extends TextView {
	HashMap<String, FontAttrs> paras = new HashMap<String, FontAttrs>();
	/**
	 * Per-id style cache filled by parse and read by resetFormatedText; it lives as long as the
	 * view, and a repeated id replaces the earlier entry.
	 */
	HashMap<String, FontAttrs> map = new HashMap<String, FontAttrs>();

	public FontTextView(final Context context) {
		super(context);
	}

	/**
	 * @param textContent
	 *            文本内容
	 * @param id
	 *            用来区分不同段落显示的唯一id，如果该对象只有一份段落，id可以为"0"
	 * @param textColor
	 *            字体颜色,需已经parse过
	 * @param textSize
	 *            字体大小，单位sp
	 * @param isBold
	 *            true为粗体，false为正常字体
	 */
	public SpannableStringBuilder formatText(final Context context, final String textContent, final String id, final int textColor,
			final int textSize, final boolean isBold) throws XmlPullParserException {
		// Attributes are written in the order color, size, isBold, which parse reads back by index
		// 0, 1 and 2. The color int is written in decimal, so 0xFFFF0000 becomes "-65536" and
		// parseInt restores it.
		String text = "<font color=\"" + textColor + "\" " + "size=\"" + textSize + "\" " + "isBold=\"" + isBold + "\">" + textContent + "</font>";

		HashMap<String, FontAttrs> parse = parse(text, id);
		// parse returns the whole map, so this call's entry is picked out by id.
		FontAttrs fontAttrs = parse.get(id);
		SpannableStringBuilder result = fontText(context, fontAttrs.content, fontAttrs.color, fontAttrs.size, fontAttrs.isBold);
		return result;
	}

	/**
	 * 改变已经格式化过后的的字体内容，样式不变
	 */
	public SpannableStringBuilder resetFormatedText(final Context context, final String newTextContent, final String id) {
		SpannableStringBuilder result = new SpannableStringBuilder();
		// An id never passed to formatText gives an empty builder.
		FontAttrs fontAttrs = map.get(id);
		if (fontAttrs != null) {
			result.append(fontText(context, newTextContent, fontAttrs.color, fontAttrs.size, fontAttrs.isBold));
		}
		return result;
	}

	/**
	 * @param money
	 *            文本内容
	 * @param color
	 *            字体颜色,需已经parse过
	 * @param money_logo_size
	 *            ￥标志的字体大小
	 * @param int_part_size
	 *            整数部分的字体大小
	 * @param float_size
	 *            小数部分的字体大小
	 * @param isBold
	 *            true为粗体，false为正常字体
	 */
	public SpannableStringBuilder formatMoney(final Context context, final String money, final int color, final int money_logo_size,
			final int int_part_size , final int float_size , final boolean isBold) {
		// Splits on a literal dot: "12.50" gives "12" and "50", and the result reads ￥12.50 in
		// three sizes.
		String[] strings = spliteNum(money);
		SpannableStringBuilder money_logo = fontText(context, "￥", color, money_logo_size, isBold);
		SpannableStringBuilder int_part = fontText(context, strings[0], color, int_part_size, isBold);
		SpannableStringBuilder float_part = fontText(context, strings[1], color, float_size, isBold);
		return money_logo.append(int_part).append(".").append(float_part);
	}

	private String[] spliteNum(final String num) {
		String[] split = String.valueOf(num).split("\\.");
		return split;
	}

	private SpannableStringBuilder fontText(final Context context, final String formatStr, final int color, final int size, final boolean isBold) {
		SpannableStringBuilder spanText = new SpannableStringBuilder(formatStr);
		ForegroundColorSpan span1 = new ForegroundColorSpan(color);
		// The color and bold spans are inclusive at both ends, so text inserted at the edges takes
		// them on; the size span is exclusive.
		spanText.setSpan(span1, 0, formatStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(sp2px(context, size));
		spanText.setSpan(span, 0, formatStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (isBold) {
			spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, formatStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return spanText;
	}

	@SuppressWarnings("unused")
	private int px2sp(final Context context, final float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	private int sp2px(final Context context, final float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Rounds to the nearest pixel: 15 sp at scaledDensity 1.5 is 22.5, plus 0.5 truncates to
		// 23.
		return (int) (spValue * fontScale + 0.5f);
	}

	private HashMap<String, FontAttrs> parse(final String text, final String id) throws XmlPullParserException {
		XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
		xmlPullParser.setInput(new StringReader(text));
		int eventType = xmlPullParser.getEventType();
		// One FontAttrs collects the tag attributes at START_TAG and is stored under id when a
		// TEXT event supplies the content; without a TEXT event nothing is stored for this id.
		FontAttrs font = new FontAttrs();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (TextUtils.equals("font", name)) {
					String colorValue = xmlPullParser.getAttributeValue(0);
					String sizeValue = xmlPullParser.getAttributeValue(1);
					String isBlod = xmlPullParser.getAttributeValue(2);
					font.color = Integer.parseInt(colorValue);
					font.size = Integer.parseInt(sizeValue);
					font.isBold = Boolean.parseBoolean(isBlod);
				}
				break;
			case XmlPullParser.TEXT:
				font.content = xmlPullParser.getText();
				map.put(id, font);
				break;
			}
			try {
				eventType = xmlPullParser.next();
			} catch (IOException e) {
				// An IOException from next() is rethrown as XmlPullParserException, so callers
				// handle a single exception type.
				throw new XmlPullParserException(e.getMessage(), xmlPullParser, e);
			}
		}
		return map;
	}

	/**
	 * Holds one parsed style together with its text.
	 */
	class FontAttrs {
		String content;
		int color;
		int size;
		boolean isBold;

		public FontAttrs() {

		}

		public FontAttrs(final String content, final int color, final int size, final boolean isBold) {
			this.color = color;
			this.size = size;
			this.isBold = isBold;
			this.content = content;
		}

	}
}
