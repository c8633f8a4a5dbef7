/*
 * Loads the user's card and voucher entries for request type 2 from the server and shows them in a
 * pull-to-refresh list, with a shared panel for the empty and network-error states. onCreateView
 * builds the views and posts mRefreshUpdater, which waits until the list has a width and then
 * calls getRemoteData. Pull-down, the panel's retry and CARD_ACTIVE_OK notifications also lead to
 * getRemoteData. Each request finishes in mListener or mErrorListener, which both stop the refresh
 * spinner before updating the list or the panel. The notification listener is registered when the
 * view is created and removed in onDestroy.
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

public class FragmentCardExperience extends Fragment implements CommonEmptyView.EmptyRefreshListener {
    private PullToRefreshListView refresh_content;
    private CommonEmptyView common_empty_view;
    private AdapterCommonMyCard mAdapter;
    /**
     * Sent as the string "2" in the "Type" parameter of every request from getRemoteData.
     */
    private static final int TYPE_EXPERIENCE = 2;

    public FragmentCardExperience() {
        // Required empty public constructor
    }

    /**
     * Stops the spinner first so it does not keep running, then replaces the list with the error
     * panel for errorCode; errorMsg is not shown.
     */
    private ServerUtil.IServerFail mErrorListener = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            refresh_content.onRefreshComplete();
            showNetErrorView(errorCode);
        }
    };
    /**
     * A "Code" of 0 counts as success, and optInt also yields 0 when the key is absent; then
     * "CardAndVoucherList" under "Data" is parsed and shown. Any other code leaves the list as it
     * is and shows "Msg" as a toast.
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
     * Re-posts itself every 100 ms until the list is at least 10 pixels wide, then loads once. It
     * returns without loading once the fragment has no view, so a post still pending after
     * teardown does nothing.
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
        // Inflated without a parent; the returned root is attached by the fragment framework.
        View vRes = inflater.inflate(R.layout.frag_card_experience, null);
        common_empty_view = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.common_empty_view);
        common_empty_view.setOnEmptyRefreshListener(this);
        refresh_content = (PullToRefreshListView) ViewFinder.findViewById(vRes, R.id.refresh_content);
        // Starts with a null list; rows arrive later through setList.
        mAdapter=new AdapterCommonMyCard(getActivity(),null);
        // The adapter goes on the inner ListView returned by getRefreshableView.
        refresh_content.getRefreshableView().setAdapter(mAdapter);
        refresh_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getRemoteData();
            }
        });
        // The first load is deferred through mRefreshUpdater because the list has not been laid
        // out yet at this point.
        ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater,100);
        // Registered on each view creation and removed only in onDestroy.
        Sync.regNotification(iOnNotifications, Sync.Event.CARD_ACTIVE_OK);
        return vRes;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Sync.unRegNotification(iOnNotifications);
    }

    /**
     * Shows the list and hides the panel before sending, so a retry from the error panel brings
     * the list back while the request runs; the result arrives later in mListener or
     * mErrorListener.
     */
    private void getRemoteData() {
        refresh_content.setVisibility(View.VISIBLE);
        common_empty_view.setVisibility(View.GONE);
        Map<String,String> paras=new HashMap<>();
        paras.put("Type", String.valueOf(TYPE_EXPERIENCE));
        ServerUtil.postRequest("Account/User/AStudent/CardAndVoucherList", mErrorListener, mListener, paras, null);
    }

    /**
     * A null or empty list shows the empty panel without touching the adapter. parseListFromJArray
     * returns null for an empty array, so [] ends here.
     */
    private void onRemoteOk(List<RTMyCardCouponInfo> list) {
        if(list==null||list.size()<1){
            showEmptyView();
        }else{
            mAdapter.setList(list);
        }

    }

    /**
     * Returns null rather than an empty list when the array is null or has no elements. Otherwise
     * it builds one RTMyCardCouponInfo per element in array order; for example, a 3-element array
     * gives a 3-item list.
     */
    private List<RTMyCardCouponInfo> parseListFromJArray(JSONArray jArray) {
        List<RTMyCardCouponInfo> res=null;
        if(jArray!=null&&jArray.length()>=1){
            res=new ArrayList<>();
            for(int i=0;i<jArray.length();i++){
                // optJSONObject yields null for an element that is not an object, and that null is
                // passed to initWithJSONObj.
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

    private void showNetErrorView(int errCode){
        refresh_content.setVisibility(View.GONE);
        common_empty_view.setVisibility(View.VISIBLE);
        common_empty_view.setCommonNetErr(errCode);
    }

    /**
     * Retry from the panel: clears the shown rows first so stale entries do not remain, then
     * reloads.
     */
    @Override
    public void onEmptyRefresh() {
        if(mAdapter!=null){
            mAdapter.setList(null);
        }
        getRemoteData();
    }



    /**
     * Reloads only when the bundle's "type" int is 3 or 4. getInt yields 0 when the key is
     * missing, so such events never reload.
     */
    Sync.IOnNotifications iOnNotifications=new Sync.IOnNotifications(){

        @Override
        public void onNotify(Sync.Notification event) {
            if(event.getBundle().getInt("type")==3||
                    event.getBundle().getInt("type")==4){
                getRemoteData();
            }
        }
    };
}
