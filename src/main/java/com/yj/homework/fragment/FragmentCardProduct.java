/*
 * Loads the user's card and voucher entries for request type 3 and shows them in a pull-to-refresh
 * list, switching to a shared panel when nothing comes back or the request fails. onCreateView
 * sets up the views and posts mRefreshUpdater. That runnable polls until the list has a usable
 * width and then calls getRemoteData. Pull-down, the panel's retry and CARD_ACTIVE_OK
 * notifications also lead to getRemoteData. Responses finish in mListener or mErrorListener, which
 * end the spinner before updating the view. onDestroy sets mDestroyed, which stops the polling
 * runnable, and removes the notification listener.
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

public class FragmentCardProduct extends Fragment implements CommonEmptyView.EmptyRefreshListener {
    private PullToRefreshListView refresh_content;
    private CommonEmptyView common_empty_view;
    private AdapterCommonMyCard mAdapter;
    /**
     * Sent as the string "3" in the "Type" parameter of each request.
     */
    private static final int TYPE_PRODUCT = 3;
    /**
     * Set in onDestroy and read by mRefreshUpdater so that a pending post ends without loading.
     */
    private boolean mDestroyed;

    public FragmentCardProduct() {
        // Required empty public constructor
    }

    /**
     * Ends the spinner, then shows the error panel for errorCode; errorMsg is not used.
     */
    private ServerUtil.IServerFail mErrorListener = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            refresh_content.onRefreshComplete();
            showNetErrorView(errorCode);
        }
    };
    /**
     * A "Code" of 0, which optInt also gives for a missing key, is success: "CardAndVoucherList"
     * under "Data" is parsed and shown. Any other code keeps the current rows and shows "Msg" as a
     * toast.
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
     * Re-posts every 100 ms while the list is narrower than 10 pixels, then loads once; a width of
     * 0 before layout keeps it waiting.
     */
    Runnable mRefreshUpdater = new Runnable() {
        @Override
        public void run() {
            if(mDestroyed){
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
        // Inflated with no parent; the framework attaches the returned root.
        View vRes = inflater.inflate(R.layout.frag_card_product, null);
        common_empty_view = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.common_empty_view);
        common_empty_view.setOnEmptyRefreshListener(this);
        refresh_content = (PullToRefreshListView) ViewFinder.findViewById(vRes, R.id.refresh_content);
        // Starts with a null list that setList replaces later.
        mAdapter=new AdapterCommonMyCard(getActivity(),null);
        // Here the adapter is set on the pull-to-refresh wrapper itself.
        refresh_content.setAdapter(mAdapter);
        refresh_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getRemoteData();
            }
        });
        // The first load goes through mRefreshUpdater because the list has no width yet at this
        // point.
        ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater,100);
        // Removed again only in onDestroy.
        Sync.regNotification(iOnNotifications, Sync.Event.CARD_ACTIVE_OK);
        return vRes;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        Sync.unRegNotification(iOnNotifications);
    }

    /**
     * Shows the list and hides the panel before the request, so a retry restores the list while
     * loading.
     */
    private void getRemoteData() {
        refresh_content.setVisibility(View.VISIBLE);
        common_empty_view.setVisibility(View.GONE);
        Map<String,String> paras=new HashMap<>();
        paras.put("Type", String.valueOf(TYPE_PRODUCT));
        ServerUtil.postRequest("Account/User/AStudent/CardAndVoucherList", mErrorListener, mListener, paras, null);
    }

    /**
     * A null or empty result shows the empty panel and leaves the adapter unchanged.
     */
    private void onRemoteOk(List<RTMyCardCouponInfo> list) {
        if(list==null||list.size()<1){
            showEmptyView();
        }else{
            mAdapter.setList(list);
        }

    }

    /**
     * Returns null for a null or empty array, so [] leads onRemoteOk to the empty panel. Otherwise
     * it returns one RTMyCardCouponInfo per element, in order, each filled by initWithJSONObj.
     */
    private List<RTMyCardCouponInfo> parseListFromJArray(JSONArray jArray) {
        List<RTMyCardCouponInfo> res=null;
        if(jArray!=null&&jArray.length()>=1){
            res=new ArrayList<>();
            for(int i=0;i<jArray.length();i++){
                // A non-object element becomes null here and is still passed to initWithJSONObj.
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
     * Retry from the panel: drops the shown rows, then reloads.
     */
    @Override
    public void onEmptyRefresh() {
        if(mAdapter!=null){
            mAdapter.setList(null);
        }
        getRemoteData();
    }


    /**
     * Reloads for a bundle "type" of 3 or 4. A missing key reads as 0, and such events are
     * ignored.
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
