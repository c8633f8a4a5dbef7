/*
 * A LinearLayout that holds one CoursePickerListener, set or replaced through setPickerListener,
 * for reporting a chosen stage, grade and course as three indexes.
 */
package com.yj.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CoursePicker extends LinearLayout {

    public CoursePicker(Context context) {
        super(context);

    }

    public CoursePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CoursePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Single listener; a later setPickerListener call replaces it, and null clears it.
     */
    private CoursePickerListener mListener;
    public void setPickerListener(CoursePickerListener listener) {
        mListener = listener;
    }

    /**
     * Callback contract that passes the picker itself plus the three chosen indexes.
     */
    public interface CoursePickerListener {
        /**
         * 课程选择好了之后就进行回调，返回3个值，对应到相应的内容。
         * @param pikcer 被选课程控件，获取属性数据。
         * @param nStageIndex 阶段索引，例如初中
         * @param nGradeIndex 年级索引
         * @param nCourseIndex 课程索引。
         */
        void onCoursePicked(CoursePicker pikcer, int nStageIndex, int nGradeIndex, int nCourseIndex);
    }
}
