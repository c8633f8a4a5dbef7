/*
 * Shows the user's orders page by page in a pull-to-refresh list, and lets the user cancel an
 * order. Pulling down calls doRefresh, which goes back to page 1 and posts to the order-list
 * service. Pulling up calls doLoadMore, which asks for the next page. Replies go to
 * refreshListener or loadMoreListener, which parse Data into RTMyOrderInfo and pass it to
 * onRemoteOk; failures go through error. A payment Sync notification and a CANCLE_ORDER broadcast
 * are registered in onCreateFinish and removed in onDestroy, and both lead to a reload.
 */
package com.yj.homework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.yj.homework.adapter.AdapterMyOrder;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.payment.RTMyOrderInfo;
import com.yj.homework.payment.RTMyOrderSubInfo;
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

import org.json.JSONObject;

public class ActivityMyOrder extends BackableActivity implements CommonEmptyView.EmptyRefreshListener,
        CommonEmptyView.EmptyButtonClickListener {

	private PullToRefreshListView refreshContent;
	private CommonEmptyView frame_empty;
	private Button btn_common_empty;

	/**
	 * Sent as PageSize on every order-list request.
	 */
	public static final int PAGE_COUNT = 30;
	/**
	 * Broadcast action that the receiver registered in onCreateFinish listens for; each broadcast
	 * cancels the order last clicked in the adapter.
	 */
	public static String CANCLE_ORDER = "cancle_order";

	/**
	 * 1-based number of the last requested page. doLoadMore raises it before sending and the
	 * failure paths lower it again, so a failed load of page 3 puts it back to 2 and the next
	 * pull-up asks for page 3 again.
	 */
	private int mPageIndex = 1;
	/**
	 * Null until the first successful reply. CancleOrderReceiver indexes into it, so it is shared
	 * state between the list and cancellation.
	 */
	public List<RTMyOrderSubInfo> mInfoList;
	private AdapterMyOrder mAdapter;
	private CancleOrderReceiver cancleOrderReceiver;

	/**
	 * A refresh replaces the list reference with the reply's list. A load-more appends the reply's
	 * orders, creating the list first if no refresh has filled it yet. Either way the adapter is
	 * handed the current list.
	 */
	private void onRemoteOk(boolean isDoRefresh, RTMyOrderInfo rtMyOrderInfo) {

		// 刷新的情况下 mInfoList指向最新的用户数据，否则将更多的数据添加到mInfoList中  
		if (isDoRefresh) {
			mInfoList = rtMyOrderInfo.OrderList;
		} else {
			if (mInfoList == null) {
				mInfoList = new ArrayList<RTMyOrderSubInfo>();
			}
			mInfoList.addAll(rtMyOrderInfo.OrderList);
		}
		mAdapter.setInfoList(mInfoList);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = this.getLayoutInflater().inflate(R.layout.activity_my_order,
				null);
		refreshContent = (PullToRefreshListView) ViewFinder.findViewById(vRes, R.id.refresh_content);
		frame_empty = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.frame_empty);
		btn_common_empty = (Button) ViewFinder.findViewById(vRes, R.id.btn_common_empty);
		frame_empty.setOnEmptyRefreshListener(this);
		// BOTH enables pulls at both ends, so OnRefreshListener2 gets a pull-down (refresh) and a
		// pull-up (load more) callback.
		refreshContent.setMode(PullToRefreshBase.Mode.BOTH);
		frame_empty.setOnEmptyButtonClickListener(this);
		refreshContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				doRefresh();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				doLoadMore();

			}
		});
		// mInfoList is still null at this point; data reaches the adapter later through
		// setInfoList.
		mAdapter = new AdapterMyOrder(mInfoList, this);
		refreshContent.getRefreshableView().setAdapter(mAdapter);
		return vRes;
	}

	@Override
	protected void onCreateFinish(Bundle savedInstanceState) {
		super.onCreateFinish(savedInstanceState);
		// The 100 ms delay gives layout a chance to run before mRefreshUpdater checks the list
		// width.
		ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
		// Payment results arrive through this notification, and mReceiver reloads the list on
		// success.
		Sync.regNotification(mReceiver, Sync.Notification.ORDER_PAYED_OVER);
		//监听订单的取消
		cancleOrderReceiver = new CancleOrderReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CANCLE_ORDER);
		registerReceiver(cancleOrderReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Undoes both registrations made in onCreateFinish.
		Sync.unRegNotification(mReceiver);
		unregisterReceiver(cancleOrderReceiver);
		super.onDestroy();
	}

	ServerUtil.IServerFail error = new ServerUtil.IServerFail() {

		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			// Only load-more raises the page above 1, so this undoes a failed load-more; a failed
			// refresh leaves the page at 1.
			if (mPageIndex > 1) {
				mPageIndex--;
			}
			if (refreshContent.isRefreshing()) {
				refreshContent.onRefreshComplete();
			}

			// The error view replaces the list even if orders were already shown.
			showNetErrorView(errorCode);
		}

	};

	// 刷新回调  
	ServerUtil.IServerOK refreshListener = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {
			if (refreshContent.isRefreshing()) {
				refreshContent.onRefreshComplete();
			}

			// org.json's optInt returns 0 when Code is absent, so a reply with no Code is handled
			// as success.
			int resCode = response.optInt("Code");
			if (resCode == 0) {

				JSONObject jObj = response.optJSONObject("Data");
				if (jObj == null) {
					showEmptyView();
				} else {
					RTMyOrderInfo rtMyOrderInfo = new RTMyOrderInfo();
					rtMyOrderInfo.initWithJSONObj(jObj);
					// An empty first page shows the no-orders view with a shop button instead of
					// an empty list.
					if (rtMyOrderInfo.OrderList == null
							|| rtMyOrderInfo.OrderList.size() < 1) {

						showEmptyView();
					} else {
						// 设置标志为true  
						onRemoteOk(true, rtMyOrderInfo);
					}
				}

			} else { // 错误的情况下  
				ToastManager.getInstance(getApplication()).show(response.optString("Msg"));
			}
		}
	};

	// load more回调  
	ServerUtil.IServerOK loadMoreListener = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {
			if (refreshContent.isRefreshing()) {
				refreshContent.onRefreshComplete();
			}

			int resCode = response.optInt("Code");
			if (resCode == 0) {
				JSONObject jObj = response.optJSONObject("Data");
				if (jObj != null) {
					RTMyOrderInfo rtMyOrderInfo = new RTMyOrderInfo();
					rtMyOrderInfo.initWithJSONObj(jObj);
					// An empty page only shows a toast. mPageIndex stays raised, so the next
					// pull-up asks for the page after it.
					if (rtMyOrderInfo.OrderList == null
							|| rtMyOrderInfo.OrderList.size() <= 0) {
						ToastManager.getInstance(getApplication()).show(
								"没有更多数据");
					} else {
						onRemoteOk(false, rtMyOrderInfo);
					}
				} else {
					showEmptyView();
				}

			} else {
				// A server-reported error undoes the page increment made in doLoadMore.
				mPageIndex--;
				ToastManager.getInstance(getApplication()).show(response.optString("Msg"));
			}
		}
	};

	// 自动刷新  
	private Runnable mRefreshUpdater = new Runnable() {

		@Override
		public void run() {

			// 由于getWidth的宽度是0，所以必须延迟到布局之后再去刷新（Refresh）  
			if (isFinishing()) {
				return;
			}
			// A width under 10 px means layout has not happened yet, so the runnable reposts
			// itself for the next UI-thread pass and checks again.
			if (refreshContent.getWidth() < 10) {
				ThreadUtils.postOnUiThread(this);
			} else {
				refreshContent.setRefreshing();
			}
		}

	};
	Sync.IOnNotifications mReceiver = new Sync.IOnNotifications() {

		@Override
		public void onNotify(Sync.Notification event) {
			Bundle intent = event.getBundle();
			// pay_code is -1 when absent. 0 means success and reloads from page 1; -100 is passed
			// over without a message; any other value shows pay_msg.
			int code = intent.getInt("pay_code", -1);
			if (code == 0) {
				refreshContent.setRefreshing();
				doRefresh();
			} else if (code != -100) {
				ToastManager.getInstance(getApplicationContext()).show(intent.getString("pay_msg"));
			}

		}

	};

	private void showEmptyView() {

		refreshContent.setVisibility(View.GONE);
		frame_empty.setViewArrayVisible(true, frame_empty);
		btn_common_empty.setText(R.string.go_to_market);
		frame_empty.setResource(R.drawable.none_order, R.string.none_order, R.string.none_order2);
	}

	private void showNetErrorView(int errorCode) {
		refreshContent.setVisibility(View.GONE);
		frame_empty.setVisibility(View.VISIBLE);
		frame_empty.setCommonNetErr(errorCode);
	}

	private void doRefresh() {
		// Hides the empty or error view so the list is visible again while the request runs.
		frame_empty.setVisibility(View.GONE);
		refreshContent.setVisibility(View.VISIBLE);
		mPageIndex = 1;
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("PageIndex", String.valueOf(mPageIndex));
		paras.put("PageSize", String.valueOf(PAGE_COUNT));
		ServerUtil.postRequest("BuyService/Order/UserOrder_List", error, refreshListener,
				paras, null);
	}

	private void doLoadMore() {

		frame_empty.setVisibility(View.GONE);
		refreshContent.setVisibility(View.VISIBLE);
		mPageIndex++;

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("PageIndex", String.valueOf(mPageIndex));
		paras.put("PageSize", String.valueOf(PAGE_COUNT));
		ServerUtil.postRequest("BuyService/Order/UserOrder_List", error,
				loadMoreListener, paras, null);
	}

	@Override
	public void onEmptyRefresh() {
		ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
	}

	@Override
	public void onEmptyButtonClick() {
		Intent intent = new Intent(this, ActivityProductBuy.class);
		startActivity(intent);

	}

	//取消订单
	class CancleOrderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Map<String, String> paras = new HashMap<String, String>();
			// The order comes from AdapterMyOrder.mClickPosition, a static field, used as an index
			// into the current mInfoList. The list must still hold the clicked order when the
			// broadcast arrives.
			paras.put("OrderID", mInfoList.get(AdapterMyOrder.mClickPosition).OrderID);
			ServerUtil.postRequest("BuyService/Order/UserOrder_Cancle", new ServerUtil.IServerFail() {

				@Override
				public void onServerFail(int errorCode, String errorMsg) {
					ToastManager.getInstance(ActivityMyOrder.this).show(R.string.str_net_error);
				}
			}, new ServerUtil.IServerOK() {

				@Override
				public void onServerOK(JSONObject response) {
					int rescode = response.optInt("Code");
					if (rescode == 0) {
						// On success, posts ORDER_CACELED for other listeners and reloads from
						// page 1; a non-zero Code shows nothing.
						Sync.postEvent(Sync.Event.ORDER_CACELED);
						ToastManager.getInstance(ActivityMyOrder.this).show(R.string.ok);
						doRefresh();
					}
				}
			}, paras, null);

		}
	}

}
