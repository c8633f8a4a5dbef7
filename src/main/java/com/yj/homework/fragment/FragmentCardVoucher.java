/*
 * Shows the student's cards and vouchers in a pull-to-refresh list and, when enabled, lets the
 * user pick one to return to the calling activity. After the view is created, a delayed runnable
 * waits for layout and then sends the first list request. Later requests come from a pull-down, a
 * tap on the empty view, or a CARD_ACTIVE_OK notification whose type is 1. Each response either
 * fills the adapter and mList or switches to the empty or network-error view. setIsCanClick and
 * setTotalMoney must be called before the view is created, because the item click handler is only
 * attached then and it reads totalMoney.
 */
package com.yj.homework.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

@SuppressWarnings("ALL")
public class FragmentCardVoucher extends Fragment implements CommonEmptyView.EmptyRefreshListener {
    /**
     * Value compared with the "type" int in the CARD_ACTIVE_OK notification bundle; only a match
     * triggers a refetch.
     */
    private static final int TYPE_VOUCHER = 1;

    private CommonEmptyView common_empty_view;
    private PullToRefreshListView refresh_content;
    private AdapterCommonMyCard mAdapter;

    /**
     * Last non-empty list received; the click handler indexes into it, so it must stay in step
     * with the adapter.
     */
    private List<RTMyCardCouponInfo> mList;
    /**
     * Order amount that a coupon's UseMinMoney is checked against before it can be chosen.
     */
    private long totalMoney;
    private boolean is_can_click;

    /**
     * Result code and extra keys the host activity receives when a coupon is picked.
     */
    public static final int RESULT_CODE=200;
    public static final String VID = "VID";
    public static final String FAKE_MONEY="fakeMoney";
    /**
     * Ends the pull animation and replaces the list with the error view for this code.
     */
    private ServerUtil.IServerFail mErrorListener = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            refresh_content.onRefreshComplete();
            showNetErrorView(errorCode);
        }
    };
    private ServerUtil.IServerOK mListener = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            refresh_content.onRefreshComplete();
            int resCode = response.optInt("Code");
            if (resCode == 0) {
                // On success, the list sits under Data.CardAndVoucherList; any other Code only
                // shows the server's Msg and leaves the current view as it is.
                JSONArray jArray = response.optJSONObject("Data").optJSONArray("CardAndVoucherList");
                onRemoteOk(parseListFromJArray(jArray));
            } else {
                ToastManager.getInstance(getActivity()).show(response.optString("Msg"));
            }
        }
    };
    Runnable mRefreshUpdater = new Runnable() {
        @Override
        public void run() {
            // Waits until the list has been laid out (width of 10 px or more), checking every 100
            // ms, before the first request is sent. Stops once the view has been destroyed.
            if (getView() == null) {
                return;
            }
            if (refresh_content.getWidth() < 10) {
                ThreadUtils.postOnUiThreadDelayed(this, 100);
            } else {
                getRemoteData();
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRes = inflater.inflate(R.layout.frag_card_voucher, null);
        common_empty_view = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.common_empty_view);
        common_empty_view.setOnEmptyRefreshListener(this);

        refresh_content = (PullToRefreshListView) ViewFinder.findViewById(vRes, R.id.refresh_content);
        mAdapter = new AdapterCommonMyCard(getActivity(), null);
        refresh_content.getRefreshableView().setAdapter(mAdapter);
        refresh_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getRemoteData();
            }
        });
        // Read once here, so a later setIsCanClick(true) has no effect on an existing view.
        if (is_can_click) {
            refresh_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions are one ahead of mList: a tap at position 1 reads mList[0].
                    final RTMyCardCouponInfo cc = mList.get(position - 1);

                    //判断金额优惠券的价值
                    if (totalMoney - cc.UseMinMoney < 0) {
                        ToastManager.getInstance(getActivity()).show(R.string.card_coupon_noti);
                    } else {
                        // Seconds, to match the unit of EndTime.
                        long currentTime = System.currentTimeMillis() / 1000;
                        // Only an unused coupon whose EndTime is still ahead is returned, carrying
                        // its Price and CardAndVoucherID. If IsUse is 0 and the current second
                        // equals EndTime, none of the branches runs and the tap does nothing.
                        if (cc.IsUse == 0 &&currentTime < cc.EndTime) {
                            Intent intent = new Intent();
                            intent.putExtra(FAKE_MONEY, cc.Price);
                            intent.putExtra(VID, cc.CardAndVoucherID);
                            getActivity().setResult(RESULT_CODE, intent);
                            getActivity().finish();
                        } else if (cc.IsUse == 1) {
                            ToastManager.getInstance(getActivity()).show(R.string.has_used);
                        } else if (cc.IsUse == 0 && currentTime > cc.EndTime) {
                            ToastManager.getInstance(getActivity()).show(R.string.has_out_of_date);
                        }
                    }
                }
            });
        }
        ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);


        // Registered on each view creation and removed in onDestroy.
        Sync.regNotification(iOnNotifications, Sync.Event.CARD_ACTIVE_OK);
        return vRes;
    }

    Sync.IOnNotifications iOnNotifications = new Sync.IOnNotifications() {
        @Override
        public void onNotify(Sync.Notification event) {
            int type = event.getBundle().getInt("type");
            if (type == TYPE_VOUCHER) {
                getRemoteData();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        Sync.unRegNotification(iOnNotifications);
    }

    public void setTotalMoney(long totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setIsCanClick(boolean canClick) {
        is_can_click = canClick;
    }

    /**
     * Shows the list and hides the empty view before the request, so a new attempt clears an
     * earlier error screen. The request always asks for Type 1.
     */
    private void getRemoteData() {
        refresh_content.setVisibility(View.VISIBLE);
        common_empty_view.setVisibility(View.GONE);
        Map<String, String> paras = new HashMap<>();
        paras.put("Type", String.valueOf(1));
        ServerUtil.postRequest("Account/User/AStudent/CardAndVoucherList", mErrorListener, mListener, paras, null);
    }

    /**
     * On a null or empty result only the empty view is shown; mList and the adapter keep their
     * previous entries.
     */
    private void onRemoteOk(List<RTMyCardCouponInfo> list) {
        if (list == null || list.size() < 1) {
            showEmptyView();
        } else {
            mList = list;
            mAdapter.setList(list);
        }
    }

    /**
     * Returns null for a null or empty array, so onRemoteOk treats both the same way. Each entry
     * is built by RTMyCardCouponInfo.initWithJSONObj.
     */
    private List<RTMyCardCouponInfo> parseListFromJArray(JSONArray jArray) {
        List<RTMyCardCouponInfo> res = null;
        if (jArray != null && jArray.length() >= 1) {
            res = new ArrayList<RTMyCardCouponInfo>();
            for (int i = 0; i < jArray.length(); ++i) {
                JSONObject jObj = jArray.optJSONObject(i);
                RTMyCardCouponInfo info = new RTMyCardCouponInfo();
                info.initWithJSONObj(jObj);
                res.add(info);
            }
        }
        return res;
    }


    private void showEmptyView() {
        refresh_content.setVisibility(View.GONE);
        common_empty_view.setVisibility(View.VISIBLE);
        common_empty_view.setResource(R.drawable.none_cardpone, R.string.none_card, R.string.none_card_voucher);
    }

    private void showNetErrorView(int errCode) {
        refresh_content.setVisibility(View.GONE);
        common_empty_view.setVisibility(View.VISIBLE);
        common_empty_view.setCommonNetErr(errCode);
    }

    @Override
    public void onEmptyRefresh() {
        if (mAdapter != null) {
            mAdapter.setList(null);
        }
        getRemoteData();
    }
}
