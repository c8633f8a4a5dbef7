/*
 * Shows the student's homework as a pull-to-refresh list fetched page by page from the server.
 * origin_type must be set before the view is created, because it selects the mode. Homepage mode
 * loads up to 100 items per page, adds a pending-homework header and a footer link, and also
 * fetches system messages. Mine mode pages 10 items at a time. Refresh and load-more send the same
 * request with different page indexes to separate listeners, which update mList and the adapter.
 * Empty or failed responses show CommonEmptyView instead, and Sync notifications trigger a new
 * refresh.
 */
package com.yj.homework.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yj.homework.ActivityHomeworkPending;
import com.yj.homework.ActivityMyHomework;
import com.yj.homework.R;
import com.yj.homework.adapter.AdapterHomeworkList;
import com.yj.homework.bean.RTHomeworkListInfo;
import com.yj.homework.bean.paras.ParaMessageType;
import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.msg.BarNotification;
import com.yj.homework.msg.DialogNotification;
import com.yj.homework.msg.MsgBase;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshListView2;
import com.yj.homework.uti.GuideUtils2;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.SuperTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function: 作业列表
 */

public class FragmentHomeWorkList extends Fragment implements CommonEmptyView.EmptyRefreshListener, CommonEmptyView.EmptyButtonClickListener, Sync.IOnNotifications {
	

	/** 刷新内容 */
	private PullToRefreshListView2 refresh_content;


	/**
	 * One-based page number. doRefresh resets it to 1, and doLoadMore increments it before each
	 * request.
	 */
	private int mPageIndex;
	/**
	 * mPageSize and mDataType are set only by initConfig. If origin_type matches neither type,
	 * both stay 0 and are still sent as 0.
	 */
	private int mPageSize;
	private int mDataType;

	/** 列表数据 */
	private List<RTHomeworkListInfo> mList;


	/** 首页来源 */
	public static final int TYPE_HOMEPAGE = 101;
	/** 我的作业来源 */
	public static final int TYPE_MINE = 102;

	/**
	 * Read in onCreateView by initConfig and by the header setup, so it must be set before the
	 * view is created. The default -1 matches neither type.
	 */
	private int origin_type = -1;


	/**
	 * Only stores the filter for the next request. Unlike changeChecked, it does not trigger a
	 * refresh.
	 */
	public void setmQueryData(int mQueryData) {
		this.mQueryData = mQueryData;
	}

	public void setOrigin_type(int origin_type) {
		this.origin_type = origin_type;
	}

	public int getOrigin_type() {
		return origin_type;
	}

	/** 查询日期类型为所有 */
	public static final int QUERY_All = -1;
	/** 查询日期类型为连联作业 */
	public static final int QUERY_QUAN_LIAN = 1;
	/** 查询日期类型为普通作业 */
	public static final int QUERY_OTHER = 0;

	/**
	 * Sent as QueryData with every list request, both refresh and load-more.
	 */
	private int mQueryData = -1;//QueryData，查询日期类型(-1=所有 1=连练)


	/**
	 * Receives the whole of mList on each successful response. onEmptyRefresh clears it by passing
	 * null.
	 */
	private AdapterHomeworkList mAdapter;

	/**
	 * 空白页面
	 */
	private CommonEmptyView common_empty_view;
	private Button btn_common_empty;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vRes = inflater.inflate(R.layout.frag_homework_list, null);

		// Must be created before initConfig runs, because homepage mode attaches it to the list
		// there.
		footerView = getActivity().getLayoutInflater().inflate(R.layout.footer_frag_main_homework_new, null);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityMyHomework.class);
				startActivity(intent);
			}
		});
		//初始化空白
		common_empty_view = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.common_empty_view);
		common_empty_view.setOnEmptyRefreshListener(this);
		common_empty_view.setOnEmptyButtonClickListener(this);
		btn_common_empty = (Button) ViewFinder.findViewById(vRes, R.id.btn_common_empty);

		refresh_content = (PullToRefreshListView2) ViewFinder.findViewById(vRes, R.id.refresh_content);
		// Pulling down restarts from page 1. Pulling up fetches the next page, when the current
		// mode allows it.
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

		// Depends on refresh_content and footerView already being assigned above.
		initConfig();
		mAdapter = new AdapterHomeworkList(getActivity());
		// The header exists only in homepage mode. Otherwise view_orange_head stays null, and
		// showEmptyView and setAssignHomeworkCount use that null to tell the modes apart.
		if (TYPE_HOMEPAGE == origin_type) {
			view_orange_head = inflater.inflate(R.layout.view_homework_head_uncommit, null);

			iv_head_orange_background = (ImageView) ViewFinder.findViewById(view_orange_head, R.id.iv_head_orange_background);
			tv_goto_view = (TextView) ViewFinder.findViewById(view_orange_head, R.id.tv_goto_view);
			stv_assign_homework = (SuperTextView) ViewFinder.findViewById(view_orange_head, R.id.stv_assign_homework);
			view_orange_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent it = new Intent(getActivity(), ActivityHomeworkPending.class);
					startActivity(it);
				}
			});
			// Stays hidden until setAssignHomeworkCount runs after the first successful refresh.
			view_orange_head.setVisibility(View.GONE);
			refresh_content.getRefreshableView().addHeaderView(view_orange_head);
		}
		// The header and footer are added before setAdapter, which ListView required on older
		// platform versions.
		refresh_content.getRefreshableView().setAdapter(mAdapter);

		// Paired with unRegNotification in onDestroy. Each notification reaches onNotify, which
		// calls doRefresh.
		Sync.regNotification(this, Sync.Notification.HWK_HOMEWORK_LIST);
		//新手引导
		ArrayList<Integer> images = new ArrayList<>();
		Collections.addAll(images, new Integer[]{R.drawable.new_user_guide1,
				R.drawable.new_user_guide2, R.drawable.new_user_guide3,
				R.drawable.new_user_guide4, R.drawable.new_user_guide5,
				R.drawable.new_user_guide6, R.drawable.new_user_guide7});
		// Passes the seven guide images. The click callback does nothing.
		GuideUtils2.showGuide(getActivity(), this, images, new GuideUtils2.GuideShowInterface() {

			@Override
			public void clickGuide() {
			}
		});

		return vRes;
	}

	/**
	 * Homepage mode allows only pull-down, takes 100 items per page, sends DataType 1 and attaches
	 * the hidden footer. Mine mode allows both directions, takes 10 items per page and sends
	 * DataType 2.
	 */
	private void initConfig() {
		switch (getOrigin_type()) {
			case TYPE_HOMEPAGE:
				refresh_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mPageSize = 100;
				mDataType = 1;
				refresh_content.getRefreshableView().addFooterView(footerView);
				footerView.setVisibility(View.GONE);
				break;
			case TYPE_MINE:
				refresh_content.setMode(PullToRefreshBase.Mode.BOTH);
				mPageSize = 10;
				mDataType = 2;

				break;
		}
	}

	/**
	 * Any index other than QUERY_All, QUERY_OTHER or QUERY_QUAN_LIAN is ignored, leaving the
	 * filter unchanged.
	 */
	public void changeChecked(int checkedIndex) {
		switch (checkedIndex) {

			case QUERY_All:
				doQuery(QUERY_All);

				break;

			case QUERY_OTHER:
				doQuery(QUERY_OTHER);

				break;

			case QUERY_QUAN_LIAN:
				doQuery(QUERY_QUAN_LIAN);

				break;
		}
	}

	/**
	 * Does not call doRefresh directly. After 100 ms, mRefreshUpdater puts the list into its
	 * refreshing state, as a manual pull does, and the new mQueryData is used from then on.
	 */
	private void doQuery(int queryData) {
		mQueryData = queryData;
		//刷新
		ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
	}

	/**
	 * Starts over at page 1 and hides the footer and the empty view. mRefreshListener or
	 * mErrorListener handles the reply. In homepage mode it also requests the message list, which
	 * onMsgList handles.
	 */
	private void doRefresh() {
		footerView.setVisibility(View.GONE);
		common_empty_view.setVisibility(View.GONE);//隐藏空白页
		mPageIndex = 1;
		Map<String, String> paras = new HashMap<>();
		paras.put("PageIndex", String.valueOf(mPageIndex));
		paras.put("PageSize", String.valueOf(mPageSize));
		paras.put("DataType", String.valueOf(mDataType));
		paras.put("QueryData", String.valueOf(mQueryData));
		ServerUtil.postRequest("Product/HomeWork/Arrangement/Stu_HW_List", mErrorListener, mRefreshListener, paras, null);

		if ((getOrigin_type() == TYPE_HOMEPAGE)) {
			//点击刷新加载消息提醒
			ParaMessageType para = new ParaMessageType();
			para.MsgType = 6;
			ServerUtil.postValidJSON("Message/System/SStudent/GetMsgListByType", para, null, onMsgList);
		}
	}

	/**
	 * The index is incremented before the request. After a refresh on page 1, the first load-more
	 * in mine mode asks for page 2, which is items 11 to 20 with a page size of 10.
	 */
	private void doLoadMore() {
		++mPageIndex;
		Map<String, String> paras = new HashMap<>();
		paras.put("PageIndex", String.valueOf(mPageIndex));
		paras.put("PageSize", String.valueOf(mPageSize));
		paras.put("DataType", String.valueOf(mDataType));
		paras.put("QueryData", String.valueOf(mQueryData));
		ServerUtil.postRequest("Product/HomeWork/Arrangement/Stu_HW_List", mErrorListener, mLoadMoreListener, paras, null);
	}

	/**
	 * Shared by refresh and load-more. It stops the spinner, then hides the list behind the
	 * network-error view even when only a later page failed.
	 */
	private ServerUtil.IServerFail mErrorListener = new ServerUtil.IServerFail() {

		@Override
		public void onServerFail(int errorCode, String errorMsg) {

			refresh_content.onRefreshComplete();
			showNetErrorView(errorCode);
		}
	};

	/**
	 * Both counts are updated only by refresh responses. showEmptyView reads mSubmitNum to choose
	 * the homepage empty state.
	 */
	private int mSubmitNum = 0;//已提交作业数量
	private int mPendingNum = 0;//待提交作业提交


	SuperTextView stv_assign_homework;
	TextView tv_goto_view;

	ImageView iv_head_orange_background;
	View view_orange_head;
	private View footerView;

	/**
	 * Code 0 with a non-empty Stu_HW_List replaces the list, and an empty or missing array shows
	 * the empty view. Any other code only shows the server's Msg as a toast and leaves the list as
	 * it was.
	 */
	private ServerUtil.IServerOK mRefreshListener = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {
			refresh_content.onRefreshComplete();

			int resCode = response.optInt("Code");
			switch (resCode) {

				case 0:
					JSONObject jObj = response.optJSONObject("Data");
					mSubmitNum = jObj.optInt("SubmitNum");
					mPendingNum = jObj.optInt("WaitSubmitNum");
					JSONArray jArray = jObj.optJSONArray("Stu_HW_List");
					if (jArray != null && jArray.length() >= 1) {

						onRemoteOk(jArray, true);
					} else {
						showEmptyView();
					}
					// Runs after onRemoteOk or showEmptyView, so the expiry check in
					// setAssignHomeworkCount sees the updated mList.
					setAssignHomeworkCount(mPendingNum);
					break;
				default:
					ToastManager.getInstance(getActivity()).show(response.optString("Msg"));
					break;
			}
		}
	};

	/**
	 * Appends a successful page to mList. An empty page shows a toast, and mPageIndex keeps its
	 * incremented value.
	 */
	private ServerUtil.IServerOK mLoadMoreListener = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {
			refresh_content.onRefreshComplete();

			int resCode = response.optInt("Code");
			switch (resCode) {

				case 0:
					JSONObject jObj = response.optJSONObject("Data");
					JSONArray jArray = jObj.optJSONArray("Stu_HW_List");
					if (jArray != null && jArray.length() >= 1) {

						onRemoteOk(jArray, false);
					} else {
						ToastManager.getInstance(getActivity()).show("没有更多数据");
					}
					break;
				default:
					ToastManager.getInstance(getActivity()).show(response.optString("Msg"));
					break;
			}
		}
	};

	/**
	 * Does nothing if the view hasn't been created yet or a refresh is already running. The mode
	 * is switched to PULL_FROM_START so setRefreshing shows the top indicator, then set to BOTH
	 * whatever origin_type is.
	 */
	Runnable mRefreshUpdater = new Runnable() {

		@Override
		public void run() {

			if (null != FragmentHomeWorkList.this.refresh_content
				&& !FragmentHomeWorkList.this.refresh_content.isRefreshing()) {

				//为了主动显示下拉刷新
				FragmentHomeWorkList.this.refresh_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				FragmentHomeWorkList.this.refresh_content.setRefreshing();
				FragmentHomeWorkList.this.refresh_content.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	};

	/**
	 * The empty view appears after a 200 ms delay, while the other changes below apply at once.
	 */
	private void showEmptyView() {
		int delayTime = 200;
		ThreadUtils.postOnUiThreadDelayed(new Runnable() {
			@Override
			public void run() {
				common_empty_view.setVisibility(View.VISIBLE);
			}
		}, delayTime);

		//设置背景颜色
		common_empty_view.setBackgroundColor(0xfff5f5f5);
		// In homepage mode the list stays visible with pulling disabled. The empty view is pushed
		// down by the header's current height so the header shows above it, and mList is cleared.
		// In mine mode the whole list is hidden instead.
		if (view_orange_head != null) {
			//使布局居中
			refresh_content.setVisibility(View.VISIBLE);
			refresh_content.setMode(PullToRefreshBase.Mode.DISABLED);//隐藏两个footer
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) common_empty_view.getLayoutParams();

			int marginSize = view_orange_head.getHeight();
			params.setMargins(0, marginSize, 0, 0);

			if (mList != null) {
				mList.clear();
			}
			mAdapter.notifyDataSetChanged();
		} else {
			refresh_content.setVisibility(View.GONE);
		}
		// A homepage user with at least one submitted homework gets the button, which leads
		// through onEmptyButtonClick to ActivityMyHomework. Every other case gets the
		// first-homework prompt without a button.
		switch (getOrigin_type()) {
			case TYPE_HOMEPAGE:

				if (mSubmitNum > 0) {//如果已提交数量大于0显示按钮
					common_empty_view.setButtonVisible(true);
					common_empty_view.setResource(R.drawable.handin_homework, R.string.none_homework_list, R.string.long_time_no_handin, R.string.go_to_my_homework);
				} else {
					common_empty_view.setButtonVisible(false);
					common_empty_view.setResource(R.drawable.handin_first_homework, R.string.upload_your_first_homework, R.string.unlock_hw);
				}
				break;
			case TYPE_MINE:
				common_empty_view.setButtonVisible(false);
				common_empty_view.setResource(R.drawable.handin_first_homework, R.string.upload_your_first_homework, R.string.unlock_hw);
				break;
			default:
				break;
		}
	}

	/**
	 * Hides the list entirely and lets CommonEmptyView render the message for the given error
	 * code.
	 */
	private void showNetErrorView(int errCode) {
		common_empty_view.setVisibility(View.VISIBLE);
		refresh_content.setVisibility(View.GONE);
		common_empty_view.setCommonNetErr(errCode);
	}


	/**
	 * Called from the empty or error view. It clears the adapter, shows the list again and
	 * restarts loading through mRefreshUpdater after 100 ms.
	 */
	@Override
	public void onEmptyRefresh() {
		this.common_empty_view.setVisibility(View.GONE);
		mAdapter.setDataList(null);
		ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
		refresh_content.setVisibility(View.VISIBLE);
	}

	@Override
	public void onEmptyButtonClick() {
		Intent intent = new Intent(getActivity(), ActivityMyHomework.class);
		startActivity(intent);
	}

	/**
	 * Undoes what showEmptyView changed: it resets the top margin, shows the list and restores
	 * BOTH mode, which in homepage mode also enables pull-up. A refresh replaces mList and shows
	 * the footer, and a load-more appends to mList, creating it if needed.
	 */
	private void onRemoteOk(JSONArray jArray, boolean isRefresh) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) common_empty_view.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		refresh_content.setVisibility(View.VISIBLE);
		if (isRefresh) {
			mList = parseListFromJsonArray(jArray);
			footerView.setVisibility(View.VISIBLE);
		} else {
			if (mList == null) {
				mList = new ArrayList<RTHomeworkListInfo>();
			}

			List<RTHomeworkListInfo> newList = parseListFromJsonArray(jArray);
			mList.addAll(newList);
		}
		mAdapter.setDataList(mList);
		refresh_content.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * Builds one RTHomeworkListInfo per array element, in order. A non-object element reaches
	 * initWithJSONObj as null.
	 */
	private List<RTHomeworkListInfo> parseListFromJsonArray(JSONArray jArray) {
		List<RTHomeworkListInfo> res = new ArrayList<>();
		for (int i = 0; i < jArray.length(); ++i) {

			JSONObject jObj = jArray.optJSONObject(i);
			RTHomeworkListInfo info = new RTHomeworkListInfo();
			info.initWithJSONObj(jObj);
			res.add(info);
		}
		return res;
	}

	/**
	 * Has no effect outside homepage mode. A positive count enables the header link to
	 * ActivityHomeworkPending and fills the value with id "2". Zero or less disables the link and
	 * chooses between two texts, depending on whether any homework is under a day old.
	 */
	private void setAssignHomeworkCount(int count) {
		if (null != view_orange_head) {//显示待提交作业

			view_orange_head.setVisibility(View.VISIBLE);
			if (count <= 0) {

				iv_head_orange_background.setEnabled(false);
				view_orange_head.setClickable(false);
				tv_goto_view.setVisibility(View.GONE);
				//如果全部过期而未布置
				boolean isFinish = true;//过期

				// Both values are in seconds. With today = 1,000,000 and SubmitTime = 950,000 the
				// difference is 50,000, which is under 86,400, so the item counts as not expired
				// and the all-submitted text is used. A SubmitTime in the future also counts as
				// not expired.
				long today = System.currentTimeMillis() / 1000L;
				if (mList != null) {
					for (RTHomeworkListInfo info : mList) {
						if (today - info.SubmitTime < 24 * 60 * 60) {//不是过期作业
							isFinish = false;
							break;
						}
					}
				}
				if (isFinish) {
					stv_assign_homework.setText(R.string.str_homework_no_assigment);
				} else {

					stv_assign_homework.setText(R.string.str_homework_all_submit);
				}
			} else {
				iv_head_orange_background.setEnabled(true);
				view_orange_head.setClickable(true);
				stv_assign_homework.setHtmlText(stv_assign_homework.getHtmlText());
				stv_assign_homework.setValueByID("2", String.valueOf(count));
				tv_goto_view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Code 0 parses Data into messages and hands them to updateSaleNotify, and parse exceptions
	 * are only printed. Other codes are logged. The local mList shadows the field of the same
	 * name.
	 */
	ServerUtil.IServerOK onMsgList = new ServerUtil.IServerOK() {
		
		@Override
		public void onServerOK(JSONObject response) {
			int code = response.optInt("Code");

			if (code == 0) { //获取成功

				try {
		
					List<MsgBase> mList = RTParser.listMsg(response, "Data");
					
					//处理通知显示形式
					updateSaleNotify(mList);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				//获取失败
				MyDebug.e("get message list error:" + response.optString("Msg"));
			}
		}
	};
	
	/**
	 * 拉取通知消息列表结束，处理通知显示
	 * 
	 * @param noticeList
	 */
	private void updateSaleNotify(final List<MsgBase> noticeList) {
		
		// The container is looked up in the host activity. If it isn't there yet, the method
		// retries itself every second with no limit on attempts.
		ViewGroup barContainer = (ViewGroup) ViewFinder.findViewById(getActivity(), R.id.fl_noti_bar_container);
		
		if(barContainer == null){
			//消息列表接口调用时，未加载，递归消息处理方法
			int delayTime = 1000;
			ThreadUtils.postOnUiThreadDelayed(new Runnable() {
				
				@Override
				public void run() {

					updateSaleNotify(noticeList);
				}
			}, delayTime);
			
			
			return;
		}
		
		// mShowType 1 opens one dialog per message, and 2 collects the message for a single
		// notification bar. Other values are skipped.
		List<MsgBase> msgAry = new ArrayList<>();
		
		for (int i = 0; noticeList != null && i < noticeList.size(); i++) {
			
			MsgBase msg = noticeList.get(i);
			
			//通知显示形式
			if (msg.mShowType == 1) {
				
				//弹窗显示
				DialogNotification dlg = new DialogNotification(getActivity(), msg);
				dlg.showNotiDialog();
				
			} else if (2 == msg.mShowType) {
				
				//列表显示
				msgAry.add(msg);
			} 
		}
		
		if (msgAry.size() != 0) {
			BarNotification bar = new BarNotification(getActivity(), R.id.fl_noti_bar_container);
			bar.addContainer(msgAry);
		}

		msgAry.clear();
	}


	/**
	 * Unregisters before the superclass teardown so no later notification calls doRefresh on a
	 * destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		Sync.unRegNotification(this);
		super.onDestroy();
	}




	/**
	 * Every event triggers a full refresh from page 1. Only HWK_HOMEWORK_LIST is registered in
	 * onCreateView.
	 */
	@Override
	public void onNotify(Sync.Notification event) {
		doRefresh();
	}
}
