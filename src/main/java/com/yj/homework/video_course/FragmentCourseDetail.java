/*
 * Shows a course's video list, teacher list and student comments inside a TabView. Each ListView
 * is fed by an AdapterTemplate whose handler reads one of three lists that the host supplies
 * through setResourceList, setTeacherInfo, setComment and addVideoComment. The Playing subclass
 * turns on playback mode: video rows show a play status, the current row is highlighted, and row
 * taps are reported through onClickVideo. setPlayingIndex moves the highlight and remembers the
 * row that was playing before. Touching the comment input opens a DialogVideoComment whose buttons
 * forward to this fragment's like and send views, so the host's listeners on those views serve
 * both. The setters touch views and so must run after onCreateView.
 */
package com.yj.homework.video_course;

import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yj.homework.R;
import com.yj.homework.adapter.base.AdapterHandler;
import com.yj.homework.adapter.base.AdapterHolder;
import com.yj.homework.adapter.base.AdapterTemplate;
import com.yj.homework.bean.base.RTResource;
import com.yj.homework.bean.base.RTVideoStudentComment;
import com.yj.homework.bean.base.RTVideoTeacherInfo;
import com.yj.homework.dialog.DialogVideoComment;
import com.yj.homework.third.pulltorefresh.PullToRefreshListView;
import com.yj.homework.uti.TimeFormatter;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.TabView;

import java.util.List;

public class FragmentCourseDetail extends Fragment {
    /**
     * Chooses between browsing and playback mode; it is read in onCreateView and updateItem and is
     * set to true only by the Playing constructor.
     */
    protected boolean isPlaying = false;

    /**
     * Because the flag is set in the no-arg constructor, the mode survives when Android re-creates
     * the fragment through that constructor.
     */
    public static class Playing extends FragmentCourseDetail {
        public Playing() {
            isPlaying = true;
        }
    }

    private TabView tabView;
    private ListView listViewVideo;
    private AdapterTemplate<VideoHolder> videoAdapter;
    private ListView listViewTeacher;
    private AdapterTemplate<TeacherHolder> teacherAdapter;
    public PullToRefreshListView listViewComments;
    private AdapterTemplate<CommentHolder> commentAdapter;
    public View rl_comment_list_empty;
    public EditText et_comment_content;
    public TextView tv_send;
    public ImageView iv_video_zan;
    /**
     * The comment bar is shown in playback mode or once a video index is set, and made invisible
     * while the comment dialog is open.
     */
    private View ll_comment_box;

    /**
     * -1 means nothing is playing; the row at this position gets the highlighted styling.
     */
    private int playingIndex = -1;
    /**
     * Holds the row that was playing before the current one; it stays -1 until a valid
     * playingIndex is replaced.
     */
    private int lastPlayIndex = -1;

    /**
     * Backing data for the three lists; each is null until the host sets it, and each handler
     * reports zero items while its list is null.
     */
    private List<RTResource> ResourceList;
    private List<RTVideoTeacherInfo> TeacherInfo;
    private List<RTVideoStudentComment> Comment;
    /**
     * Kept so the comment dialog uses the same editor-action handler as the inline input.
     */
    private TextView.OnEditorActionListener onEditorActionListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_wrong_course_detail, container, false);
        // The layout root is itself the TabView that getTabView hands to the host.
        tabView = (TabView) root;

        listViewVideo = (ListView) ViewFinder.findViewById(root, R.id.lv_video_list);
        listViewTeacher = (ListView) ViewFinder.findViewById(root, R.id.lv_teacher_list);
        listViewComments = (PullToRefreshListView) ViewFinder.findViewById(root, R.id.lv_comment_list);
        rl_comment_list_empty = ViewFinder.findViewById(root, R.id.rl_comment_list_empty);

        videoAdapter = new AdapterTemplate<>(new VideoHandler());
        teacherAdapter = new AdapterTemplate<>(new TeacherHandler());
        commentAdapter = new AdapterTemplate<>(new CommentHandler());
        listViewVideo.setAdapter(videoAdapter);
        listViewTeacher.setAdapter(teacherAdapter);
        et_comment_content = (EditText) ViewFinder.findViewById(root, R.id.et_comment_content);
        iv_video_zan = (ImageView) ViewFinder.findViewById(root, R.id.iv_video_zan);
        tv_send = (TextView) ViewFinder.findViewById(root, R.id.tv_send);
        ll_comment_box = root.findViewById(R.id.ll_comment_box);
        // Playing fragments show the comment bar from the start; browsing ones hide it until
        // setPlayingIndex receives a non-negative index.
        if (isPlaying) {
            ll_comment_box.setVisibility(View.VISIBLE);
        } else {
            ll_comment_box.setVisibility(View.GONE);
        }
        listViewComments.setAdapter(commentAdapter);

        // Touching the input box opens the comment dialog instead of editing in place
        et_comment_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ok = false;
                // Only ACTION_DOWN opens the dialog and returns true; consuming that event keeps
                // the EditText's own touch handling from running, so it does not take focus. Other
                // actions return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DialogVideoComment dialog = new DialogVideoComment(getActivity());
                    // Stored so that setZanImageResource can also update the open dialog's like
                    // icon; the dismiss listener clears it.
                    dialog_video_comment = dialog;
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialog_video_comment = null;
                            ll_comment_box.setVisibility(View.VISIBLE);
                        }
                    });
                    // INVISIBLE rather than GONE keeps the bar's space in the layout while the
                    // dialog covers it.
                    ll_comment_box.setVisibility(View.INVISIBLE);
                    // Copies the current like drawable so the dialog starts in the same like state
                    // as the fragment.
                    dialog.iv_video_zan.setImageDrawable(iv_video_zan.getDrawable());
                    // The dialog's like and send buttons call callOnClick on this fragment's
                    // iv_video_zan and tv_send, so the listeners the host set there run. The
                    // editor listener is null if setOnEditorActionListener has not been called
                    // yet.
                    dialog.show(onEditorActionListener, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iv_video_zan.callOnClick();

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_send.callOnClick();
                        }
                    }, et_comment_content);
                    ok = true;
                }

                return ok;
            }
        });

        return root;
    }

    /**
     * Re-renders the rows after the host changes items inside the current list without replacing
     * the list.
     */
    public void updateResourceList() {
        videoAdapter.notifyDataSetChanged();
    }


    /**
     * Binds one RTResource per row: name, formatted duration, like and comment counts, and a
     * picture loaded by Glide with a placeholder.
     */
    private class VideoHandler implements AdapterHandler<VideoHolder> {

        @Override
        public int getItemCount() {
            return ResourceList == null ? 0 : ResourceList.size();
        }

        @Override
        public View newItemView(int pos, ViewGroup parent) {
            return getActivity().getLayoutInflater().inflate(R.layout.view_wrong_video_info_item, null);
        }

        @Override
        public VideoHolder newItemHolder(View view, int pos) {
            VideoHolder out = new VideoHolder();
            out.itemView = view;
            out.tv_video_info = (TextView) ViewFinder.findViewById(view, R.id.tv_video_info);
            out.tv_comment_count = (TextView) ViewFinder.findViewById(view, R.id.tv_comment_count);
            out.tv_zan_count = (TextView) ViewFinder.findViewById(view, R.id.tv_zan_count);
            out.tv_video_length = (TextView) ViewFinder.findViewById(view, R.id.tv_video_length);
            out.iv_playing_icon = (ImageView) ViewFinder.findViewById(view, R.id.iv_playing_icon);
            out.iv_video_icon = (ImageView) ViewFinder.findViewById(view, R.id.iv_video_icon);
            out.tv_play_status = (TextView) ViewFinder.findViewById(view, R.id.tv_play_status);
            out.iv_zan = (ImageView) ViewFinder.findViewById(view, R.id.iv_zan);
            out.iv_common = (ImageView) ViewFinder.findViewById(view, R.id.iv_common);
            return out;
        }

        @Override
        public void updateItem(VideoHolder notesViewHolder, View view, int pos) {
            // pos is below getItemCount, so ResourceList is non-null whenever this runs.
            RTResource video = ResourceList.get(pos);
            notesViewHolder.tv_video_info.setText(video.ResourceName);
            notesViewHolder.tv_video_length.setText(TimeFormatter.formatTime(video.ResourceDuration, getActivity()));
            notesViewHolder.tv_zan_count.setText(String.valueOf(video.ZanNum));
            notesViewHolder.tv_comment_count.setText(String.valueOf(video.CommentNum));
            Glide.with(getActivity()).load(video.ResourcePic)
                    .placeholder(R.drawable.icon_lazy_168_168).into(notesViewHolder.iv_video_icon);

            // Every branch sets the background, colors and icons because the ListView reuses row
            // views. A branch that skipped one would keep the styling of the row the view last
            // showed, for example the green background of a previously playing row.
            if (isPlaying) {
                // The playing row gets a green background, white texts and icons, and a visible
                // playing icon.
                if (pos == playingIndex) {
                    notesViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.common_bg_green));
                    notesViewHolder.iv_playing_icon.setVisibility(View.VISIBLE);
                    notesViewHolder.tv_play_status.setText("当前播放");
                    notesViewHolder.tv_zan_count.setTextColor(Color.WHITE);
                    notesViewHolder.tv_play_status.setTextColor(Color.WHITE);
                    notesViewHolder.tv_comment_count.setTextColor(Color.WHITE);
                    notesViewHolder.tv_video_info.setTextColor(Color.WHITE);
                    notesViewHolder.iv_zan.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_zan_white));
                    notesViewHolder.iv_common.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_comment_white));
                } else {
                    notesViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                    notesViewHolder.iv_playing_icon.setVisibility(View.GONE);
                    // IsWatch == 1 marks a watched video. The previous row (lastPlayIndex) gets
                    // its status in the theme color and a black title; other watched rows are all
                    // gray; unwatched rows keep a black title with gray counts.
                    if (video.IsWatch == 1) {
                        if (lastPlayIndex == pos) {
                            notesViewHolder.tv_play_status.setText("上次播放");
                            notesViewHolder.tv_zan_count.setTextColor(getResources().getColor(R.color.txt_gray));
                            notesViewHolder.tv_play_status.setTextColor(getResources().getColor(R.color.common_theme_color));
                            notesViewHolder.tv_comment_count.setTextColor(getResources().getColor(R.color.txt_gray));
                            notesViewHolder.tv_video_info.setTextColor(getResources().getColor(R.color.text_color_black));
                            notesViewHolder.iv_zan.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_zan_gray));
                            notesViewHolder.iv_common.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_comment_gray));
                        } else {
                            notesViewHolder.tv_play_status.setText("已播放");
                            notesViewHolder.tv_zan_count.setTextColor(getResources().getColor(R.color.txt_gray));
                            notesViewHolder.tv_play_status.setTextColor(getResources().getColor(R.color.txt_gray));
                            notesViewHolder.tv_comment_count.setTextColor(getResources().getColor(R.color.txt_gray));
                            notesViewHolder.tv_video_info.setTextColor(getResources().getColor(R.color.txt_gray));
                            notesViewHolder.iv_zan.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_zan_gray));
                            notesViewHolder.iv_common.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_comment_gray));
                        }
                    } else {
                        notesViewHolder.tv_play_status.setText("未播放");
                        notesViewHolder.tv_zan_count.setTextColor(getResources().getColor(R.color.txt_gray));
                        notesViewHolder.tv_play_status.setTextColor(getResources().getColor(R.color.txt_gray));
                        notesViewHolder.tv_comment_count.setTextColor(getResources().getColor(R.color.txt_gray));
                        notesViewHolder.tv_video_info.setTextColor(getResources().getColor(R.color.text_color_black));
                        notesViewHolder.iv_zan.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_zan_gray));
                        notesViewHolder.iv_common.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_comment_gray));
                    }
                }

                // The holder is the row's click listener, so a tap reports that row's position to
                // onClickVideo; browsing rows get no listener here.
                notesViewHolder.itemView.setOnClickListener(notesViewHolder);
            } else {
                // Browsing mode hides the playing icon and status label and leaves colors and
                // background as the layout defines them.
                notesViewHolder.iv_playing_icon.setVisibility(View.GONE);
                notesViewHolder.tv_play_status.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds a video row's views and also acts as that row's click listener.
     */
    private class VideoHolder extends AdapterHolder implements View.OnClickListener {
        public View itemView;
        public TextView tv_video_info;
        public TextView tv_comment_count;
        public TextView tv_zan_count;
        public TextView tv_video_length;
        public ImageView iv_playing_icon;
        public ImageView iv_video_icon;
        public TextView tv_play_status;
        public ImageView iv_zan;
        public ImageView iv_common;

        @Override
        public void onClick(View view) {
            // Taps are ignored until setOnClickVideo is called; position is the holder field
            // inherited from AdapterHolder.
            if (onClickVideo != null) {
                onClickVideo.onClick(position);
            }
        }
    }

    /**
     * Binds one RTVideoTeacherInfo per row: name, description and head picture.
     */
    private class TeacherHandler implements AdapterHandler<TeacherHolder> {

        @Override
        public int getItemCount() {
            return TeacherInfo == null ? 0 : TeacherInfo.size();
        }

        @Override
        public View newItemView(int pos, ViewGroup parent) {
            return getActivity().getLayoutInflater().inflate(R.layout.view_wrong_video_info_teacher, null);
        }

        @Override
        public TeacherHolder newItemHolder(View view, int pos) {
            TeacherHolder out = new TeacherHolder();
            out.iv_teacher_icon = (ImageView) ViewFinder.findViewById(view, R.id.iv_teacher_icon);
            out.tv_teacher_name = (TextView) ViewFinder.findViewById(view, R.id.tv_teacher_name);
            out.tv_teacher_content = (TextView) ViewFinder.findViewById(view, R.id.tv_teacher_content);
            return out;
        }

        @Override
        public void updateItem(TeacherHolder teacherHolder, View view, int pos) {
            RTVideoTeacherInfo video = TeacherInfo.get(pos);
            teacherHolder.tv_teacher_name.setText(video.TeacherName);
            teacherHolder.tv_teacher_content.setText(video.TearcherDes);
            Glide.with(getActivity()).load(video.TearchHeadPic)
                    .placeholder(R.drawable.icon_lazy_168_168).into(teacherHolder.iv_teacher_icon);
        }
    }

    private static class TeacherHolder extends AdapterHolder {
        public ImageView iv_teacher_icon;
        public TextView tv_teacher_name;
        public TextView tv_teacher_content;
    }

    private static class CommentHolder extends AdapterHolder {
        ImageView iv_student_icon;
        TextView tv_student_name;
        TextView tv_student_school;
        TextView tv_time;
        TextView tv_comment;
    }

    /**
     * Binds one RTVideoStudentComment per row: name, school, comment text, local time and head
     * picture.
     */
    private class CommentHandler implements AdapterHandler<CommentHolder> {

        @Override
        public int getItemCount() {
            return Comment == null ? 0 : Comment.size();
        }

        @Override
        public View newItemView(int pos, ViewGroup parent) {
            return getActivity().getLayoutInflater().inflate(R.layout.view_wrong_video_info_comment, null);
        }

        @Override
        public CommentHolder newItemHolder(View view, int pos) {
            CommentHolder out = new CommentHolder();
            out.iv_student_icon = (ImageView) ViewFinder.findViewById(view, R.id.iv_student_icon);
            out.tv_student_name = (TextView) ViewFinder.findViewById(view, R.id.tv_student_name);
            out.tv_student_school = (TextView) ViewFinder.findViewById(view, R.id.tv_student_school);
            out.tv_time = (TextView) ViewFinder.findViewById(view, R.id.tv_time);
            out.tv_comment = (TextView) ViewFinder.findViewById(view, R.id.tv_comment);
            return out;
        }

        @Override
        public void updateItem(CommentHolder commentHolder, View view, int pos) {
            RTVideoStudentComment video = Comment.get(pos);
            commentHolder.tv_student_name.setText(video.StudentName);
            // A null or empty school shows empty text instead of "()"; otherwise it is wrapped in
            // parentheses, e.g. "(North School)".
            if (TextUtils.isEmpty(video.StudentSchool)) {
                commentHolder.tv_student_school.setText("");
            } else {
                commentHolder.tv_student_school.setText("(" + video.StudentSchool + ")");
            }
            commentHolder.tv_comment.setText(video.StudentEvaluationContent);
            commentHolder.tv_time.setText(TimeFormatter.formatLocalSec(video.StudentEvaluationTime));
            Glide.with(getActivity()).load(video.StudentHeadPic)
                    .placeholder(R.drawable.icon_lazy_168_168).into(commentHolder.iv_student_icon);
        }
    }

    public TabView getTabView() {
        return tabView;
    }

    public PullToRefreshListView getListViewComments() {
        return listViewComments;
    }

    /**
     * Appends a further batch of comments. When a list already exists, addAll grows that same list
     * object, which is the list first handed in through setComment or addVideoComment. This method
     * does not switch the empty view's visibility; only setComment does.
     */
    public void addVideoComment(List<RTVideoStudentComment> list) {
        if (Comment == null) {
            this.Comment = list;
        } else {
            Comment.addAll(list);
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the position of a tapped video row in playback mode.
     */
    interface OnClickVideo {
        void onClick(int pos);
    }

    protected OnClickVideo onClickVideo;

    /**
     * Sets the like icon on the fragment and, if the comment dialog is open, on the dialog too, so
     * both stay in sync.
     */
    public void setZanImageResource(int id) {
        iv_video_zan.setImageResource(id);
        if (dialog_video_comment != null) {
            dialog_video_comment.iv_video_zan.setImageResource(id);
        }
    }

    public void setResourceList(List<RTResource> list) {
        this.ResourceList = list;
        videoAdapter.notifyDataSetChanged();
    }

    public void setTeacherInfo(List<RTVideoTeacherInfo> list) {
        this.TeacherInfo = list;
        teacherAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the comment list and chooses between the list and the empty view.
     */
    public void setComment(List<RTVideoStudentComment> list, View.OnClickListener onClick) {
        this.Comment = list;
        // The count is read after Comment is replaced, so it reflects the new list: null or empty
        // shows the empty view, anything else shows the list.
        if (commentAdapter.getCount() == 0) {
            listViewComments.setVisibility(View.GONE);
            rl_comment_list_empty.setVisibility(View.VISIBLE);
        } else {
            listViewComments.setVisibility(View.VISIBLE);

            rl_comment_list_empty.setVisibility(View.GONE);
        }
        // The given listener is attached to the empty view on every call.
        rl_comment_list_empty.setOnClickListener(onClick);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Example: with five rows and playingIndex 2, setPlayingIndex(4) sets lastPlayIndex to 2 and
     * playingIndex to 4. Starting from -1, lastPlayIndex stays unchanged. A negative pos clears
     * the highlight and hides the comment bar.
     */
    public void setPlayingIndex(int pos) {
        if (playingIndex >= 0 && playingIndex < videoAdapter.getCount()) {
            lastPlayIndex = playingIndex;
        }
        playingIndex = pos;
        videoAdapter.notifyDataSetChanged();
        if (pos >= 0) {
            ll_comment_box.setVisibility(View.VISIBLE);
        } else {
            ll_comment_box.setVisibility(View.GONE);
        }
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public void setOnClickVideo(OnClickVideo onClickVideo) {
        this.onClickVideo = onClickVideo;
    }

    /**
     * The number of comment rows the adapter currently reports.
     */
    public int getCommentCount() {
        return commentAdapter.getCount();
    }

    public void selectVideoResource(int pos) {

    }

    /**
     * et_comment_content is assigned in onCreateView, so this must be called after the view
     * exists. The listener is also stored for the comment dialog.
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        this.et_comment_content.setOnEditorActionListener(onEditorActionListener);
        this.onEditorActionListener = onEditorActionListener;
    }

    /**
     * Non-null only while a comment dialog opened from the input box is showing.
     */
    public DialogVideoComment dialog_video_comment;
}
