/*
 * Shows a pull-to-refresh list of recommended courses: a header view with one featured course and,
 * below it, rows that each hold two course cards side by side. After a check for a logged-in,
 * non-guest user, mRefreshUpdate puts the list into its refreshing state, which calls onRefresh
 * and then initData to post one multipart request. A successful response fills the header fields
 * and replaces list, and MyAdapter then lays list entries out two per row. Header and card images
 * all go through loadImg, and tapping the header or a card opens ActivityCoursePlay with that
 * course's id, image url and count as extras.
 */
package com.yj.homework;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.ClassRecommendInfo;
import com.yj.homework.network.MultipartRequest;
import com.yj.homework.network.VolleyInstance;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshListView;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程推荐
 */
public class ActivityClassRecommended extends BackableActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Holds the in-flight course request; both callbacks clear it, and onDestroy cancels it only
	 * if it is still pending.
	 */
	private MultipartRequest mRemoteRequest;
	private TextView tv_header_title; // 课程的标题文字
	private ImageView topImg; // 顶部的图片
	private MyAdapter adapter;
	/**
	 * Flat list of parsed courses that the adapter reads two entries per row; it becomes null when
	 * a response has no lesson array, which getCount treats as zero rows.
	 */
	private List<ClassRecommendInfo> list = new ArrayList<ClassRecommendInfo>();
	private View header; // listView的头布局

	/**
	 * The header click passes these as intent extras; before the first successful response they
	 * are null.
	 */
	private String str_id_top; // 顶部的专辑的id
	private String str_imgUrl_top; // 顶部的专辑的imgUrl
	private String str_title_top; // 顶部的专辑的标题
	private String str_num_top; // 顶部的专辑的总集数"x课"
	private String toplessionbagpic; // 顶部专辑的图片

	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_classrecommended, null);

		mPullToRefreshListView = (PullToRefreshListView) ViewFinder.findViewById(vRes, R.id.ptrlv_classRecommend);

		// listview 完美的header视图
		ListView.LayoutParams layoutParams = new ListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The header is inflated with no parent, so it gets explicit ListView layout params to
		// match the list's width and wrap its content's height.
		header = getLayoutInflater().inflate(R.layout.header_classrecommend, null);
		header.setLayoutParams(layoutParams);
		topImg = (ImageView) ViewFinder.findViewById(header, R.id.iv_header_topImage);
		tv_header_title = (TextView) ViewFinder.findViewById(header, R.id.tv_header_title);

		// 顶部视图的点击事件
		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityClassRecommended.this, ActivityCoursePlay.class);
				intent.putExtra("id", str_id_top);
				intent.putExtra("imgUrl", str_imgUrl_top);
				intent.putExtra("num", str_num_top);
				startActivity(intent);
			}
		});
		ListView lv = mPullToRefreshListView.getRefreshableView();
		// The header is added before setAdapter is called, which older ListView versions require
		// for header views to appear.
		lv.addHeaderView(header);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));
		adapter = new MyAdapter();
		mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
		return vRes;
	}

	@Override
	protected void onCreateFinish(Bundle savedInstanceState) {
		// Without a logged-in, non-guest user no refresh is started, so the list stays empty and
		// only a toast is shown.
		AuthManager am = AuthManager.getInstance(ActivityClassRecommended.this);
		YJUserInfo ui = am.getLoginUser();
		if (ui == null || ui.isGuest()) {
			ToastManager.getInstance(ActivityClassRecommended.this).show(R.string.not_login);
			return;
		}
		mRefreshUpdate.run();
	}

	/**
	 * Re-posts itself every 100 ms until the list has a positive width; setRefreshing then shows
	 * the loading state and fires onRefresh, which sends the request.
	 */
	private Runnable mRefreshUpdate = new Runnable() {

		@Override
		public void run() {
			// 因为需要在打开的时候就刷新，但是这时候加载
			// 可能会因为mListView大小没确认导致刷新不出来
			// 所以如果长宽为0就延迟刷新
			if (mPullToRefreshListView.getWidth() <= 0) {
				ThreadUtils.postOnUiThreadDelayed(this, 100);
			} else {
				mPullToRefreshListView.setRefreshing();
			}
		}
	};

	@Override
	protected void onPause() {
		// Removing the pending retry stops it from re-posting itself while the activity is paused;
		// nothing restarts it on resume.
		ThreadUtils.cancleOnUiThread(mRefreshUpdate);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps a late response from reaching callbacks that would touch the views of a
		// destroyed activity.
		if (mRemoteRequest != null) {
			mRemoteRequest.cancel();
			mRemoteRequest = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		initData();
	}

	// 请求网络，下载图片，并显示
	private void initData() {
		// The request carries a single form field naming the action to run.
		Map<String, String> stringPart = new HashMap<String, String>();
		stringPart.put("action", "tjvideo");
		mRemoteRequest = new MultipartRequest("http://homework-api.example/index", new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MyDebug.invoked();
				// Clearing the reference on error as well as on success keeps onDestroy from
				// cancelling a request that has already finished.
				mRemoteRequest = null;
				ToastManager.getInstance(getApplication()).show(getString(R.string.common_error_remote_request, error.getMessage()));
				// onRefreshComplete has to run on every outcome, or the pull-to-refresh header
				// keeps showing its loading state.
				mPullToRefreshListView.onRefreshComplete();
			}
		}, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				MyDebug.i("response:" + response);
				mRemoteRequest = null;
				mPullToRefreshListView.onRefreshComplete();
				// optInt reads a missing code as 0, so only an explicit non-zero code is treated
				// as a server error and its msg shown.
				int resCode = response.optInt("code");
				if (resCode != 0) {
					ToastManager.getInstance(getApplication()).show(response.optString("msg"));
				} else {
					header.setVisibility(View.VISIBLE);
					JSONObject jObj_data = response.optJSONObject("data");
					String toplessionbagid = jObj_data.optString("toplessionbagid");
					toplessionbagpic = jObj_data.optString("toplessionbagpic");
					String toplessionbagname = jObj_data.optString("toplessionbagname");
					str_id_top = toplessionbagid;
					str_imgUrl_top = toplessionbagpic;
					str_title_top = toplessionbagname;

					loadImg(toplessionbagpic, topImg);
					tv_header_title.setText(toplessionbagname);
					JSONArray jay_lessonList = jObj_data.optJSONArray("lessionlist");
					// The list is replaced, not appended, so each refresh shows only the latest
					// batch; a missing lessionlist makes list null and the toast below appears.
					list = parseMarkedList(jay_lessonList);
					adapter.notifyDataSetChanged();
					if (list == null || list.size() <= 0) {
						ToastManager.getInstance(getApplication()).show(R.string.loadDataNull);
					}
				}
			}

		}, stringPart, null);
		VolleyInstance.getQueue(getApplication()).add(mRemoteRequest);
	}

	/**
	 * Converts each array element with ClassRecommendInfo.parseFromJSONObj and keeps only non-null
	 * results, so entries that fail to parse are dropped. For 3 elements where one fails, the
	 * result has 2 items; an empty array gives an empty list, and a null array gives null.
	 */
	protected List<ClassRecommendInfo> parseMarkedList(JSONArray jArray) {
		if (jArray != null) {
			List<ClassRecommendInfo> res = new ArrayList<ClassRecommendInfo>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.optJSONObject(i);
				ClassRecommendInfo classRecInfo = ClassRecommendInfo.parseFromJSONObj(jObj);
				if (classRecInfo != null) {
					res.add(classRecInfo);
				}
			}
			return res;
		} else {
			return null;
		}
	}

	// 加载图片
	private void loadImg(final String url, final ImageView iv) {
		// The view remembers the url it was last asked to show, so a late result for a reused
		// view is ignored.
		iv.setTag(url);
		// Max width and height of 0 make Volley decode the image at full size; ARGB_4444 takes two
		// bytes per pixel, half of ARGB_8888.
		ImageRequest mImageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {

			@Override
			public void onResponse(Bitmap response) {
				// 成功加载到图片的时候
				if (iv.getTag() != url) {
					return;
				}
				iv.setImageBitmap(response);
			}
		}, 0, 0, Bitmap.Config.ARGB_4444, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (iv.getTag() != url) {
					return;
				}
				// On failure the placeholder drawable is shown, but only if no newer url has been
				// assigned to the view.
				iv.setImageResource(R.drawable.ivdefalt);
			}
		});
		VolleyInstance.getQueue(getApplication()).add(mImageRequest);
	}

	/*
	 * listView的适配器
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (list == null) {
				return 0;
			}
			// Rounds up so an odd count gets a final row holding only a left card; 5 courses give
			// 5/2+1 = 3 rows, the third showing course 4 alone.
			return (list.size() % 2) == 0 ? (list.size() / 2) : (list.size() / 2 + 1);
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are never selectable; taps go to the click listeners set on each card's layout
			// instead.
			return false;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated only when no recycled row is offered, and their children are
			// cached in a ViewHolder stored as the tag, so reused rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.list_item_classrecomm, null);

				holder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll_class1);
				holder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll_class2);
				holder.tv_num1 = (TextView) holder.ll1.findViewById(R.id.tv_num1);
				holder.tv_num2 = (TextView) holder.ll2.findViewById(R.id.tv_num2);
				holder.tv_title1 = (TextView) holder.ll1.findViewById(R.id.tv_item_title1);
				holder.tv_title2 = (TextView) holder.ll2.findViewById(R.id.tv_item_title2);
				holder.iv_item1 = (ImageView) holder.ll1.findViewById(R.id.iv_item1);
				holder.iv_item2 = (ImageView) holder.ll2.findViewById(R.id.iv_item2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 左边的view
			final String str_num1 = list.get(position * 2).mNumber;
			final String str_title1 = list.get(position * 2).mTitle;
			final String str_imgUrl1 = list.get(position * 2).mImageUrl;
			final String str_id1 = list.get(position * 2).mId;

			holder.tv_num1.setText(str_num1);
			holder.tv_title1.setText(str_title1);
			loadImg(str_imgUrl1, holder.iv_item1);
			// A fresh listener is set on every bind so that a recycled row opens the course it now
			// shows, not the one it was first built for.
			holder.ll1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityClassRecommended.this, ActivityCoursePlay.class);
					intent.putExtra("id", str_id1);
					intent.putExtra("imgUrl", str_imgUrl1);
					intent.putExtra("num", str_num1);
					startActivity(intent);
				}
			});

			// The right card exists only when 2p+1 is within the list; with 5 courses, row 2 gives
			// index 5, which fails, so the right card is hidden.
			if ((position * 2 + 1) < list.size()) {

				// 响应左图和右图都存在的情况
				final String str_num2 = list.get(position * 2 + 1).mNumber;
				final String str_title2 = list.get(position * 2 + 1).mTitle;
				final String str_imgUrl2 = list.get(position * 2 + 1).mImageUrl;
				final String str_id2 = list.get(position * 2 + 1).mId;

				holder.tv_num2.setText(str_num2);
				holder.tv_title2.setText(str_title2);
				loadImg(str_imgUrl2, holder.iv_item2);
				holder.ll2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ActivityClassRecommended.this, ActivityCoursePlay.class);
						intent.putExtra("id", str_id2);
						intent.putExtra("imgUrl", str_imgUrl2);
						intent.putExtra("num", str_num2);
						startActivity(intent);
					}
				});
				holder.ll2.setVisibility(View.VISIBLE);
			} else {
				// 响应右图不存在的情况
				holder.ll2.setVisibility(View.INVISIBLE);
			}
			convertView.setEnabled(false);
			return convertView;
		}

	}

	/**
	 * Cached child views of one two-card row; fields ending in 1 belong to the left card and those
	 * ending in 2 to the right.
	 */
	private class ViewHolder {
		LinearLayout ll1;
		TextView tv_num1;
		TextView tv_title1;
		ImageView iv_item1;

		LinearLayout ll2;
		TextView tv_num2;
		TextView tv_title2;
		ImageView iv_item2;
	}

}
