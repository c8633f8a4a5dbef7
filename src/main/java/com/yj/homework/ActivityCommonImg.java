/*
 * Shows one image, loaded by Glide from the URL in the "img_url" extra, in a zoomable PhotoView
 * and plays an opening animation on it. A tap on the photo or the back key plays a closing
 * animation, and the activity finishes only when that animation ends. actionStart builds the
 * intent that carries the URL.
 */
package com.yj.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yj.homework.third.photoview.PhotoView;
import com.yj.homework.third.photoview.PhotoViewAttacher;

public class ActivityCommonImg extends BackableActivity {

    public static final String IMG_URL = "img_url";

    private PhotoView iv_content;
    private TextView tv_title;

    private String mUrl;


    public static void actionStart(Context context, String url) {
        Intent intent = new Intent(context, ActivityCommonImg.class);

        intent.putExtra(IMG_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_common_img);
        mUrl = getIntent().getStringExtra(IMG_URL);

        iv_content = (PhotoView)findViewById(R.id.iv_content);
        Glide.with(this).load(mUrl).into(iv_content);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_open_view);
        iv_content.startAnimation(animation);

        iv_content.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                closePhotoAnim();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; it only starts the
        // closing animation.
        closePhotoAnim();
    }

    private void closePhotoAnim() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_close_view);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishing waits for the animation's end so the closing animation is seen in full
                // before the activity goes away.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        iv_content.startAnimation(animation);
    }

}
