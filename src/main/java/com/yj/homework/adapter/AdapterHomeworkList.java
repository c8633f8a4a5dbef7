/*
 * Binds homework submissions to list rows, one RTHomeworkListInfo per row, and caches each row's
 * child views in a ViewHolder kept as the row's tag. setDataList supplies the list. getView then
 * fills in the time, thumbnail and names, and adds a year separator by comparing each row with the
 * next. It picks a status panel from CheckType and HWShowStatus, and unknown statuses go to
 * bindPending. Rows are recycled, so each branch sets the three status panels' visibility again.
 * Tapping a row body opens ActivityHomeworkResult for that item, and tapping the voice area plays
 * the teacher's recording.
 */
package com.yj.homework.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yj.homework.ActivityHomeworkResult;
import com.yj.homework.R;
import com.yj.homework.audio.MediaManager;
import com.yj.homework.bean.RTHomeworkListInfo;
import com.yj.homework.uti.TimeFormatter;
import com.yj.homework.uti.ViewFinder;

import java.util.Calendar;
import java.util.List;

public class AdapterHomeworkList extends BaseAdapter {
    /**
     * Used to inflate rows, read string resources, scope Glide loads and start the result screen.
     */
    private Activity mActivity;
    /**
     * Null until setDataList is called, and getCount reports 0 meanwhile; the caller's list object
     * itself is held, not a copy.
     */
    private List<RTHomeworkListInfo> mList;

    /**
     * 作业状态 : 1-老师批改中 / 2-已批改 / 3-无法批改 / 4-待处理
     */
    public static final int HOMEWORK_STATUS_CORRECTING = 1;
    public static final int HOMEWORK_STATUS_CORRECTED = 2;
    public static final int HOMEWORK_STATUS_CANNOT_CORRECT = 3;
    public static final int HOMEWORK_STATUS_PENDING = 4;

    /**
     * 作业类型 : 1 自己批改
     */
    public static final int HOMEWORK_TYPE_CORRECT_SELF = 1;

    public AdapterHomeworkList(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setDataList(List<RTHomeworkListInfo> list) {
        mList = list;
        // Without this the ListView keeps its old count and rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null != mList ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View vRes;
        final ViewHolder holder;
        // A new row is inflated without a parent and its views are looked up once; a recycled
        // convertView reuses the holder saved in its tag.
        if (convertView == null) {
            vRes = mActivity.getLayoutInflater().inflate(R.layout.list_item_homework_on_book, null);
            holder = new ViewHolder();
            holder.view_homework_first = ViewFinder.findViewById(vRes, R.id.view_homework_first);
            holder.ll_item_body = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_item_body);
            holder.tv_head_desc = (TextView) ViewFinder.findViewById(vRes, R.id.tv_head_desc);
            holder.iv_pic = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_pic);
            holder.iv_flag = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_flag);
            holder.tv_performance = (TextView) ViewFinder.findViewById(vRes, R.id.tv_performance);
            holder.tv_right_num = (TextView) ViewFinder.findViewById(vRes, R.id.tv_right_num);
            holder.tv_wrong_num = (TextView) ViewFinder.findViewById(vRes, R.id.tv_wrong_num);
            // tv_half_wrong_num is bound to the tv_half_right_num view and later shows
            // HalfRightCount.
            holder.tv_half_wrong_num = (TextView) ViewFinder.findViewById(vRes, R.id.tv_half_right_num);
            holder.tv_time = (TextView) ViewFinder.findViewById(vRes, R.id.tv_time);
            holder.tv_lh_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_lh_name);
            holder.tv_book_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_book_name);
            holder.tv_replace_label = (TextView) ViewFinder.findViewById(vRes, R.id.tv_replace_label);
            holder.ll_corrected = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_corrected);
            holder.ll_correcting = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_correcting);
            holder.ll_cannot_correct = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_cannot_correct);
            holder.tv_no_corrected = (TextView) ViewFinder.findViewById(vRes, R.id.tv_no_corrected);
            holder.fl_replace_correcting = (FrameLayout) ViewFinder.findViewById(vRes, R.id.fl_replace_correcting);
            holder.pb_correct_time = (ProgressBar) ViewFinder.findViewById(vRes, R.id.pb_correct_time);
            holder.tv_self_correcting = (TextView) ViewFinder.findViewById(vRes, R.id.tv_self_correcting);
            holder.rl_voice_play = (RelativeLayout) ViewFinder.findViewById(vRes, R.id.rl_voice_play);
            holder.tv_voice_length = (TextView) ViewFinder.findViewById(vRes, R.id.tv_voice_length);
            holder.ll_performance = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_performance);
            holder.iv_voice_anim = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_voice_anim);
            holder.ll_year_separator = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_year_separator);
            holder.tv_year_separator = (TextView) ViewFinder.findViewById(vRes, R.id.tv_year_separator);
            vRes.setTag(holder);
        } else {
            vRes = convertView;
            holder = (ViewHolder) vRes.getTag();
        }

        // Final so the anonymous listeners can capture it; new listeners are installed on each
        // bind, so a recycled row acts on its current item.
        final RTHomeworkListInfo info = mList.get(position);

        /**
         * 第一条隐藏顶部占位
         */
        holder.view_homework_first.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // The same ChangeTime is treated as seconds by the year check below, which multiplies it
        // by 1000.
        holder.tv_time.setText(TimeFormatter.formatLocalSec(info.ChangeTime));

        /**
         * 显示答题卡图片
         */
        Glide.with(mActivity).load(info.ThumbnailUrl).placeholder(R.drawable.icon_lazy_124_170).into(holder.iv_pic);
        // A null or empty BookName hides the book name with GONE, so it takes no space.
        holder.tv_lh_name.setText(info.getLHName());
        /* bookName 为空时隐藏 */
        if (!TextUtils.isEmpty(info.BookName)) {
            holder.tv_book_name.setVisibility(View.VISIBLE);
            holder.tv_book_name.setText(info.BookName);
        } else {
            holder.tv_book_name.setVisibility(View.GONE);
        }

        /* 如果当前不是最后一条*/
        if (position < getCount() - 1) {
            // Safe to read position + 1 because the check above excludes the last index.
            final RTHomeworkListInfo infoNext = mList.get(position + 1);
            final Calendar calendar = Calendar.getInstance();
            // Seconds times 1000L gives milliseconds in long arithmetic; one Calendar in the
            // default time zone is reused for both years.
            calendar.setTimeInMillis(info.ChangeTime * 1000L);
            final int year = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(infoNext.ChangeTime * 1000L);
            final int yearNext = calendar.get(Calendar.YEAR);
            // The separator belongs to this row but names the next row's year followed by 年,
            // marking where the year changes in the list.
            if (year != yearNext) {
                holder.ll_year_separator.setVisibility(View.VISIBLE);
                holder.tv_year_separator.setText(yearNext + "年");
            } else {
                holder.ll_year_separator.setVisibility(View.GONE);
            }
        } else {
            /* 最后一条 */
            holder.ll_year_separator.setVisibility(View.GONE);
        }

        /**
         * 根据 CheckType 和 作业状态 显示UI : 1-老师批改中 / 2-已批改 / 3-无法批改
         */
        if (info.CheckType == HOMEWORK_TYPE_CORRECT_SELF) {
            // 自己批改的
            holder.tv_replace_label.setVisibility(View.GONE);
            // Status 4 (pending) and any unknown value fall to default, which clears the panels,
            // the flag and the texts on this row.
            switch (info.HWShowStatus) {
                case HOMEWORK_STATUS_CORRECTING:
                    holder.ll_correcting.setVisibility(View.VISIBLE);
                    holder.ll_corrected.setVisibility(View.GONE);
                    holder.ll_cannot_correct.setVisibility(View.GONE);
                    // UI show correcting
                    holder.iv_flag.setImageResource(R.drawable.icon_hwk_correcting);
                    // Self-corrected rows start the description with a fixed string resource
                    // rather than a teacher name.
                    final String headDesc = mActivity.getString(R.string.str_hwk_teacher_in_charge)
                            + mActivity.getString(R.string.str_hwk_desc_correcting);
                    holder.tv_head_desc.setText(headDesc);

                    // Made visible again because a recycled row may still have it INVISIBLE from
                    // the cannot-correct case.
                    holder.ll_performance.setVisibility(View.VISIBLE);

                    // No results exist while correcting, so each count shows 0 and the score shows
                    // the unknow string.
                    holder.tv_right_num.setText(String.valueOf(0));
                    holder.tv_wrong_num.setText(String.valueOf(0));
                    holder.tv_half_wrong_num.setText(String.valueOf(0));
                    holder.tv_performance.setText(mActivity.getString(R.string.unknow));

                    // Self-corrected rows show tv_self_correcting instead of the teacher-change
                    // frame with its progress bar.
                    holder.fl_replace_correcting.setVisibility(View.GONE);
                    holder.tv_self_correcting.setVisibility(View.VISIBLE);

                    break;

                // Fills counts and score from the item and offers the teacher's voice when one
                // exists.
                case HOMEWORK_STATUS_CORRECTED:
                    holder.ll_correcting.setVisibility(View.GONE);
                    holder.ll_corrected.setVisibility(View.VISIBLE);
                    holder.ll_cannot_correct.setVisibility(View.GONE);
                    holder.iv_flag.setImageResource(R.drawable.icon_hwk_corrected);
                    final String headDesc2 = mActivity.getString(R.string.str_hwk_teacher_in_charge)
                            + mActivity.getString(R.string.str_hwk_desc_corrected);
                    holder.tv_head_desc.setText(headDesc2);

                    holder.ll_performance.setVisibility(View.VISIBLE);

                    holder.tv_right_num.setText(String.valueOf(info.RightCount));
                    holder.tv_wrong_num.setText(String.valueOf(info.ErrorCount));
                    holder.tv_half_wrong_num.setText(String.valueOf(info.HalfRightCount));
                    // scorestr receives CorrectScore already turned into a String.
                    holder.tv_performance.setText(mActivity.getString(R.string.scorestr, String.valueOf(info.CorrectScore)));

                    /**
                     * 教师语音
                     */
                    if (!TextUtils.isEmpty(info.TeacherVoice)) {
                        holder.rl_voice_play.setVisibility(View.VISIBLE);
                        holder.tv_voice_length.setVisibility(View.VISIBLE);
                        // Set on each bind, replacing the listener left by the row's previous
                        // item.
                        holder.rl_voice_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // MediaManager gets the anim view and animation drawable; on
                                // completion the listener restores the static icon as the view's
                                // background.
                                MediaManager.playSound(info.TeacherVoice, new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer acc) {
                                        holder.iv_voice_anim.setBackgroundResource(R.drawable.icon_audio_play23);
                                    }
                                }, holder.iv_voice_anim, R.drawable.anim_audio_play2);
                            }
                        });

                        // String.format fills hwk_item_voice_second with TeacherVoiceTime using
                        // the default locale.
                        holder.tv_voice_length.setText(String.format(mActivity.getString(R.string.hwk_item_voice_second), info.TeacherVoiceTime));
                    } else {
                        // TextUtils.isEmpty treats null and empty alike, so both hide the play
                        // area.
                        holder.rl_voice_play.setVisibility(View.GONE);
                    }
                    break;

                // Shows only the cannot-correct panel, with a reason text instead of counts.
                case HOMEWORK_STATUS_CANNOT_CORRECT:
                    holder.ll_correcting.setVisibility(View.GONE);
                    holder.ll_corrected.setVisibility(View.GONE);
                    holder.ll_cannot_correct.setVisibility(View.VISIBLE);
                    holder.iv_flag.setImageResource(R.drawable.icon_hwk_cannot_correct);
                    final String headDesc3 = mActivity.getString(R.string.str_hwk_teacher_in_charge)
                            + mActivity.getString(R.string.str_hwk_desc_cannot_correct);
                    holder.tv_head_desc.setText(headDesc3);

                    // INVISIBLE keeps the performance area's space in the layout while hiding it;
                    // the reason shown is RSubmitMessage.
                    holder.ll_performance.setVisibility(View.INVISIBLE);

                    final String reason = info.RSubmitMessage;
                    holder.tv_no_corrected.setText(reason);
                    break;

                default:
                    bindPending(holder);
                    break;
            }

        } else {
            // 专业老师 批改的
            /* 更换老师 */
            holder.tv_replace_label.setVisibility(View.VISIBLE);
            // Any CheckType other than HOMEWORK_TYPE_CORRECT_SELF lands here; the cases mirror the
            // self branch, but descriptions start with CorrectTeacherName and correcting rows show
            // the progress frame.
            switch (info.HWShowStatus) {
                case HOMEWORK_STATUS_CORRECTING:
                    holder.ll_correcting.setVisibility(View.VISIBLE);
                    holder.ll_corrected.setVisibility(View.GONE);
                    holder.ll_cannot_correct.setVisibility(View.GONE);
                    // UI show correcting
                    holder.iv_flag.setImageResource(R.drawable.icon_hwk_correcting);
                    // The teacher's name is joined directly in front of the status description,
                    // with nothing between.
                    final String headDesc = info.CorrectTeacherName + mActivity.getString(R.string.str_hwk_desc_correcting);
                    holder.tv_head_desc.setText(headDesc);

                    holder.ll_performance.setVisibility(View.VISIBLE);

                    holder.tv_right_num.setText(String.valueOf(0));
                    holder.tv_wrong_num.setText(String.valueOf(0));
                    holder.tv_half_wrong_num.setText(String.valueOf(0));
                    holder.tv_performance.setText(mActivity.getString(R.string.unknow));

                    holder.fl_replace_correcting.setVisibility(View.VISIBLE);
                    holder.tv_self_correcting.setVisibility(View.GONE);

                    // CorrectBeginTime is passed as epoch seconds; begun 900 s ago gives 15
                    // minutes and progress 50.
                    holder.pb_correct_time.setProgress(getProgress(info.CorrectBeginTime));
                    break;

                case HOMEWORK_STATUS_CORRECTED:
                    holder.ll_correcting.setVisibility(View.GONE);
                    holder.ll_corrected.setVisibility(View.VISIBLE);
                    holder.ll_cannot_correct.setVisibility(View.GONE);
                    holder.iv_flag.setImageResource(R.drawable.icon_hwk_corrected);
                    final String headDesc2 = info.CorrectTeacherName + mActivity.getString(R.string.str_hwk_desc_corrected);
                    holder.tv_head_desc.setText(headDesc2);

                    holder.ll_performance.setVisibility(View.VISIBLE);

                    holder.tv_right_num.setText(String.valueOf(info.RightCount));
                    holder.tv_wrong_num.setText(String.valueOf(info.ErrorCount));
                    holder.tv_half_wrong_num.setText(String.valueOf(info.HalfRightCount));
                    holder.tv_performance.setText(mActivity.getString(R.string.scorestr, String.valueOf(info.CorrectScore)));

                    /**
                     * 教师语音
                     */
                    if (!TextUtils.isEmpty(info.TeacherVoice)) {
                        holder.rl_voice_play.setVisibility(View.VISIBLE);
                        holder.tv_voice_length.setVisibility(View.VISIBLE);

                        holder.rl_voice_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MediaManager.playSound(info.TeacherVoice, new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer acc) {
                                        holder.iv_voice_anim.setBackgroundResource(R.drawable.icon_audio_play23);
                                    }
                                }, holder.iv_voice_anim, R.drawable.anim_audio_play2);
                            }
                        });

                        holder.tv_voice_length.setText(String.format(mActivity.getString(R.string.hwk_item_voice_second), info.TeacherVoiceTime));
                    } else {
                        holder.rl_voice_play.setVisibility(View.GONE);
                    }
                    break;

                case HOMEWORK_STATUS_CANNOT_CORRECT:
                    holder.ll_correcting.setVisibility(View.GONE);
                    holder.ll_corrected.setVisibility(View.GONE);
                    holder.ll_cannot_correct.setVisibility(View.VISIBLE);
                    holder.iv_flag.setImageResource(R.drawable.icon_hwk_cannot_correct);
                    final String headDesc3 = info.CorrectTeacherName + mActivity.getString(R.string.str_hwk_desc_cannot_correct);
                    holder.tv_head_desc.setText(headDesc3);

                    holder.ll_performance.setVisibility(View.INVISIBLE);
                    final String reason = info.RSubmitMessage;
                    holder.tv_no_corrected.setText(reason);
                    break;
                default:
                    bindPending(holder);
                    break;
            }
        }

        // Replaced on every bind so tapping a recycled row opens the current item by JSID and
        // SubLogID.
        holder.ll_item_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHomeworkResult.start(mActivity, info.JSID, info.SubLogID);
            }
        });
        return vRes;
    }

    /**
     * Hides all three status panels, clears the flag image and heading, and shows the performance
     * area with zero counts and the unknow score.
     */
    private void bindPending(ViewHolder holder) {
        holder.ll_correcting.setVisibility(View.GONE);
        holder.ll_corrected.setVisibility(View.GONE);
        holder.ll_cannot_correct.setVisibility(View.GONE);
        holder.iv_flag.setImageDrawable(null);
        holder.tv_head_desc.setText("");
        holder.ll_performance.setVisibility(View.VISIBLE);
        holder.tv_right_num.setText(String.valueOf(0));
        holder.tv_wrong_num.setText(String.valueOf(0));
        holder.tv_half_wrong_num.setText(String.valueOf(0));
        holder.tv_performance.setText(mActivity.getString(R.string.unknow));
    }

    /**
     * 按已批改分钟数计算进度, 30 分钟为 100
     */
    public int getProgress(long submitTime) {
        // Epoch seconds, the same unit as submitTime.
        long currentTime = System.currentTimeMillis() / 1000;// 秒
        // The cast applies to the difference before dividing, and integer division truncates, so
        // 119 s gives 1 minute.
        int durationMinute = (int) (currentTime - submitTime) / 60;
        // Scales 30 minutes to 100: 15 minutes gives 50, 45 minutes gives 150, and a submitTime in
        // the future gives a negative value.
        return durationMinute * 100 / 30;
    }

    /**
     * Holds one row's child views so that recycled rows skip the lookups; it is stored as the row
     * view's tag.
     */
    class ViewHolder {
        View view_homework_first;
        TextView tv_head_desc;
        LinearLayout ll_item_body;
        ImageView iv_pic;
        ImageView iv_flag;
        TextView tv_performance;
        TextView tv_right_num;
        TextView tv_wrong_num;
        TextView tv_half_wrong_num;

        TextView tv_voice_length;
        TextView tv_time;

        TextView tv_lh_name;
        TextView tv_book_name;
        LinearLayout ll_correcting;
        LinearLayout ll_corrected;
        LinearLayout ll_cannot_correct;

        TextView tv_replace_label;

        TextView tv_no_corrected;
        FrameLayout fl_replace_correcting;

        ProgressBar pb_correct_time;
        TextView tv_self_correcting;

        RelativeLayout rl_voice_play;
        LinearLayout ll_performance;
        ImageView iv_voice_anim;
        //年份分隔 布局&text
        LinearLayout ll_year_separator;
        TextView tv_year_separator;
    }
}
