/*
 * Converts server times in seconds to formatted text and weekday names, parses dates back to
 * seconds, and finds the end of a week. Formatting and calendar work use the device's default time
 * zone.
 */
package com.yj.homework.uti;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the server, which counts in seconds unless a name says otherwise.
 */
public class DateUtil {
    public static final String YMD = "yyyy-MM-dd";
    public static final String YMDHM = "yyyy-MM-dd HH:mm";
    public static final String MD = "MM-dd";
    public static final String MDHM = "MM-dd HH:mm";
    public static final String HM = "HH:mm";
    public static final String MDCH = "MM月dd日";
    public static final String CH_MDHM = "MM月dd日 HH:mm";

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, which runs from Sunday (1) to Saturday (7).
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String sec2DateStr(long sec, String pattern) {
        return formatDate(new Date(sec * 1000), pattern);
    }

    public static String sec2Week(long sec) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(sec * 1000);
        return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String formatDate(Date date, String pattern) {
        // Each call builds its own format, so no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** The last moment of the week (Monday to Sunday) that holds the given time in milliseconds. */
    public static Date getEndDayOfWeek(long ms) {
        Calendar cal = Calendar.getInstance();
        // Monday must be set as the first day before the time is set, so that Sunday resolves
        // forward within the same week: a Wednesday moves to the following Sunday at 23:59:59.999.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTimeInMillis(ms);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTime();
    }

    /** "yyyy-M-d" in seconds; below 1 when the text is no date. */
    public static long dateStr2Sec(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        // Strict parsing rejects impossible dates such as 2015-2-30 instead of rolling them into
        // March.
        format.setLenient(false);
        try {
            return format.parse(dateStr).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }
}
