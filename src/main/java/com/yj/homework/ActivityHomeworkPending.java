/*
 * Shows a student's pending homework as a pull-to-refresh list that is fetched from the server
 * page by page, PAGE_SIZE items per request. Every load goes through requestHomeworkList. The
 * empty-view retry, pull-down and the first load ask for page 1, which replaces listHomework;
 * pull-up asks for the next page, which is appended. HomeworkHandler serves the shared
 * listHomework to the adapter, and each row's camera icon opens one of two hand-in screens. The
 * screen registers for HWK_SUBMIT_TEACH before its first request, closes itself when that
 * notification arrives, and unregisters in onDestroy.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yj.homework.adapter.base.AdapterHandler;
import com.yj.homework.adapter.base.AdapterHolder;
import com.yj.homework.adapter.base.AdapterTemplate;
import com.yj.homework.bean.RTHomeworkListInfo;
import com.yj.homework.bean.base.RTMultiPage;
import com.yj.homework.common.CommonEmptyViewEx;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshListView;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.TimeFormatter;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityHomeworkPending extends BackableActivity implements Sync.IOnNotifications{
    /**
     * Items requested per page; the next page index on pull-up is also derived from it.
     */
    private static final int PAGE_SIZE = 10;
    PullToRefreshListView refreshListView;
    AdapterTemplate<HomeworkHolder> listHomeworkAdapter;
    /**
     * Shared by the response callback and HomeworkHandler. It stays null until the first
     * successful page-1 reply, and the handler counts null as zero rows.
     */
    List<RTHomeworkListInfo> listHomework;
    CommonEmptyViewEx commonEmptyViewEx;

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        // The inflated root is the empty-state container that wraps the list, and it is returned
        // whole as the content view.
        commonEmptyViewEx = (CommonEmptyViewEx) getLayoutInflater().inflate(R.layout.activity_homework_pending, null);

        refreshListView = ViewFinder.findViewById(commonEmptyViewEx, R.id.refresh_content);
        listHomeworkAdapter = new AdapterTemplate<>(new HomeworkHandler());
        refreshListView.getRefreshableView().setAdapter(listHomeworkAdapter);

        return commonEmptyViewEx;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        // A retry from the empty or error state always reloads from page 1.
        commonEmptyViewEx.setStatusHandler(commonEmptyViewEx.new DefaultHandler() {
            @Override
            public void doLoadData() {
                requestHomeworkList(1);
            }
        });

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The listener only acts while the view reports REFRESHING.
                if(refreshView.getState() == PullToRefreshBase.State.REFRESHING){
                    requestHomeworkList(1);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(refreshView.getState() == PullToRefreshBase.State.REFRESHING) {
                    int count = listHomeworkAdapter.getCount();
                    // page after the ones already loaded
                    int pageIndex = (count + PAGE_SIZE - 1) / PAGE_SIZE + 1;
                    requestHomeworkList(pageIndex);
                }
            }
        });

        // Registered before the first request, so a notification during loading still closes the
        // screen.
        Sync.regNotification(this, Sync.Event.HWK_SUBMIT_TEACH);
        requestHomeworkList(1);
    }

    /**
     * Before posting, narrows the pull mode to this request's direction: start for page 1, end for
     * later pages. It shows the Loading state only when no rows exist yet. Both callbacks end the
     * refresh and restore Mode.BOTH so that either gesture works again.
     */
    void requestHomeworkList(final int pageIndex){
        ServerUtil.IServerFail onFail = new ServerUtil.IServerFail() {
            @Override
            public void onServerFail(int errorCode, String errorMsg) {
                // Failures go to the empty view as the Error status with their code, even when
                // earlier rows are already listed.
                commonEmptyViewEx.setErrCode(errorCode);
                commonEmptyViewEx.changeStatus(CommonEmptyViewEx.Status.Error);

                refreshListView.onRefreshComplete();
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        };

        ServerUtil.IServerOK onOK = new ServerUtil.IServerOK() {
            @Override
            public void onServerOK(JSONObject response) {
                // A missing Code reads as -1, so only an explicit 0 counts as success.
                int code = response.optInt("Code", -1);
                String msg = response.optString("Msg");
                JSONObject jsonObject = response.optJSONObject("Data");
                if (code == 0) {
                    try {
                        RTMultiPage<RTHomeworkListInfo> pageData = RTMultiPage.list(jsonObject, "Stu_HW_List", RTHomeworkListInfo.class);
                        // Page 1 replaces the whole list, which drops any appended pages on
                        // pull-down. Later pages append to it.
                        if(pageIndex == 1){
                            listHomework = pageData.ContentData;
                        }else{
                            listHomework.addAll(pageData.ContentData);
                        }

                        listHomeworkAdapter.notifyDataSetChanged();

                        // The status is chosen from the adapter count after the notify, so an
                        // empty first page shows the Empty state.
                        if(listHomeworkAdapter.getCount() == 0){
                            commonEmptyViewEx.changeStatus(CommonEmptyViewEx.Status.Empty);
                        }else{
                            commonEmptyViewEx.changeStatus(CommonEmptyViewEx.Status.HasData);
                        }

                        refreshListView.onRefreshComplete();
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFail.onServerFail(-1, "RTHomeworkListInfo parse fail.");
                    }
                }else{
                    onFail.onServerFail(code, msg);
                }
            }
        };

        Map<String,String> paras = new HashMap<String,String>();
        paras.put("PageIndex", String.valueOf(pageIndex));
        paras.put("PageSize", String.valueOf(PAGE_SIZE));
        // DataType and QueryData are the same constants for every page.
        paras.put("DataType", String.valueOf(4));
        paras.put("QueryData", String.valueOf(-1));

        if(pageIndex == 1){
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }else{
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
        // Shows the refresh indicator for code-started loads as well, including the first one.
        refreshListView.setRefreshing();

        if(listHomeworkAdapter.getCount() == 0){
            commonEmptyViewEx.changeStatus(CommonEmptyViewEx.Status.Loading);
        }
        ServerUtil.postRequest("Product/HomeWork/Arrangement/Stu_HW_List", onFail, onOK, paras, null);
    }

    /**
     * One instance is made per new row view, and newItemHolder sets it as the click listener for
     * the row and its body.
     */
    class HomeworkHolder extends AdapterHolder implements View.OnClickListener{
        View view_homework_first;
        TextView tv_time;
        TextView tv_head_desc;
        TextView tv_lh_name;
        TextView tv_homework_deadline;
        ImageView iv_goto_camera;

        @Override
        public void onClick(View v) {

        }
    }

    class HomeworkHandler implements AdapterHandler<HomeworkHolder>{

        @Override
        public int getItemCount() {
            // A list that is still null before the first load gives zero rows.
            return listHomework == null?0:listHomework.size();
        }

        @Override
        public View newItemView(int position, ViewGroup parent) {
            return View.inflate(ActivityHomeworkPending.this, R.layout.list_item_homework_pending, null);
        }

        @Override
        public HomeworkHolder newItemHolder(View itemview, int position) {
            // The holder only caches child views. Data that depends on position is applied in
            // updateItem, which runs on every bind.
            HomeworkHolder holder = new HomeworkHolder();
            holder.view_homework_first = ViewFinder.findViewById(itemview, R.id.view_homework_first);
            holder.iv_goto_camera = ViewFinder.findViewById(itemview, R.id.iv_goto_camera);
            holder.tv_time = ViewFinder.findViewById(itemview, R.id.tv_time);
            holder.tv_head_desc = ViewFinder.findViewById(itemview, R.id.tv_head_desc);
            holder.tv_lh_name = ViewFinder.findViewById(itemview, R.id.tv_lh_name);
            holder.tv_homework_deadline = ViewFinder.findViewById(itemview, R.id.tv_homework_deadline);
            final RTHomeworkListInfo rtHomeworkListInfo = listHomework.get(position);
            // Reads the item from the icon's tag, which updateItem resets on each bind, so a
            // reused row opens the screen for the item it shows now. HWClass 4 goes to the card
            // hand-in screen and any other value to the practice hand-in screen, with no extras.
            holder.iv_goto_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((RTHomeworkListInfo) v.getTag()).HWClass==4){
                        Intent intent=new Intent(ActivityHomeworkPending.this, ActivityShootCardHandIn.class);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(ActivityHomeworkPending.this, ActivityShootPracticeHandIn.class);
                        startActivity(intent);
                    }
                }
            });
            itemview.setOnClickListener(holder);
            itemview.findViewById(R.id.ll_item_body).setOnClickListener(holder);
            return holder;
        }

        @Override
        public void updateItem(HomeworkHolder holder, View itemview, final int position) {
            RTHomeworkListInfo info = listHomework.get(position);
            // Read back by the camera icon's click listener.
            holder.iv_goto_camera.setTag(info);

            holder.tv_time.setText(TimeFormatter.formatLocalSec(info.ChangeTime));
            holder.tv_head_desc.setText(info.SetHWTeacherName+getString(R.string.str_assign_homework));
            holder.tv_lh_name.setText(info.getLHName());
            // The deadline is shown as a month-day date plus the weekday, both taken from the
            // SubEndTime seconds.
            holder.tv_homework_deadline.setText(String.format("%s(%s)", DateUtil.sec2DateStr(info.SubEndTime, "MM月dd日"), DateUtil.sec2Week(info.SubEndTime)));
            // The first row hides view_homework_first. INVISIBLE still keeps its layout space,
            // unlike GONE.
            if(position == 0){
                holder.view_homework_first.setVisibility(View.INVISIBLE);
            }else{
                holder.view_homework_first.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNotify(Sync.Notification noti) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity is torn down.
        Sync.unRegNotification(this);
        super.onDestroy();
    }
}
