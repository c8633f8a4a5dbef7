/*
 * Loads a homework image into the inherited photo view and can lay a custom-drawn score layer over
 * it, keeping that layer hidden until the image arrives. setImageUrl wraps each request in a
 * CSetImageUrl, stores it as the latest request and runs it at once on the calling thread. Running
 * it clears the overlays, adds the score view when a draw callback is given and starts the load
 * with the request as listener. On failure, the overlays are replaced by an error view whose
 * refresh re-runs the latest request. On success, the request runs its completion callback,
 * reveals hidden children and re-attaches the matrix and tap listeners.
 */
package com.yj.homework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yj.homework.R;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.third.photoview.PhotoViewAttacher;
import com.yj.homework.ui.DrawableProxy;
import com.yj.homework.uti.ImageLoadUtil;
import com.yj.homework.uti.ThreadUtils;

/**
 * 首先是一个截图批改控件，可以在线程外层指定一个预览的区域，然后展示图像
 */
public class HomeworkView extends HomeworkViewEx {

    /**
     * Kept so that onLoadingComplete can re-attach it after a load.
     */
    PhotoViewAttacher.OnPhotoTapListener mOnTabListener;
    /**
     * The latest request. The error view's refresh re-runs this one, which may be newer than the
     * request that failed.
     */
    Runnable mSetImageUrlRunnable;
    /**
     * One score view reused by every request; removeAllViews in run detaches it before it is added
     * again.
     */
    ImageView mScoreImageView;

    public HomeworkView(Context context) {
        super(context);
        mScoreImageView = new ImageView(context);
    }

    public HomeworkView(Context context, AttributeSet attr) {
        super(context, attr);
        mScoreImageView = new ImageView(context);
    }

    public HomeworkView(Context context, AttributeSet attr, int nStyle) {
        super(context, attr, nStyle);
        mScoreImageView = new ImageView(context);
    }

    public void setImageUrl(int loading, String imgUrl,
                            DrawableProxy.OnDraw onDraw, Runnable onComplete) {
        // Uses the same lock as the retry in mOnLoadFail, so storing and running a request never
        // overlaps a retry.
        synchronized (this) {
            mSetImageUrlRunnable = new CSetImageUrl(loading, imgUrl, onDraw, onComplete);
            mSetImageUrlRunnable.run();
        }
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener) {
        mOnTabListener = onPhotoTapListener;
        getPhotoView().setOnPhotoTapListener(onPhotoTapListener);
    }

    public void invalidScoreView() {
        // Redraws the score layer, which calls the onDraw callback again through its drawable.
        mScoreImageView.postInvalidate();
    }

    class CSetImageUrl implements Runnable, ImageLoadingListener {

        int loading;
        String imgUrl;
        DrawableProxy.OnDraw onDraw;
        Runnable onComplete;
        private Runnable mOnLoadFail = new Runnable() {
            @Override
            public void run() {
                try {
                    // HomeworkViewEx.removeAllViews keeps the photo view but clears its image and
                    // all overlay params.
                    removeAllViews();
                    CommonEmptyView vError = new CommonEmptyView(getContext());
                    vError.setOnEmptyRefreshListener(new CommonEmptyView.EmptyRefreshListener() {
                        @Override
                        public void onEmptyRefresh() {
                            synchronized (HomeworkView.this) {
                                mSetImageUrlRunnable.run();
                            }
                        }
                    });
                    vError.setResource(R.drawable.icon_load_hwk_fail, "");
                    // Zero anchors and the unit position rect size the error view exactly to the
                    // displayed image area, pinned at its top-left.
                    addView(vError, new PointF(0.f, 0.f), new PointF(0.f, 0.f), new RectF(0.f, 0.f, 1.f, 1.f));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        CSetImageUrl(int loading, String imgUrl,
                     DrawableProxy.OnDraw onDraw, Runnable onComplete) {
            this.loading = loading;
            this.imgUrl = imgUrl;
            this.onDraw = onDraw;
            this.onComplete = onComplete;
        }

        @Override
        public void run() {
            // Clears the overlays of any earlier request, so the children and their layout params
            // stay aligned.
            removeAllViews();
            if (onDraw != null) {
                mScoreImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mScoreImageView.setImageDrawable(null);
                mScoreImageView.setImageDrawable(new Drawable() {
                    @Override
                    public void draw(Canvas canvas) {
                        // Hands the callback the canvas size, not the drawable bounds.
                        onDraw.draw(canvas, canvas.getWidth(), canvas.getHeight());
                    }

                    @Override
                    public void setAlpha(int i) {

                    }

                    @Override
                    public void setColorFilter(ColorFilter colorFilter) {

                    }

                    @Override
                    public int getOpacity() {
                        return 0;
                    }

                    @Override
                    public int getIntrinsicWidth() {
                        // 768x1024 only sets a 3:4 reported size; FIT_XY stretches the drawing to
                        // the view anyway.
                        return 768;
                    }

                    @Override
                    public int getIntrinsicHeight() {
                        return 1024;
                    }
                });
                // Hidden and non-clickable until the image loads, so no score shows over an empty
                // photo and taps fall through to the photo view.
                mScoreImageView.setVisibility(INVISIBLE);
                mScoreImageView.setClickable(false);
                // With the unit position rect, the score is measured exactly to the display rect
                // and anchored at its top-left, so it follows zoom and pan.
                addView(mScoreImageView, new PointF(0.f, 0.f), new PointF(0.f, 0.f), new RectF(0.f, 0.f, 1.f, 1.f));
            }
            // This request is the listener, so the callbacks below report this load.
            ImageLoadUtil.setImageUrl(loading, getPhotoView(), imgUrl, this);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Posted to the UI thread, because the failure handler rebuilds child views.
            ThreadUtils.postOnUiThread(mOnLoadFail);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (onComplete != null) {
                onComplete.run();
            }

            // Reveals every hidden child, including the score view and anything added while the
            // image was loading.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != null && child.getVisibility() != VISIBLE) {
                    child.setVisibility(VISIBLE);
                }
            }

            // Re-attaches this view as matrix listener so later zooms update the display rect,
            // then restores the stored tap listener.
            getPhotoView().setOnMatrixChangeListener(HomeworkView.this);
            getPhotoView().setOnPhotoTapListener(mOnTabListener);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }
}
