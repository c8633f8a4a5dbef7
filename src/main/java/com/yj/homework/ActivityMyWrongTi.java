/*
 * Shows the user's wrong-question books in a grid that refreshes on pull-down, under a header with
 * pass totals and an arc showing the rate. doRefresh posts to the book-list service. listener
 * stores the three totals from Data, parses BookInfoList into RTMistakeBookInfo objects and passes
 * them to onRemoteOk. onRemoteOk keeps them in mBookInfoList, fills the header and notifies
 * ContentAdapter. Failures and empty results switch to frame_empty, whose refresh callback reposts
 * mRefreshUpdater. Tapping a book opens ActivityChapterWrongti for that book's HWBID.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.yj.homework.bean.RTMistakeBookInfo;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshGridView;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class ActivityMyWrongTi extends BackableActivity implements CommonEmptyView.EmptyRefreshListener{
	private CommonEmptyView frame_empty;
	private ViewGroup frame_header;
	private ArcProgress arc_progress;
	private TextView tv_pass_count,tv_sum_count;
	private PullToRefreshGridView refresh_content;
	private ContentAdapter mAdapter;
	
	/**
	 * Header values are taken as-is from Data: PassRate, AllBookPassNum and
	 * AllBookWrongQuestionNum.
	 */
	private int mRate,mHandledCounts,mAllCounts;
	/**
	 * Read directly by ContentAdapter. It is null until the first parsed reply, and getCount
	 * reports 0 while it is null.
	 */
	private List<RTMistakeBookInfo> mBookInfoList;
	
	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_my_wrong_ti, null);
        frame_empty = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.frame_empty);
        frame_empty.setOnEmptyRefreshListener(this);
        frame_header = (ViewGroup) ViewFinder.findViewById(vRes, R.id.frame_header);
        arc_progress = (ArcProgress) ViewFinder.findViewById(vRes, R.id.arc_progress);
        tv_pass_count = (TextView) ViewFinder.findViewById(vRes, R.id.tv_pass_count);
        tv_sum_count = (TextView) ViewFinder.findViewById(vRes, R.id.tv_sum_count);
        refresh_content = (PullToRefreshGridView) ViewFinder.findViewById(vRes, R.id.refresh_content);
        // Only pull-down is enabled, because the whole book list arrives in one reply with no
        // paging.
        refresh_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				doRefresh();
			}
		});
        mAdapter = new ContentAdapter();
        refresh_content.setAdapter(mAdapter);
        
        
        
		return vRes;
	}
	@Override
	protected void onCreateFinish(Bundle savedInstanceState) {
		super.onCreateFinish(savedInstanceState);
		ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
	}
	private void doRefresh() {
		frame_empty.setVisibility(View.GONE);
		// The book-list request is sent with no parameters.
		Map<String,String> paras = new HashMap<String, String>();
		ServerUtil.postRequest("Product/WrongQuestion/BookList", errorListener, listener, paras, null);
	}
	ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {

		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			// 停止刷新  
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

			int resCode = response.optInt("Code");
			if (resCode == 0) { // 成功的情况下  
				JSONObject jObj= response.optJSONObject("Data");
				// The totals are stored before BookInfoList is checked, so they are updated even
				// when the empty view follows.
				mHandledCounts = jObj.optInt("AllBookPassNum");
				mAllCounts = jObj.optInt("AllBookWrongQuestionNum");
				mRate = jObj.optInt("PassRate");
				
				JSONArray jArray = jObj.optJSONArray("BookInfoList");
						
						
				if (jArray != null) {
					onRemoteOk(parseBookInfoListFromJArray(jArray));
				} else {
					showEmptyView();
				}
			} else { // 错误的情况下  
				ToastManager.getInstance(ActivityMyWrongTi.this.getApplication()).show(response.optString("Msg"));
				// On a server error a visible grid stays up; otherwise frame_empty is shown again
				// with whatever it last held.
				if (refresh_content.getVisibility() != View.VISIBLE)
					frame_empty.setVisibility(View.VISIBLE);
			}

		}

	};

	/**
	 * The header is shown only for a non-empty list. Its texts and arc come from the stored server
	 * totals, not from the list passed in.
	 */
	private void updateHeadUI(List<RTMistakeBookInfo> bookInfoList) {
		if(bookInfoList == null || bookInfoList.size() < 1) {
			return;
		}
		int allHandledCounts = parseAllHandledQuesCounts(bookInfoList);
		int allQuesCounts = parseAllQuesCounts(bookInfoList);
		float rate = allHandledCounts/(float)allQuesCounts;
		
		frame_header.setVisibility(View.VISIBLE);
		// PassRate is passed straight to the arc, so the server value must already be on the arc's
		// progress scale.
		arc_progress.setProgress(mRate);
		
		tv_pass_count.setText(String.valueOf(mHandledCounts));
		tv_sum_count.setText(String.valueOf(mAllCounts));
	}

	/**
	 * The grid is made visible before the empty check; for an empty or null list showEmptyView
	 * hides it again.
	 */
	private void onRemoteOk(List<RTMistakeBookInfo> bookInfoList) {
		refresh_content.setVisibility(View.VISIBLE);
		mBookInfoList = bookInfoList;
		if(mBookInfoList == null || mBookInfoList.size() < 1) {
			showEmptyView();
			return;
		}
		updateHeadUI(mBookInfoList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds one RTMistakeBookInfo per array entry, keeping the array order.
	 */
	private List<RTMistakeBookInfo> parseBookInfoListFromJArray(JSONArray jArray) {
		if(jArray == null) {
			return null;
		}
		
		List<RTMistakeBookInfo> res = new ArrayList<RTMistakeBookInfo>();
		
		for(int i = 0;i < jArray.length(); i++) {
			JSONObject jObj = jArray.optJSONObject(i);
			RTMistakeBookInfo bookInfo = new RTMistakeBookInfo();
			bookInfo.initWithJSONObj(jObj);
			res.add(bookInfo);
		}
		
		return res;
	}
	
	private int parseAllHandledQuesCounts(List<RTMistakeBookInfo> bookInfoList) {
		int res = 0;
		if(bookInfoList == null || bookInfoList.size() < 1) {
			return res;
		}
		
		for(int i = 0;i < bookInfoList.size();i++) {
			RTMistakeBookInfo bookInfo = bookInfoList.get(i);
			res += bookInfo.WrongQuesNum;
		}
		return res;
	}
	
	private int parseAllQuesCounts(List<RTMistakeBookInfo> bookInfoList) {
		int res = 0;
		if(bookInfoList == null || bookInfoList.size() < 1) {
			return res;
		}
		
		for(int i = 0;i < bookInfoList.size();i++) {
			RTMistakeBookInfo bookInfo = bookInfoList.get(i);
			res += bookInfo.AllWrongQuesNum;
		}
		return res;
	}
	
	private void showEmptyView(){
		refresh_content.setVisibility(View.GONE);
		frame_header.setVisibility(View.GONE);
		frame_empty.setVisibility(View.VISIBLE);
		frame_empty.setResource(R.drawable.common_empty_view, R.string.empty_wrong_ti_book);
	}

	private void showNetErrorView() {
		refresh_content.setVisibility(View.GONE);
		frame_header.setVisibility(View.GONE);
		frame_empty.setVisibility(View.VISIBLE);
		// For a network error the empty view gets the error icon and no text.
		frame_empty.setResource(R.drawable.icon_common_net_err, "");
	}

	@Override
	public void onEmptyRefresh() {
		ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
	}
	
	/**
	 * Reads mBookInfoList on each call, so onRemoteOk only has to swap the reference and call
	 * notifyDataSetChanged.
	 */
	public class ContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mBookInfoList == null ? 0 : mBookInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mBookInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vRes = convertView;
			ViewHolder holder;
			
			// Recycled cells reuse the ViewHolder stored in the tag and skip the view lookups.
			if(vRes == null) {
				holder = new ViewHolder();
				vRes = getLayoutInflater().inflate(R.layout.grid_item_mistake_book, null);
				holder.ll_root = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_root);
				holder.tv_book_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_book_name);
				holder.tv_desc= (TextView) ViewFinder.findViewById(vRes, R.id.tv_desc);
				holder.tv_un_do= (TextView) ViewFinder.findViewById(vRes, R.id.tv_un_do);
				holder.tv_sum= (TextView) ViewFinder.findViewById(vRes, R.id.tv_sum);
				holder.iv_kill_all = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_kill_all);
				
				vRes.setTag(holder);
			} else {
				holder = (ViewHolder) vRes.getTag();
			}
			
			// Declared final so the click listener below can capture the book.
			final RTMistakeBookInfo bookInfo = mBookInfoList.get(position);
			
			holder.tv_book_name.setText(bookInfo.BookName);
			holder.tv_desc.setText(bookInfo.NJName + bookInfo.NJJDName + bookInfo.BBName);
			holder.tv_un_do.setText(String.valueOf(bookInfo.UnDoWrongQuesNum));
			holder.tv_sum.setText(String.valueOf(bookInfo.AllWrongQuesNum));
			
			// The icon shows once a book has no undone wrong questions, for example
			// UnDoWrongQuesNum 0. INVISIBLE keeps its space so the cell layout does not shift.
			if(bookInfo.UnDoWrongQuesNum < 1) {
				holder.iv_kill_all.setVisibility(View.VISIBLE);
			} else {
				holder.iv_kill_all.setVisibility(View.INVISIBLE);
			}
			// The listener is set again on every bind so that a recycled cell opens its current
			// book.
			holder.ll_root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityMyWrongTi.this, ActivityChapterWrongti.class);
					// The book's HWBID is sent as the string extra "chapterid".
					intent.putExtra("chapterid", String.valueOf(bookInfo.HWBID));
					startActivity(intent);
					
				}
			});
			
			return vRes;
		}
		
		
		public class ViewHolder {
			LinearLayout ll_root;
			TextView tv_book_name,tv_desc,tv_un_do,tv_sum;
			ImageView iv_kill_all;
		}
		
	}
	
	Runnable mRefreshUpdater = new Runnable() {

		@Override
		public void run() {

			// 由于getWidth的宽度是0，所以必须延迟到布局之后再去刷新（Refresh）  
			if (isFinishing()) {
				return;
			}
			// Until layout gives the grid a width of at least 10 px, the runnable checks again
			// every 100 ms. The isRefreshing check avoids restarting a refresh that is already
			// running.
			if (refresh_content.getWidth() < 10) {
				ThreadUtils.postOnUiThreadDelayed(this, 100);
			} else {
				if (!refresh_content.isRefreshing()) {
					refresh_content.setRefreshing();
				}
			}
		}

	};
}
