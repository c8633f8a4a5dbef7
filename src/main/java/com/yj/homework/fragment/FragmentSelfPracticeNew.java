/*
 * Shows the logged-in user's self-practice list in a pull-to-refresh list, filled first from a
 * per-user local cache and then from a server request. onCreateView builds the list with a footer
 * that opens course selection, registers for the order-paid notification and starts
 * CacheLoaderTask; when that task finishes it posts mRefreshUpdater, which puts the list into its
 * refreshing state, and the refresh listener set here calls doRefresh. A successful reply replaces
 * the adapter list and writes it back to the cache, while a failure hides the list and shows the
 * error frame. Retrying from that frame clears the list and posts another refresh, gated by
 * isNetError.
 */
package com.yj.homework.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.yj.homework.ActivitySelectCourse;
import com.yj.homework.R;
import com.yj.homework.adapter.AdapterSelfPracticeNew;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTSelfPracNewInfo;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshListView;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class FragmentSelfPracticeNew extends Fragment implements
		CommonEmptyView.EmptyRefreshListener {

	private PullToRefreshListView refresh_content;
	private AdapterSelfPracticeNew mAdapter;
	private List<RTSelfPracNewInfo> mNewInfoList;
	/**
	 * Set only by showNetErrorView and cleared by onEmptyRefresh, so a retry from the error frame
	 * does nothing unless the last failure came from errorListener.
	 */
	private boolean isNetError;
	private RelativeLayout rl_root_null;
	private CommonEmptyView frame_net_error;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vRes = inflater.inflate(R.layout.frag_self_practice_new, null);
		
		// The footer is always attached to the list; tapping its root opens course selection.
		View mFooterView = inflater.inflate(
				R.layout.item_self_prac_null,null);
		
		frame_net_error=ViewFinder.findViewById(vRes, R.id.frame_net_error);
		frame_net_error.setOnEmptyRefreshListener(this);
		rl_root_null=ViewFinder.findViewById(mFooterView, R.id.rl_root_null);
		rl_root_null.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), ActivitySelectCourse.class);
				startActivity(intent);
			}
		});

		refresh_content = ViewFinder.findViewById(vRes, R.id.refresh_content);
		refresh_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refresh_content
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						doRefresh();
					}
				});
		// The footer is added before setAdapter, which older ListView versions require.
		refresh_content.getRefreshableView().addFooterView(mFooterView);
		// mNewInfoList has not been assigned here, so the adapter starts with a null list until
		// the cache or the server fills it.
		mAdapter = new AdapterSelfPracticeNew(mNewInfoList, getActivity());
		refresh_content.setAdapter(mAdapter);

		// The cache load is the only start-up path to the first server refresh, because its
		// onPostExecute posts mRefreshUpdater.
		Sync.regNotification(mReceiver, Sync.Notification.ORDER_PAYED_OVER);
		mCacheLoader = new CacheLoaderTask();
		mCacheLoader.execute(new String[] {});
		return vRes;
	}

	@Override
	public void onDestroy() {
		Sync.unRegNotification(mReceiver);
		// AsyncTask.cancel keeps onPostExecute from running, so the finished task cannot touch the
		// adapter after the fragment is destroyed.
		if (mCacheLoader != null) {
			mCacheLoader.cancel(true);
		}
		super.onDestroy();
	}

	private void doRefresh() {
		frame_net_error.setVisibility(View.GONE);
		YJUserInfo ui = AuthManager.getInstance(getActivity()).getLoginUser();
		// A request is sent only when a user is logged in; the reply comes back through listener
		// or errorListener.
		if (ui != null) {
			String action;
			if (ui.isGuest()){
				action = "Product/HomeWork/HWInfo/GetMyOwnHWBook";
		}else{
				action ="Product/HomeWork/HWInfo/GetMyOwnHWBook";
		}
			ServerUtil.postRequest(action, errorListener, listener, null, null);
		}
	}

	private Sync.IOnNotifications mReceiver = new Sync.IOnNotifications() {
		@Override
		public void onNotify(Sync.Notification event) {
			// Uses the same 100 ms delayed path as postRefresh, so a paid order reloads the list
			// through the pull-to-refresh state.
			ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
		}
	};

	private ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {

		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			// Ends the pull animation first so the list is not left spinning behind the error
			// frame.
			if (refresh_content.isRefreshing()) {
				refresh_content.onRefreshComplete();
			}
			showNetErrorView();
		}
	};

	private ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {
			if (refresh_content.isRefreshing()) {
				refresh_content.onRefreshComplete();
			}
			int resCode = response.optInt("Code");

			// Code 0 means success; any other code only shows the server's Msg as a toast and
			// leaves the current list as it is.
			if (resCode == 0) {
				JSONArray jArray = response.optJSONArray("Data");
				onRemoteOk(parseListFromJArray(jArray));
			} else {
				ToastManager.getInstance(getActivity()).show(
						response.optString("Msg"));
			}
		}
	};

	private void showNetErrorView() {
		isNetError = true;
		refresh_content.setVisibility(View.GONE);
		frame_net_error.setVisibility(View.VISIBLE);
		frame_net_error.setResource(R.drawable.icon_common_net_err, "");
	}

	private List<RTSelfPracNewInfo> parseListFromJArray(JSONArray jArray) {
		List<RTSelfPracNewInfo> res = new ArrayList<RTSelfPracNewInfo>();
		// A null array gives an empty list; entries whose initWithJSONObj returns false are
		// dropped, so 3 entries with the second failing yield 2 items.
		for (int i = 0; jArray != null && i < jArray.length(); i++) {
			RTSelfPracNewInfo info = new RTSelfPracNewInfo();
			JSONObject jObj = jArray.optJSONObject(i);
			if (info.initWithJSONObj(jObj)) {
				res.add(info);
			}
		}
		return res;
	}

	public void postRefresh() {
		ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
	}

	private Runnable mRefreshUpdater = new Runnable() {
		@Override
		public void run() {
			if (getActivity() == null) {
				return;
			}
			// A width under 10 px is taken to mean the list is not laid out yet; the check repeats
			// every 100 ms until it is laid out or the activity is gone.
			if (refresh_content.getWidth() < 10) { // not laid out yet, try again later
				ThreadUtils.postOnUiThreadDelayed(this, 100);
			} else if (!refresh_content.isRefreshing()) {
				refresh_content.setRefreshing();
			}
		}
	};

	private CacheLoaderTask mCacheLoader;

	public class CacheLoaderTask extends
			AsyncTask<String, Integer, List<RTSelfPracNewInfo>> {

		/**
		 * The user is read when the task object is built on the UI thread in onCreateView, not in
		 * the background.
		 */
		YJUserInfo ui = AuthManager.getInstance(getActivity()).getLoginUser();

		@Override
		protected List<RTSelfPracNewInfo> doInBackground(String... params) {
			// With no user the result is null, and onPostExecute then leaves the adapter
			// untouched.
			return ui == null ? null : YJStorage.getInstance(getActivity())
					.getCachedNewSelfPracList(ui.mID);
		}

		@Override
		protected void onPostExecute(List<RTSelfPracNewInfo> result) {
			super.onPostExecute(result);
			// Clearing the reference keeps onDestroy from cancelling a task that has already
			// finished.
			mCacheLoader = null;
			if (result != null) {
				mAdapter.setList(result);
			}
			// The server refresh is posted even when the cache held nothing.
			ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
		}

	}

	private void onRemoteOk(List<RTSelfPracNewInfo> list) {
		refresh_content.setVisibility(View.VISIBLE);
		rl_root_null.setVisibility(View.VISIBLE);
		mAdapter.setList(list);
		// The list from parseListFromJArray is never null, so each successful reply is cached
		// whenever a user is logged in.
		if (list != null) {
			YJUserInfo ui = AuthManager.getInstance(getActivity())
					.getLoginUser();
			if (ui != null) {
				YJStorage.getInstance(getActivity()).cacheNewSelfPracList(ui.mID,
						list);
			}
		}
	}

	@Override
	public void onEmptyRefresh() {
		if (isNetError) {
			mNewInfoList=null;
			mAdapter.setList(mNewInfoList);
			refresh_content.setVisibility(View.VISIBLE);
			// The footer stays hidden until the next successful reply makes it visible again in
			// onRemoteOk.
			rl_root_null.setVisibility(View.GONE);
			ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
			isNetError = false;

		}

	}
}
