/*
 * Shows the user's purchased live lessons in a pull-to-refresh list, with a per-row status that
 * counts down to the start, says the lesson is live, or offers the recording. A refresh (on
 * create, on pull, or on tapping the empty view) posts one request, and the success and failure
 * callbacks either fill mLessonList or swap the list for the empty or network-error view.
 * mLessonList is shared by the callbacks and MyAdapter, which reads it on every redraw. While the
 * activity is started, mOnTimer redraws the list every second so the countdown text stays current.
 */
package com.yj.homework;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yj.homework.bean.RTMyLiveLessonInfo;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshListView;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.ImageLoadUtil;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的直播页面：已购买的视频直播课程
 */
@Deprecated
public class ActivityMyLiveLesson extends BackableActivity implements
		CommonEmptyView.EmptyRefreshListener {
	public static final int LIVE_UN_START = 1;
	public static final int LIVE_START = 2;
	public static final int LIVE_EXPIRED = 3;

	private CommonEmptyView frame_empty;

	private PullToRefreshListView refresh_content;

	private MyAdapter mAdapter;
	/**
	 * Null until the first successful load; getCount treats null as zero rows, and getItem and
	 * getView are only reached for positions below that count.
	 */
	private List<RTMyLiveLessonInfo> mLessonList;
	
	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(
				R.layout.activity_my_live_lesson, null);

		this.refresh_content = (PullToRefreshListView) ViewFinder
				.findViewById(vRes, R.id.refresh_content);
		this.frame_empty = (CommonEmptyView) ViewFinder.findViewById(vRes,
				R.id.frame_empty);

		this.frame_empty.setOnEmptyRefreshListener(this);

		// Only pull-down from the top triggers doRefresh; there is no load-more at the bottom.
		this.refresh_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.refresh_content
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						doRefresh();
					}
				});

		this.mAdapter = new MyAdapter();
		this.refresh_content.setAdapter(mAdapter);
		return vRes;
	}

	/**
	 * Each row is rebuilt from mLessonList on every notifyDataSetChanged, which the one-second
	 * timer triggers, so the status text is recomputed against the current clock each second.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLessonList == null ? 0 : mLessonList.size();
		}

		@Override
		public Object getItem(int position) {
			return mLessonList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View vRes = convertView;
			ViewHolder holder = null;
			// Inflated rows keep their child views in a ViewHolder tag, so recycled rows skip the
			// findViewById lookups.
			if (vRes == null) {
				vRes = getLayoutInflater().inflate(
						R.layout.list_item_my_live_lesson, null);

				holder = new ViewHolder();
				holder.iv_content = ViewFinder.findViewById(vRes,
						R.id.iv_content);
				holder.tv_lesson_status = ViewFinder.findViewById(vRes,
						R.id.tv_lesson_status);
				holder.tv_buy_time = ViewFinder.findViewById(vRes,
						R.id.tv_buy_time);
				holder.tv_signup_num = ViewFinder.findViewById(vRes,
						R.id.tv_signup_num);

				vRes.setTag(holder);
			} else {
				holder = (ViewHolder) vRes.getTag();
			}

			RTMyLiveLessonInfo lessonInfo = mLessonList.get(position);
			
			ImageLoadUtil.setImageUrl(holder.iv_content,
					lessonInfo.TelecastImgUrl);
			// The status comes from the lesson's begin and end times in seconds, compared with the
			// current time each time the row is bound.
			holder.tv_lesson_status.setText(getBackTimeStr(
					lessonInfo.BeginTime, lessonInfo.EndTime));
			// BuyTime is in seconds and is formatted as a year-month-day date into the
			// live_buy_time string resource.
			holder.tv_buy_time.setText(String.format(
					getString(R.string.live_buy_time),
					DateUtil.sec2DateStr(lessonInfo.BuyTime, DateUtil.YMD)));
			return vRes;
		}
	}

	static class ViewHolder {
		ImageView iv_content;
		TextView tv_lesson_status;
		TextView tv_buy_time;
		TextView tv_signup_num;
	}

	@Override
	protected void onCreateFinish(Bundle savedInstanceState) {
		super.onCreateFinish(savedInstanceState);
		doRefresh();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first tick runs one second after start; mOnTimer then reschedules itself, so this
		// starts a loop that onStop ends by cancelling the pending tick.
		ThreadUtils.postOnUiThreadDelayed(mOnTimer, 1000);
	}

	@Override
	protected void onStop() {
		ThreadUtils.cancleOnUiThread(mOnTimer);
		super.onStop();
	}

	private void doRefresh() {
		// The list is made visible again before the request so a refresh from the empty view
		// brings the list back; the callbacks hide it again if the result is empty or failed.
		frame_empty.setVisibility(View.GONE);
		refresh_content.setVisibility(View.VISIBLE);
		ServerUtil.postRequest("Product/Telecast/Cast_list", errorListener,
				listener, null, null);
	}

	private void showEmptyView() {
		refresh_content.setVisibility(View.GONE);
		frame_empty.setVisibility(View.VISIBLE);
		frame_empty.setResource(R.drawable.common_empty_view, "");
	}

	private void showNetErrorView() {
		refresh_content.setVisibility(View.GONE);
		frame_empty.setVisibility(View.VISIBLE);
		frame_empty.setResource(R.drawable.icon_common_net_err, "");
	}

	ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {

		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			// The pull-to-refresh animation is stopped only if one is running, since the initial
			// load and the empty-view refresh start no pull.
			if (refresh_content.isRefreshing()) {
				refresh_content.onRefreshComplete();
			}
			showNetErrorView();
		}
	};

	ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {
			if (refresh_content.isRefreshing()) {
				refresh_content.onRefreshComplete();
			}
			// A nonzero Code only shows the server's Msg as a toast; the current list and views
			// are left as they were.
			int code = response.optInt("Code");
			if (code == 0) {
				final JSONArray jArray = response.optJSONArray("Data");
				if (jArray != null && jArray.length() > 0) {
					onRemoteOK(parseClassList(jArray));

				} else {
					showEmptyView();
				}
			} else {
				ToastManager.getInstance(getApplication()).show(
						response.optString("Msg"));
			}
		}
	};

	private void onRemoteOK(List<RTMyLiveLessonInfo> lessonList) {
		mLessonList = lessonList;
		// An empty or null parsed list falls back to the empty view as well, in addition to the
		// empty-array check in the success callback.
		if (mLessonList == null || mLessonList.size() < 1) {
			showEmptyView();
		} else {
			ThreadUtils.postOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	private List<RTMyLiveLessonInfo> parseClassList(JSONArray jArray) {
		if (jArray == null) {
			return null;
		}

		List<RTMyLiveLessonInfo> res = new ArrayList<RTMyLiveLessonInfo>();
		for (int i = 0; i < jArray.length(); i++) {
			RTMyLiveLessonInfo rtMyLiveLessonInfo = new RTMyLiveLessonInfo();
			rtMyLiveLessonInfo.initWithJSONObj(jArray.optJSONObject(i));
			if (rtMyLiveLessonInfo != null) {
				res.add(rtMyLiveLessonInfo);
			}
		}

		return res;

	}

	@Override
	public void onEmptyRefresh() {
		doRefresh();
	}

	/**
	 * Times are in seconds and scaled to milliseconds. Once the begin time has passed, the result
	 * depends on whether the end time has also passed; otherwise the remaining time picks a
	 * format: over a day shows whole days only, over an hour shows h:mm:ss, over a minute shows
	 * m:ss, else seconds padded to width two. For example, 7,265,000 ms remaining gives 2 hours,
	 * 121 % 60 = 1 minute and 7265 % 60 = 5 seconds, so "2时01分05秒".
	 */
	String getBackTimeStr(long beginTime, long endTime) {
		long back_time = beginTime * 1000 - System.currentTimeMillis();
		if (back_time <= 0) {
			if (System.currentTimeMillis() > endTime * 1000) {
				return "点击看录播";
			} else {
				return "正在直播中...";
			}
		} else if (back_time > 24 * 60 * 60 * 1000) {
			// Integer division drops the remainder: 90,061,000 ms left is shown as 1 day.
			return String
					.valueOf("倒计时:"
							+ String.format("%d天",
									back_time / (24 * 60 * 60 * 1000)));
		} else if (back_time > 60 * 60 * 1000) {
			return String.valueOf("倒计时:"
					+ String.format("%d时%02d分%02d秒", back_time / (3600 * 1000),
							back_time / (60 * 1000) % 60,
							back_time / 1000 % 60));
		} else if (back_time > 60 * 1000) {
			return String.valueOf("倒计时:"
					+ String.format("%d分%02d秒", back_time / (60 * 1000) % 60,
							back_time / 1000 % 60));
		} else {
			return String.valueOf("倒计时:"
					+ String.format("%2d秒", back_time / 1000 % 60));
		}
	}

	// 倒计时相关
	private Runnable mOnTimer = new Runnable() {
		@Override
		public void run() {
			mAdapter.notifyDataSetChanged();
			ThreadUtils.postOnUiThreadDelayed(mOnTimer, 1000);
		}
	};
}
