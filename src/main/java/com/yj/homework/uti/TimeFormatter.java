/*
 * Turns durations and timestamps into short display strings using string resources and the weeks
 * table. formatTime breaks a count of seconds into hour, minute and second parts. showDiffTime and
 * formatDateTime compare a timestamp with the current time and choose a clock time, 昨天, a weekday
 * or a month-day format from DateUtil.
 */
package com.yj.homework.uti;

import android.content.Context;

import com.yj.homework.R;

import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since Sunday is 1.
     */
    private static String[] weeks = new String[]{"周日","周一","周二","周三","周四","周五","周六"};
    /**
     * 格式化后的时间
     *
     * @param time
     * @return
     */
    public static String formatTime(long time, Context ctx) {
        boolean isNegative = time < 0;
        String res = "";
        // The sign is kept aside and the magnitude formatted, so -90 gives "- " followed by the
        // minute and second strings for 1 min 30 s.
        time = Math.abs(time);

        if (time >= 0 && time < 60) {
            res = ctx.getString(R.string.second_new, time);
        } else if (time >= 60 && time < 60 * 60) {
            long min = time / 60;
            long second = time % 60;
            // Whole minutes omit the second part, so 120 gives only the minute string.
            if (second == 0) {
                res = ctx.getString(R.string.min_new, min);
            } else {
                res = ctx.getString(R.string.min_new, min) + ctx.getString(R.string.second_new, second);
            }
        } else if (time >= 60 * 60) {
            long hour = time / 3600;
            long temp = time % 3600;
            long min = temp / 60;
            long second = temp % 60;

            String timeStr = null;
            if (second == 0 && min == 0) {
                timeStr = ctx.getString(R.string.hour_new, hour);
            } else if (second == 0 && min != 0) {
                timeStr = ctx.getString(R.string.hour_new, hour) + ctx.getString(R.string.min_new, min);

            } else if (second != 0 && min == 0) {
                timeStr = ctx.getString(R.string.hour_new, hour) + ctx.getString(R.string.second_new, second);
            }
            // From one hour up, all three parts are always appended, so 3600 shows 1 hour, 0
            // minutes and 0 seconds.
            res = ctx.getString(R.string.hour_new, hour) + ctx.getString(R.string.min_new, min) + ctx.getString(R.string.second_new, second);
        }
        if (isNegative)
            res = "- " + res;
        return res;
    }

    /**
     * publishTime is in seconds. Same day shows HH:mm; the previous day shows 昨天;
     * same month and year and now before the end of the publish week shows the weekday; anything else shows
     * month-day.
     */
    public static String showDiffTime(long publishTime) {
        long curruentTime = System.currentTimeMillis();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(1000 * publishTime);
        int pTime = cal.get(Calendar.DAY_OF_YEAR);
        int Pweek = cal.get(Calendar.DAY_OF_WEEK);
        int Pday = cal.get(Calendar.DATE);
        int Pmonth = cal.get(Calendar.MONTH);
        int Pyear = cal.get(Calendar.YEAR);

        Date endDayOfWeek = DateUtil.getEndDayOfWeek(1000 * publishTime);

        cal.setTimeInMillis(curruentTime);
        int NTime = cal.get(Calendar.DAY_OF_YEAR);
        int week = cal.get(Calendar.DAY_OF_WEEK);
        int day = cal.get(Calendar.DATE);
        int Tmonth = cal.get(Calendar.MONTH);
        int Nyear = cal.get(Calendar.YEAR);
        // Stepping the current date back a day, rather than comparing day numbers, lets a publish
        // date of 31 December count as yesterday on 1 January.
        cal.add(Calendar.DAY_OF_YEAR, -1);
        boolean isYesterday = cal.get(Calendar.YEAR) == Pyear && cal.get(Calendar.DAY_OF_YEAR) == pTime;

        if (Nyear == Pyear && (NTime - pTime) == 0) {
            return DateUtil.formatDate(new Date(publishTime * 1000), DateUtil.HM);
        } else if (isYesterday) {
            return "昨天";
        } else if (Nyear == Pyear && (Tmonth - Pmonth) == 0 && (curruentTime < endDayOfWeek.getTime())) {
            return weeks[Pweek - 1];
        } else {
            return DateUtil.formatDate(new Date(publishTime * 1000), DateUtil.MD);
        }
    }

    /**
     * @param time
     * @param isSec
     * @param isLocal 是否转换当地时间
     * @return
     */
    public static String formatDateTime(long time, boolean isSec, boolean isLocal) {
        if (isSec) {
            time = time * 1000;
        }
        if (isLocal) {
            // Shifts the time back eight hours before bucketing it into days.
            time -= 8 * 3600 * 1000;
        }

        // Dividing epoch milliseconds by 86,400,000 numbers UTC days, so diffDay counts day
        // boundaries crossed, not 24-hour spans.
        long toadyIndex = System.currentTimeMillis() / (24 * 3600 * 1000);
        long timeDayIndex = time / (24 * 3600 * 1000);
        long diffDay = toadyIndex - timeDayIndex;

        if (diffDay == 0) {
            return DateUtil.formatDate(new Date(time), DateUtil.HM);
        } else if (diffDay == 1) {
            return "昨天";
        } else if (diffDay > 0 && diffDay < 7) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            return weeks[(calendar.get(Calendar.DAY_OF_WEEK)) - 1];
        }

        return DateUtil.formatDate(new Date(time), DateUtil.MDCH);
    }

    public static String formatLocalSec(long time) {
        // Takes seconds as input and applies no eight-hour shift.
        return formatDateTime(time, true, false);
    }

}
