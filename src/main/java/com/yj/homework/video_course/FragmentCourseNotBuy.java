/*
 * Shows a trial-video screen for a user who has not bought a course: updateUI picks either a match
 * panel (a trial video with its stats and a link to the course catalog) or a not-match panel (a
 * promo text built from the user's grade and math textbook version). Two player controllers share
 * the screen: controller drives the header video, controller_free drives the trial video, and
 * starting one stops the other. A static INSTANCE and an EventBus subscription let outside code
 * reach the fragment and forward activity results as a Pair, which decide how the players come
 * back from full screen. onCreateView has to run before updateUI, because updateUI uses the panel
 * views it finds. InCity runs the same flow for a course package shown through a shared Recommend
 * view.
 */
package com.yj.homework.video_course;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlevo.IjkVideoViewControllerNew;
import com.yj.homework.ActivitySubjectVersionPicker;
import com.yj.homework.R;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTAuditionVideoInfo;
import com.yj.homework.bean.SubjectVersionInfo;
import com.yj.homework.bean.base.RTCoursePackage;
import com.yj.homework.common.ActivityYJBaseWeb;
import com.yj.homework.network.ServerUrls;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.TimeFormatter;
import com.yj.homework.uti.ViewFinder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentCourseNotBuy extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this fragment, so
     * destroying an older instance does not clear a newer one.
     */
    public static FragmentCourseNotBuy INSTANCE;

    private IjkVideoViewControllerNew controller;
    /**
     * Stays null until initMatch runs, which is why the lifecycle and result handlers check it
     * before use.
     */
    private IjkVideoViewControllerNew controller_free;
    private WrongVideoHead wrongVideoHead;
    protected View viewMatch;
    protected View viewNotMatch;
    private RTAuditionVideoInfo rtAuditionVideoInfo;
    private YJVideoView yjVideoView;
    /**
     * Extra cover over the trial video; it is shown whenever the trial player is stopped or
     * finishes, and hidden only while it plays.
     */
    private View fl_cover_ex;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        INSTANCE = this;
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without this registration the Pair overload of
        // onActivityResult never receives events.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wrong_course_unbuy, container, false);
        wrongVideoHead = ViewFinder.findViewById(view, R.id.wvh_common);
        viewMatch = ViewFinder.findViewById(view, R.id.view_unbuy_match);
        viewNotMatch = ViewFinder.findViewById(view, R.id.view_unbuy_not_match);
        fl_cover_ex = ViewFinder.findViewById(view, R.id.fl_cover_ex);

        // The header controller is created whatever panel is shown later, so onPause,
        // onHiddenChanged and onDestroy can call it without a null check.
        controller = new IjkVideoViewControllerNew();
        controller.setOnComplete(new Runnable() {
            @Override
            public void run() {
                // When the header video ends, its cover comes back so the play button can be
                // pressed again.
                wrongVideoHead.getYjVideoView().setViewCoverVisible(true);
            }
        });
        controller.init(getActivity(), wrongVideoHead.getYjVideoView().getViewContainer());
        return view;
    }

    /**
     * A null videoInfo means no trial video matches, so the not-match panel is shown instead.
     */
    public void updateUI(RTAuditionVideoInfo videoInfo) {
        if (null == videoInfo) {
            viewMatch.setVisibility(View.GONE);
            viewNotMatch.setVisibility(View.VISIBLE);
            initNotMatch();
        } else {
            viewNotMatch.setVisibility(View.GONE);
            viewMatch.setVisibility(View.VISIBLE);
            initMatch(videoInfo);
        }
    }

    /**
     * Routes the header play button to this fragment's onClick, which handles it in the iv_play
     * case.
     */
    protected void initCommon() {
        wrongVideoHead.getYjVideoView().getImageViewPlay().setOnClickListener(this);
    }

    protected void initNotMatch() {
        initCommon();
        viewNotMatch.findViewById(R.id.bt_click_surprise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), ActivityYJBaseWeb.class);
                it.putExtra("WebURL", ServerUrls.getH5Url(ServerUrls.H5Constant.CLICK_ME_SURPRISE));
                startActivity(it);
            }
        });
        TextView tv_join_active = ViewFinder.findViewById(viewNotMatch, R.id.tv_wrong_video_join_active);

        YJUserInfo userInfo = AuthManager.getInstance(getActivity()).getLoginUser();
        if (null != userInfo) {
            // The math versions from assets are matched against the user's MathVID; if none
            // matches, mathName stays empty and the text holds only the grade name followed by the
            // subject.
            List<SubjectVersionInfo> list = ActivitySubjectVersionPicker.loadFromAssets("数学");
            String mathName = "";
            for (SubjectVersionInfo info : list) {
                if (userInfo.MathVID == info.subjectVersionId) {
                    mathName = info.subjectVersionName;
                    break;
                }
            }
            // The format placeholder gets grade name, version name and subject joined with no
            // separator; with no logged-in user the text is left as the layout set it.
            tv_join_active.setText(String.format(getString(R.string.str_wrong_video_join_active), (userInfo.getFullGradeName() + mathName + "数学")));
        }
    }

    protected void initMatch(final RTAuditionVideoInfo videoInfo) {
        // Kept for the tv_goto_buy click, which reads its CouID.
        this.rtAuditionVideoInfo = videoInfo;
        initCommon();
        TextView tv_chapter_name = ViewFinder.findViewById(viewMatch, R.id.tv_chapter_name);
        TextView tv_video_length = ViewFinder.findViewById(viewMatch, R.id.tv_video_length);
        TextView tv_zan_count = ViewFinder.findViewById(viewMatch, R.id.tv_zan_count);
        TextView tv_comment_count = ViewFinder.findViewById(viewMatch, R.id.tv_comment_count);
        TextView tv_video_name = ViewFinder.findViewById(viewMatch, R.id.tv_video_name);
        TextView tv_goto_buy = ViewFinder.findViewById(viewMatch, R.id.tv_goto_buy);
        yjVideoView = ViewFinder.findViewById(viewMatch, R.id.yj_video_view);

        tv_chapter_name.setText(videoInfo.ChapterName);
        tv_video_name.setText(videoInfo.VideoName);
        tv_video_length.setText(TimeFormatter.formatTime(videoInfo.VideoTotalSecond, getActivity()));
        tv_zan_count.setText(String.valueOf(videoInfo.LikeNum));
        tv_comment_count.setText(String.valueOf(videoInfo.EvaluateNum));

        //初始化试听回放控制
        controller_free = new IjkVideoViewControllerNew();
        // The trial controller is created only here, so it exists only once a matching video has
        // been shown.
        controller_free.init(getActivity(), yjVideoView.getViewContainer());
        controller_free.setOnComplete(new Runnable() {
            @Override
            public void run() {
                yjVideoView.setViewCoverVisible(true);
                fl_cover_ex.setVisibility(View.VISIBLE);
            }
        });
        yjVideoView.getImageViewPlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header video is stopped first so only one player runs; hiding both covers
                // reveals the trial player before its URL is loaded.
                controller.stop();
                yjVideoView.setViewCoverVisible(false);
                fl_cover_ex.setVisibility(View.GONE);
                controller_free.setNewUrl(videoInfo.VideoUrl);
            }
        });

        tv_goto_buy.setOnClickListener(this);
        // Loading through Glide.with(this) ties the request to this fragment; the placeholder
        // shows until the thumbnail arrives.
        Glide.with(this).load(videoInfo.VideoPic).placeholder(R.drawable.icon_lazy_168_168).into(yjVideoView.getImageViewBack());
    }

    /**
     * Receives activity results posted on EventBus as (requestCode, resultCode) pairs on the main
     * thread and forwards them to the int overload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResult(Pair<Integer, Integer> params) {
        onActivityResult(params.first, params.second);
    }

    public void onActivityResult(int requestCode, int resultCode) {
        MyDebug.e(String.format("onActivityResult %d %d", requestCode, resultCode));

        // Only results for the player's full-screen request are acted on; other codes are just
        // logged.
        if (requestCode == IjkVideoViewControllerNew.REQ_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                // If the header controller does not take the full-screen return, the header is
                // stopped 200 ms later and the trial controller gets its turn; if it does, the
                // header cover is hidden and the trial player is stopped 200 ms later.
                if (!controller.doFullScreenBack()) {
                    ThreadUtils.postOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Any Throwable from the delayed stop is swallowed so it cannot escape
                            // the posted runnable on the UI thread.
                            try {
                                controller.stop();
                            } catch (Throwable throwable) {
                            }
                        }
                    }, 200);

                    if (null != controller_free && controller_free.doFullScreenBack()) {
                        yjVideoView.setViewCoverVisible(false);
                    }
                } else {
                    wrongVideoHead.getYjVideoView().setViewCoverVisible(false);
                    if (null != controller_free) {
                        ThreadUtils.postOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    fl_cover_ex.setVisibility(View.VISIBLE);
                                    controller_free.stop();
                                } catch (Throwable throwable) {
                                }
                            }
                        }, 200);
                    }
                }
            } else {
                // On a result other than OK, both players are stopped after 200 ms and the trial
                // cover is shown again.
                ThreadUtils.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            controller.stop();
                            if (null != controller_free) {
                                fl_cover_ex.setVisibility(View.VISIBLE);
                                controller_free.stop();
                            }
                        } catch (Throwable throwable) {
                        }
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding the fragment stops both players; showing it again leaves them stopped until play
        // is pressed.
        if (hidden) {
            controller.stop();

            if (null != controller_free) {
                fl_cover_ex.setVisibility(View.VISIBLE);
                controller_free.stop();
            }
        }
    }

    @Override
    public void onPause() {
        // Both players stop before super.onPause, and the trial cover is shown to match its
        // stopped state.
        controller.stop();

        if (null != controller_free) {
            fl_cover_ex.setVisibility(View.VISIBLE);
            controller_free.stop();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {

        if (INSTANCE == this) {
            INSTANCE = null;
        }

        // Unregistering first means no further Pair events reach the fragment while its
        // controllers are torn down.
        EventBus.getDefault().unregister(this);
        controller.fini();
        if (null != controller_free) {
            controller_free.fini();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Header play: stops the trial player and restores its cover, hides the header cover,
            // then starts the header video from a fixed URL.
            case R.id.iv_play:
                if (null != controller_free) {
                    fl_cover_ex.setVisibility(View.VISIBLE);
                    controller_free.stop();
                }
                wrongVideoHead.getYjVideoView().setViewCoverVisible(false);
                controller.setNewUrl("http://img1.media.example/w/video/yqj/ctjj.mp4");
                break;
            // rtAuditionVideoInfo is assigned only in initMatch, which is also the only place this
            // button gets its listener.
            case R.id.tv_goto_buy:
                Intent it = new Intent(getActivity(), ActivityCourseCatalog.class);
                it.putExtra("ID", String.valueOf(rtAuditionVideoInfo.CouID));
                startActivity(it);
                break;
        }
    }

    /**
     * Same screen for a course package: after the base view is built, viewMatch is swapped for the
     * recommend view, so the inherited visibility switching applies to it.
     */
    public static class InCity extends FragmentCourseNotBuy {

        FragmentCourseInfo.Recommend recommend;
        private RTCoursePackage coursePackage;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            viewMatch = view.findViewById(R.id.view_recommend);
            // Read once when the view is created; initMatch dereferences it, so a Recommend
            // instance must exist before a non-null package is shown.
            recommend = FragmentCourseInfo.Recommend.INSTANCE;
            return view;
        }

        /**
         * The package is stored even when null, so the free-experience click always reads the
         * latest one.
         */
        public void updateUI(RTCoursePackage coursePackage) {
            this.coursePackage = coursePackage;
            if (null == coursePackage) {
                viewMatch.setVisibility(View.GONE);
                viewNotMatch.setVisibility(View.VISIBLE);
                initNotMatch();
            } else {
                viewNotMatch.setVisibility(View.GONE);
                viewMatch.setVisibility(View.VISIBLE);
                initMatch(coursePackage);
            }
        }

        /**
         * Takes a different parameter type from the base initMatch, so it does not override it; no
         * trial controller is created here, and controller_free stays null unless the base
         * updateUI is called.
         */
        private void initMatch(final RTCoursePackage coursePackage) {
            initCommon();
            recommend.updateUI(coursePackage);
            recommend.bt_goto_free_experience.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the course catalog with the package's CouID; any other id, iv_play
                // included, falls through to the base onClick.
                case R.id.bt_goto_free_experience:
                    Intent it = new Intent(getActivity(), ActivityCourseCatalog.class);
                    it.putExtra("ID", String.valueOf(coursePackage.CouID));
                    startActivity(it);
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }
    }
}
