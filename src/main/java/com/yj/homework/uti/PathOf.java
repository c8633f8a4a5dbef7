/*
 * Holds constant event path strings, grouped by feature prefix, for statistics calls to use as
 * sub-event names.
 */
package com.yj.homework.uti;

public class PathOf {
    // diagnosis part
    public final static String DIAG_CLICK_TAB = "diagnosis/click_tab";
    public final static String DIAG_REPORT_ENTER = "diagnosis/browse_report_enter";
    public final static String DIAG_REPORT_LEAVE = "diagnosis/browse_report_leave";

    public final static String ESLE_PAGE_ENTER = "easy_learn/leave_page_enter";
    public final static String ESLE_PAGE_LEAVE = "easy_learn/leave_page_leave";
}
