/*
 * Shows the uploaded-mistakes screen: a back-enabled page whose content is inflated from
 * activity_mistake_uploaded with its own title, while the overridden lifecycle hooks only delegate
 * to BackableActivity.
 */
package com.yj.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 上传提交作业后的分析：错题本
 */
public class ActivityMistakeUploaded extends BackableActivity{


	/**
	 * Launches the screen from any activity, with no extras.
	 */
	public static void start(Activity from)
	{
		Intent it = new Intent(from, ActivityMistakeUploaded.class);
		from.startActivity(it);
	}

	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_mistake_uploaded , null);
		setTitle(R.string.title_mistake_uploaded);
		return vRes;
	}

	@Override
	protected boolean onCreateStart(Bundle savedInstanceState) {
		return super.onCreateStart(savedInstanceState);
	}
	@Override
	protected void onCreateFinish(Bundle savedInstanceState) {
		super.onCreateFinish(savedInstanceState);
	}
	@Override
	protected void onBack() {
		super.onBack();
	}
}
