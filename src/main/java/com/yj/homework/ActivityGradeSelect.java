/*
 * Shows a wheel of grade names, five when the caller passes type_jxjd as 1 and six otherwise, and
 * returns the chosen grade as a string under grade_id. The listener records the latest wheel
 * position, and the confirm button packs it into the result.
 */
package com.yj.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Collections;

public class ActivityGradeSelect extends Activity implements WheelPicker.OnItemSelectedListener,View.OnClickListener{

    public static final String PARA_JXJD = "type_jxjd";
    public static final String RES_GRADE_ID = "grade_id";

    private WheelPicker WheelPicker;
    private ArrayList<String> list;
    private Button bt_confirm;
    private int mJxjd;

    /**
     * Starts at 0, so confirming without scrolling returns "1".
     */
    int selectPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_select);

        // Extras must be present; a missing key gives -1, which shows six grades.
        mJxjd = getIntent().getExtras().getInt(PARA_JXJD, -1);

        list = new ArrayList<>();
        if (mJxjd == 1){
            Collections.addAll(list, "一年级", "二年级", "三年级", "四年级", "五年级");
        }else {
            Collections.addAll(list, "一年级", "二年级", "三年级", "四年级", "五年级", "六年级");
        }

        WheelPicker = (WheelPicker) findViewById(R.id.wheel_view);
        WheelPicker.setData(list);
        WheelPicker.setOnItemSelectedListener(this);

        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(this);
    }

    @Override
    public void onItemSelected(WheelPicker WheelPicker, Object data, int position) {
        selectPosition = position;
    }

    @Override
    public void onClick(View v) {
        // E.g. the third row (position 2) returns "3".
        Intent intent = new Intent();
        // grade id is the 1-based wheel position
        intent.putExtra(RES_GRADE_ID, String.valueOf(selectPosition + 1));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
    }
}
