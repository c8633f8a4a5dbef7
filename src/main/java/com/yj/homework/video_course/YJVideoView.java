/*
 * A ratio-sized frame that inflates a video layout: a container the player controllers attach to,
 * plus a cover holding a background image and a play button. Callers get these views through the
 * getters and toggle the cover with setViewCoverVisible. When inflated from XML, a drawable
 * attribute sets the background image, and the embedded IjkVideoView is paused when the view
 * leaves the window.
 */
package com.yj.homework.video_course;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.yj.homework.R;
import com.yj.homework.ui.FrameLayoutRatioSize;
import com.yj.homework.uti.ViewFinder;

public class YJVideoView extends FrameLayoutRatioSize {

    private View viewContent;
    private View viewCover;

    private ImageView imageViewBack;
    private ImageView imageViewPlay;
    private IjkVideoView videoView;

    private View viewContainer;

    public YJVideoView(Context context) {
        super(context);
        initView(context, null);
    }

    public YJVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public YJVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(21)
    public YJVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Every constructor ends up here; inflating with this as the root attaches the content, and
     * the -1, -1 parameters make it match the parent in both directions.
     */
    private void initView(Context context, AttributeSet attrs) {
        viewContent = View.inflate(getContext(), R.layout.view_yj_video_content, this);
        viewContent.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        viewContainer = viewContent.findViewById(R.id.container);
        viewCover = ViewFinder.findViewById(viewContent, R.id.head_cover);
        imageViewBack = ViewFinder.findViewById(viewContent, R.id.iv_back);
        imageViewPlay = ViewFinder.findViewById(viewContent, R.id.iv_play);
        videoView = ViewFinder.findViewById(viewContent, R.id.videoview);
        // Only XML inflation supplies attrs; index 0 of the YJVideoView styleable is read as the
        // background drawable, any exception is ignored, and the array is recycled in finally
        // either way.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YJVideoView);
            try {
                imageViewBack.setImageDrawable(typedArray.getDrawable(0));
            } catch (Exception e) {
            } finally {
                typedArray.recycle();
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pausing here stops playback once the view is no longer attached to a window.
        videoView.pause();
        super.onDetachedFromWindow();
    }


    /**
     * The view that player controllers are initialised with.
     */
    public View getViewContainer() {
        return viewContainer;
    }


    public ImageView getImageViewBack() {
        return imageViewBack;
    }

    public ImageView getImageViewPlay() {
        return imageViewPlay;
    }


    /**
     * GONE rather than INVISIBLE, so a hidden cover takes no part in layout.
     */
    public void setViewCoverVisible(boolean coverVisible) {
        if (coverVisible) {
            viewCover.setVisibility(VISIBLE);
        } else {
            viewCover.setVisibility(GONE);
        }
    }
}
