package com.yj.homework.common;

import android.app.Activity;
import android.os.Bundle;

import com.yj.homework.R;

public class ActivityYJBaseShowVideo extends Activity {
	public static final String KEY_PARA = "key_para";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yjbase_show_video);
	}
}
