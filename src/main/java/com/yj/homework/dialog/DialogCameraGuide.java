/*
 * Runs a four-page tutorial quiz dialog. Each page shows a background picture with a left and a
 * right choice, and only the page at mIndex is visible. Tapping a choice first disables both
 * choices on the current page and marks the answer right or wrong. After a delay it advances with
 * nextStep, which dismisses the dialog after the last page. The left choice is always treated as
 * correct, and the close button ends the guide at once.
 */
package com.yj.homework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yj.homework.R;
import com.yj.homework.uti.ThreadUtils;

public class DialogCameraGuide extends Dialog implements View.OnClickListener {

    private ImageView mIv_hand_point;
    private int mIndex = 0;
    /**
     * Runs parallel to FRAME_IDS: entry i is the background of page i. onCreate loops over exactly
     * four entries of both arrays.
     */
    private int[] IMAGE_IDS = new int[] {
            R.drawable.bg_camera_guide1, R.drawable.bg_camera_guide2,
            R.drawable.bg_camera_guide3, R.drawable.bg_camera_guide4
    };

    private int[] FRAME_IDS = new int[] {
            R.id.fl_game_page1, R.id.fl_game_page2,
            R.id.fl_game_page3, R.id.fl_game_page4
    };

    public DialogCameraGuide(Context context) {
        super(context, R.style.DialogBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_camera_guide);
        for (int i = 0; i < 4; i++) {
            int id = FRAME_IDS[i];
            int imgID = IMAGE_IDS[i];
            FrameLayout ll = (FrameLayout) findViewById(id);
            ll.setBackgroundResource(imgID);
            ImageView iv_left = (ImageView) ll.findViewById(R.id.iv_left_select);
            ImageView iv_right = (ImageView) ll.findViewById(R.id.iv_right_select);
            // Each choice carries its partner as its tag, so the select handlers can mark the
            // other choice without looking it up.
            iv_left.setTag(iv_right);
            iv_right.setTag(iv_left);
            iv_left.setOnClickListener(this);
            iv_right.setOnClickListener(this);
            if (mIndex != i) {
                ll.setVisibility(View.GONE);
            }
        }

        mIv_hand_point = (ImageView) findViewById(R.id.iv_hand_point);
        // Loads an animated hint pointer, which is hidden again on the first tap on page 0.
        Glide.with(getContext()).load(R.drawable.guide).asGif().into(mIv_hand_point);
        findViewById(R.id.bt_close).setOnClickListener(this);
    }

    private void onSelectRight(ImageView iv) {

        iv.setBackgroundResource(R.drawable.border_camera_select_green);
        iv.setImageResource(R.drawable.icon_big_right);
        ImageView iv1 = (ImageView) iv.getTag();
        iv1.setBackgroundResource(R.drawable.border_camera_select_red);
        iv1.setImageResource(R.drawable.icon_big_wrong);
        // Waits 1000 ms so the marks stay visible before the page changes.
        ThreadUtils.postOnUiThreadDelayed(new Runnable() {

            @Override
            public void run() {
                nextStep();
            }
        }, 1000);
    }

    private void onSelectWrong(ImageView iv) {

        iv.setBackgroundResource(R.drawable.border_camera_select_red);
        iv.setImageResource(R.drawable.icon_big_wrong);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.tv_crop_error);
        iv.startAnimation(animation);
        ImageView iv1 = (ImageView) iv.getTag();
        iv1.setBackgroundResource(R.drawable.border_camera_select_green);
        iv1.setImageResource(R.drawable.icon_big_right);
        // A wrong pick waits 2000 ms, twice as long, which leaves time for the error animation and
        // the revealed answer.
        ThreadUtils.postOnUiThreadDelayed(new Runnable() {

            @Override
            public void run() {
                nextStep();
            }
        }, 2000);
    }

    /**
     * Clearing both listeners stops a second tap from scheduling another nextStep and skipping a
     * page.
     */
    private void dissThis() {
        View frame = findViewById(FRAME_IDS[mIndex]);
        frame.findViewById(R.id.iv_left_select).setOnClickListener(null);
        frame.findViewById(R.id.iv_right_select).setOnClickListener(null);
        if (mIndex == 0) {
            mIv_hand_point.setVisibility(View.GONE);
        }
    }

    private void nextStep() {
        // With mIndex at 2, page 2 is hidden, mIndex becomes 3 and page 3 is shown. The next call,
        // with mIndex at 3, dismisses the dialog.
        if (mIndex < 3) {
            findViewById(FRAME_IDS[mIndex++]).setVisibility(View.GONE);
            findViewById(FRAME_IDS[mIndex]).setVisibility(View.VISIBLE);
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dissThis();
        switch (v.getId()) {
            case R.id.iv_left_select:
                onSelectRight((ImageView) v);
                break;
            case R.id.iv_right_select:
                onSelectWrong((ImageView)v);
                break;
            case R.id.bt_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
