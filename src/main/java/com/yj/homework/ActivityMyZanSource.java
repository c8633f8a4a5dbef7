/*
 * Inflates and shows the static activity_my_zan_source layout inside BackableActivity's frame, and
 * does no loading or input handling.
 */
package com.yj.homework;

import android.os.Bundle;
import android.view.View;

/**
 * 赞赏来源
 * 
 */
public class ActivityMyZanSource extends BackableActivity {

	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_my_zan_source, null);

		return vRes;
	}
}
