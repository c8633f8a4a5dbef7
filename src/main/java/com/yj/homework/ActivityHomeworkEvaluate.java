/*
 * Shows the teacher who corrected one homework and posts the student's star rating for it.
 * actionStart packs the sublog id, avatar, name, subject and duration into extras;
 * onCreateContentView reads them back, fills the header and keeps only the sublog id and the
 * rating bar for later. A tap on submit checks that at least one star is chosen, then postScore
 * sends SublogID, Score and Status to FEED_BACK behind a progress dialog. The screen closes only
 * when the server answers with Code 0; any other answer keeps it open with the server's Msg, so
 * the student can submit again.
 */
package com.yj.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yj.homework.network.ServerConstans;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.ui.CircleNetworkImageView;
import com.yj.homework.uti.TimeFormatter;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lets the student rate the teacher who corrected a homework, 1 to 5 stars. The score goes to
 * Feedback the way DialogHwkEvaluate's cancel sends its -1, with Status 1 for a given rating.
 */
public class ActivityHomeworkEvaluate extends BackableActivity implements View.OnClickListener {

    public static final String PARA_SUBLOG_ID = "sublog_id";
    public static final String PARA_TEACHER_AVATAR = "teacher_avatar";
    public static final String PARA_TEACHER_NAME = "teacher_name";
    public static final String PARA_SUBJECT = "subject";
    public static final String PARA_DURATION = "duration";

    /** FeedbackStatus of a homework the student rated; a skipped one is sent as 0. */
    private static final int STATUS_EVALUATED = 1;

    private int mSublogID;
    private RatingBar rb_score;

    /**
     * duration is the correcting time in seconds, as TimeFormatter reads it.
     */
    public static void actionStart(Context context, int sublogId, String teacherAvatar, String teacherName, String subject, long duration) {
        Intent intent = new Intent(context, ActivityHomeworkEvaluate.class);
        intent.putExtra(PARA_SUBLOG_ID, sublogId);
        intent.putExtra(PARA_TEACHER_AVATAR, teacherAvatar);
        intent.putExtra(PARA_TEACHER_NAME, teacherName);
        intent.putExtra(PARA_SUBJECT, subject);
        intent.putExtra(PARA_DURATION, duration);
        context.startActivity(intent);
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing sublog id falls back to 0 and is still posted as SublogID "0".
        mSublogID = intent.getIntExtra(PARA_SUBLOG_ID, 0);
        String avatar = intent.getStringExtra(PARA_TEACHER_AVATAR);
        String name = intent.getStringExtra(PARA_TEACHER_NAME);
        String subject = intent.getStringExtra(PARA_SUBJECT);
        // A missing duration reads as 0 and is formatted like any other value.
        long duration = intent.getLongExtra(PARA_DURATION, 0);

        View vRes = getLayoutInflater().inflate(R.layout.activity_homework_evaluate, null);
        CircleNetworkImageView iv_avatar = ViewFinder.findViewById(vRes, R.id.iv_avatar);
        TextView tv_teacher_name = ViewFinder.findViewById(vRes, R.id.tv_teacher_name);
        TextView tv_subject = ViewFinder.findViewById(vRes, R.id.tv_subject);
        TextView tv_duration = ViewFinder.findViewById(vRes, R.id.tv_duration);
        rb_score = ViewFinder.findViewById(vRes, R.id.rb_score);
        ViewFinder.findViewById(vRes, R.id.bt_submit).setOnClickListener(this);

        // default_logo shows until the avatar has loaded, and dontAnimate drops Glide's fade
        // between the two.
        Glide.with(this).load(avatar).dontAnimate().placeholder(R.drawable.default_logo).into(iv_avatar);
        // A null or empty name or subject both show the R.string.unknow text.
        tv_teacher_name.setText(TextUtils.isEmpty(name) ? getString(R.string.unknow) : name);
        tv_subject.setText(TextUtils.isEmpty(subject) ? getString(R.string.unknow) : subject);
        tv_duration.setText("批改用时：" + TimeFormatter.formatTime(duration, this));
        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        setSubTitle("评价老师");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_submit) {
            // getRating returns a float and the cast drops the fraction: 3.5 stars sends 3, and
            // 0.5 becomes 0 and is refused below.
            int score = (int) rb_score.getRating();
            // A score under 1 means no star was chosen; the student is told so and no request goes
            // out.
            if (score < 1) {
                ToastManager.getInstance(this).show("请先给老师评分");
                return;
            }
            postScore(score);
        }
    }

    private void postScore(int score) {
        Map<String, String> paras = new HashMap<>();
        paras.put("SublogID", String.valueOf(mSublogID));
        paras.put("Score", String.valueOf(score));
        // Every request from this screen carries STATUS_EVALUATED.
        paras.put("Status", String.valueOf(STATUS_EVALUATED));
        // The dialog is opened here and closed by the success callback.
        showProgress();
        ServerUtil.postRequest(ServerConstans.FEED_BACK, ServerUtil.commonFailHandler(this), new ServerUtil.IServerOK() {
            @Override
            public void onServerOK(JSONObject response) {
                // closeProgress comes before the Code check, so the dialog goes away on both
                // branches.
                closeProgress();
                // On a non-zero Code the screen stays open and the rating bar keeps its stars, so
                // submitting again needs no new choice.
                if (response.optInt("Code") != 0) {
                    ToastManager.getInstance(ActivityHomeworkEvaluate.this).show(response.optString("Msg"));
                } else {
                    ToastManager.getInstance(ActivityHomeworkEvaluate.this).show("评价成功，谢谢你的反馈");
                    // The screen is finished only after the server has accepted the score.
                    finish();
                }
            }
        }, paras, null);
    }
}
