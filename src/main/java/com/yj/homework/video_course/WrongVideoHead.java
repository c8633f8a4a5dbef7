package com.yj.homework.video_course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The video head of the wrong-question course page (FragmentCourseNotBuy): a frame holding one
 * YJVideoView across its width, which the page's player controller plays into.
 */
public class WrongVideoHead extends FrameLayout {

    private YJVideoView yjVideoView;

    public WrongVideoHead(Context context) {
        super(context);
        initView(context);
    }

    public WrongVideoHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WrongVideoHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        yjVideoView = new YJVideoView(context);
        addView(yjVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public YJVideoView getYjVideoView() {
        return yjVideoView;
    }
}
