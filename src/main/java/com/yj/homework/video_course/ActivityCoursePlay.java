/*
 * Plays the videos of one course package and shows each video's teacher, comments and likes beside
 * the player. A launch by course ID fetches the package detail, which binds the resource list to
 * the detail fragment and sets up the player controller; after a 200 ms delay it auto-plays the
 * entry after the last one watched. Each doPlay call moves the shared mPlayingIndex, which the
 * like, comment and paging requests read to pick their resource. A repeating task saves the
 * playback position, and onDestroy posts a sync event if the stored last-play info changed while
 * the screen was open.
 */
package com.yj.homework.video_course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torlevo.IjkVideoViewControllerNew;
import com.yj.homework.BackableActivity;
import com.yj.homework.R;
import com.yj.homework.bean.RTCoursePackageDetail;
import com.yj.homework.bean.base.RTMultiPage;
import com.yj.homework.bean.base.RTResource;
import com.yj.homework.bean.base.RTVideoStudentComment;
import com.yj.homework.bean.base.RTVideoTeacherInfo;
import com.yj.homework.bean.paras.ParaVideoComment;
import com.yj.homework.bean.paras.ParaVideoZan;
import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.bean.utils.RTResponse;
import com.yj.homework.common.CommonEmptyViewEx;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.uti.Statistics;
import com.yj.homework.uti.StringUtil;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.TimerUtil;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

/**
 * Most handlers read mCourseDetail and mPlayingIndex without a null check, so they rely on the
 * detail having loaded first.
 */
public class ActivityCoursePlay extends BackableActivity
{
    /**
     * Bundle keys for state saved in onSaveInstanceState and read back in onCreateFinish.
     */
    private static final String DATA_DETAIL = "detail";
    private static final String DATA_INDEX = "playing_index";
    /**
     * Intent extra carrying the course ID as a string; start() writes it from an int.
     */
    private static final String PARA_ID = "id";

    private RTCoursePackageDetail mCourseDetail;
    /**
     * -1 means nothing is selected; doPlay sets it from the resource's position in the list.
     */
    private int mPlayingIndex = -1;
    private IjkVideoViewControllerNew mControler = new IjkVideoViewControllerNew();

    private String mCourseID;
    private YJVideoView yjVideoView;
    private CommonEmptyViewEx emptyViewEx;
    private FragmentCourseDetail fragmentCourseDetail;
    /**
     * ResourceIDs liked in this activity instance, so each resource can be liked at most once per
     * screen. It is not stored, so it starts empty on each launch.
     */
    private Set<Integer> zanSet = new HashSet<>();

    TimerUtil.TimerTask mRecordTask = null;
    /**
     * Copy of the stored last-play info taken in onCreateFinish. Element 1 is matched against
     * ResourceID to find the last-watched video, and onDestroy compares the whole array with
     * storage to detect changes.
     */
    int LastInfo[] = new int[] {-1, -1, -1};

    /**
     * Timer body that saves where playback stopped. It does nothing until the controller reports a
     * positive position, and it skips the save if the index is out of range.
     */
    Runnable mRecordRunnbale = new Runnable()
    {
        @Override
        public void run() {
            long pos = mControler.getStopPosition();
            if (pos > 0) {
                int index = mPlayingIndex;
                if (mCourseDetail != null && mCourseDetail.ResourceList != null &&
                index >= 0 && index < mCourseDetail.ResourceList.size()) {
                    // Integer.parseInt throws on a non-numeric ID; IDs passed through start() are
                    // always numeric strings.
                    YJStorage.getInstance(ActivityCoursePlay.this)
                            .cacheLastCoursePlayInfo(Integer.parseInt(mCourseID),
                                    mCourseDetail.ResourceList.get(index).ResourceID,
                                    (int)pos);
                }
            }
        }
    };

    /**
     * Set as the controller's completion callback in updateUI; it brings the cover back over the
     * finished video. Exceptions are printed and swallowed.
     */
    Runnable mOnVideoComplete = new Runnable() {
        @Override
        public void run() {
            try {
                yjVideoView.setViewCoverVisible(true);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared failure handler for the like, comment and network-error paths.
     */
    ServerUtil.IServerFail onFail = ServerUtil.commonFailHandler(this);

    /**
     * Every touch-down hides the soft keyboard of the comment box before normal dispatch. This
     * relies on fragmentCourseDetail having been found in onCreateFinish.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()== MotionEvent.ACTION_DOWN){
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fragmentCourseDetail.et_comment_content.getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        // Returns false when no course ID extra was passed.
        mCourseID = getIntent().getStringExtra(PARA_ID);
        return !TextUtils.isEmpty(mCourseID);
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_course_play, null);

        yjVideoView = (YJVideoView) ViewFinder.findViewById(vRes, R.id.yj_video_view);
        emptyViewEx = (CommonEmptyViewEx) ViewFinder.findViewById(vRes, R.id.empty_view);

        // The empty view's reload action calls postRequest again, so a failed load can be retried.
        emptyViewEx.setStatusHandler(Objects.requireNonNull(emptyViewEx).new DefaultHandler()
        {
            @Override
            public void doLoadData() {
                postRequest();
            }
        });

        return vRes;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The detail is stored as a JSON string; a String is Serializable, and the restore path
        // reads it back with getString.
        outState.putSerializable(DATA_DETAIL, JSON.toJSONString(mCourseDetail));
        outState.putInt(DATA_INDEX, mPlayingIndex);
    }

    public static final String STUDENT_ZAN = "student_zan";

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);

        fragmentCourseDetail = (FragmentCourseDetail) getFragmentManager().findFragmentById(R.id.frag_course_detail);

        // A fresh start, or a recreation whose saved detail is null, fetches from the server.
        // Otherwise a recreated activity rebuilds from the saved JSON and index, without a new
        // fetch, a record timer or auto-play.
        if (savedInstanceState == null) {
            postRequest();
        }
        else if (mCourseDetail == null) {
            mPlayingIndex = savedInstanceState.getInt(DATA_INDEX);
            String jsonDetail = savedInstanceState.getString(DATA_DETAIL);
            mCourseDetail = JSON.parseObject(jsonDetail, RTCoursePackageDetail.class);
            if (mCourseDetail == null) {
                postRequest();
            }
            updateUI(true);
        }

        // Snapshot taken before any playback, so onDestroy can tell whether this session changed
        // the stored info.
        int[] tmp = YJStorage.getInstance(this).getLastCoursePlayInfo();
        for (int i = 0; i < tmp.length; ++i) {
            LastInfo[i] = tmp[i];
        }

        fragmentCourseDetail.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Acts only on key-down events that come with a KeyEvent. It returns false so the
                // editor's default action still runs.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String str = v.getText().toString().trim();
                    if (!StringUtil.checkComment(str)) {
                        ToastManager.getInstance(ActivityCoursePlay.this).show("请输入汉字或英文.");
                    } else {
                        postVideoComment(str);
                    }
                }
                return false;
            }
        });

        fragmentCourseDetail.iv_video_zan.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                postVideoZan();
            }
        });
        fragmentCourseDetail.tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = fragmentCourseDetail.et_comment_content.getText().toString().trim();
                if (!StringUtil.checkComment(str)) {
                    ToastManager.getInstance(ActivityCoursePlay.this).show("请输入汉字或英文.");
                } else {
                    postVideoComment(str);
                }
            }
        });
        // The play button resumes the current entry, or the first one when the index is -1 or
        // stale. It does nothing for an empty list.
        yjVideoView.getImageViewPlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCourseDetail.ResourceList.size() != 0) {
                    if (mPlayingIndex >= 0 && mPlayingIndex < mCourseDetail.ResourceList.size()) {
                        doPlay(mCourseDetail.ResourceList.get(mPlayingIndex));
                    } else {
                        doPlay(mCourseDetail.ResourceList.get(0));
                    }
                }
            }
        });
        // The fragment reports a list row index, which is used as-is to pick the resource.
        fragmentCourseDetail.setOnClickVideo(new FragmentCourseDetail.OnClickVideo() {
            @Override
            public void onClick(int index) {
                doPlay(mCourseDetail.ResourceList.get(index));
            }
        });
        mControler.setPreventReplayWhenResume(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result from the controller's full-screen screen. RESULT_OK returns playback to the
        // inline view; any other result stops the player after 200 ms, ignoring any error.
        if (requestCode == IjkVideoViewControllerNew.REQ_CODE) {
            if (resultCode == RESULT_OK) {
                mControler.doFullScreenBack();
            } else {
                ThreadUtils.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mControler.stop();
                        } catch (Throwable e) {
                        }
                    }
                }, 200);
            }
        }
    }

    @Override
    protected void onPause() {
        mControler.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The record timer is removed before the controller is finished, so the task cannot read a
        // torn-down player.
        TimerUtil.rmvTimer(mRecordTask);
        // Sends the viewing statistics for the resource played last.
        Statistics.Video.post();
        mControler.fini();
        int[] tmp = YJStorage.getInstance(this).getLastCoursePlayInfo();
        // Any element that differs from the snapshot fires one LAST_PLAY_CHANGE event; the break
        // stops a second post.
        for (int i = 0; i < tmp.length; ++i) {
            if (LastInfo[i] != tmp[i]) {
                Sync.postEvent(Sync.Event.LAST_PLAY_CHANGE);
                break;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        mControler.fini();
        super.onBackPressed();
    }


    public static void start(Activity from, int course_id)
    {
        Intent it = new Intent(from, ActivityCoursePlay.class);
        it.putExtra(PARA_ID, String.valueOf(course_id));
        from.startActivity(it);
    }

    /**
     * Loads the course detail. On code 0 it binds the UI, starts the position-recording timer,
     * shows the content and schedules auto-play; any other code shows the error state with that
     * code.
     */
    void postRequest()
    {
        // Resets the statistics before a new load, so the next doPlay's post does not report a
        // stale resource.
        Statistics.Video.clear();

        RTResponse.Handler<RTCoursePackageDetail> onResult =
                new RTResponse.Handler<RTCoursePackageDetail>(this) {
            @Override
            public void onResponse(RTResponse<RTCoursePackageDetail> response) {
                if (response.getCode() == 0) {
                    mCourseDetail = response.getObject(0);
                    updateUI(false);
                    // Started only after a successful fetch, so positions are recorded only once
                    // the resource list exists.
                    mRecordTask = TimerUtil.addTimer(mRecordRunnbale, 2000, true, false);
                    emptyViewEx.changeStatus(CommonEmptyViewEx.Status.HasData);
                    // The delay gives the player set up in updateUI time before the first doPlay.
                    ThreadUtils.postOnUiThreadDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            if (mCourseDetail == null || mCourseDetail.ResourceList == null ||
                                    mCourseDetail.ResourceList.size() == 0) {
                                return;
                            }

                            // Auto-play looks for the stored last-watched ResourceID and plays the
                            // next entry, wrapping around. With 3 resources and a match at index
                            // 2, (2+1)%3 = 0 plays the first. With no match it plays index 0.
                            mPlayingIndex = -1;
                            int listSize = mCourseDetail.ResourceList.size();
                            for (int i = 0; i < listSize; ++i) {
                                RTResource resource = mCourseDetail.ResourceList.get(i);
                                if (resource.ResourceID == LastInfo[1]) {
                                    mPlayingIndex = i;
                                    break;
                                }
                            }
                            if (mPlayingIndex >= 0 && mPlayingIndex < listSize) {
                                doPlay(mCourseDetail.ResourceList.get(((mPlayingIndex + 1) % listSize)));
                            } else {
                                mPlayingIndex = 0;
                                doPlay(mCourseDetail.ResourceList.get(0));
                            }
                        }
                    }, 200);
                } else {
                    emptyViewEx.setErrCode(response.getCode());
                    emptyViewEx.changeStatus(CommonEmptyViewEx.Status.Error);
                }
            }
        };

        emptyViewEx.changeStatus(CommonEmptyViewEx.Status.Loading);

        onResult.create("Product/HomeWork/Course/GetCourseDirectoryCourseInfo",
            RTCoursePackageDetail.class)
            .addPara("CouID", mCourseID)
                .postRequest();
    }

    /**
     * Likes the resource at mPlayingIndex unless zanSet already holds its ID. The progress dialog
     * is shown before posting; on success the count, icon and list are updated locally without a
     * refetch.
     */
    void postVideoZan() {
        if (mPlayingIndex >= 0 && mPlayingIndex < mCourseDetail.ResourceList.size()) {
            final RTResource resource = mCourseDetail.ResourceList.get(mPlayingIndex);

            if (!zanSet.contains(resource.ResourceID)) {
                ServerUtil.IServerOK onOK = new ServerUtil.IServerOK()
                {
                    @Override
                    public void onServerOK(JSONObject response) {
                        int code = response.optInt("Code");
                        String msg = response.optString("Msg");

                        if (code == 0) {
                            ToastManager.getInstance(ActivityCoursePlay.this).show("点赞成功");
                            ActivityCoursePlay.this.closeProgress();
                            // The like count is bumped on the shared resource object, so the list
                            // shows it after updateResourceList.
                            resource.ZanNum += 1;
                            zanSet.add(resource.ResourceID);
                            fragmentCourseDetail.setZanImageResource(R.drawable.icon_video_zan_already);
                            fragmentCourseDetail.updateResourceList();
                        }
                        else {
                            onFail.onServerFail(code, msg);
                        }
                    }
                };

                ParaVideoZan videoZan = new ParaVideoZan();
                videoZan.CouID = mCourseDetail.CouID;
                videoZan.ResourceID = resource.ResourceID;

                showProgress();

                ServerUtil.postValidJSON("Product/HomeWork/Course/CourseResourcePushLike",
                        videoZan,
                        onFail,
                        onOK);
            }
        }
    }
    /**
     * Posts a comment for the playing resource, guarded by the same index check as likes. On
     * success it clears the input, reloads page 1 of comments and bumps the local comment count.
     */
    void postVideoComment(String comment) {
        if (mPlayingIndex >= 0 && mPlayingIndex < mCourseDetail.ResourceList.size()) {
            final RTResource resource = mCourseDetail.ResourceList.get(mPlayingIndex);

            ServerUtil.IServerOK onOK = new ServerUtil.IServerOK()
            {
                @Override
                public void onServerOK(JSONObject response) {
                    int code = response.optInt("Code");
                    String msg = response.optString("Msg");

                    if (code == 0) {
                        ActivityCoursePlay.this.closeProgress();
                        fragmentCourseDetail.et_comment_content.setText("");
                        requestStudentComment(null, true);
                        resource.CommentNum += 1;
                        fragmentCourseDetail.updateResourceList();
                    } else {
                        onFail.onServerFail(code, msg);
                    }
                }
            };

            ParaVideoComment videoComment = new ParaVideoComment();
            videoComment.Content = comment;
            videoComment.CouID = mCourseDetail.CouID;
            videoComment.ResourceID = resource.ResourceID;

            showProgress();
            ServerUtil.postValidJSON("Product/HomeWork/Course/CourseResourceCommon",
                videoComment, onFail, onOK);
        }
    }

    /**
     * Called after a fetch or a restore. It sets up the controller on the video view's container,
     * gives the fragment the list and installs the comment pull-to-refresh handlers.
     */
    void updateUI(boolean isRestore) {
        if (mCourseDetail != null) {
            mControler.init(this, yjVideoView.getViewContainer());
            mControler.setOnComplete(mOnVideoComplete);
            fragmentCourseDetail.setResourceList(mCourseDetail.ResourceList);
            int lastPlay = 0;
            // Stops at the first entry whose ResourceID matches element 1 of LastInfo; with no
            // match lastPlay ends equal to the list size.
            for (; lastPlay < mCourseDetail.ResourceList.size(); ++lastPlay) {
                if (mCourseDetail.ResourceList.get(lastPlay).ResourceID == LastInfo[1]){
                    break;
                }
            }
            fragmentCourseDetail.setPlayingIndex(lastPlay);
            fragmentCourseDetail.setPlayingIndex(mPlayingIndex);
            // Pulling down reloads page 1; pulling up appends the next page. Each acts only once
            // the list is in the REFRESHING state.
            fragmentCourseDetail.getListViewComments().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
            {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (refreshView.getState() == PullToRefreshBase.State.REFRESHING)
                        requestStudentComment(null, true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (refreshView.getState() == PullToRefreshBase.State.REFRESHING)
                        requestStudentComment(null, false);
                }
            });
        }
    }

    /**
     * Makes rc the current resource and starts it. The index comes from indexOf, so rc must be an
     * element of the current list, or the index becomes -1.
     */
    void doPlay(final RTResource rc) {
        mPlayingIndex = mCourseDetail.ResourceList.indexOf(rc);
        fragmentCourseDetail.setPlayingIndex(mPlayingIndex);

        // Statistics for the previous resource are posted before the new CRID is marked, so each
        // play closes the prior record.
        Statistics.Video.post();
        Statistics.Video.mark(rc.CRID);
        // Marks the resource as watched on the local object only.
        rc.IsWatch = 1;

        yjVideoView.setViewCoverVisible(false);
        mControler.setNewUrl(rc.ResourceUrl);

        // Teacher and comment requests are posted to the UI thread to run after the playback
        // switch.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestTeacherInfo(rc);
                requestStudentComment(rc, true);
            }
        });


        // The like icon is reset for every resource, because the fragment shows one icon shared by
        // all videos.
        if (zanSet.contains(rc.ResourceID)) {
            fragmentCourseDetail.setZanImageResource(R.drawable.icon_video_zan_already);
        } else {
            fragmentCourseDetail.setZanImageResource(R.drawable.icon_video_zan);
        }
    }

    /**
     * Fetches the teacher for rc. Server failures are ignored. Every reply calls setTeacherInfo
     * with zero or one entries, so a failed or empty reply clears the old teacher.
     */
    void requestTeacherInfo(RTResource rc) {
        ServerUtil.IServerFail tOnFail = new ServerUtil.IServerFail()
        {
            @Override
            public void onServerFail(int errorCode, String errorMsg) {
            }
        };

        ServerUtil.IServerOK onOK = new ServerUtil.IServerOK()
        {
            @Override
            public void onServerOK(JSONObject response) {
                int code = response.optInt("Code");
                String msg = response.optString("Msg");

                ArrayList<RTVideoTeacherInfo> list = new ArrayList<>();

                if (code == 0) {
                    try {
                        RTVideoTeacherInfo teacherInfo = RTParser.parse(response, "Data",
                                RTVideoTeacherInfo.class);
                        if (teacherInfo != null) {
                            list.add(teacherInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse error goes to the shared failure handler, not the silent
                        // tOnFail, so it is reported.
                        onFail.onServerFail(-1, "parse video teacher info fail.");
                    }
                } else {
                    tOnFail.onServerFail(code, msg);
                }

                fragmentCourseDetail.setTeacherInfo(list);
            }
        };

        Map<String, String> paras = new HashMap<>();
        paras.put("CouID", String.valueOf(mCourseDetail.CouID));
        paras.put("ResourceID", String.valueOf(rc.ResourceID));

        ServerUtil.postRequest("Product/HomeWork/Course/GetResourceTeacherInfo", tOnFail, onOK, paras, null);
    }

    /**
     * Loads one page of comments for rc, or for the playing resource when rc is null; it returns
     * early if there is none. isRefresh selects page 1 and replaces the list; otherwise the page
     * is appended.
     */
    void requestStudentComment(RTResource rc, boolean isRefresh) {
        if (rc == null) {
            if (mPlayingIndex < 0 || mCourseDetail == null || mPlayingIndex >= mCourseDetail.ResourceList.size()) {
                return;
            }
            else {
                rc = mCourseDetail.ResourceList.get(mPlayingIndex);
            }
        }

        // Local handler that shadows the shared onFail field; it only shows the server message as
        // a toast.
        ServerUtil.IServerFail onFail = new ServerUtil.IServerFail()
        {
            @Override
            public void onServerFail(int errorCode, String errorMsg) {
                ToastManager.getInstance(ActivityCoursePlay.this).show(errorMsg);
            }
        };

        ServerUtil.IServerOK onOK = new ServerUtil.IServerOK()
        {
            @Override
            public void onServerOK(JSONObject response) {
                int code = response.optInt("Code");
                String msg = response.optString("Msg");

                if (code == 0) {
                    try {
                        RTMultiPage<RTVideoStudentComment> commentList = RTMultiPage.list(
                                response.optJSONObject("Data"),
                                "StudentVideoEvaluationList",
                                RTVideoStudentComment.class);
                        if (isRefresh) {
                            // The listener given with a refresh is the retry action of the
                            // empty-comments view. It shows the list again and reloads page 1 for
                            // the resource playing at click time.
                            fragmentCourseDetail.setComment(commentList.ContentData, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mCourseDetail == null || mCourseDetail.ResourceList == null) {
                                        return;
                                    }
                                    if (mPlayingIndex < 0 || mPlayingIndex >= mCourseDetail.ResourceList.size()) {
                                        return;
                                    }
                                    RTResource rc = mCourseDetail.ResourceList.get(mPlayingIndex);
                                    fragmentCourseDetail.rl_comment_list_empty.setVisibility(View.GONE);
                                    fragmentCourseDetail.listViewComments.setVisibility(View.VISIBLE);
                                    requestStudentComment(rc, true);
                                }
                            });
                        } else {
                            fragmentCourseDetail.addVideoComment(commentList.ContentData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFail.onServerFail(-1, "parse student comment fail.");
                    }
                } else {
                    onFail.onServerFail(code, msg);
                }

                // After any reply, success or failure, the refresh spinner ends and both pull
                // directions are allowed again.
                fragmentCourseDetail.getListViewComments().onRefreshComplete();
                fragmentCourseDetail.getListViewComments().setMode(PullToRefreshBase.Mode.BOTH);
                // Closes the comment dialog if the fragment opened one; errors from dismiss are
                // ignored.
                if (fragmentCourseDetail.dialog_video_comment!=null){
                    try {
                        fragmentCourseDetail.dialog_video_comment.dismiss();
                    }catch (Throwable e)
                    {}
                }
            }
        };

        Map<String, String> paras = new HashMap<>();
        paras.put("CouID", String.valueOf(mCourseDetail.CouID));
        paras.put("ResourceID", String.valueOf(rc.ResourceID));
        paras.put("PageSize", "10");
        // Next page from the loaded count with a page size of 10: 10 loaded comments give
        // (10+19)/10 = 2, and 20 give 3.
        paras.put("PageIndex",
                isRefresh ? "1" : String.valueOf((fragmentCourseDetail.getCommentCount() + 19) / 10));

        // While the request runs, only the pull direction that started it stays enabled; onOK
        // restores both.
        if (isRefresh) {
            fragmentCourseDetail.getListViewComments().setMode(
                    PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            fragmentCourseDetail.getListViewComments().setMode(
                    PullToRefreshBase.Mode.PULL_FROM_END);
        }

        // Shows the spinner for loads started in code as well, such as by doPlay or a new comment.
        if (!fragmentCourseDetail.getListViewComments().isRefreshing()) {
            fragmentCourseDetail.getListViewComments().setRefreshing();
        }

        ServerUtil.postRequest("Product/HomeWork/Course/GetStudentVideoEvaluationInfo", onFail, onOK, paras, null);
    }
}
