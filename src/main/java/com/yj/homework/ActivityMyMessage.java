/*
 * Message screen with two tabs, system messages (index 0) and interaction messages (index 1), each
 * with its own ListView, adapter, SwipeRefreshLayout, empty view and pair of server callbacks.
 * mTabIndex decides which tab onRefresh loads, so every swipe, empty-view tap or first-time load
 * reloads only the selected tab. onCreateFinish loads tab 0, and tab 1 is loaded the first time it
 * is selected. Each tab's callbacks either reset its adapter, show its empty view, or show its
 * network-error view, independent of which tab is currently visible.
 */
package com.yj.homework;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.yj.homework.adapter.AdapterMyMsgOpera;
import com.yj.homework.adapter.AdapterMyMsgSys;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.msg.MsgBase;
import com.yj.homework.msg.MsgOper;
import com.yj.homework.msg.MsgSys;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.page_operation.PageOperation;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.uti.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的消息界面
 */
@Deprecated
public class ActivityMyMessage extends BackableActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	// 消息列表相关
	private AdapterMyMsgSys mAdpaterSys;
	private AdapterMyMsgOpera mAdpaterOpera;

	private Button btnSystemMsg;
	private Button btnOperteMsg;

	private ViewGroup frame_oper;
	private ViewGroup frame_sys;

	private ListView lv_msg_opera;
	private ListView lv_msg_sys;

	/**
	 * 0 selects the system tab and 1 the interaction tab; onRefresh reads it to choose which
	 * endpoint and views to use.
	 */
	private int mTabIndex = 0;
	/**
	 * True until the interaction tab is first shown, so that tab's list is loaded once on demand
	 * rather than on every switch.
	 */
	private boolean mOptInit = true;

	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_my_msg, null);

		btnSystemMsg = ViewFinder.findViewById(vRes, R.id.btn_systemmsg);
		btnOperteMsg = ViewFinder.findViewById(vRes, R.id.btn_operatemsg);
		frame_sys = ViewFinder.findViewById(vRes, R.id.frame_sys);
		frame_oper = ViewFinder.findViewById(vRes, R.id.frame_oper);
		lv_msg_opera = ViewFinder.findViewById(vRes, R.id.lv_msg_opera);
		lv_msg_sys = ViewFinder.findViewById(vRes, R.id.lv_msg_sys);
		frame_empty_sys = ViewFinder.findViewById(vRes, R.id.frame_empty_sys);
		frame_empty_opera = ViewFinder
				.findViewById(vRes, R.id.frame_empty_opera);

		// Both empty views call onRefresh, which reloads whichever tab mTabIndex currently
		// selects.
		frame_empty_sys
				.setOnEmptyRefreshListener(new CommonEmptyView.EmptyRefreshListener() {
					@Override
					public void onEmptyRefresh() {
						onRefresh();
					}
				});
		frame_empty_opera
				.setOnEmptyRefreshListener(new CommonEmptyView.EmptyRefreshListener() {
					@Override
					public void onEmptyRefresh() {
						onRefresh();
					}
				});

		refresh_sys = ViewFinder.findViewById(vRes, R.id.refresh_sys);
		refresh_sys.setOnRefreshListener(this);
		// The spinner's end offset is 24 dp converted to pixels for this screen, for example 48 px
		// at a density of 2.
		refresh_sys.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
						.getDisplayMetrics()));

		refresh_oper = ViewFinder.findViewById(vRes, R.id.refresh_oper);
		refresh_oper.setOnRefreshListener(this);
		refresh_oper.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
						.getDisplayMetrics()));

		btnSystemMsg.setOnClickListener(this);
		btnOperteMsg.setOnClickListener(this);

		mAdpaterSys = new AdapterMyMsgSys(this);
		mAdpaterOpera = new AdapterMyMsgOpera(this);
		lv_msg_sys.setAdapter(mAdpaterSys);
		lv_msg_opera.setAdapter(mAdpaterOpera);

		frame_empty_sys.setVisibility(View.GONE);
		frame_empty_opera.setVisibility(View.GONE);

		// Tapping a message opens the page its PageOperation describes; a message without one does
		// nothing on tap.
		lv_msg_sys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PageOperation po = null;

				MsgBase mb = (MsgBase) mAdpaterSys.getItem(position);
				if (mb != null && mb.mPageOperation != null) {
					po = mb.mPageOperation;
				}

				if (po != null) {
					PageOperation.onPageOperationClick(ActivityMyMessage.this,
							po.mPageID, po.mParaList);
				}
			}
		});
		lv_msg_opera.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PageOperation po = null;

				MsgBase mb = (MsgBase) mAdpaterOpera.getItem(position);
				if (mb != null && mb.mPageOperation != null) {
					po = mb.mPageOperation;
				}

				if (po != null) {
					PageOperation.onPageOperationClick(ActivityMyMessage.this,
							po.mPageID, po.mParaList);
				}
			}
		});

		// forceUpdate is needed because mTabIndex already starts at 0, and the early return would
		// otherwise skip styling the initial tab.
		onClickTabIndex(0, true);

		return vRes;
	}

	private void onClickTabIndex(int index, boolean forceUpdate) {
		// Tapping the tab that is already selected does nothing.
		if (index == mTabIndex && !forceUpdate) {
			return;
		}

		mTabIndex = index;
		if (mTabIndex == 0) {
			btnSystemMsg.setTextColor(Color.parseColor("#66cccc"));
			btnSystemMsg.setBackgroundResource(R.drawable.icon_rank_title_background);

			btnOperteMsg.setTextColor(Color.BLACK);
			ViewUtils.setBackground(btnOperteMsg, null, false);

			frame_oper.setVisibility(View.GONE);
			frame_sys.setVisibility(View.VISIBLE);
		} else {
			btnOperteMsg.setTextColor(Color.parseColor("#66cccc"));
			btnOperteMsg.setBackgroundResource(R.drawable.icon_rank_title_background);

			btnSystemMsg.setTextColor(Color.BLACK);
			ViewUtils.setBackground(btnSystemMsg, null, false);

			frame_oper.setVisibility(View.VISIBLE);
			frame_sys.setVisibility(View.GONE);

			// Later switches to tab 1 reuse the list already loaded, and switching back to tab 0
			// never reloads it, which got its first load from onCreateFinish.
			if (mOptInit) {
				mOptInit = false;
				onRefresh();
			}
		}
	}

	private SwipeRefreshLayout refresh_sys;
	private SwipeRefreshLayout refresh_oper;

	@Override
	protected void onCreateFinish(Bundle savedInstanceState) {
		super.onCreateFinish(savedInstanceState);
		// mTabIndex is 0 here, so this is the system tab's initial load.
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_systemmsg:
			// 系统消息
			onClickTabIndex(0, false);
			break;
		case R.id.btn_operatemsg:
			// 互动消息
			onClickTabIndex(1, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// 开始刷新
		MyDebug.invoked();
		// The tab's empty view is hidden and its refresh layout shown before the request, so an
		// earlier empty or error state is cleared and the spinner is visible while waiting.
		if (mTabIndex == 0) {
			frame_empty_sys.setVisibility(View.GONE);
			refresh_sys.setVisibility(View.VISIBLE);
			refresh_sys.setRefreshing(true);
			ServerUtil.postRequest("Message/System/SStudent/Msg_List",
					mIFailSys, mIOKSys, null, null);
		} else {
			frame_empty_opera.setVisibility(View.GONE);
			refresh_oper.setVisibility(View.VISIBLE);
			refresh_oper.setRefreshing(true);
			ServerUtil.postRequest("Message/Operate/OStudent/Msg_List",
					mIFailOpera, mIOKOpera, null, null);
		}
	}

	private ServerUtil.IServerFail mIFailSys = new ServerUtil.IServerFail() {
		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			// The error view replaces tab 0 even if the user has since switched tabs; onRefresh
			// restores it.
			refresh_sys.setRefreshing(false);
			showNetErrorView(0);
		}
	};

	private ServerUtil.IServerOK mIOKSys = new ServerUtil.IServerOK() {
		@Override
		public void onServerOK(JSONObject response) {
			// Every branch of this handler ends the spinner: onRemoteFailed and onRemoteOK stop
			// it, and the empty branch stops it directly.
			int code = response.optInt("Code");
			if (code != 0) {
				onRemoteFailed(0, response.optString("Msg"));
			} else {
				JSONArray jArray = response.optJSONArray("Data");
				if (jArray == null || jArray.length() < 1) {
					refresh_sys.setRefreshing(false);
					showEmptyView(0);
				} else {
					// Each Data element becomes a MsgSys; all entries are added, and the adapter
					// receives the list as MsgBase values.
					List<MsgBase> listRes = new ArrayList<MsgBase>();
					for (int i = 0; i < jArray.length(); i++) {
						MsgSys msg = new MsgSys();
						msg.initWithJSONObj(jArray.optJSONObject(i));
						listRes.add(msg);
					}
					onRemoteOK(0, listRes);
				}
			}

		}
	};

	private ServerUtil.IServerFail mIFailOpera = new ServerUtil.IServerFail() {
		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			refresh_oper.setRefreshing(false);
			showNetErrorView(1);
		}
	};

	private ServerUtil.IServerOK mIOKOpera = new ServerUtil.IServerOK() {
		@Override
		public void onServerOK(JSONObject response) {
			// The spinner is stopped up front, so every branch below leaves tab 1 not refreshing.
			refresh_oper.setRefreshing(false);
			int code = response.optInt("Code");
			if (code != 0) {
				onRemoteFailed(1, response.optString("Msg"));
			} else {
				JSONArray jArr = response.optJSONArray("Data");
				if (jArr == null || jArr.length() < 1) {
					showEmptyView(1);
				} else {
					List<MsgBase> listRes = new ArrayList<MsgBase>();
					for (int i = 0; i < jArr.length(); i++) {
						// Same parsing as the system tab, but each element becomes a MsgOper.
						MsgOper msg = new MsgOper();
						msg.initWithJSONObj(jArr.optJSONObject(i));
						listRes.add(msg);
					}
					onRemoteOK(1, listRes);
				}
			}

		}
	};

	/**
	 * Replaces the tab's whole list with the new one and ends its spinner.
	 */
	private void onRemoteOK(int tabIndex, List<MsgBase> msgList) {
		if (tabIndex == 0) {
			mAdpaterSys.resetMsgList(msgList);
			refresh_sys.setRefreshing(false);
		} else {
			mAdpaterOpera.resetMsgList(msgList);
			refresh_oper.setRefreshing(false);
		}
	}

	/**
	 * A server-reported error clears that tab's list, but the toast is shown only if that tab is
	 * still selected, so a late reply for a hidden tab stays silent.
	 */
	private void onRemoteFailed(int tabIndex, String errorMsg) {
		if (tabIndex == 0) {
			mAdpaterSys.resetMsgList(null);
			refresh_sys.setRefreshing(false);
		} else {
			mAdpaterOpera.resetMsgList(null);
			refresh_oper.setRefreshing(false);
		}

		if (tabIndex == mTabIndex) {
			ToastManager.getInstance(getApplication()).show(errorMsg);
		}
	}

	/**
	 * Hides the tab's list and shows its empty view with the plain empty image; the next onRefresh
	 * reverses this.
	 */
	private void showEmptyView(final int tabIndex) {
		if (tabIndex == 0) {
			refresh_sys.setVisibility(View.GONE);
			frame_empty_sys.setVisibility(View.VISIBLE);
			frame_empty_sys.setResource(R.drawable.common_empty_view, "");
		} else {
			refresh_oper.setVisibility(View.GONE);
			frame_empty_opera.setVisibility(View.VISIBLE);
			frame_empty_opera.setResource(R.drawable.common_empty_view, "");
		}
	}

	/**
	 * Same swap as showEmptyView, but with the network-error image, used when the request itself
	 * fails.
	 */
	private void showNetErrorView(final int tabIndex) {
		if (tabIndex == 0) {
			refresh_sys.setVisibility(View.GONE);
			frame_empty_sys.setVisibility(View.VISIBLE);
			frame_empty_sys.setResource(R.drawable.icon_common_net_err, "");
		} else {
			refresh_oper.setVisibility(View.GONE);
			frame_empty_opera.setVisibility(View.VISIBLE);
			frame_empty_opera.setResource(R.drawable.icon_common_net_err, "");
		}
	}

	/**
	 * Empty and error views, one per tab, each wired in onCreateContentView to reload the current
	 * tab when tapped.
	 */
	private CommonEmptyView frame_empty_sys;
	private CommonEmptyView frame_empty_opera;
}
