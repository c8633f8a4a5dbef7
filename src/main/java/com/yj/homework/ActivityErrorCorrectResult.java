/*
 * Shows one correction-history record, passed in the intent as a serialized bean under
 * AdapterErrorCorrectionHistory.CORRECT_RESULT. onCreateContentView inflates the layout and binds
 * the views, then onCreateFinish reads the bean and fills them, so this order matters. The reason
 * text is split into grid cells. Tapping the voice row plays the recorded audio through
 * MediaManager, and onPause stops it again.
 */
package com.yj.homework;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yj.homework.adapter.AdapterErrorCorrectionHistory;
import com.yj.homework.audio.MediaManager;
import com.yj.homework.bean.RTErrorCorrectionHistoryBean;
import com.yj.homework.uti.TimeFormatter;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.ReMeasureGridView;

public class ActivityErrorCorrectResult extends BackableActivity implements
        View.OnClickListener {
    private ReMeasureGridView gv_content;
    private ImageView iv_voice;
    private TextView tv_voice_length;
    private TextView tv_correct_result;
    private LinearLayout ll_correct_result;
    private TextView tv_title;
    private TextView tv_tel;
    private ImageView iv_voice_anim;
    private RTErrorCorrectionHistoryBean mRtBean;
    private RelativeLayout rl_voice_play;
    /**
     * Root of the inflated layout; initView looks up every child from it, so it must be assigned
     * first.
     */
    View vRes;

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        vRes = getLayoutInflater().
                inflate(R.layout.activity_error_correct_result, null);
        initView();
        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        mRtBean = (RTErrorCorrectionHistoryBean) getIntent()
                .getSerializableExtra(AdapterErrorCorrectionHistory.CORRECT_RESULT);
        upDateUi(mRtBean);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the foreground.
        MediaManager.stop();
    }

    /**
     * An empty SysResult means the record is still pending. In that case the title shows the
     * waiting text, the result block is hidden and the phone line is shown; otherwise the reverse.
     */
    private void upDateUi(RTErrorCorrectionHistoryBean rtBean) {
        if (TextUtils.isEmpty(rtBean.SysResult)) {//待处理
            tv_title.setText(R.string.wait_correct_result);
            ll_correct_result.setVisibility(View.GONE);
            tv_tel.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText(R.string.have_correct_result);
            ll_correct_result.setVisibility(View.VISIBLE);
            tv_tel.setVisibility(View.GONE);
        }

        // Reason is a comma-separated list, so "a,b" becomes two grid cells, each built from
        // item_error_reason_other.
        String[] reasonArray = rtBean.Reason.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_error_reason_other, R.id.tv_reason, reasonArray);
        gv_content.setAdapter(adapter);
        // TimeFormatter turns ReasonAudioLength into the displayed duration text.
        tv_voice_length.setText(TimeFormatter.formatTime(rtBean.ReasonAudioLength, this));
        tv_correct_result.setText(mRtBean.SysResult);
    }

    private void initView() {
        tv_correct_result = (TextView) ViewFinder.findViewById(vRes, R.id.tv_correct_result);
        gv_content = (ReMeasureGridView) ViewFinder.findViewById(vRes, R.id.gv_content);
        iv_voice = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_voice);
        tv_voice_length = (TextView) ViewFinder.findViewById(vRes, R.id.tv_voice_length);
        ll_correct_result = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_correct_result);
        tv_title = (TextView) ViewFinder.findViewById(vRes, R.id.tv_title);
        tv_tel = (TextView) ViewFinder.findViewById(vRes, R.id.tv_tel);
        iv_voice_anim = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_voice_anim);
        rl_voice_play = (RelativeLayout) ViewFinder.findViewById(vRes, R.id.rl_voice_play);
        rl_voice_play.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_voice_play:
                playVoice();
                break;
        }
    }

    /**
     * 播放语音
     */
    private void playVoice() {
        // MediaManager gets the view and the animation resource to run during playback; the
        // completion callback resets that view to the static icon.
        MediaManager.playSound(mRtBean.ReasonAudio, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_voice_anim.setBackgroundResource(R.drawable.icon_audio_play23);
            }
        }, iv_voice_anim, R.drawable.anim_audio_play2);
    }
}
