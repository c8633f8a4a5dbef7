// Stand-in for Umeng feedback: there is no feedback service here, so it says so.
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {
    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    public void startFeedbackActivity() {
        Toast.makeText(mContext, "意见反馈暂不可用", Toast.LENGTH_SHORT).show();
    }
}
