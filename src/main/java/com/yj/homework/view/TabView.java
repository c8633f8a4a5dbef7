/*
 * Switches between pages in step with a row of radio buttons. When a RadioGroup child is added,
 * its RadioButtons are collected in order and get this view as their click listener. When another
 * ViewGroup child is added, it becomes the page container, and each page is shown or hidden to
 * match the button at the same position, so the RadioGroup has to be added before the page
 * container. A click asks the optional OnTanChange listener whether to switch, then updates
 * buttons and pages together and reports the new index.
 */
package com.yj.homework.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class TabView extends LinearLayout implements View.OnClickListener {

    /**
     * Buttons in the order they sit in the RadioGroup; button i pairs with page i of switcher, so
     * onViewAdded and onClick index both with the same i.
     */
    private List<RadioButton> btnList;
    /**
     * Set by postError and drawn by onDraw only in the layout editor preview.
     */
    private String errorMessage;
    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // RadioGroup is tested first because it is itself a ViewGroup and would otherwise be taken
        // as the page container.
        if(child instanceof RadioGroup){
            RadioGroup tabControl = (RadioGroup) child;
            // A new list is built for each added RadioGroup, so only the latest group's buttons
            // are tracked; children that are not RadioButtons are skipped and shift no positions.
            btnList = new ArrayList<>();
            for (int i = 0 ; i< tabControl.getChildCount() ;++i){
                View view = tabControl.getChildAt(i);
                if(view instanceof RadioButton){
                    btnList.add((RadioButton)view);
                }
            }
            for (RadioButton radioButton : btnList){ //监听点击事件
                radioButton.setOnClickListener(this);
            }
        } else if(child instanceof ViewGroup){
            switcher = (ViewGroup) child;
            // The loop runs over the pages, so btnList needs at least as many buttons as there are
            // pages; for example, with three pages and the second button checked, only page 1
            // stays visible.
            for (int i = 0 ;i< switcher.getChildCount();++i){
                if(btnList.get(i).isChecked()){
                    switcher.getChildAt(i).setVisibility(VISIBLE);
                } else {
                    switcher.getChildAt(i).setVisibility(GONE);
                }
            }
        }
    }

    /**
     * postInvalidate lets the message be set from a thread other than the UI thread.
     */
    private void postError(String errorMessage){
        this.errorMessage = errorMessage;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(isInEditMode() && !TextUtils.isEmpty(errorMessage)){
            Paint paint = new Paint();
            paint.setColor(Color.MAGENTA);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setTextSize(40);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(errorMessage, 0, 100, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * canChange returning false stops the switch; onChange follows only an accepted switch, with
     * the same index.
     */
    public interface  OnTanChange{
        boolean canChange(int tab);
        void onChange(int tab);
    }

    private OnTanChange onTanChange;
    private ViewGroup switcher;

    public void setOnTanChange(OnTanChange onTanChange) {
        this.onTanChange = onTanChange;
    }

    @Override
    public void onClick(View v) {
        // A view that is not in btnList gives -1 and is ignored. canChange can veto the switch
        // before any page changes.
        int index = btnList.indexOf(v);
        if(index<0){
            return;
        }
        if(onTanChange !=null && !onTanChange.canChange(index)){
            // The clicked button has already checked itself, so the buttons are set back to
            // match the page that is still shown.
            for (int i = 0 ; i< switcher.getChildCount() ;++i){
                btnList.get(i).setChecked(switcher.getChildAt(i).getVisibility() == VISIBLE);
            }
            return;
        }
        for (int i = 0 ; i< switcher.getChildCount() ;++i){
            if(i == index){
                btnList.get(i).setChecked(true);
                switcher.getChildAt(i).setVisibility(VISIBLE);
            } else {
                btnList.get(i).setChecked(false);
                switcher.getChildAt(i).setVisibility(GONE);
            }
        }
        // The listener is told only after both the buttons and the pages show the new tab.
        if(onTanChange!=null){
            onTanChange.onChange(index);
        }
     }
}
