/*
 * Shows one image full screen in a zoomable PhotoView and closes when the picture is tapped. The
 * URL comes from the ImgURL extra. onCreate only reads it and wires the view. The load runs in
 * onResume, so it repeats each time the screen returns to the foreground, and nothing loads when
 * the extra is absent.
 */
package com.yj.homework.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.yj.homework.R;
import com.yj.homework.third.photoview.PhotoView;
import com.yj.homework.third.photoview.PhotoViewAttacher;
import com.yj.homework.uti.ImageLoadUtil;

public class ActivityYJBaseShowImage extends Activity {
	public static final String KEY_PARA = "key_para";
	public static final String IMG_URL = "ImgURL";
	private PhotoView mPhotoView;
	private String imgUrl = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgUrl = getIntent().getStringExtra(IMG_URL);
		setContentView(R.layout.activity_yjbase_show_image);
		mPhotoView = (PhotoView) findViewById(R.id.photo_view);
		// Only taps that land on the image close the screen; taps outside it do nothing.
		mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}

			public void onOutsidePhotoTap() {
			}
		});
	}

    @Override
	protected void onResume() {
		super.onResume();
        if (imgUrl != null) ImageLoadUtil.setImageUrl(mPhotoView,imgUrl);
    }
}
