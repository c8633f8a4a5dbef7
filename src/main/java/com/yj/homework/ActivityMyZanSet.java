/*
 * Shows the user's praise records as a paged pull-to-refresh list under two running totals,
 * overall and from teachers. Pulling down calls doRefresh, which asks the server for page 1;
 * pulling up calls doLoadMore, which asks for the page after mPageIndex. Each reply goes to its
 * own listener: refreshListener replaces mZanSetSuperInfo and the totals, and loadListener appends
 * the new page and adds its totals. ContentAdapter reads mZanSetSuperInfo directly, so every
 * change ends with notifyDataSetChanged. The isOk flag records whether the last result was an
 * empty or error view, and it decides what the next refresh and failure show.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yj.homework.bean.RTZanSetSubInfo;
import com.yj.homework.bean.RTZanSetSuperInfo;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshListView;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.TimeFormatter;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的赞赏赐主界面
 * 
 */
public class ActivityMyZanSet extends BaseLoadingActivity implements CommonEmptyView.EmptyRefreshListener {
	/**
	 * Page size sent as PageSize by both doRefresh and doLoadMore.
	 */
	public static final int ROW_COUNT = 30;

	private LinearLayout ll_root;
	private CommonEmptyView frame_empty;
	private TextView tv_zan_total; // 累计赞赏
	private TextView tv_zan_teacher; // 老师赞赏
	private PullToRefreshListView refresh_content;
	private ContentAdapter mAdapter; // 适配器

	private RTZanSetSuperInfo mZanSetSuperInfo;

	/**
	 * Running totals: a refresh sets them from its reply, and each loaded page adds its own sums.
	 */
	private int mCountZanSum; // 总赞数
	private int mCountTeacherZan; // 老师赞数
	/**
	 * Set false by showEmptyView and showNetErrorView, and set true only by a refresh that returns
	 * a non-empty list.
	 */
	private boolean isOk = true;

	@Override
	protected View onCreateDataView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_myzanset, null);

		ll_root = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_root);
		frame_empty = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.frame_empty);
		frame_empty.setOnEmptyRefreshListener(this);

		// 头布局初始化
		tv_zan_total = (TextView) ViewFinder.findViewById(vRes, R.id.tv_zan_total);
		tv_zan_teacher = (TextView) ViewFinder.findViewById(vRes, R.id.tv_zan_teacher);

		// 刷新相关设置
		refresh_content = (PullToRefreshListView) ViewFinder.findViewById(vRes, R.id.refresh_content);
		// BOTH turns on the pull-down gesture, which runs doRefresh, and the pull-up gesture,
		// which runs doLoadMore.
		refresh_content.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_content.getLoadingLayoutProxy(true, true).setRefreshingLabel(getResources().getString(R.string.loading));
		refresh_content.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.load_more));
		refresh_content.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.release_load));
		refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				doRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				doLoadMore();
			}
		});

		// 列表数据适配器
		mAdapter = new ContentAdapter();
		refresh_content.setAdapter(mAdapter);

		// 右上角规则
		tv_menu.setText("规则");
		tv_menu.setVisibility(View.VISIBLE);
		// The rules menu and the source button both open ActivityMyZanSource.
		tv_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(ActivityMyZanSet.this, ActivityMyZanSource.class);
				startActivity(it);
			}
		});

		// 赞赏来源
		ViewFinder.findViewById(vRes, R.id.btZanSource).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(ActivityMyZanSet.this, ActivityMyZanSource.class);
				startActivity(it);
			}
		});

		// 拉取数据
		ThreadUtils.postOnUiThreadDelayed(mRereshUpdater, 0);

		return vRes;
	}

	@Override
	protected void onCreateFinish(Bundle savedInstanceState) {
		super.onCreateFinish(savedInstanceState);
	}

	/** 刷新 */
	public void doRefresh() {
		// After an empty or error result the content root stays hidden until data arrives.
		if (isOk) {
			ll_root.setVisibility(View.VISIBLE);
		} else {
			ll_root.setVisibility(View.GONE);
		}
		frame_empty.setVisibility(View.GONE);
		// A refresh always restarts at page 1, so the next pull-up asks for page 2.
		mPageIndex = 1;

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("PageSize", String.valueOf(ROW_COUNT));
		paras.put("PageIndex", String.valueOf(mPageIndex));

		setLoadingType(TYPE.TYPE_LOADING);
		// Both requests share errorListener; only the success listener differs.
		ServerUtil.postRequest("Account/User/AStudent/Praises_List", errorListener, refreshListener, paras, null);
	}

	/** 加载更多 */
	public void doLoadMore() {
		ll_root.setVisibility(View.VISIBLE);
		frame_empty.setVisibility(View.GONE);
		// The index is advanced once the next page arrives. The first pull-up after a refresh asks
		// for page 2 with 30 rows.
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("PageSize", String.valueOf(ROW_COUNT));
		paras.put("PageIndex", String.valueOf(mPageIndex + 1));

		setLoadingType(TYPE.TYPE_LOADING);
		ServerUtil.postRequest("Account/User/AStudent/Praises_List", errorListener, loadListener, paras, null);
	}

	/**
	 * Starts at 0, is set to 1 by each refresh, and is raised only by loadListener when a page's
	 * Data is present.
	 */
	int mPageIndex = 0;

	Runnable mRereshUpdater = new Runnable() {

		@Override
		public void run() {
			// Skips setRefreshing when a refresh is already running, so a repeated post does not
			// start a second one.
			if (!refresh_content.isRefreshing()) {
				refresh_content.setRefreshing();
			}
		}
	};

	/**
	 * Any failure, including a failed pull-up, ends the spinner, hides the list and shows the
	 * network error view for the given code.
	 */
	ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {

		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			setLoadingType(TYPE.TYPE_NORMAL_DATA);

			if (refresh_content.isRefreshing()) {
				refresh_content.onRefreshComplete();
			}

			showNetErrorView(errorCode);
		}
	};

	ServerUtil.IServerOK refreshListener = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {
			setLoadingType(TYPE.TYPE_NORMAL_DATA);

			if (refresh_content.isRefreshing()) {
				refresh_content.onRefreshComplete();
			}

			// Code 0 means success. Any other code shows the server's Msg as a toast and leaves
			// the current list and totals unchanged; after an empty or error result its view shows again.
			int resCode = response.optInt("Code");

			if (resCode != 0) {
				ToastManager.getInstance(getApplication()).show(response.optString("Msg"));
				if (!isOk)
					frame_empty.setVisibility(View.VISIBLE);
			} else {
				JSONObject jObj = response.optJSONObject("Data");
				if (jObj == null) {
					showEmptyView();
				} else {
					// A reply with a missing or empty ZanList counts as empty, and isOk turns true
					// only in the other branch.
					if (RTZanSetSuperInfo.parseFromJSONObj(jObj).ZanList == null || RTZanSetSuperInfo.parseFromJSONObj(jObj).ZanList.size() < 1) {
						showEmptyView();
					} else {
						ll_root.setVisibility(View.VISIBLE);
						onRemoteOK(RTZanSetSuperInfo.parseFromJSONObj(jObj), true);
						isOk = true;
					}
				}
			}
		}
	};

	ServerUtil.IServerOK loadListener = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {
			setLoadingType(TYPE.TYPE_NORMAL_DATA);

			if (refresh_content.isRefreshing()) {
				refresh_content.onRefreshComplete();
			}

			int resCode = response.optInt("Code");
			if (resCode != 0) {
				ToastManager.getInstance(getApplication()).show(response.optString("Msg"));
			} else {
				JSONObject jObj = response.optJSONObject("Data");
				if (jObj != null) {
					// The index moves only when Data is present; otherwise the next pull-up asks
					// for the same page again.
					mPageIndex++;
					onRemoteOK(RTZanSetSuperInfo.parseFromJSONObj(jObj), false);
				}
			}
		}
	};

	/** 请求服务器成功 */
	private void onRemoteOK(RTZanSetSuperInfo zanSetSuperInfo, boolean doRefresh) {
		// A refresh replaces the stored info and totals, while a load-more appends the page's rows
		// to the stored ZanList and adds its sums; for example, totals of 10 plus a page with
		// ZanSum 5 show 15.
		if (doRefresh) {
			mZanSetSuperInfo = zanSetSuperInfo;
			mCountZanSum = mZanSetSuperInfo.ZanSum;
			mCountTeacherZan = mZanSetSuperInfo.FromTeaZanSum;
		} else {
			if (mZanSetSuperInfo != null && zanSetSuperInfo != null) {
				List<RTZanSetSubInfo> subList = mZanSetSuperInfo.ZanList;
				if (subList == null) {
					subList = new ArrayList<RTZanSetSubInfo>();
				}
				if (zanSetSuperInfo.ZanList != null) {
					subList.addAll(zanSetSuperInfo.ZanList);
				}

				mCountZanSum += zanSetSuperInfo.ZanSum;
				mCountTeacherZan += zanSetSuperInfo.FromTeaZanSum;
			}
		}

		// 更新ui
		updateUI(zanSetSuperInfo);

		// 更新列表
		mAdapter.notifyDataSetChanged();
	}

	/** 更新ui */
	private void updateUI(RTZanSetSuperInfo zanSetSuperInfo) {
		if (zanSetSuperInfo != null) {
			tv_zan_total.setText(String.valueOf(mCountZanSum));

			if (mCountZanSum > 0) {

			}

			tv_zan_teacher.setText(String.valueOf(mCountTeacherZan));
		}
	}

	/** 结果为空 */
	private void showEmptyView() {
		// Marks the failed state so the next refresh keeps the root hidden and a failed refresh
		// reshows this view.
		isOk = false;
		ll_root.setVisibility(View.GONE);
		frame_empty.setVisibility(View.VISIBLE);
		frame_empty.setResource(R.drawable.none_zan, R.string.none_zan, R.string.none_zan2);
	}

	/** 出现错误 */
	private void showNetErrorView(int errorCode) {
		isOk = false;
		ll_root.setVisibility(View.GONE);
		frame_empty.setVisibility(View.VISIBLE);
		frame_empty.setCommonNetErr(errorCode);
	}

	// 适配器
	class ContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows until a refresh has stored data with a list.
			return (mZanSetSuperInfo != null && mZanSetSuperInfo.ZanList != null) ? mZanSetSuperInfo.ZanList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mZanSetSuperInfo.ZanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vRes = convertView;

			ViewHolder hold = null;
			if (vRes == null) {
				vRes = getLayoutInflater().inflate(R.layout.list_item_myzanset, null);
				hold = new ViewHolder();
				hold.tv_zan_origin = (TextView) ViewFinder.findViewById(vRes, R.id.tv_zan_origin);
				hold.tv_zan_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_zan_name);
				hold.tv_zan_time = (TextView) ViewFinder.findViewById(vRes, R.id.tv_zan_time);
				hold.tv_zan_reason = (TextView) ViewFinder.findViewById(vRes, R.id.tv_zan_reason);
				hold.iv_zan_iden = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_zan_iden);
				vRes.setTag(hold);
			} else {
				hold = (ViewHolder) vRes.getTag();
			}

			if (mZanSetSuperInfo != null && mZanSetSuperInfo.ZanList != null && mZanSetSuperInfo.ZanList.size() > 0) {
				RTZanSetSubInfo subInfo = mZanSetSuperInfo.ZanList.get(position);

				hold.tv_zan_origin.setText(subInfo.FromType);
				hold.tv_zan_name.setText(subInfo.FromName);
				hold.tv_zan_time.setText(TimeFormatter.formatLocalSec(subInfo.DD.longValue()));
				hold.tv_zan_reason.setText(subInfo.ZanCause);

				// FromType is compared with the three source labels; any other value clears the
				// icon so that a recycled row does not keep the previous row's image.
				if (TextUtils.equals(subInfo.FromType, "学生")) {
					hold.iv_zan_iden.setImageResource(R.drawable.icon_zan_stu);
				} else if (TextUtils.equals(subInfo.FromType, "家长")) {
					hold.iv_zan_iden.setImageResource(R.drawable.icon_zan_par);
				} else if (TextUtils.equals(subInfo.FromType, "老师")) {
					hold.iv_zan_iden.setImageResource(R.drawable.icon_zan_teacher);
				} else {
					hold.iv_zan_iden.setImageDrawable(null);
				}
			}

			return vRes;
		}
	}

	/**
	 * Holds one row's child views, stored with setTag on creation and read back when a row is
	 * reused.
	 */
	static class ViewHolder {
		public TextView tv_zan_origin;
		public TextView tv_zan_name;
		public TextView tv_zan_time;
		public TextView tv_zan_reason;
		public ImageView iv_zan_iden;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onEmptyRefresh() {
		// Retrying from the empty or error view starts the same refreshing path after a 100 ms
		// delay.
		ThreadUtils.postOnUiThreadDelayed(mRereshUpdater, 100);
	}
}
