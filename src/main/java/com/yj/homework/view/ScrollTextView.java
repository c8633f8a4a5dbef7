/*
 * Single-line text view that scrolls its text horizontally in a loop. A TimerUtil task runs
 * mRedraw, which invalidates the view while it is shown and has text. Each onDraw advances the
 * scroll offset by a step based on the screen width, then lets TextView draw. The task is removed
 * on detach and registered again on attach.
 */
package com.yj.homework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;

import com.yj.homework.uti.TimerUtil;

public class ScrollTextView extends AppCompatTextView {

    private int textLength = 0;//文本长度
    private int offset = 0;//初始偏移量
    private int distancePerTimes;//控制滚动速度
    private TimerUtil.TimerTask timerTask;

    public ScrollTextView(Context context) {
        super(context);
        createView();
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createView();
    }

    private final Runnable mRedraw = new Runnable() {
        @Override
        public void run() {
            if (isShown() && !TextUtils.isEmpty(getText())){
                postInvalidate();
            }
        }
    };

    private void createView(){
        setSingleLine();//必须设置单行，否则无法延长长度
        timerTask = TimerUtil.addTimer(mRedraw,16,false,false);
        WindowManager manager = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE));
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        // On a display 1080 pixels wide the step is 3 pixels per redraw.
        distancePerTimes = width/360;//每次滚动距离
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // createView already registered a task, so a new one is added only after a detach has
        // cleared it.
        if (timerTask == null){
            timerTask = TimerUtil.addTimer(mRedraw,16,false,false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TimerUtil.rmvTimer(timerTask);
        timerTask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first draw only measures, once, the text width plus the view width. For width 300
        // and text 700, textLength is 1000 > 600, so later draws scroll; once offset passes 700 it
        // jumps to -300 and the text re-enters from the right. Text no wider than the view never
        // scrolls.
        if (textLength==0){
            textLength = (int) getPaint().measureText(getText().toString())+getWidth();
        }else if (textLength>getWidth()*2){//如果有效滚动距离大于控件的两倍
            offset = (offset+distancePerTimes) % textLength;//不断增大每次的偏移量，如果正好剩余距离小于控件宽度，则回归到初始偏移量
            if (textLength-offset<getWidth()){//如果正好剩余距离小于控件宽度，则回归到初始偏移量
                offset = -getWidth();
            }
            scrollTo(offset,0);//滚动至指定位置
        }
        super.onDraw(canvas);//让TextView继续走它的步骤

    }
}
