/*
 * Shows the signed-in user's mistake questions in a pull-to-refresh expandable list, with one
 * group per knowledge point and one child per question. onCreateContentView builds the list and
 * its adapter. onCreateFinish checks the login, then mRefreshUpdate waits for layout before
 * putting the list into its refreshing state. onRefresh posts a multipart request, and a
 * successful reply is parsed by parseMistakeList into mKnowledgeList, which the adapter reads on
 * every call. Tapping a question opens its detail page in ActivityCommonWeb. onPause cancels the
 * pending runnable, and onDestroy cancels any request still in flight.
 */
package com.yj.homework;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.MistakeKnowledgeInfo;
import com.yj.homework.bean.MistakeQuesInfo;
import com.yj.homework.network.MultipartRequest;
import com.yj.homework.network.ServerConstans;
import com.yj.homework.network.VolleyInstance;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshExpandableListView;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMistakeBook extends BackableActivity implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {

	
	private PullToRefreshExpandableListView elv_ques_list;
	/**
	 * Shared by the adapter, the click handler and the response handler. Each successful reply
	 * replaces it entirely, and it becomes null when the reply has no data array.
	 */
	private List<MistakeKnowledgeInfo> mKnowledgeList = new ArrayList<MistakeKnowledgeInfo>();
	private QuesAdapter mAdapterQues;

	/**
	 * Holds the request in flight, and is cleared by both listeners once it finishes, so onDestroy
	 * cancels only a live request.
	 */
	private MultipartRequest mRemoteRequest;
	
	private Runnable mRefreshUpdate = new Runnable() {
		
		@Override
		public void run() {
			// A width of 10 px or less is treated as not yet laid out, so the runnable reposts
			// itself every 200 ms until the list has a real width.
			if (elv_ques_list.getWidth() <= 10) {
				// wait for UI render
				ThreadUtils.postOnUiThreadDelayed(this, 200);
			}
			else {
				elv_ques_list.setRefreshing();
			}
		}
	};
	
	
	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {		
		View vRes = getLayoutInflater().inflate(R.layout.activity_mistake_book, null);
		
		elv_ques_list = ViewFinder.findViewById(vRes, R.id.elv_ques_list);
		elv_ques_list.getRefreshableView().setGroupIndicator(getResources().getDrawable(R.drawable.expand_list_indicator));
		elv_ques_list.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.expendable_divider));
		elv_ques_list.getRefreshableView().setDividerHeight(1);
		elv_ques_list.setOnRefreshListener(this);
		elv_ques_list.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.loading));
		elv_ques_list.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Group and child positions index directly into mKnowledgeList and its qitems, in
				// the same order the adapter draws them.
				MistakeKnowledgeInfo mki = mKnowledgeList.get(groupPosition);
				MistakeQuesInfo mqi = mki.qitems.get(childPosition);
				Intent i = new Intent(ActivityMistakeBook.this, ActivityCommonWeb.class);
				// The detail URL gets the auth path added before it is passed on as para_url.
				String targetURL = ServerConstans.addAuthPathForURL(getApplication(), mqi.detailurl, 1);
				i.putExtra("para_url", targetURL);
				i.putExtra("para_title", getString(R.string.Ques_Detail));
				startActivity(i);
				return true;
			}
		});
		mAdapterQues = new QuesAdapter();
		elv_ques_list.getRefreshableView().setAdapter(mAdapterQues);
		
		return vRes;
	}
	
	@Override
	protected void onCreateFinish(Bundle savedInstanceState) {
		super.onCreateFinish(savedInstanceState);
		
		YJUserInfo ui = AuthManager.getInstance(this).getLoginUser();
		// Guests and logged-out users get a toast and no request, so the list stays empty.
		if (ui == null || ui.isGuest()) {
			// not logged in
			ToastManager.getInstance(this).show(R.string.not_login);
			return;
		}
		ThreadUtils.postOnUiThreadDelayed(mRefreshUpdate, 200);
		mRefreshUpdate.run();
	}
	
	@Override
	protected void onPause() {
		// Stops a pending retry of mRefreshUpdate from firing while the activity is paused.
		ThreadUtils.cancleOnUiThread( mRefreshUpdate);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling keeps a late reply from touching the list after the activity is destroyed.
		if (mRemoteRequest != null) {
			mRemoteRequest.cancel();
			mRemoteRequest = null;
		}
		super.onDestroy();
	}
	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// Always asks for the first page of 10 rows.
		Map<String,String> stringPart = new HashMap<String,String>();
		stringPart.put("action", "wrongti");
		stringPart.put("pagenum", "1");
		stringPart.put("rowcount", "10");
		
		mRemoteRequest = new MultipartRequest("http://api.example/index",
				new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						MyDebug.invoked();
						mRemoteRequest = null;
						ToastManager.getInstance(getApplication()).show(getString(R.string.common_error_remote_request, error.getMessage()));
						// Ends the refreshing spinner on the error path as well, otherwise it
						// would keep spinning.
						elv_ques_list.onRefreshComplete();
					}
				},
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(
							JSONObject response) {
						MyDebug.i("response:" + response);
						mRemoteRequest = null;
						elv_ques_list.onRefreshComplete();
						// optInt gives 0 when "code" is missing, so a reply without a code counts
						// as success.
						int resCode = response.optInt("code");
						if (resCode != 0) {
							ToastManager.getInstance(getApplication()).show(response.optString("msg"));
						}
						else {
							JSONArray jArray = response.optJSONArray("data");
							mKnowledgeList = parseMistakeList(jArray);
							mAdapterQues.notifyDataSetChanged();
							// A null list means the data array was absent, and an empty list means
							// it had no usable entries.
							if (mKnowledgeList == null || mKnowledgeList.size()<=0) {
								ToastManager.getInstance(getApplication()).show(R.string.loadDataNull);
							}
						}
					}
		        	
				}
				,stringPart
				,null);
	        VolleyInstance.getQueue(getApplication()).add(mRemoteRequest);
		
	}
	
	/**
	 * Returns null for a null array. Entries for which parseFromJSONObj yields null are dropped,
	 * so the result can be shorter than the array.
	 */
	private List<MistakeKnowledgeInfo> parseMistakeList(JSONArray jArray) {
		if (jArray != null) {
			List<MistakeKnowledgeInfo> res = new ArrayList<MistakeKnowledgeInfo>();
			for (int i=0; i<jArray.length(); i++) {
				JSONObject jObj = jArray.optJSONObject(i);
				MistakeKnowledgeInfo mki = MistakeKnowledgeInfo.parseFromJSONObj(jObj);
				if (mki != null) {
					res.add(mki);
				}
			}
			return res;
		}
		return null;
	}
	
	private List<MistakeKnowledgeInfo> makeDemoData() {
		List<MistakeKnowledgeInfo> res = new ArrayList<MistakeKnowledgeInfo>();
		Random rdm = new Random();
		int count = rdm.nextInt(50) + 5;
		for (int i=0; i<count; i++) {
			MistakeKnowledgeInfo mki = new MistakeKnowledgeInfo();
			mki.qitems = new ArrayList<MistakeQuesInfo>(); 
			int subCount =  rdm.nextInt(5) + 3;
			for (int m=0; m<subCount; m++) {
				MistakeQuesInfo mqi = new MistakeQuesInfo();
				mki.qitems.add(mqi);
			}
			mki.zsdname = "MKI" + i;
			res.add(mki);
		}		
		return res;
	}
	
	/**
	 * Filled once from R.array.mistake_colors on the first child view and reused after that, with
	 * blue standing in for any entry that is not a color.
	 */
	int[] mMistakeColors = null;
		
	/**
	 * Reads mKnowledgeList directly on every call, which is why each replacement of the list is
	 * followed by notifyDataSetChanged.
	 */
	public class QuesAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			int res = 0;
			if (mKnowledgeList != null) {
				res = mKnowledgeList.size();
			}
			return res;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int res = 0;
			// Relies on a non-null list; this is reached only when getGroupCount reported groups.
			MistakeKnowledgeInfo mi = mKnowledgeList.get(groupPosition);
			if (mi.qitems != null) {
				res = mi.qitems.size();
			}
			return res;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mKnowledgeList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mKnowledgeList.get(groupPosition).qitems.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// For example, group 2, child 3 gives the id 203.
			return groupPosition*100 + childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View res = convertView;
			// Reuses the recycled row and inflates a new one only when none is given.
			if (res == null) {
				res = getLayoutInflater().inflate(R.layout.list_item_mistake_super, null);
			}
			MistakeKnowledgeInfo mki = mKnowledgeList.get(groupPosition);
			TextView tv_name = ViewFinder.findViewById(res, R.id.tv_name);
			TextView tv_counts = ViewFinder.findViewById(res, R.id.tv_counts);
			tv_name.setText(mki.zsdname);
			// Shows the group's quesum field, not the size of qitems.
			tv_counts.setText(mki.quesum+"");
			
			return res;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View res = convertView;
			if (res == null) {
				res = getLayoutInflater().inflate(R.layout.list_item_mistake_sub, null);
			}
			MistakeKnowledgeInfo mki = mKnowledgeList.get(groupPosition);
			MistakeQuesInfo mqi = mki.qitems.get(childPosition);
			
			TextView tv_serialNum = ViewFinder.findViewById(res, R.id.tv_serialNum);
			TextView tv_name = ViewFinder.findViewById(res, R.id.tv_name);
			TextView tv_rate = ViewFinder.findViewById(res, R.id.tv_rate);
			
			// Numbers the questions from 1 within each group.
			tv_serialNum.setText(childPosition+1+"");
			tv_name.setText(mqi.titile);
			if (mMistakeColors == null) {
				TypedArray colorType = getResources().obtainTypedArray(R.array.mistake_colors);
				mMistakeColors = new int[colorType.length()];
				for (int i=0; i< colorType.length(); i++) {
					mMistakeColors[i] = colorType.getColor(i, Color.BLUE);
				}
			}
			
			// one color per 25% step of the mistake rate
			int index = (int)(mqi.rate / 25);
			// The index is clamped to the color array: with 4 colors, a rate of 130 gives 5, which
			// is cut to 3, and a negative rate gives 0.
			if (index < 0) {
				index = 0;
			}
			if (index >= mMistakeColors.length) {
				index = mMistakeColors.length - 1;
			}
			tv_rate.setTextColor(mMistakeColors[index]);
			String rateStr = getResources().getString(R.string.rate_mistake, mqi.rate);
			tv_rate.setText(rateStr);
			
			return res;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}


}
