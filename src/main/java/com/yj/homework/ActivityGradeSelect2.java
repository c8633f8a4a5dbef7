package com.yj.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.base.RTConstant;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Two wheels, the grade and its term (RTConstant.NJJD: 上册/下册). The school system (JXJDHFID)
 * decides how many grades are offered: 五四制 has five primary grades, any other value six.
 * Answers RESULT_OK with the 1-based grade as RES_GRADE_ID and the NJJD id as RES_NJJD_ID.
 */
public class ActivityGradeSelect2 extends Activity implements View.OnClickListener {

    public static final String PARA_JXJD = "type_jxjd";
    public static final String PARA_GRADE_ID = "grade_id";
    public static final String PARA_NJJD_ID = "njjd_id";
    public static final String RES_GRADE_ID = "grade_id";
    public static final String RES_NJJD_ID = "njjd_id";

    private WheelPicker wheel_grade;
    private WheelPicker wheel_njjd;

    /**
     * -1 for any argument means nothing chosen yet; the wheel then starts at its first item.
     */
    public static void start(Activity activity, int requestCode, int jxjdId, int gradeId, int njjdId) {
        Intent intent = new Intent(activity, ActivityGradeSelect2.class);
        intent.putExtra(PARA_JXJD, jxjdId);
        intent.putExtra(PARA_GRADE_ID, gradeId);
        intent.putExtra(PARA_NJJD_ID, njjdId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_select2);

        Intent intent = getIntent();
        int jxjd = intent.getIntExtra(PARA_JXJD, -1);
        int gradeId = intent.getIntExtra(PARA_GRADE_ID, -1);
        int njjdId = intent.getIntExtra(PARA_NJJD_ID, -1);

        ArrayList<String> grades = new ArrayList<>();
        if (jxjd == YJUserInfo.JXJD_FIVE_FOUR) {
            Collections.addAll(grades, "一年级", "二年级", "三年级", "四年级", "五年级");
        } else {
            Collections.addAll(grades, "一年级", "二年级", "三年级", "四年级", "五年级", "六年级");
        }
        ArrayList<String> njjds = new ArrayList<>();
        Collections.addAll(njjds, RTConstant.NJJD.toString(RTConstant.NJJD.VOLUME_FIRST),
                RTConstant.NJJD.toString(RTConstant.NJJD.VOLUME_SECOND));

        wheel_grade = (WheelPicker) findViewById(R.id.wheel_grade);
        wheel_grade.setData(grades);
        // A grade outside the list (e.g. -1) is clamped by the wheel to its nearest end.
        wheel_grade.setSelectedItemPosition(gradeId > 0 ? gradeId - 1 : 0);

        wheel_njjd = (WheelPicker) findViewById(R.id.wheel_njjd);
        wheel_njjd.setData(njjds);
        wheel_njjd.setSelectedItemPosition(njjdId == RTConstant.NJJD.VOLUME_SECOND ? 1 : 0);

        findViewById(R.id.bt_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra(RES_GRADE_ID, String.valueOf(wheel_grade.getCurrentItemPosition() + 1));
        intent.putExtra(RES_NJJD_ID, String.valueOf(wheel_njjd.getCurrentItemPosition() == 1
                ? RTConstant.NJJD.VOLUME_SECOND : RTConstant.NJJD.VOLUME_FIRST));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
    }
}
