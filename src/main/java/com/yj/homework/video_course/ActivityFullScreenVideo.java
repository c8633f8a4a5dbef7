/*
 * Shows one video player full screen in a window with no title bar, and reports when playback
 * ends. onCreateStart sets up the window before any content exists. onCreateContentView then
 * builds the player controller inside the inflated container and switches it to full screen. When
 * the video completes, an EventBus event carrying the controller's request code and 0 is posted
 * and the activity closes. Pausing the activity pauses playback, and Back asks the controller to
 * switch host activity instead of simply finishing.
 */
package com.yj.homework.video_course;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torlevo.IjkVideoViewControllerNew;
import com.yj.homework.BackableActivity;
import com.yj.homework.R;

import org.greenrobot.eventbus.EventBus;

public class ActivityFullScreenVideo extends BackableActivity {

    private IjkVideoViewControllerNew controllerNew;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        showActionBar = false;
        // Android only accepts window features before content is set, so this has to run here
        // rather than after inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return true;
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_full_screen_video, null);
        controllerNew = new IjkVideoViewControllerNew();
        controllerNew.init(this, view.findViewById(R.id.container));
        controllerNew.setOnComplete(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Pair<>(IjkVideoViewControllerNew.REQ_CODE, 0));
                finish();
            }
        });
        // Passing false lets playback restart when the activity resumes after onPause paused it.
        controllerNew.setPreventReplayWhenResume(false);
        controllerNew.doFullScreen();
        return view;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        controllerNew.pause();
    }


    @Override
    protected void onBack() {
        controllerNew.switchHostActivity(false);
    }


}
