/*
 * Shows a paged, pull-to-refresh list of homework assigned by teachers, first from a per-user
 * cache and then from the server. onCreateView starts CacheLoaderTask, whose completion posts
 * mRefreshUpdater; that runnable waits until the list has a usable width before doRefresh requests
 * page 1, and pulling up calls doLoadMore for the next page. Server replies go through
 * refreshListener or loadMoreListener into onRemoteOk, which replaces or appends mHwkInfoList and
 * writes refreshed data back to the cache, while empty or failed replies go to showEmptyView or
 * showNetErrorView. ContentAdapter renders mHwkInfoList with two row layouts chosen by OverStatus,
 * each with a five-step timeline driven by SubStatus. Sync notifications, the empty view's retry
 * and postRefresh also post mRefreshUpdater, so these reloads wait for layout too.
 */
package com.yj.homework.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yj.homework.ActivityHomeworkDetail;
import com.yj.homework.ActivityShootHomework;
import com.yj.homework.R;
import com.yj.homework.audio.MediaManager;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTHwkTeacherGiveInfo;
import com.yj.homework.bean.RTPageInfo;
import com.yj.homework.bean.base.RTTeacherComment;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshListView;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.uti.ViewUtils;
import com.yj.homework.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 老师布置作业
 */
@Deprecated
public class FragmentTeacherGive extends Fragment implements CommonEmptyView.EmptyRefreshListener {

	/**
	 * Sent as PageSize on every list request, and also used by onRemoteOk as the threshold for
	 * mHasMore: a load-more page with fewer than 30 items marks the end of the list.
	 */
	public static final int PAGE_SIZE = 30;
	// 时间轴状态：0未提交、1已提交、2批改中、3待订正、4已订正
	public static final int STATE_TIMELINE_UN_SUBMIT = 0;
	/**
	 * The five timeline values are consumed by makeCheckedTimeLine and makeUnCheckTimeLine, which
	 * highlight every step up to and including the given value.
	 */
	public static final int STATE_TIMELINE_SUBMITED = 1;
	public static final int STATE_TIMELINE_VERIFING = 2;
	public static final int STATE_TIMELINE_CHECKING = 3;
	public static final int STATE_TIMELINE_CHECKED = 4;

	// 作业状态 作业提交状态:0未提交 1未订正 2重新提交订正 3批改完成，4布置作业
	public static final int STATE_HWK_UN_SUBMIT = 0;
	/**
	 * Values compared against RTHwkTeacherGiveInfo.OverStatus: 3 and 4 select the checked row
	 * layout, 0 alone enables the hand-in button, and the rest get the unchecked layout with a
	 * disabled button.
	 */
	public static final int STATE_HWK_UN_CHECK = 1;
	public static final int STATE_HWK_RE_SUBMIT = 2;
	public static final int STATE_HWK_CHECKED = 3;
	public static final int STATE_HWK_SEND = 4;

	// 作业是否过期(这个字段视为：是否可提交)
	public static final int STATE_IS_EXPIRES = 1;
	// IsAlertRepeat 是否需要重做 0不需要 1需要
	public static final int IS_REMIND_REDO = 1;
	// WrongQuesIsOver 错题推送是否处理完成 0未完成 1完成
	public static final int STATE_IS_HANDLE_ALL_WRONGTI = 1;

	// 作业类型:0日常作业 1双师作业 2暑假作业 3寒假作业
	public static final int TYPE_HWK_SYNC = 1;
	/**
	 * Only these two HWType values show the holiday label in a row; any other type hides
	 * tv_hwk_type.
	 */
	public static final int TYPE_HWK_SUMMER = 2;
	public static final int TYPE_HWK_WINTER = 3;

	// 游戏状态,0不提醒 1提醒
	public static final int IS_REMIND_CAP_GAME = 1;

	/**
	 * Sizes in sp for tv_handin: the smaller one goes with the visible hand-in label, the larger
	 * one with the empty text of an already submitted item.
	 */
	public static final int TEXT_SIZE_SUBMIT = 15;
	public static final int TEXT_SIZE_UNSUBMIT = 10;

	/**
	 * Holds the list and doubles as the pull-to-refresh spinner; the listeners below stop its
	 * spinner before handling a reply.
	 */
	private PullToRefreshListView refresh_content;
	/**
	 * Shown in place of the list for both the empty result and the network error state, with a
	 * different drawable for each.
	 */
	private CommonEmptyView frame_empty;
	/**
	 * Backing data for ContentAdapter; null means no rows, and it is replaced on refresh, appended
	 * on load-more and cleared by the empty and error views.
	 */
	private List<RTHwkTeacherGiveInfo> mHwkInfoList;
	/**
	 * Set from the size of the last result in onRemoteOk.
	 */
	private boolean mHasMore;
	private ContentAdapter mAdapter;
	/**
	 * Cleared in onPostExecute once the cached list has been delivered.
	 */
	private CacheLoaderTask mCacheLoader;
	/**
	 * Page number of the last page received: reset to 1 by doRefresh and advanced only by a
	 * non-empty load-more reply.
	 */
	private int pageIndex;

	/**
	 * Shared by refresh and load-more requests; a failure stops the spinner and falls back to the
	 * error view, which leaves a list already on screen untouched.
	 */
	private ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {

		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			if (refresh_content.isRefreshing()) {
				refresh_content.onRefreshComplete();
			}
			showNetErrorView();
		}

	};
	/**
	 * Handles page 1. Code 0 is success; a missing Data object or an empty HW_List shows the empty
	 * view, which also clears the list and the cache. Any other code only shows the server's Msg
	 * as a toast and keeps the current list.
	 */
	private ServerUtil.IServerOK refreshListener = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {

			if (refresh_content.isRefreshing()) {
				refresh_content.onRefreshComplete();
			}

			int resCode = response.optInt("Code");
			if (resCode == 0) {
				JSONObject jObj = response.optJSONObject("Data");
				if (jObj == null) {
					showEmptyView();
				} else {
					JSONArray jArray = jObj.optJSONArray("HW_List");
					if (jArray == null || jArray.length() < 1) {
						showEmptyView();
					} else {
						// If initWithJSONObj rejects every element, the parsed list is empty and
						// onRemoteOk ends up in showEmptyView as well.
						onRemoteOk(true, parseHwkListFromJArray(jArray));
					}
				}
			} else {
				ToastManager.getInstance(getActivity()).show(response.optString("Msg"));
			}
		}
	};

	/**
	 * Handles later pages; an empty page produces a toast and leaves pageIndex unchanged, so the
	 * next pull-up asks for the same page again.
	 */
	private ServerUtil.IServerOK loadMoreListener = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {

			if (refresh_content.isRefreshing()) {
				refresh_content.onRefreshComplete();
			}
			int resCode = response.optInt("Code");
			if (resCode == 0) {
				JSONObject jObj = response.optJSONObject("Data");
				JSONArray jArray = jObj == null ? null : jObj.optJSONArray("HW_List");
				if (jArray == null || jArray.length() <= 0) {
					ToastManager.getInstance(getActivity()).show("没有更多数据");
				} else {
					pageIndex++;
					onRemoteOk(false, parseHwkListFromJArray(jArray));
				}
			} else {
				ToastManager.getInstance(getActivity()).show(response.optString("Msg"));
			}
		}
	};

	// 等列表完成布局后再刷新
	private Runnable mRefreshUpdater = new Runnable() {

		// Re-posts itself every 100 ms while the list is narrower than 10 px, then refreshes once;
		// a null getView() means the view was destroyed, which ends the loop without a request.
		@Override
		public void run() {
			if (getView() == null) {
				return;
			}
			if (FragmentTeacherGive.this.refresh_content.getWidth() < 10) {
				ThreadUtils.postOnUiThreadDelayed(this, 100);
			} else {
				doRefresh();
			}
		}
	};

	/**
	 * Any sync event triggers a reload; it goes through mRefreshUpdater instead of calling
	 * doRefresh directly so the request waits for layout and returns early if the view is gone.
	 */
	Sync.IOnNotifications iOnNotifications = new Sync.IOnNotifications() {

		@Override
		public void onNotify(Sync.Notification event) {
			ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
		}
	};

	/**
	 * Order matters here: the adapter must be set before CacheLoaderTask runs, because its
	 * onPostExecute calls notifyDataSetChanged and then schedules the first network refresh.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vRes = inflater.inflate(R.layout.frag_teacher_give, null);

		frame_empty = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.frame_empty);
		frame_empty.setOnEmptyRefreshListener(this);

		refresh_content = (PullToRefreshListView) ViewFinder.findViewById(vRes, R.id.refresh_content);
		// BOTH enables pull-down for doRefresh and pull-up for doLoadMore; the labels below apply
		// to the start and end loading layouts respectively.
		refresh_content.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_content.getLoadingLayoutProxy(true, true).setRefreshingLabel(getActivity().getResources().getString(R.string.loading));
		refresh_content.getLoadingLayoutProxy(false, true).setPullLabel(getActivity().getResources().getString(R.string.load_more));
		refresh_content.getLoadingLayoutProxy(false, true).setReleaseLabel(getActivity().getResources().getString(R.string.release_load));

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

		mAdapter = new ContentAdapter();
		refresh_content.setAdapter(mAdapter);

		// Kept in mCacheLoader until onPostExecute clears it.
		mCacheLoader = new CacheLoaderTask();
		mCacheLoader.execute();

		// Registered here and removed in onDestroy, so notifications can arrive after the view is
		// gone; mRefreshUpdater checks getView() for that case.
		Sync.regNotification(iOnNotifications);

		return vRes;
	}

	/**
	 * Unregisters the Sync listener added in onCreateView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Sync.unRegNotification(iOnNotifications);
	}

	/**
	 * Makes the list visible again before the request so a retry from the empty or error view
	 * shows the spinner area; no request is sent when there is no logged-in user.
	 */
	private void doRefresh() {
		frame_empty.setVisibility(View.GONE);
		refresh_content.setVisibility(View.VISIBLE);

		// Resets paging so a later doLoadMore asks for page 2.
		pageIndex = 1;

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("PageIndex", String.valueOf(pageIndex));
		paras.put("PageSize", String.valueOf(PAGE_SIZE));

		YJUserInfo ui = AuthManager.getInstance(getActivity()).getLoginUser();
		if (ui != null) {
			String action = null;
			if (ui.isGuest()) {
				action = "Product/HomeWork/Arrangement/HW_List";
			} else {
				action = "Product/HomeWork/Arrangement/HW_List";
			}
			ServerUtil.postRequest(action, errorListener, refreshListener, paras, null);
		}
	}

	/**
	 * Uses the same action and page size as doRefresh but attaches loadMoreListener, whose success
	 * path appends instead of replacing.
	 */
	private void doLoadMore() {
		// The next page is requested and the index is advanced only when that page arrives.
		// After a refresh the sequence of requested pages is 2, 3, 4 and so on.
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("PageIndex", String.valueOf(pageIndex + 1));
		paras.put("PageSize", String.valueOf(PAGE_SIZE));

		YJUserInfo ui = AuthManager.getInstance(getActivity()).getLoginUser();
		if (ui != null) {
			String action = null;
			if (ui.isGuest()) {
				action = "Product/HomeWork/Arrangement/HW_List";
			} else {
				action = "Product/HomeWork/Arrangement/HW_List";
			}
			ServerUtil.postRequest(action, errorListener, loadMoreListener, paras, null);
		}
	}

	/**
	 * Merges a parsed page into mHwkInfoList. A refresh replaces the list and caches it under the
	 * user's mID (skipped when mID is empty); an empty refresh result goes to showEmptyView. A
	 * load-more appends to the list, creating it first if the cache and refresh left it null.
	 */
	private void onRemoteOk(boolean isDoRefresh, List<RTHwkTeacherGiveInfo> hwkInfoList) {
		if (isDoRefresh) {
			mHwkInfoList = hwkInfoList;
			if (hwkInfoList == null || hwkInfoList.size() < 1) {
				mHasMore = false;
				showEmptyView();
			} else {
				mHasMore = true;
			}
			YJUserInfo ui = AuthManager.getInstance(getActivity()).getLoginUser();
			if (ui != null && !TextUtils.isEmpty(ui.mID)) {
				YJStorage.getInstance(getActivity()).cacheHomeworkTeacherGiveList(ui.mID, mHwkInfoList);
			}
		} else {
			// For example, a page of 30 items sets mHasMore to true, while a page of 12 sets it to
			// false.
			if (hwkInfoList.size() >= PAGE_SIZE) {
				mHasMore = true;
			} else {
				mHasMore = false;
			}
			if (mHwkInfoList == null) {
				mHwkInfoList = new ArrayList<RTHwkTeacherGiveInfo>();
			}
			mHwkInfoList.addAll(hwkInfoList);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns null for a null or empty array; otherwise returns a list that holds only the
	 * elements whose initWithJSONObj returned true, so it can be shorter than the array or even
	 * empty.
	 */
	private List<RTHwkTeacherGiveInfo> parseHwkListFromJArray(JSONArray jArray) {
		List<RTHwkTeacherGiveInfo> res = null;
		if (jArray == null || jArray.length() < 1) {
			// res stays null
		} else {
			res = new ArrayList<RTHwkTeacherGiveInfo>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.optJSONObject(i);
				RTHwkTeacherGiveInfo tgi = new RTHwkTeacherGiveInfo();
				if (tgi.initWithJSONObj(jObj)) {
					res.add(tgi);
				}
			}
		}
		return res;
	}

	/**
	 * Hides the list, shows the generic empty drawable, and clears both mHwkInfoList and the
	 * cached copy for the current user so that the next start does not show stale items.
	 */
	private void showEmptyView() {
		refresh_content.setVisibility(View.GONE);
		frame_empty.setVisibility(View.VISIBLE);
		frame_empty.setResource(R.drawable.common_empty_view, "");
		mHwkInfoList = null;
		YJUserInfo ui = AuthManager.getInstance(getActivity()).getLoginUser();
		YJStorage.getInstance(getActivity()).cacheHomeworkTeacherGiveList(ui.mID, mHwkInfoList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the network error drawable only when there is nothing to display; a non-empty list,
	 * for example one loaded from the cache, stays on screen after a failed request.
	 */
	private void showNetErrorView() {
		if (mHwkInfoList != null && mHwkInfoList.size() > 0) {
			return;
		}
		refresh_content.setVisibility(View.GONE);
		frame_empty.setVisibility(View.VISIBLE);
		frame_empty.setResource(R.drawable.icon_common_net_err, "");
		mHwkInfoList = null;
		YJUserInfo ui = AuthManager.getInstance(getActivity()).getLoginUser();
		// When no list is shown, a network failure also overwrites the cached list with null, the
		// same as the empty view.
		YJStorage.getInstance(getActivity()).cacheHomeworkTeacherGiveList(ui.mID, mHwkInfoList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Stops MediaManager, which the voice rows start through playSound.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MediaManager.stop();
	}

	/**
	 * Retry from CommonEmptyView; it goes through mRefreshUpdater so it waits for the list to be
	 * laid out, because doRefresh makes the list visible again.
	 */
	@Override
	public void onEmptyRefresh() {
		ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
	}

	/**
	 * Public entry point for other code to request a reload through the same delayed, layout-aware
	 * path.
	 */
	public void postRefresh() {
		ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
	}

	/**
	 * Reads the cached list for the logged-in user on a background thread, then publishes it and
	 * schedules the first network refresh on the UI thread.
	 */
	public class CacheLoaderTask extends AsyncTask<String, Integer, List<RTHwkTeacherGiveInfo>> {

		/**
		 * Read when the task is constructed in onCreateView, so the cache lookup uses the user who
		 * was logged in at that moment.
		 */
		YJUserInfo ui = AuthManager.getInstance(getActivity()).getLoginUser();

		/**
		 * A missing user yields null, which onPostExecute treats the same as an empty cache.
		 */
		@Override
		protected List<RTHwkTeacherGiveInfo> doInBackground(String... params) {
			return ui == null ? null : YJStorage.getInstance(getActivity()).getCachedHomeworkTeacherGiveList(ui.mID);
		}

		@Override
		protected void onPostExecute(List<RTHwkTeacherGiveInfo> result) {
			// A null result leaves mHwkInfoList as it is, and the network refresh is still
			// scheduled either way, so the cache only fills the screen until page 1 arrives.
			mCacheLoader = null;
			if (result != null) {
				mHwkInfoList = result;
				mAdapter.notifyDataSetChanged();
			}
			ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
		}
	}

	/**
	 * Renders mHwkInfoList with two layouts: OverStatus 3 or 4 gets the checked layout with scores
	 * and teacher comments, and every other value gets the unchecked layout with a deadline and
	 * hand-in button.
	 */
	class ContentAdapter extends BaseAdapter {

		/**
		 * Two types let ListView recycle checked and unchecked rows separately, so the tag cast in
		 * getView always matches the holder type of the recycled view.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Must use the same OverStatus test as getView; if they disagreed, a recycled view would
		 * carry the wrong holder class and the tag cast would fail.
		 */
		@Override
		public int getItemViewType(int position) {
			RTHwkTeacherGiveInfo hwInfo = mHwkInfoList.get(position);
			int res = (STATE_HWK_CHECKED == hwInfo.OverStatus || STATE_HWK_SEND == hwInfo.OverStatus) ? 1 : 0;// 有批改完成的为checked的item
			return res;
		}

		@Override
		public int getCount() {
			return mHwkInfoList == null ? 0 : mHwkInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mHwkInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates or reuses a row, caching its child views in a holder stored as the tag, then
		 * binds the item and rebinds click listeners each time because recycled rows would
		 * otherwise open the previous item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vRes = convertView;
			final RTHwkTeacherGiveInfo hwInfo = mHwkInfoList.get(position);
			if (STATE_HWK_CHECKED == hwInfo.OverStatus || STATE_HWK_SEND == hwInfo.OverStatus) {// 有批改完成的显示的item
				ViewHolderChecked holder = null;
				if (vRes == null) {
					vRes = getActivity().getLayoutInflater().inflate(R.layout.list_item_homework_child_checked, null);
					holder = new ViewHolderChecked();
					initCheckedHolderView(holder, vRes);
					vRes.setTag(holder);
				} else {
					holder = (ViewHolderChecked) vRes.getTag();
				}
				// Only the last row shows the v_tail_empty spacer; this must be set on both
				// branches because a recycled former last row would keep it visible.
				if (position >= getCount() - 1) {
					ViewFinder.findViewById(vRes, R.id.v_tail_empty).setVisibility(View.VISIBLE);
				} else {
					ViewFinder.findViewById(vRes, R.id.v_tail_empty).setVisibility(View.GONE);
				}
				if (mHwkInfoList != null && mHwkInfoList.size() > 0 && hwInfo != null) {
					updateCheckedUI(holder, hwInfo);
					// hwInfo is captured by the listener, so a click opens the detail screen for
					// this row's JSID with 0 as the last argument.
					holder.frame_root.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityHomeworkDetail.start(getActivity(), hwInfo.JSID, 0);
						}
					});
				}
			} else {
				ViewHolderUnCheck holder = null;
				if (vRes == null) {
					vRes = getActivity().getLayoutInflater().inflate(R.layout.list_item_homework_child, null);
					holder = new ViewHolderUnCheck();
					initUnCheckHolderView(holder, vRes);
					vRes.setTag(holder);
				} else {
					holder = (ViewHolderUnCheck) vRes.getTag();
				}
				if (position >= getCount() - 1) {
					ViewFinder.findViewById(vRes, R.id.v_tail_empty).setVisibility(View.VISIBLE);
				} else {
					ViewFinder.findViewById(vRes, R.id.v_tail_empty).setVisibility(View.GONE);
				}
				if (mHwkInfoList != null && mHwkInfoList.size() > 0 && hwInfo != null) {
					updateUnCheckUI(holder, hwInfo);
					// The hand-in area opens ActivityShootHomework with no extras; the listener is
					// set on every unchecked row, and updateUnCheckUI disables the area when
					// hand-in does not apply.
					holder.ll_handin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(getActivity(), ActivityShootHomework.class);
							getActivity().startActivity(i);
						}
					});
					holder.frame_root.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityHomeworkDetail.start(getActivity(), hwInfo.JSID, 0);
						}
					});
				}

			}
			return vRes;
		}

		// 已批改作业item(返回的OverStatus为3:批改完成、4:布置作业)
		private void initCheckedHolderView(ViewHolderChecked holder, View view) {
			// Looks up every child of a checked row once, at inflation; getView then takes them
			// from the tag. v_tail_empty is not cached and is looked up on every bind instead.
			holder.frame_root                 = (LinearLayout) ViewFinder.findViewById(view, R.id.frame_root);
			holder.tv_publishTime             = (TextView)ViewFinder.findViewById(view, R.id.tv_publishTime);

			holder.tv_hwk_type                = (TextView)ViewFinder.findViewById(view, R.id.tv_hwk_type);
			holder.tv_class_name              = (TextView)ViewFinder.findViewById(view, R.id.tv_class_name);

			holder.tv_status_unsubmit         = (TextView)ViewFinder.findViewById(view, R.id.tv_status_unsubmit);
			holder.tv_status_submited         = (TextView)ViewFinder.findViewById(view, R.id.tv_status_submited);
			holder.tv_status_verify           = (TextView)ViewFinder.findViewById(view, R.id.tv_status_verify);
			holder.tv_status_checking         = (TextView)ViewFinder.findViewById(view, R.id.tv_status_checking);
			holder.tv_status_checked          = (TextView)ViewFinder.findViewById(view, R.id.tv_status_checked);

			holder.line_0                     = ViewFinder.findViewById(view, R.id.line_0);
			holder.line_1                     = ViewFinder.findViewById(view, R.id.line_1);
			holder.line_2                     = ViewFinder.findViewById(view, R.id.line_2);
			holder.line_3                     = ViewFinder.findViewById(view, R.id.line_3);

			holder.tv_title                   = (TextView)ViewFinder.findViewById(view, R.id.tv_title);
			holder.tv_book                    = (TextView)ViewFinder.findViewById(view, R.id.tv_book);

			holder.tv_page_num                = (TextView)ViewFinder.findViewById(view, R.id.tv_page_num);
			holder.tv_count                   = (TextView)ViewFinder.findViewById(view, R.id.tv_count);
			holder.iv_status                  = (ImageView)ViewFinder.findViewById(view, R.id.iv_status);

			holder.tv_my_score                = (TextView)ViewFinder.findViewById(view, R.id.tv_my_score);
			holder.tv_right                   = (TextView)ViewFinder.findViewById(view, R.id.tv_right);
			holder.tv_half_right              = (TextView)ViewFinder.findViewById(view, R.id.tv_half_right);
			holder.tv_wrong                   = (TextView)ViewFinder.findViewById(view, R.id.tv_wrong);

			holder.ll_super_teacher_voice     = (FlowLayout) ViewFinder.findViewById(view, R.id.ll_super_teacher_voice);
		}

		// 未批改作业item(返回的OverStatus为0:未提交、1:未订正、2:重新提交订正、)
		private void initUnCheckHolderView(ViewHolderUnCheck holder, View view) {
			// Same lookup for the unchecked row, which has deadline, hand-in and reason views
			// instead of the score and comment views.
			holder.frame_root              = (LinearLayout) ViewFinder.findViewById(view, R.id.frame_root);
			holder.tv_publishTime          = (TextView)ViewFinder.findViewById(view, R.id.tv_publishTime);

			holder.tv_hwk_type             = (TextView)ViewFinder.findViewById(view, R.id.tv_hwk_type);
			holder.tv_class_name           = (TextView)ViewFinder.findViewById(view, R.id.tv_class_name);

			holder.tv_status_unsubmit      = (TextView)ViewFinder.findViewById(view, R.id.tv_status_unsubmit);
			holder.tv_status_submited      = (TextView)ViewFinder.findViewById(view, R.id.tv_status_submited);
			holder.tv_status_verify        = (TextView)ViewFinder.findViewById(view, R.id.tv_status_verify);
			holder.tv_status_checking      = (TextView)ViewFinder.findViewById(view, R.id.tv_status_checking);
			holder.tv_status_checked       = (TextView)ViewFinder.findViewById(view, R.id.tv_status_checked);

			holder.line_0                  = ViewFinder.findViewById(view, R.id.line_0);
			holder.line_1                  = ViewFinder.findViewById(view, R.id.line_1);
			holder.line_2                  = ViewFinder.findViewById(view, R.id.line_2);
			holder.line_3                  = ViewFinder.findViewById(view, R.id.line_3);

			holder.tv_title                = (TextView)ViewFinder.findViewById(view, R.id.tv_title);
			holder.tv_book                 = (TextView)ViewFinder.findViewById(view, R.id.tv_book);

			holder.tv_page_num             = (TextView)ViewFinder.findViewById(view, R.id.tv_page_num);
			holder.tv_count                = (TextView)ViewFinder.findViewById(view, R.id.tv_count);

			holder.tv_deadline             = (TextView)ViewFinder.findViewById(view, R.id.tv_deadline);
			holder.ll_handin               = (LinearLayout)ViewFinder.findViewById(view, R.id.ll_handin);
			holder.iv_handin               = (ImageView)ViewFinder.findViewById(view, R.id.iv_handin);
			holder.tv_handin               = (TextView)ViewFinder.findViewById(view, R.id.tv_handin);

			holder.tv_reason               =  (TextView)ViewFinder.findViewById(view, R.id.tv_reason);
		}

		/**
		 * Binds a checked row; every view is set on every path, including empty strings and GONE,
		 * so nothing from a previously bound item stays visible in a recycled row.
		 */
		private void updateCheckedUI(ViewHolderChecked holder, final RTHwkTeacherGiveInfo info) {

			// PublishTime is passed to DateUtil.sec2DateStr as seconds and formatted with the MDHM
			// pattern.
			holder.tv_publishTime.setText(DateUtil.sec2DateStr(info.PublishTime, DateUtil.MDHM));

			if (TYPE_HWK_SUMMER == info.HWType) {
				holder.tv_hwk_type.setVisibility(View.VISIBLE);
				holder.tv_hwk_type.setText(getString(R.string.summer_holiday));
			} else if (TYPE_HWK_WINTER == info.HWType) {
				holder.tv_hwk_type.setVisibility(View.VISIBLE);
				holder.tv_hwk_type.setText(getString(R.string.winter_holiday));
			} else {
				holder.tv_hwk_type.setVisibility(View.GONE);
			}
			// Grade and class names are concatenated with no separator.
			holder.tv_class_name.setText(String.valueOf(info.GradeName + info.ClassName));

			makeCheckedTimeLine(holder, info.SubStatus);

			holder.tv_title.setText(info.LHName);
			holder.tv_book.setText("《" + info.BookName + "》");

			// Joins page numbers with a full-width comma and drops the trailing one: pages 3 and 5
			// build "3，5，" and display as "3，5". An empty or null pageList shows an empty string.
			if (info.pageList != null && info.pageList.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < info.pageList.size(); i++) {
					RTPageInfo pageInfo = info.pageList.get(i);
					sb.append(pageInfo.PageIndex);
					sb.append("，");
				}

				String pagenum = sb.toString();
				String newPageNum = pagenum.substring(0, pagenum.length() - 1);
				holder.tv_page_num.setText(String.valueOf(newPageNum));
			} else {
				holder.tv_page_num.setText("");
			}
			// Fills the hwk_item_sum_counts format with QuestionCount, whereas the unchecked row
			// shows the bare number.
			holder.tv_count.setText(String.format(getString(R.string.hwk_item_sum_counts), info.QuestionCount));
			// The status badge only appears when a redo is requested: the handled icon when
			// WrongQuesIsOver is 1, the reminder icon otherwise; without a redo request the badge
			// is hidden.
			if (info.IsAlertRepeat == IS_REMIND_REDO) {
				if (info.WrongQuesIsOver == STATE_IS_HANDLE_ALL_WRONGTI) {
					holder.iv_status.setVisibility(View.VISIBLE);
					holder.iv_status.setImageResource(R.drawable.icon_hwk_handled);// 已处理
				} else {
					holder.iv_status.setVisibility(View.VISIBLE);
					holder.iv_status.setImageResource(R.drawable.icon_hwk_remind);// 去做题
				}
			} else {
				holder.iv_status.setVisibility(View.GONE);
			}
			if (info.correctInfo != null) {
				holder.tv_right.setText(String.valueOf(info.correctInfo.RightCount));
				holder.tv_wrong.setText(String.valueOf(info.correctInfo.ErrorCount));
				holder.tv_half_right.setText(String.valueOf(info.correctInfo.HalfRightCount));
				// The cast to int truncates the score, so 87.5 is displayed as 87.
				holder.tv_my_score.setText(String.valueOf((int) info.correctInfo.MyScore));

				// The comment area is shown if there is a voice clip or at least one text comment,
				// and hidden only when both are missing.
				if (TextUtils.isEmpty(info.correctInfo.TeacherVoice) && (info.correctInfo.commentList == null || info.correctInfo.commentList.size() < 1)) {
					holder.ll_super_teacher_voice.setVisibility(View.GONE);
				} else {
					holder.ll_super_teacher_voice.setVisibility(View.VISIBLE);
				}
				// Children are cleared on every bind because the container is reused across
				// recycled rows and would otherwise accumulate views from earlier items.
				holder.ll_super_teacher_voice.removeAllViews();

				// RadioGroup.LayoutParams is a LinearLayout.LayoutParams subclass; one
				// wrap-content instance is shared by the voice view and all comment views added
				// below.
				LinearLayout.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				if (!TextUtils.isEmpty(info.correctInfo.TeacherVoice)) {
					View teacherVoice = LayoutInflater.from(getActivity()).inflate(R.layout.item_hwk_teacher_give_voice, null);

					LinearLayout ll_teacher_voice = (LinearLayout) ViewFinder.findViewById(teacherVoice, R.id.ll_teacher_voice);
					final ImageView iv_audio_item = (ImageView) ViewFinder.findViewById(teacherVoice, R.id.iv_audio_item);
					TextView tv_voice_length      = (TextView) ViewFinder.findViewById(teacherVoice, R.id.tv_voice_length);

					// Tapping plays TeacherVoice through MediaManager with iv_audio_item and the
					// anim_audio_play2 resource, and the completion callback sets the icon back to
					// icon_audio_play23.
					ll_teacher_voice.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MediaManager.playSound(info.correctInfo.TeacherVoice, new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									iv_audio_item.setBackgroundResource(R.drawable.icon_audio_play23);
								}
							}, iv_audio_item, R.drawable.anim_audio_play2);
						}
					});

					tv_voice_length.setVisibility(View.VISIBLE);
					// TeacherVoiceTime fills the hwk_item_voice_second format for the clip length
					// label.
					tv_voice_length.setText(String.format(getString(R.string.hwk_item_voice_second), info.correctInfo.TeacherVoiceTime));
					holder.ll_super_teacher_voice.addView(teacherVoice, lp);
				}

				if (info.correctInfo.commentList != null && info.correctInfo.commentList.size() > 0) {
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < info.correctInfo.commentList.size(); i++) {
						RTTeacherComment tc = info.correctInfo.commentList.get(i);
						View comments = LayoutInflater.from(getActivity()).inflate(R.layout.item_hwk_teacher_give_comment, null);
						TextView tv_comment = (TextView) ViewFinder.findViewById(comments, R.id.tv_comment);
						// Each comment gets its own inflated view, wrapped in hash signs: a
						// comment "Good" displays as "#Good#".
						tv_comment.setText(("#" + tc.Comment + "#"));

						holder.ll_super_teacher_voice.addView(comments, lp);
					}
				}
			} else {
				// Without correction info the score fields are blanked and the comment area is
				// emptied and hidden, so a recycled row shows none of the previous item's results.
				holder.tv_right.setText("");
				holder.tv_wrong.setText("");
				holder.tv_half_right.setText("");
				holder.tv_my_score.setText("");
				holder.ll_super_teacher_voice.removeAllViews();
				holder.ll_super_teacher_voice.setVisibility(View.GONE);
			}

		}

		/**
		 * Binds an unchecked row; like updateCheckedUI it sets every view on every path so
		 * recycled rows are fully overwritten.
		 */
		private void updateUnCheckUI(ViewHolderUnCheck holder, final RTHwkTeacherGiveInfo info) {

			holder.tv_publishTime.setText(DateUtil.sec2DateStr(info.PublishTime, DateUtil.MDHM));

			if (TYPE_HWK_SUMMER == info.HWType) {
				holder.tv_hwk_type.setVisibility(View.VISIBLE);
				holder.tv_hwk_type.setText(getString(R.string.summer_holiday));
			} else if (TYPE_HWK_WINTER == info.HWType) {
				holder.tv_hwk_type.setVisibility(View.VISIBLE);
				holder.tv_hwk_type.setText(getString(R.string.winter_holiday));
			} else {
				holder.tv_hwk_type.setVisibility(View.GONE);
			}
			holder.tv_class_name.setText(String.valueOf(info.GradeName + info.ClassName));

			makeUnCheckTimeLine(holder, info.SubStatus);

			holder.tv_title.setText(info.LHName);
			holder.tv_book.setText("《" + info.BookName + "》");

			if (info.pageList != null && info.pageList.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; info.pageList != null && i < info.pageList.size(); i++) {
					RTPageInfo pageInfo = info.pageList.get(i);
					sb.append(pageInfo.PageIndex);
					sb.append("，");
				}
				String pagenum = sb.toString();
				// The length guard avoids a negative end index, although the outer check already
				// ensures at least one page and therefore one trailing comma.
				String newPageNum = pagenum.substring(0, (pagenum.length() > 0 ? pagenum.length() - 1 : 0));
				holder.tv_page_num.setText(String.valueOf(newPageNum));
			} else {
				holder.tv_page_num.setText("");
			}
			// QuestionCount is shown as a bare number here, with no format string.
			holder.tv_count.setText(String.valueOf(info.QuestionCount));
			// 作业提交状态:0未提交 1未订正 2重新提交订正 3批改完成，4布置作业
			holder.tv_deadline.setText((getString(R.string.hw_dead_line)) + DateUtil.sec2DateStr(info.SubEndTime, DateUtil.YMDHM));
			// An IsExpires value of 1 disables hand-in and replaces the area with the expired
			// background; any other value falls through to the OverStatus check.
			if (STATE_IS_EXPIRES == info.IsExpires) {
				holder.ll_handin.setEnabled(false);
				holder.tv_handin.setText("");
				holder.iv_handin.setVisibility(View.GONE);
				holder.ll_handin.setBackgroundResource(R.drawable.icon_hwk_isexpired);
			} else {
				// The background is reset first because a recycled row may still carry the expired
				// drawable set by the branch above.
				ViewUtils.setBackground(holder.ll_handin, null, true);
				// Only OverStatus 0 enables hand-in and shows the icon and label; for 1 and 2 the
				// area is disabled with empty text.
				if (info.OverStatus == STATE_HWK_UN_SUBMIT) {
					holder.ll_handin.setEnabled(true);
					holder.iv_handin.setVisibility(View.VISIBLE);
					holder.iv_handin.setImageResource(R.drawable.icon_hwk_handin);
					holder.tv_handin.setText(getActivity().getResources().getString(R.string.handin_hwd));
					holder.tv_handin.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_UNSUBMIT);
					holder.tv_handin.setTextColor(Color.parseColor("#999999"));
				} else {
					holder.ll_handin.setEnabled(false);
					// INVISIBLE rather than GONE keeps the icon's space, so the layout of the
					// hand-in area does not shift between states.
					holder.iv_handin.setVisibility(View.INVISIBLE);
					holder.tv_handin.setText("");
					holder.tv_handin.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SUBMIT);
					holder.tv_handin.setTextColor(Color.parseColor("#999999"));
				}
			}

			// The reason line is shown only when RSubmitMessage has text and is hidden otherwise,
			// so recycled rows do not keep an old reason.
			if (!TextUtils.isEmpty(info.RSubmitMessage)) {
				holder.tv_reason.setVisibility(View.VISIBLE);
				holder.tv_reason.setText(info.RSubmitMessage);
			} else {
				holder.tv_reason.setVisibility(View.GONE);
			}

		}

		// 已批改作业的时间轴状态
		private void makeCheckedTimeLine(ViewHolderChecked holder, int status) {
			// Colors five status cells and the four lines between them: every cell up to and
			// including status gets bg_hwk_status and the accent color, and lines before that cell
			// are accented too. For status 2, the first three cells plus line_0 and line_1 are
			// accented, and line_2, line_3 and the last two cells are gray. A value outside 0 to 4
			// matches no case and the row keeps its last colors.
			switch (status) {
				case STATE_TIMELINE_UN_SUBMIT:// 0未提交
					holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
					holder.line_0.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_submited.setTextColor(Color.parseColor("#cccccc"));
					holder.line_1.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_verify.setTextColor(Color.parseColor("#cccccc"));
					holder.line_2.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_checking.setTextColor(Color.parseColor("#cccccc"));
					holder.line_3.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_checked.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_checked.setTextColor(Color.parseColor("#cccccc"));

					break;

				case STATE_TIMELINE_SUBMITED:// 1已提交
					holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
					holder.line_0.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_submited.setTextColor(Color.parseColor("#66cccc"));
					holder.line_1.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_verify.setTextColor(Color.parseColor("#cccccc"));
					holder.line_2.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_checking.setTextColor(Color.parseColor("#cccccc"));
					holder.line_3.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_checked.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_checked.setTextColor(Color.parseColor("#cccccc"));

					break;

				case STATE_TIMELINE_VERIFING:// 2批改中
					holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
					holder.line_0.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_submited.setTextColor(Color.parseColor("#66cccc"));
					holder.line_1.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_verify.setTextColor(Color.parseColor("#66cccc"));
					holder.line_2.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_checking.setTextColor(Color.parseColor("#cccccc"));
					holder.line_3.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_checked.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_checked.setTextColor(Color.parseColor("#cccccc"));

					break;

				case STATE_TIMELINE_CHECKING:// 3待订正
					holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
					holder.line_0.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_submited.setTextColor(Color.parseColor("#66cccc"));
					holder.line_1.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_verify.setTextColor(Color.parseColor("#66cccc"));
					holder.line_2.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_checking.setTextColor(Color.parseColor("#66cccc"));
					holder.line_3.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_checked.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_checked.setTextColor(Color.parseColor("#cccccc"));

					break;
				case STATE_TIMELINE_CHECKED:// 4已订正
					holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
					holder.line_0.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_submited.setTextColor(Color.parseColor("#66cccc"));
					holder.line_1.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_verify.setTextColor(Color.parseColor("#66cccc"));
					holder.line_2.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_checking.setTextColor(Color.parseColor("#66cccc"));
					holder.line_3.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_checked.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_checked.setTextColor(Color.parseColor("#66cccc"));

					break;
			}
		}

		// 未批改作业的时间轴状态
		private void makeUnCheckTimeLine(ViewHolderUnCheck holder, int status) {
			// Same coloring rule as makeCheckedTimeLine, applied to the unchecked holder's cells
			// and lines: status 0 accents only the first cell, and status 4 accents all five cells
			// and all four lines.
			switch (status) {
				case STATE_TIMELINE_UN_SUBMIT:// 0未提交
					holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
					holder.line_0.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_submited.setTextColor(Color.parseColor("#cccccc"));
					holder.line_1.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_verify.setTextColor(Color.parseColor("#cccccc"));
					holder.line_2.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_checking.setTextColor(Color.parseColor("#cccccc"));
					holder.line_3.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_checked.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_checked.setTextColor(Color.parseColor("#cccccc"));

					break;

				case STATE_TIMELINE_SUBMITED:// 1已提交
					holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
					holder.line_0.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_submited.setTextColor(Color.parseColor("#66cccc"));
					holder.line_1.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_verify.setTextColor(Color.parseColor("#cccccc"));
					holder.line_2.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_checking.setTextColor(Color.parseColor("#cccccc"));
					holder.line_3.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_checked.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_checked.setTextColor(Color.parseColor("#cccccc"));

					break;

				case STATE_TIMELINE_VERIFING:// 2批改中
					holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
					holder.line_0.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_submited.setTextColor(Color.parseColor("#66cccc"));
					holder.line_1.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_verify.setTextColor(Color.parseColor("#66cccc"));
					holder.line_2.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_checking.setTextColor(Color.parseColor("#cccccc"));
					holder.line_3.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_checked.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_checked.setTextColor(Color.parseColor("#cccccc"));

					break;

				case STATE_TIMELINE_CHECKING:// 3待订正
					holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
					holder.line_0.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_submited.setTextColor(Color.parseColor("#66cccc"));
					holder.line_1.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_verify.setTextColor(Color.parseColor("#66cccc"));
					holder.line_2.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_checking.setTextColor(Color.parseColor("#66cccc"));
					holder.line_3.setBackgroundColor(Color.parseColor("#cccccc"));

					holder.tv_status_checked.setBackgroundResource(R.drawable.bg_hwk_status_gray);
					holder.tv_status_checked.setTextColor(Color.parseColor("#cccccc"));

					break;
				case STATE_TIMELINE_CHECKED:// 4已订正
					holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
					holder.line_0.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_submited.setTextColor(Color.parseColor("#66cccc"));
					holder.line_1.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_verify.setTextColor(Color.parseColor("#66cccc"));
					holder.line_2.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_checking.setTextColor(Color.parseColor("#66cccc"));
					holder.line_3.setBackgroundColor(Color.parseColor("#66cccc"));

					holder.tv_status_checked.setBackgroundResource(R.drawable.bg_hwk_status);
					holder.tv_status_checked.setTextColor(Color.parseColor("#66cccc"));

					break;
			}
		}

		// 未处理类型的界面控件holder
		class ViewHolderUnCheck {
			/**
			 * Filled once by initUnCheckHolderView and stored as the row's tag; line_0 to line_3
			 * are the connectors between the five status cells, in order.
			 */
			LinearLayout frame_root;
			TextView tv_hwk_type;
			TextView tv_class_name;
			TextView tv_publishTime;

			TextView tv_status_unsubmit;
			TextView tv_status_submited;
			TextView tv_status_verify;
			TextView tv_status_checking;
			TextView tv_status_checked;
			View line_0;
			View line_1;
			View line_2;
			View line_3;

			TextView tv_title;
			TextView tv_book;

			TextView tv_page_num;
			TextView tv_count;
			TextView tv_deadline;
			ImageView iv_handin;
			TextView tv_handin;
			LinearLayout ll_handin;
			TextView tv_reason;
		}

		// 已处理类型的界面控件holder
		class ViewHolderChecked {
			/**
			 * Filled once by initCheckedHolderView and stored as the row's tag;
			 * ll_super_teacher_voice is the only child whose contents change per bind, since
			 * updateCheckedUI rebuilds its children.
			 */
			LinearLayout frame_root;
			TextView tv_hwk_type;
			TextView tv_class_name;
			TextView tv_publishTime;

			TextView tv_status_unsubmit; // 布置作业
			TextView tv_status_submited; // 已提交
			TextView tv_status_verify;    // 批改中
			TextView tv_status_checking; // 待订正
			TextView tv_status_checked;   // 已订正
			View line_0;
			View line_1;
			View line_2;
			View line_3;

			TextView tv_title;  // 课时(总标题)
			TextView tv_book;   // 书本

			TextView tv_page_num;
			TextView tv_count;
			ImageView iv_status;

			TextView tv_my_score;   // 我的成绩(x分)
			TextView tv_right;        // x对
			TextView tv_half_right;   // x半
			TextView tv_wrong;        // 我错了x题
			FlowLayout ll_super_teacher_voice;  // 老师点评(嵌套语音老师和文字老师)

		}

	}
}
