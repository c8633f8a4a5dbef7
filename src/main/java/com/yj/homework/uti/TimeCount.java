/*
 * Counts down on a button or text view. Each tick disables the view and shows the whole seconds
 * left followed by a resource string; on finish the end string is shown and the view is
 * re-enabled.
 */
package com.yj.homework.uti;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import com.yj.homework.R;

/**
 * 自定义倒计时
 */
public class TimeCount extends CountDownTimer {
    private Button mButton;
    private TextView mTextView;
    private int endStrRid;

    public TimeCount(long millisInFuture, long countDownInterval, TextView textView, int endStrRid) {//, 参数按顺序分别是(总时长,计时的时间间隔)
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.endStrRid = endStrRid;
    }

    public TimeCount(long millisInFuture, long countDownInterval, Button button, int endStrRid) {//, 参数按顺序分别是(总时长,计时的时间间隔)
        super(millisInFuture, countDownInterval);
        mButton = button;
        this.endStrRid = endStrRid;
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        // 未传入按钮时使用文本控件
        TextView view = mButton != null ? mButton : mTextView;
        view.setEnabled(false);
        // Integer division truncates, so 59999 ms left shows 59.
        view.setText(millisUntilFinished / 1000 + view.getContext().getString(R.string.reget_sms_code));

    }

    @Override
    public void onFinish() {//计时完毕时触发
        // A Button is a TextView, so whichever constructor was used supplies the view.
        TextView view = mButton != null ? mButton : mTextView;
        view.setText(endStrRid);
        view.setEnabled(true);
    }
}
