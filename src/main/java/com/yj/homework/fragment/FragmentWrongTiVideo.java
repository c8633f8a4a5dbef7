/*
 * Shows a pull-to-refresh screen holding either a bought-course panel or a recommended-video
 * panel, picked from server replies. Each load starts in postRequestWrongTi, which asks
 * GetCoursePackage. A non-empty course tree goes to FragmentCourseBought through loadCourseList;
 * otherwise postRequestRecommend asks GetAuditionVideoInfo, and onRecommendOK passes that result
 * to FragmentCourseNotBuy through loadRecommendVideo. Both paths end in showFragment, while
 * failures put emptyView into Error. Loads come from view creation, pull-down, the empty view's
 * reload, and Sync notifications that are registered in onCreateView and removed in onDestroy.
 */
package com.yj.homework.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.bean.RTAuditionVideoInfo;
import com.yj.homework.bean.RTCoursePackageResult;
import com.yj.homework.bean.paras.ParaToken;
import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.bean.utils.RTRequest;
import com.yj.homework.bean.utils.RTResponse;
import com.yj.homework.common.CommonEmptyViewEx;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshScrollView;
import com.yj.homework.ui.BookFilter;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.video_course.FragmentCourseBought;
import com.yj.homework.video_course.FragmentCourseNotBuy;

import java.util.Objects;

import org.json.JSONObject;

public class FragmentWrongTiVideo extends Fragment
{

    public static final String WRONG_TI = "wrong_ti";
    public final static String TAG = FragmentWrongTiVideo.class.getSimpleName();

    private CommonEmptyViewEx emptyView;
    private PullToRefreshScrollView refresh_content;
    private FragmentCourseNotBuy fragmentCourseNotBuy;
    private View fl_not_buy, fl_bought;
    private FragmentCourseBought fragmentCourseBought;
    /**
     * Shared failure path for the recommend request and for parse errors in onRecommendOK. It
     * records the code, switches the empty view to Error, replaces its text with data_err
     * formatted with the code, and ends the refresh animation.
     */
    private ServerUtil.IServerFail onFail = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errCode, String msg) {
            emptyView.setErrCode(errCode);
            emptyView.changeStatus(CommonEmptyViewEx.Status.Error);
            TextView tv = (TextView) emptyView.findViewById(R.id.tv_common_empty);
            tv.setText(tv.getContext().getString(R.string.data_err, errCode));
            refresh_content.onRefreshComplete();
        }
    };
    /**
     * Handles the GetAuditionVideoInfo reply. Code 0 parses the Data field into
     * RTAuditionVideoInfo, and a parse exception is reported through onFail with code -1. Code
     * 10728304 still shows the not-bought panel but passes a null result. Any other code goes to
     * onFail with the server's Msg.
     */
    private ServerUtil.IServerOK onRecommendOK = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            int code = response.optInt("Code", -1);
            String msg = response.optString("Msg", "");
            if (0 == code) {
                try{
                    RTAuditionVideoInfo coursePackage = RTParser.parse(response, "Data", RTAuditionVideoInfo.class, false);
                    loadRecommendVideo(coursePackage);
                }catch (Exception e){
                    e.printStackTrace();
                    onFail.onServerFail(-1, e.getMessage());
                }
            } else if (10728304 == code) {
                loadRecommendVideo(null);
            } else {
                onFail.onServerFail(code, msg);
            }
            refresh_content.onRefreshComplete();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View vRes = inflater.inflate(R.layout.fragment_my_wrongti_video, container, false);
        refresh_content = (PullToRefreshScrollView)ViewFinder.findViewById(vRes, R.id.refresh_content);
        fl_bought = ViewFinder.findViewById(vRes, R.id.fl_bought);
        fl_not_buy = ViewFinder.findViewById(vRes, R.id.fl_not_buy);

        emptyView = (CommonEmptyViewEx)ViewFinder.findViewById(vRes, R.id.empty_view);
        // doLoadData reissues the course-package request with the default filter, so a reload from
        // the empty view restarts the whole course-then-recommend chain.
        emptyView.setStatusHandler(Objects.requireNonNull(emptyView).new DefaultHandler(){
            @Override
            public void onLoading(CommonEmptyViewEx view) {
            }

            @Override
            public void doLoadData() {
                postRequestWrongTi(BookFilter.DEFAULT_SELECT);
            }
        });
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Only acts while the view reports REFRESHING; pulling up does nothing.
                if (refreshView.getState() == PullToRefreshBase.State.REFRESHING) {
                    postRequestWrongTi(BookFilter.DEFAULT_SELECT);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        // mReceiver is already assigned here, because field initializers run before onCreateView.
        Sync.regNotification(mReceiver, Sync.Notification.ORDER_PAYED_OVER, Sync.Notification.WT_VIDEO_CHANGE, Sync.Event.LAST_PLAY_CHANGE);
        fragmentCourseNotBuy = FragmentCourseNotBuy.INSTANCE;
        fragmentCourseBought = FragmentCourseBought.INSTANCE;

        postRequestWrongTi(BookFilter.DEFAULT_SELECT);
        return vRes;
    }

    /**
     * fragId only selects which container is visible: frag_not_buy shows fl_not_buy and hides
     * fl_bought, and frag_bought does the reverse. Any other id changes neither container but
     * still sets HasData. A Throwable while toggling leaves the empty view in Error.
     */
    private void showFragment(int fragId){
        try {
            switch (fragId) {
                case R.id.frag_not_buy:
                    fl_bought.setVisibility(View.GONE);
                    fl_not_buy.setVisibility(View.VISIBLE);
                    break;
                case R.id.frag_bought:
                    fl_not_buy.setVisibility(View.GONE);
                    fl_bought.setVisibility(View.VISIBLE);
                    break;
            }
            emptyView.changeStatus(CommonEmptyViewEx.Status.HasData);
        }catch (Throwable e){
            emptyView.changeStatus(CommonEmptyViewEx.Status.Error);
            e.printStackTrace();
        }
    }

    /**
     * Reloads after a payment notification whose bundle has pay_code 0; a missing key reads as -1
     * and is ignored. Also reloads on every last-play change or wrong-question video change.
     */
    Sync.IOnNotifications mReceiver = new Sync.IOnNotifications() {
        @Override
        public void onNotify(Sync.Notification event) {
            Bundle intent = event.getBundle();
            if (event.getCode() == Sync.Notification.ORDER_PAYED_OVER){
                int payCode = intent.getInt("pay_code", -1);
                if (payCode == 0) {
                    postRequestWrongTi(BookFilter.DEFAULT_SELECT);
                }
            }else if (event.getCode() == Sync.Event.LAST_PLAY_CHANGE
                || event.getCode() == Sync.Notification.WT_VIDEO_CHANGE){
                postRequestWrongTi(BookFilter.DEFAULT_SELECT);
            }
        }
    };

    @Override
    public void onDestroy() {
        Sync.unRegNotification(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding is forwarded, and only while the not-bought panel is visible; being shown
        // again is not passed on.
        if (hidden && fragmentCourseNotBuy.isVisible()){
            fragmentCourseNotBuy.onHiddenChanged(true);
        }
    }

    private void loadCourseList(RTCoursePackageResult result) {
        fragmentCourseBought.updateUI(result);
        showFragment(R.id.frag_bought);
    }

    /**
     * result is null when the recommend reply carried code 10728304.
     */
    private void loadRecommendVideo(RTAuditionVideoInfo result) {
        fragmentCourseNotBuy.updateUI(result);
        showFragment(R.id.frag_not_buy);

    }
    void postRequestRecommend() {
        ServerUtil.postValidJSON("Product/HomeWork/Course/GetAuditionVideoInfo", new ParaToken(), onFail, onRecommendOK);
    }

    /**
     * selectID must hold at least three entries: index 0 is sent as GradeID, 1 as SubjectID and 2
     * as Vid. Codes 0 and 10728308 count as success. If the first object of a success has a
     * non-empty CourseAllChildren, the bought panel is shown; an empty or missing one chains into
     * postRequestRecommend. Other codes set Error without the formatted text that onFail writes.
     */
    void postRequestWrongTi(Integer[] selectID) {
        RTResponse.Handler<RTCoursePackageResult> mOnResult = new RTResponse.Handler<RTCoursePackageResult>(getActivity()) {
            @Override
            public void onResponse(RTResponse<RTCoursePackageResult> response) {

                if (0 == response.getCode() || 10728308 == response.getCode()) {
                    if (response.getCount() >= 1 && response.getObject(0).CourseAllChildren != null && response.getObject(0).CourseAllChildren.size() != 0) {
                            loadCourseList(response.getObject(0));
                    } else {
                        // No bought courses: fall back to the recommended videos
                        postRequestRecommend();
                        // Returns before onRefreshComplete because the recommend callbacks end the
                        // refresh themselves.
                        return;
                    }
                } else {
                    emptyView.setErrCode(response.getCode());
                    emptyView.changeStatus(CommonEmptyViewEx.Status.Error);
                }
                refresh_content.onRefreshComplete();
            }
        };
        RTRequest<?> request = mOnResult.create("Product/HomeWork/Course/GetCoursePackage", RTCoursePackageResult.class);
        emptyView.changeStatus(CommonEmptyViewEx.Status.Loading);
        // Skipped when a pull-down has already put the view into refreshing.
        if(!refresh_content.isRefreshing()) {
            refresh_content.setRefreshing();
        }

        request.addPara("CSID", 1)
                .addPara("SubjectID", selectID[1].intValue())
                .addPara("GradeID", selectID[0].intValue())
                .addPara("Vid", selectID[2].intValue())
                .addPara("IsAll", 0)
                .addPara("IsAllChild", 0)
                .addPara("LoadChildCount", -1)
                .postRequest();
    }
}
