/*
 * Confirmation screen shown after a live lesson payment succeeds. It reads the title, teacher,
 * type code and begin time from its start intent and fills four labels with them. It also offers a
 * button that opens the user's live lesson list and closes this screen.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.ViewFinder;

@Deprecated
public class ActivityLiveLessonPayover extends BackableActivity{
	
	public static final int BIG_HALL = 1;//大讲堂
    public static final int SMALL_CLASS = 2;//小班课
    public static final int PRIVATE_CLASS = 3;//私教课
    
    /**
     * Extra keys shared with the paying screen, which fills them through these constants. The text
     * of the time key only has to match and is never displayed.
     */
    public static final String TITLE = "title";
    public static final String TEACHER_NAME = "teacher_name";
    public static final String TYPE = "type";
    public static final String TIME = "timt";
    
    private String title;
    private String teacherName;
    private int type;
    /**
     * Boxed so it can be read with longValue below. It holds -1 when the extra is absent.
     */
    private Long time;
	
	private TextView tv_title;//直播课标题
	private TextView tv_teacher_name;//讲课老师
	private TextView tv_type;//直播课类型
	private TextView tv_time;//开课时间
	
	@Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(TITLE);
            teacherName = intent.getStringExtra(TEACHER_NAME);
            type = intent.getIntExtra(TYPE, -1);
            // Defaults are -1 for both type and time, so a missing type shows 私教课 through
            // returnLiveType.
            time = intent.getLongExtra(TIME, -1);
        }
        return true;
    }

	@Override
    protected View onCreateContentView(final Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_live_lesson_payover, null);
		
		tv_title = ViewFinder.findViewById(vRes, R.id.tv_title);
		tv_teacher_name = ViewFinder.findViewById(vRes, R.id.tv_teacher_name);
		tv_type = ViewFinder.findViewById(vRes, R.id.tv_type);
		tv_time = ViewFinder.findViewById(vRes, R.id.tv_time);
		
		ViewFinder.findViewById(vRes, R.id.bt_check_lesson).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityLiveLessonPayover.this, ActivityMyLiveLesson.class);
				startActivity(intent);
				// finish keeps this confirmation off the back stack once the lesson list opens.
				finish();
				
			}
		});
		
		tv_title.setText(title);
		tv_teacher_name.setText(teacherName);
		tv_type.setText(returnLiveType(type));
		tv_time.setText(DateUtil.sec2DateStr(time.longValue(), DateUtil.YMDHM));
		return vRes;
	}
	/**
	 * Same mapping as the paying screen: 1 and 2 map to their own names, and anything else maps to
	 * 私教课.
	 */
	private String returnLiveType(int type) {
        String lessonType = "";
        if (BIG_HALL == type) {
            lessonType = "大讲堂";
        } else if (SMALL_CLASS == type) {
            lessonType = "小班课";
        } else {
            lessonType = "私教课";
        }
        return lessonType;
    }
}
