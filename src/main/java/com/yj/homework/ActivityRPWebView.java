/*
 * Web report page that records enter and leave events and, while it is visible, polls the scroll
 * position to detect whether the reader reached the end. Each onResume restarts the timing and
 * polling; each onPause stops polling and posts the report id from the Intent, the resume time and
 * the end flag.
 */
package com.yj.homework;

import android.os.Bundle;

import com.yj.homework.common.ActivityYJBaseWeb;
import com.yj.homework.uti.StatUtil;
import com.yj.homework.uti.Statistics;
import com.yj.homework.uti.TimerUtil;

public class ActivityRPWebView extends ActivityYJBaseWeb {
    public static final String PARA_ID = "id";

    /**
     * Reset on every resume, so each posted report covers one visible span.
     */
    private long beginTime;
    /**
     * Once set, it stays true for the rest of the Activity's life, across pauses.
     */
    private boolean hasViewEnd = false;
    private TimerUtil.TimerTask timerTask = null;

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        StatUtil.with(this, "diagnosis/browse_report_enter").postEvent("");
    }

    @Override
    protected void onDestroy() {
        StatUtil.with(this, "diagnosis/browse_report_leave").postEvent("");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        TimerUtil.rmvTimer(timerTask);
        // The PARA_ID extra must be a decimal string, or parseInt throws.
        Statistics.Report.post(Integer.parseInt(getIntent().getStringExtra(PARA_ID)), beginTime, hasViewEnd);

        super.onPause();
    }

    @Override
    protected void onResume() {
        beginTime = System.currentTimeMillis();
        timerTask = TimerUtil.addTimer(new Runnable() {
            @Override
            public void run() {
                // The end counts as reached once the offset passes 4/5 of the scaled content
                // height: a height of 2000 at scale 1.5 gives 3000, so the offset must exceed
                // 2400. Sizes under 10 are ignored because the layout or content is not ready yet,
                // and on success the timer removes itself.
                int offset = wb_content.getScrollY();
                int webViewContentHeight = (int) (wb_content.getContentHeight() * wb_content.getScale());
                int webViewHeight = wb_content.getHeight();
                if (webViewHeight >= 10 && webViewContentHeight >= 10) {
                    if (offset > (webViewContentHeight * 4 / 5)) {
                        hasViewEnd = true;
                        TimerUtil.rmvTimer(timerTask);
                    }
                }
            }
        }, 1000, false, true);

        super.onResume();
    }
}
