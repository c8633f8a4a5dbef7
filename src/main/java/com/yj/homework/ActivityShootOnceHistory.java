/*
 * Shows a paged history of photographed homework submissions and the correcting state of each.
 * Pulling down runs doRefresh, which asks the server for page 1, and pulling up runs doLoadMore
 * for the next page. mListener and mLoadMoreListener parse the reply into an RTCorrectRecord, then
 * onRemoteOk either replaces or extends mHistoryInfoList, the one list that ContentAdapter reads.
 * Each row is laid out by its OverStatus as not handed in, being corrected (with a time progress
 * bar), or corrected (with scores, comment tags and teacher voice playback). A self-reposting
 * runnable redraws the list every 29 seconds so those progress bars advance while the screen stays
 * open.
 */
package com.yj.homework;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yj.homework.audio.MediaManager;
import com.yj.homework.bean.RTCorrectRecord;
import com.yj.homework.bean.RTOneShootHistoryInfo;
import com.yj.homework.bean.base.RTTeacherComment;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshListView;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.TimeFormatter;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles the back and buy-service clicks itself, and serves as the empty view's retry listener
 * through onEmptyRefresh.
 */
@Deprecated
public class ActivityShootOnceHistory extends BackableActivity implements View.OnClickListener, CommonEmptyView.EmptyRefreshListener {
    public static String SUBLOGID = "SubLogID";

    public static final int PAGE_COUNT = 10;

    /**
     * Values of OverStatus. The adapter switches on the literals 0, 1 and 2, which equal these
     * constants; every other value, 3 and 4 included, gets the corrected layout.
     */
    public static final int NOT_HANDIN = 0;
    public static final int HANDIN_NOT_CORRECT = 1;
    public static final int HANDIN_AGAIN = 2;
    public static final int CORRECTED = 3;
    public static final int HAND_OUT = 4;

    /**
     * 1-based page number of the last page requested. doRefresh resets it to 1 and doLoadMore
     * increments it before sending.
     */
    private int mPageIndex;
    private View line;
    private CommonEmptyView frame_empty;
    private PullToRefreshListView refresh_content;
    private ContentAdapter mAdapter;
    private Handler handler;
    private int clickPosition = 0;
    /**
     * Backing data for ContentAdapter and for item clicks. It is null until the first successful
     * page arrives, which is why getCount and the click handler check for null.
     */
    private List<RTOneShootHistoryInfo> mHistoryInfoList;
    /**
     * Posted 100 ms after creation. It starts the first load by putting the list into its
     * refreshing state, which the pull-to-refresh listener answers by calling doRefresh; the
     * isRefreshing check avoids restarting a refresh that is already running.
     */
    private Runnable mRefreshUpdater = new Runnable() {
        @Override
        public void run() {
            if (!refresh_content.isRefreshing()) {
                refresh_content.setRefreshing();
            }
        }
    };

    /**
     * Shared by both the refresh and the load-more request. Any failure ends the refresh animation
     * and swaps the list for the network-error view.
     */
    private ServerUtil.IServerFail mErrorListener = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            closeProgress();
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            showNetErrorView();
        }
    };
    /**
     * Handles page-1 replies. A Code of 0 with an empty or missing HW_List shows the empty view;
     * otherwise the list is replaced. A nonzero Code only shows the server's Msg as a toast and
     * leaves the current list as it is.
     */
    private ServerUtil.IServerOK mListener = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            closeProgress();
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            int code = response.optInt("Code");
            if (code == 0) {
                JSONObject dataObject = response.optJSONObject("Data");
                RTCorrectRecord correctRecord = new RTCorrectRecord();
                if (correctRecord.initWithJSONObj(dataObject)) {
                    if (correctRecord.HW_List == null || correctRecord.HW_List.size() <= 0) {
                        showEmptyView();
                    } else {
                        onRemoteOk(correctRecord.HW_List, true);
                    }
                }
            } else {
                ToastManager.getInstance(getApplication()).show(response.optString("Msg"));
            }
        }
    };
    /**
     * Handles load-more replies. An empty page only tells the user there is no more data.
     */
    private ServerUtil.IServerOK mLoadMoreListener = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            int code = response.optInt("Code");
            if (code == 0) {
                JSONObject dataObject = response.optJSONObject("Data");
                RTCorrectRecord correctRecord = new RTCorrectRecord();
                if (correctRecord.initWithJSONObj(dataObject)) {
                    if (correctRecord.HW_List == null || correctRecord.HW_List.size() <= 0) {
                        ToastManager.getInstance(getApplication()).show("没有更多数据");
                    } else {
                        onRemoteOk(correctRecord.HW_List, false);
                    }
                } else {
                    // The page could not be parsed, so the counter is stepped back; without this
                    // the next pull-up would skip a page.
                    mPageIndex--;
                }
            } else {
                // Rolls back the page counter on a server-side error so the same page is asked for
                // again.
                mPageIndex--;
                ToastManager.getInstance(getApplication()).show(response.optString("Msg"));
            }
        }
    };
    /**
     * Opens the result screen for a tapped row. The row body's tag is its ViewHolder, whose
     * postion getView rewrites on every bind, so a recycled row always resolves to the item it
     * currently shows.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_item_body:
                    ViewHolder holder = (ViewHolder) view.getTag();
                    // The bounds check guards against a tap that lands after a refresh has swapped
                    // in a shorter list.
                    if (holder != null && holder.postion >= 0 && mHistoryInfoList != null && holder.postion < mHistoryInfoList.size()) {
                        ActivityHomeworkResult.start(ActivityShootOnceHistory.this, mHistoryInfoList.get(holder.postion).JSID, 0);
                        return;
                    }
                    return;
                default:
                    // Other views wired to this listener, such as tv_error_correct, reach this
                    // branch and do nothing.
                    return;
            }
        }
    };
    // Redraws the list periodically so the correcting progress bars advance
    Runnable runnable = new Runnable() {
        // Reschedules itself after each run, so it keeps firing until onDestroy removes it from
        // the handler.
        @Override
        public void run() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            handler.postDelayed(this, 29000L);
        }
    };

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        // The action bar is hidden before super runs, because this layout has its own back and
        // buy-service views.
        setActionBarVisibility(false);
        return super.onCreateStart(savedInstanceState);
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View contentView = getLayoutInflater().inflate(R.layout.activity_one_shoot_history, null);
        ViewFinder.findViewById(contentView, R.id.iv_back).setOnClickListener(this);
        ViewFinder.findViewById(contentView, R.id.tv_buy_service).setOnClickListener(this);
        line = ViewFinder.findViewById(contentView, R.id.line);
        refresh_content = (PullToRefreshListView) ViewFinder.findViewById(contentView, R.id.refresh_content);
        frame_empty = (CommonEmptyView) ViewFinder.findViewById(contentView, R.id.frame_empty);
        frame_empty.setOnEmptyRefreshListener(this);
        // BOTH enables pull-down for refresh and pull-up for load-more, which the listener below
        // maps to doRefresh and doLoadMore.
        refresh_content.setMode(PullToRefreshBase.Mode.BOTH);
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                doRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                doLoadMore();
            }
        });
        mAdapter = new ContentAdapter();
        refresh_content.setAdapter(mAdapter);
        return contentView;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // The first redraw is scheduled 29 s after creation and is independent of the initial
        // load.
        ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100L);
        recycleUpdateUI();
    }

    private void recycleUpdateUI() {
        // Created on the UI thread during creation, so the periodic runnable runs on the main
        // thread where the adapter may be touched.
        handler = new Handler();
        handler.postDelayed(runnable, 29000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 29-second loop; otherwise the handler would keep reposting and hold this
        // activity after it is destroyed.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    private void doRefresh() {
        // 8 is View.GONE. The empty or error frame is hidden before the request, and the list
        // becomes visible again only in onRemoteOk.
        frame_empty.setVisibility(8);
        mPageIndex = 1;
        Map<String, String> params = new HashMap<>();
        params.put("PageIndex", String.valueOf(mPageIndex));
        // Requests 10 rows per page, the same value as PAGE_COUNT.
        params.put("PageSize", String.valueOf(10));
        ServerUtil.postRequest("Product/HomeWork/Arrangement/HW_List_Photograph", mErrorListener, mListener, params, null);
    }

    private void doLoadMore() {
        // Incremented before sending; mLoadMoreListener decrements it again when the reply cannot
        // be used.
        mPageIndex++;
        Map<String, String> params = new HashMap<>();
        params.put("PageIndex", String.valueOf(mPageIndex));
        params.put("PageSize", String.valueOf(10));
        ServerUtil.postRequest("Product/HomeWork/Arrangement/HW_List_Photograph", mErrorListener, mLoadMoreListener, params, null);
    }

    private void onRemoteOk(List<RTOneShootHistoryInfo> historyInfoList, boolean isRefresh) {
        // 0 is View.VISIBLE, undoing what showEmptyView or showNetErrorView hid.
        line.setVisibility(0);
        refresh_content.setVisibility(0);
        if (isRefresh) {
            // A refresh keeps the reply's list object itself, so later load-mores append to that
            // same list.
            mHistoryInfoList = historyInfoList;
        } else {
            if (mHistoryInfoList == null) {
                mHistoryInfoList = new ArrayList<>();
            }
            mHistoryInfoList.addAll(historyInfoList);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void showNetErrorView() {
        line.setVisibility(8);
        refresh_content.setVisibility(8);
        frame_empty.setVisibility(0);
        // Differs from showEmptyView only in the drawable it shows.
        frame_empty.setResource(R.drawable.icon_common_net_err, "");
    }

    private void showEmptyView() {
        line.setVisibility(8);
        refresh_content.setVisibility(8);
        frame_empty.setVisibility(0);
        frame_empty.setResource(R.drawable.common_empty_view, "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                return;
            case R.id.tv_buy_service:
                Intent intent = new Intent(this, ActivityProductBuy.class);
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    @Override
    public void onEmptyRefresh() {
        // Shows a blocking progress indicator, which closeProgress in mListener or mErrorListener
        // dismisses once the reply arrives.
        showProgress();
        doRefresh();
    }

    class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields zero rows, so the ListView can be bound before any data arrives.
            return mHistoryInfoList == null ? 0 : mHistoryInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mHistoryInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder ho;
            // A new row is inflated and its holder filled only when there is no view to recycle.
            // Recycled rows take their holder back from the tag.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.list_item_one_shoot_history, null);
                ho = new ViewHolder();
                ho.ll_item_body = (LinearLayout) ViewFinder.findViewById(view, R.id.ll_item_body);
                ho.ll_item_corrected = (LinearLayout) ViewFinder.findViewById(view, R.id.ll_item_corrected);
                ho.iv_pic = (ImageView) ViewFinder.findViewById(view, R.id.iv_pic);
                ho.iv_flag = (ImageView) ViewFinder.findViewById(view, R.id.iv_flag);
                ho.tv_rate = (TextView) ViewFinder.findViewById(view, R.id.tv_rate);
                ho.tv_correct_use_time = (TextView) ViewFinder.findViewById(view, R.id.tv_correct_use_time);
                ho.tv_right_num = (TextView) ViewFinder.findViewById(view, R.id.tv_right_num);
                ho.tv_wrong_num = (TextView) ViewFinder.findViewById(view, R.id.tv_wrong_num);
                ho.tv_half_wrong_num = (TextView) ViewFinder.findViewById(view, R.id.tv_half_wrong_num);
                ho.tv_error_correct = (TextView) ViewFinder.findViewById(view, R.id.tv_error_correct);
                ho.tv_voice_length = (TextView) ViewFinder.findViewById(view, R.id.tv_voice_length);
                ho.rl_voice_play = (RelativeLayout) ViewFinder.findViewById(view, R.id.rl_voice_play);
                ho.tv_label_judge = (TextView) ViewFinder.findViewById(view, R.id.tv_label_judge);
                ho.ll_item_corrected = (LinearLayout) ViewFinder.findViewById(view, R.id.ll_item_corrected);
                ho.tv_time = (TextView) ViewFinder.findViewById(view, R.id.tv_time);
                ho.iv_voice_anim = (ImageView) ViewFinder.findViewById(view, R.id.iv_voice_anim);
                ho.ll_corrected = (LinearLayout) ViewFinder.findViewById(view, R.id.ll_corrected);
                ho.tv_no_corrected = (TextView) ViewFinder.findViewById(view, R.id.tv_no_corrected);
                ho.fl_progress = (FrameLayout) ViewFinder.findViewById(view, R.id.fl_progress);
                ho.pb_correct_time = (ProgressBar) ViewFinder.findViewById(view, R.id.pb_correct_time);
                view.setTag(ho);
                // The body carries the holder too, so mClickListener can find the row's current
                // position from the clicked view.
                ho.ll_item_body.setTag(ho);
            } else {
                ho = (ViewHolder) view.getTag();
            }
            // Stored on every bind because recycled rows move to other positions.
            ho.postion = position;
            ho.tv_error_correct.setOnClickListener(mClickListener);
            final RTOneShootHistoryInfo historyInfo = mHistoryInfoList.get(position);
            ho.tv_time.setText(DateUtil.sec2DateStr(historyInfo.SubmitTime, DateUtil.CH_MDHM));
            // Every branch sets each view it controls, so a recycled row never shows state left
            // over from a different status.
            switch (historyInfo.OverStatus) {
                case 0:
                    ho.ll_item_body.setOnClickListener(mClickListener);
                    ho.iv_pic.setImageResource(R.drawable.icon_homework_unchecked);
                    ho.iv_flag.setVisibility(8);
                    ho.tv_rate.setText(String.valueOf("0%"));
                    ho.tv_right_num.setText(String.valueOf(0));
                    ho.tv_half_wrong_num.setText(String.valueOf(0));
                    ho.tv_wrong_num.setText(String.valueOf(0));
                    ho.tv_correct_use_time.setText(TimeFormatter.formatTime(0L, getApplicationContext()));
                    ho.ll_corrected.setVisibility(8);
                    ho.fl_progress.setVisibility(8);
                    // A non-empty RSubmitMessage is shown in grey under an unsubmitted row;
                    // otherwise the line is hidden.
                    if (!TextUtils.isEmpty(historyInfo.RSubmitMessage)) {
                        ho.tv_no_corrected.setVisibility(0);
                        ho.tv_no_corrected.setTextColor(Color.parseColor("#666666"));
                        String reason = historyInfo.RSubmitMessage;
                        ho.tv_no_corrected.setText(reason);
                        break;
                    } else {
                        ho.tv_no_corrected.setVisibility(8);
                        break;
                    }
                case 1:
                case 2:
                    ho.ll_item_body.setOnClickListener(mClickListener);
                    ho.iv_pic.setImageResource(R.drawable.icon_homework_unchecked);
                    ho.iv_flag.setVisibility(0);
                    ho.iv_flag.setImageResource(R.drawable.icon_hwk_correcting);
                    ho.tv_rate.setText(String.valueOf("0%"));
                    ho.tv_right_num.setText(String.valueOf(0));
                    ho.tv_half_wrong_num.setText(String.valueOf(0));
                    ho.tv_wrong_num.setText(String.valueOf(0));
                    ho.tv_correct_use_time.setText(TimeFormatter.formatTime(0L, getApplicationContext()));
                    ho.ll_corrected.setVisibility(8);
                    ho.fl_progress.setVisibility(0);
                    ho.tv_no_corrected.setVisibility(0);
                    ho.tv_no_corrected.setText(String.format(getString(R.string.str_prepare_correcting), historyInfo.CorrectTeacherName));
                    ho.tv_no_corrected.setTextColor(Color.parseColor("#66CCCC"));
                    // Recomputed from the clock on each bind, which is why the periodic
                    // notifyDataSetChanged moves this bar forward.
                    ho.pb_correct_time.setProgress(getProgress(historyInfo.SubmitTime));
                    break;
                default:
                    ho.ll_item_body.setOnClickListener(mClickListener);
                    ho.iv_pic.setImageResource(R.drawable.icon_homework_checked);
                    ho.iv_flag.setVisibility(0);
                    ho.iv_flag.setImageResource(R.drawable.icon_hwk_corrected);
                    // The score is cast to int before the percent sign is added, so a value of
                    // 87.9 shows as 87%.
                    ho.tv_rate.setText(String.valueOf(((int) historyInfo.Correct.MyScore) + "%"));
                    ho.tv_right_num.setText(String.valueOf(historyInfo.Correct.RightCount));
                    ho.tv_half_wrong_num.setText(String.valueOf(historyInfo.Correct.HalfRightCount));
                    ho.tv_wrong_num.setText(String.valueOf(historyInfo.Correct.ErrorCount));
                    ho.tv_correct_use_time.setText(TimeFormatter.formatTime(historyInfo.CorrectingTime, getApplicationContext()));
                    ho.ll_corrected.setVisibility(0);
                    ho.fl_progress.setVisibility(8);
                    ho.tv_no_corrected.setVisibility(8);
                    // Resets the voice icon on each bind so a recycled row does not keep a playing
                    // animation.
                    ho.iv_voice_anim.setBackgroundResource(R.drawable.icon_audio_play23);
                    StringBuffer stringBuffer = new StringBuffer();
                    // Wraps each teacher comment in # marks and separates them with a space, so
                    // the comments Good and Neat become #Good# #Neat#.
                    if (historyInfo.Correct.commentList != null && historyInfo.Correct.commentList.size() > 0) {
                        for (int i = 0; i < historyInfo.Correct.commentList.size(); i++) {
                            RTTeacherComment teacherComment = historyInfo.Correct.commentList.get(i);
                            if (i > 0) {
                                stringBuffer.append(" #").append(teacherComment.Comment).append("#");
                            } else {
                                stringBuffer.append("#").append(teacherComment.Comment).append("#");
                            }
                        }
                        ho.tv_label_judge.setVisibility(0);
                        ho.tv_label_judge.setText(stringBuffer);
                    } else {
                        ho.tv_label_judge.setVisibility(8);
                    }
                    if (TextUtils.isEmpty(historyInfo.Correct.TeacherVoice)) {
                        ho.rl_voice_play.setVisibility(8);
                    } else {
                        ho.rl_voice_play.setVisibility(0);
                        ho.tv_voice_length.setVisibility(0);
                        // A final copy of the holder, so the click and completion callbacks can
                        // reach the icon views.
                        final ViewHolder voiceHolder = ho;
                        ho.rl_voice_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Plays the teacher's recording with the animation on
                                // iv_voice_anim; when playback completes, the static icon is put
                                // back.
                                MediaManager.playSound(historyInfo.Correct.TeacherVoice, new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        voiceHolder.iv_voice_anim.setBackgroundResource(R.drawable.icon_audio_play23);
                                    }
                                }, voiceHolder.iv_voice_anim, R.drawable.anim_audio_play2);
                            }
                        });
                        // Fills the seconds placeholder in the voice-length string with
                        // TeacherVoiceTime.
                        ho.tv_voice_length.setText(String.format(getString(R.string.hwk_item_voice_second), Long.valueOf(historyInfo.Correct.TeacherVoiceTime)));
                    }
                    clickPosition = position;
                    break;
            }
            return view;
        }
    }

    /**
     * Caches the row's child views so rows are not searched on every bind. The field postion holds
     * the adapter position of the most recent bind.
     */
    static class ViewHolder {
        FrameLayout fl_progress;
        ImageView iv_flag;
        ImageView iv_pic;
        ImageView iv_voice_anim;
        LinearLayout ll_corrected;
        LinearLayout ll_item_body;
        LinearLayout ll_item_corrected;
        ProgressBar pb_correct_time;
        int postion;
        RelativeLayout rl_voice_play;
        TextView tv_correct_use_time;
        TextView tv_error_correct;
        TextView tv_half_wrong_num;
        TextView tv_label_judge;
        TextView tv_no_corrected;
        TextView tv_rate;
        TextView tv_right_num;
        TextView tv_time;
        TextView tv_voice_length;
        TextView tv_wrong_num;
    }

    // Percentage of a 30-minute correcting window elapsed since submission (submitTime in seconds)
    public int getProgress(long submitTime) {
        // Converts the clock to seconds to match submitTime.
        long currentTime = System.currentTimeMillis() / 1000L;
        // The difference is cast to int and then divided with integer division, so whole minutes
        // only: 59 s gives 0 and 900 s gives 15.
        int durationMinute = (int) (currentTime - submitTime) / 60;
        // Each minute adds 100/30 percent, so 15 minutes gives 1500 / 30 = 50. After 45 minutes
        // the result is 150, and a future submitTime gives a negative value; the ProgressBar
        // clamps both to its own range.
        return durationMinute * 100 / 30;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any teacher voice still playing when the screen leaves the foreground.
        MediaManager.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the player once the screen is no longer visible; a later tap on a voice row
        // goes back through MediaManager.playSound.
        MediaManager.release();
    }
}
