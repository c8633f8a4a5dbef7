/*
 * Shows a success screen with a rank taken from the launching intent, and a back button that
 * closes it. onCreateStart hides the action bar before the content is built.
 */
package com.yj.homework;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yj.homework.uti.ViewFinder;

public class ActivityPostOK extends BackableActivity {

	public static final String PARA_RANK = "rank";
	
	TextView tv_rank;
	int mRank;
	
	@Override
	protected boolean onCreateStart(Bundle savedInstanceState) {
		super.onCreateStart(savedInstanceState);
		setActionBarVisibility(false);
		return true;
	}
	
	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_post_ok, null);
		tv_rank = ViewFinder.findViewById(vRes, R.id.tv_rank);
		
		ViewFinder.findViewById(vRes, R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		// Falls back to rank 1 when the caller sends no "rank" extra.
		mRank = getIntent().getIntExtra(PARA_RANK, 1);
		tv_rank.setText(String.format("%d", mRank));
		return vRes;		
	}
}
