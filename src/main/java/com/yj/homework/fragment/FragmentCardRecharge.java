/*
 * Loads the user's card and voucher entries for request type 4 and shows them in a pull-to-refresh
 * list, falling back to a shared panel for the empty and network-error states. onCreateView builds
 * the views and posts mRefreshUpdater, which waits for the list to get a width before the first
 * getRemoteData. Pull-down, the panel's retry and CARD_ACTIVE_OK notifications whose bundle "type"
 * is 2 also reload. Every request completes in mListener or mErrorListener, which stop the spinner
 * before updating the list or panel. The notification listener lives from onCreateView to
 * onDestroy.
 */
package com.yj.homework.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yj.homework.R;
import com.yj.homework.adapter.AdapterCommonMyCard;
import com.yj.homework.bean.RTMyCardCouponInfo;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshListView;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentCardRecharge extends Fragment implements CommonEmptyView.EmptyRefreshListener {
    private PullToRefreshListView refresh_content;
    private CommonEmptyView common_empty_view;
    private AdapterCommonMyCard mAdapter;
    /**
     * Sent as the string "4" in the "Type" parameter of each request.
     */
    private static final int TYPE_RECHARGE = 4;

    public FragmentCardRecharge() {
        // Required empty public constructor
    }

    /**
     * Ends the spinner, then swaps the list for the error panel built from errorCode; errorMsg is
     * dropped.
     */
    private ServerUtil.IServerFail mErrorListener = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            refresh_content.onRefreshComplete();
            showNetErrorView(errorCode);
        }
    };
    /**
     * "Code" 0 means success, and a missing "Code" also reads as 0 through optInt. Success parses
     * "CardAndVoucherList" under "Data"; any other code keeps the rows and toasts "Msg".
     */
    private ServerUtil.IServerOK mListener = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            refresh_content.onRefreshComplete();
            int resCode = response.optInt("Code");
            if (resCode == 0) {
                JSONArray jArray = response.optJSONObject("Data").optJSONArray("CardAndVoucherList");
                onRemoteOk(parseListFromJArray(jArray));
            } else {
                ToastManager.getInstance(getActivity()).show(response.optString("Msg"));
            }

        }
    };
    /**
     * Polls every 100 ms until the list is at least 10 pixels wide, then loads once. It stops
     * silently when getView() is null, so it does nothing after the view is gone.
     */
    Runnable mRefreshUpdater = new Runnable() {
        @Override
        public void run() {
            if(getView()==null){
                return;
            }
            if(refresh_content.getWidth()<10){
                ThreadUtils.postOnUiThreadDelayed(this,100);
            }else{
                getRemoteData();
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned root.
        View vRes = inflater.inflate(R.layout.frag_card_recharge, null);
        common_empty_view = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.common_empty_view);
        common_empty_view.setOnEmptyRefreshListener(this);
        refresh_content = (PullToRefreshListView) ViewFinder.findViewById(vRes, R.id.refresh_content);
        // The list starts as null and is filled through setList.
        mAdapter=new AdapterCommonMyCard(getActivity(),null);
        // The adapter is set directly on the pull-to-refresh wrapper.
        refresh_content.setAdapter(mAdapter);
        refresh_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getRemoteData();
            }
        });
        // Deferred because the list has not been measured yet here.
        ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater,100);
        // Unregistered only in onDestroy.
        Sync.regNotification(iOnNotifications, Sync.Event.CARD_ACTIVE_OK);
        return vRes;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Sync.unRegNotification(iOnNotifications);
    }

    /**
     * Makes the list visible and hides the panel before sending, so a retry shows the list again
     * during loading.
     */
    private void getRemoteData() {
        refresh_content.setVisibility(View.VISIBLE);
        common_empty_view.setVisibility(View.GONE);
        Map<String,String> paras=new HashMap<>();
        paras.put("Type", String.valueOf(TYPE_RECHARGE));
        ServerUtil.postRequest("Account/User/AStudent/CardAndVoucherList", mErrorListener, mListener, paras, null);
    }

    /**
     * Null or empty shows the empty panel and does not clear the adapter.
     */
    private void onRemoteOk(List<RTMyCardCouponInfo> list) {
        if(list==null||list.size()<1){
            showEmptyView();
        }else{
            mAdapter.setList(list);
        }

    }

    /**
     * Gives null, not an empty list, for a null or zero-length array. Otherwise it gives one
     * RTMyCardCouponInfo per element in order; for example, 2 elements give 2 items.
     */
    private List<RTMyCardCouponInfo> parseListFromJArray(JSONArray jArray) {
        List<RTMyCardCouponInfo> res=null;
        if(jArray!=null&&jArray.length()>=1){
            res=new ArrayList<>();
            for(int i=0;i<jArray.length();i++){
                // Elements that are not objects come out null and are still handed to
                // initWithJSONObj.
                JSONObject jObj = jArray.optJSONObject(i);
                RTMyCardCouponInfo info=new RTMyCardCouponInfo();
                info.initWithJSONObj(jObj);
                res.add(info);
            }
        }
        return res;
    }

    private void showEmptyView(){
        refresh_content.setVisibility(View.GONE);
        common_empty_view.setVisibility(View.VISIBLE);
        // Icon and two text resources for the no-items state.
        common_empty_view.setResource(R.drawable.none_cardpone,R.string.none_card,R.string.none_card_voucher);
    }

    private void showNetErrorView(int errorCode){
        refresh_content.setVisibility(View.GONE);
        common_empty_view.setVisibility(View.VISIBLE);
        common_empty_view.setCommonNetErr(errorCode);
    }

    /**
     * Retry from the panel: clears the rows so stale ones do not show, then reloads.
     */
    @Override
    public void onEmptyRefresh() {
        if(mAdapter!=null){
            mAdapter.setList(null);
        }
        getRemoteData();
    }

    /**
     * Reloads only for a bundle "type" of 2. A missing key reads as 0 and is ignored.
     */
    Sync.IOnNotifications iOnNotifications=new Sync.IOnNotifications(){

        @Override
        public void onNotify(Sync.Notification event) {
            if(event.getBundle().getInt("type")==2){
                getRemoteData();
            }
        }
    };
}
