/*
 * Gives the web page a JavaScript object whose yjSetAnswers(subLogId, jsid) call opens
 * ActivityHomeworkResult, passing jsid before subLogId, and then finishes this activity.
 */
package com.yj.homework;

import android.webkit.JavascriptInterface;

import com.yj.homework.common.ActivityYJBaseWeb;

public class ActivitySelfCorrectWeb extends ActivityYJBaseWeb {
    @JavascriptInterface
    @Override
    protected JsObject getHtmlObject() {
        JsObject insertObj = new JsObject() {
            @JavascriptInterface
            public void yjSetAnswers(int subLogId, int jsid) {
                ActivityHomeworkResult.start(ActivitySelfCorrectWeb.this, jsid, subLogId);
                ActivitySelfCorrectWeb.this.finish();
            }
        };

        return insertObj;
    }
}
