/*
 * Shows a teacher's correction of one question in a dialog: tag labels, a voice note with its
 * length, a written comment and a picture comment. It also offers an optional button that opens a
 * chat with a teacher. The constructor inflates the layout and binds views and listeners, and
 * attachTo must then fill them from an RTQuestionCorrect, hiding each section that has no data.
 * filePath, set in attachTo, is the state the play button reads. Playback is released when the
 * dialog leaves its window.
 */
package com.yj.homework.correct;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;
import com.yj.homework.R;
import com.yj.homework.YJApplication;
import com.yj.homework.audio.MediaManager;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTYJToken;
import com.yj.homework.bean.base.RTComment;
import com.yj.homework.bean.base.RTQuestionCorrect;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Map;

public class QuesCommentDialog  extends Dialog
        implements android.view.View.OnClickListener  {

    Context context;
    //语音附件地址
    String filePath;
    RTQuestionCorrect qc;

    View view_teacher_voice_comment;
    TextView tv_comment_lab;
    private final TextView tv_comment;
    private final ImageView iv_pic_comment;
    private final FrameLayout fr_pic_comm;

    View bt_close;
    TextView tv_record_length;
    View bt_record_play;
    ImageView iv_voice_anim;
    TextView tv_ask_teacher;
    /**
     * Book type given at construction. Only the value 2 shows the ask-teacher button.
     */
    int mBookTypeID;

    public QuesCommentDialog(Context context, int bookTypeID) {
        super(context, R.style.DialogBase);
        this.context = context;
        this.mBookTypeID = bookTypeID;
        setContentView(R.layout.dialog_correct_question_comment);
        view_teacher_voice_comment = ViewFinder.findViewById(getWindow().getDecorView(), R.id.view_teacher_voice_comment);
        tv_comment_lab = (TextView) ViewFinder.findViewById(getWindow().getDecorView(), R.id.tv_comment_lab);//文字评语类标签
        tv_comment = (TextView) ViewFinder.findViewById(getWindow().getDecorView(), R.id.tv_comment);//文字评语
        iv_pic_comment = (ImageView) ViewFinder.findViewById(getWindow().getDecorView(), R.id.iv_pic_comment);//图片点评
        fr_pic_comm = (FrameLayout) ViewFinder.findViewById(getWindow().getDecorView(), R.id.fr_pic_comm);
        bt_close = ViewFinder.findViewById(getWindow().getDecorView(), R.id.bt_close);

        // These lookups use the Dialog's own findViewById instead of ViewFinder on the decor view.
        // Both search the content set above, so setContentView must run first.
        tv_record_length = (TextView) findViewById(R.id.tv_record_length);
        bt_record_play = findViewById(R.id.bt_record_play);
        iv_voice_anim = (ImageView) findViewById(R.id.iv_voice_anim);
        tv_ask_teacher = (TextView) findViewById(R.id.tv_ask_teacher);
        tv_ask_teacher.setOnClickListener(this);

        bt_record_play.setOnClickListener(this);
        bt_close.setOnClickListener(this);
        iv_pic_comment.setOnClickListener(this);

        if(mBookTypeID == 2) {
            tv_ask_teacher.setVisibility(View.VISIBLE);
        }else {
            tv_ask_teacher.setVisibility(View.GONE);
        }
    }

    /**
     * A null argument leaves every view as inflated. This method only hides sections and never
     * makes one visible again.
     */
    public void attachTo(RTQuestionCorrect qc) {
        if (qc != null) {
            this.qc = qc;

            //语音附件地址
            this.filePath = qc.Correct.Accessory;
            //录音长度
            int voiceLength = qc.Correct.VoiceTime;
            StringBuilder sb;
            // Each tag title is wrapped as #title# plus a space. For example, titles "A" and "B"
            // give "#A# #B# ". With a null or empty list, the label is hidden instead.
            if (qc.Correct.SingleCommentList != null && qc.Correct.SingleCommentList.size() != 0) {
                sb = new StringBuilder();
                for (RTComment comment : qc.Correct.SingleCommentList) {
                    sb.append("#");
                    sb.append(comment.CTitle);
                    sb.append("# ");
                }
                this.tv_comment_lab.setText(sb.toString());
            } else {
                this.tv_comment_lab.setVisibility(View.GONE);
            }

            // The voice section is hidden when there is no attachment. Otherwise a negative
            // VoiceTime is shown as 0, so -3 shows "0".
            if (TextUtils.isEmpty(qc.Correct.Accessory)) {
                this.view_teacher_voice_comment.setVisibility(View.GONE);
            } else {
                this.tv_record_length.setText(String.valueOf(voiceLength < 0 ? 0 : voiceLength));
            }

            if(!TextUtils.isEmpty(qc.Correct.Comment)){
                this.tv_comment.setText(qc.Correct.Comment);
            }else{
                this.tv_comment.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(qc.Correct.PhotoUrl)) {
                // Glide loads the picture asynchronously, with DiskCacheStrategy.ALL keeping it in
                // the disk cache for later dialogs.
                Glide.with(context).load(qc.Correct.PhotoUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.iv_pic_comment);
            } else {
                this.fr_pic_comm.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_close:
                this.dismiss();
                break;
            case R.id.bt_record_play: {
                // Nothing plays if attachTo was not called or there is no voice file. MediaManager
                // gets the animation view and drawable, and the completion callback sets the icon
                // back to a still frame.
                if (!TextUtils.isEmpty(filePath)) {
                    MediaManager.playSound(filePath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            iv_voice_anim.setBackgroundResource(R.drawable.icon_audio_play23);
                        }
                    }, iv_voice_anim, R.drawable.anim_audio_play2);
                }
            }
            break;
            //咨询老师
            case R.id.tv_ask_teacher: {
                // Builds the chat user info from the logged-in user: the uid is the user's id, and
                // the custom fields carry that id, a user type and a source label. The dialog
                // closes right after the chat screen is started.
                YJUserInfo userInfo = AuthManager.getInstance(YJApplication.CTX).getLoginUser();
                Information info = new Information();
                info.setAppkey("YOUR_SOBOT_APP_KEY");
                RTYJToken token = AuthManager.getInstance(YJApplication.CTX).getAccessToken();
                String tokenStr = token.Access_Token;
                info.setUid(userInfo.mID);

                Map<String, String> customInfo = new HashMap<>();
                //用户编号
                customInfo.put("用户编号", userInfo.mID);
                customInfo.put("用户类型", "1");
                customInfo.put("来源", "Android易全解");
                info.setCustomInfo(customInfo);
                SobotApi.startSobotChat(getContext(), info);
                dismiss();
            }
            break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        //退出清空
        MediaManager.release();
        super.onDetachedFromWindow();
    }
}
