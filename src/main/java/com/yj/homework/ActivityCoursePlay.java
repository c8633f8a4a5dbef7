/*
 * Shows one lesson bag: the top image is loaded from the "imgUrl" extra, and the lesson details
 * and item list come from an "openvideo" multipart request keyed by the "id" extra. onCreateFinish
 * requests lesson "0", and tapping a list row requests that row's lessonid. Each successful reply
 * replaces li and list, fills the text views and refreshes the adapter. Tapping the top image
 * hands li.url to whatever app handles ACTION_VIEW for video/mp4. The inner adapter reads the
 * activity's list field directly and highlights the row whose index matches its stored item.
 */
package com.yj.homework;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.yj.homework.bean.LessonInfo;
import com.yj.homework.bean.LessonItemInfo;
import com.yj.homework.network.MultipartRequest;
import com.yj.homework.network.VolleyInstance;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCoursePlay extends BackableActivity {

	private ImageView iv_top;
	private TextView tv_title;
	private TextView tv_duration;
	private TextView tv_num;
	private TextView tv_desc;
	private ListView lv_list;

	private MyAdapter adapter;
	private List<LessonItemInfo> list = new ArrayList<LessonItemInfo>();

	private MultipartRequest mRemoteRequest;
	private ProgressDialog mProgressDialog;

	/**
	 * Starts as an empty LessonInfo so the image click handler has an object before the first
	 * reply; each successful response replaces it wholesale rather than updating fields.
	 */
	private LessonInfo li = new LessonInfo();
	private String lessonBagId;
	private String imgUrl;

	@Override
	protected boolean onCreateStart(Bundle savedInstanceState) {
		super.onCreateStart(savedInstanceState);
		setActionBarVisibility(false);
		return true;
	}

	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_courseplay,
				null);
		lessonBagId = getIntent().getStringExtra("id");
		imgUrl = getIntent().getStringExtra("imgUrl");

		iv_top = ViewFinder.findViewById(vRes, R.id.iv_lessonPlay_top);
		tv_title = ViewFinder.findViewById(vRes, R.id.tv_lessonPlay_title);
		tv_duration = ViewFinder.findViewById(vRes, R.id.tv_lessonPlay_duration);
		tv_num = ViewFinder.findViewById(vRes, R.id.tv_lessonPlay_num);
		tv_desc = ViewFinder.findViewById(vRes, R.id.tv_lessonPlay_desc);
		lv_list = ViewFinder.findViewById(vRes, R.id.lv_lessonPlay_list);

		iv_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses whichever LessonInfo the latest successful reply produced, so the video
				// played follows the last row tapped once its data has arrived.
				Uri uri = Uri.parse(li.url);
				// 调用系统自带的播放器
				Intent intent = new Intent(Intent.ACTION_VIEW);
				MyDebug.i("Play:" + uri.toString());
				intent.setDataAndType(uri, "video/mp4");
				startActivity(intent);
			}
		});
		loadImg(imgUrl, iv_top);
		adapter = new MyAdapter();
		lv_list.setAdapter(adapter);
		lv_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The request is built from the row's lessonid in the current list; the adapter is
				// then told the position so getView can recolor it, and invalidating forces every
				// visible row to redraw with the new colors.
				initData(list.get(position).lessonid);
				adapter.setItem(position);
				lv_list.setSelection(position);
				adapter.notifyDataSetInvalidated();

			}
		});

		return vRes;
	}

	@Override
	protected void onCreateFinish(Bundle savedInstanceState) {
		super.onCreateFinish(savedInstanceState);

		// The first load asks for lesson id "0"; every later load comes from a row tap.
		initData("0");
	}

	/**
	 * Each call builds a fresh request and progress dialog and stores them in fields; both
	 * callbacks clear mRemoteRequest and dismiss the dialog before handling the result, so the
	 * dialog stays up until the reply or error arrives.
	 */
	public void initData(String lessionid) {

		Map<String, String> stringPart = new HashMap<String, String>();
		stringPart.put("action", "openvideo");
		stringPart.put("lessionbagid", lessonBagId);
		stringPart.put("lessionid", lessionid);
		mRemoteRequest = new MultipartRequest(
				"http://api.example/index",
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyDebug.invoked();

						mRemoteRequest = null;

						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}

						ToastManager.getInstance(getApplication()).show(
								getString(
										R.string.common_error_remote_request,
										error.getMessage()));

					}
				}, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						MyDebug.i("response:" + response);

						mRemoteRequest = null;

						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}

						// optInt yields 0 when "code" is absent, so a reply without a code takes
						// the success branch.
						int resCode = response.optInt("code");
						if (resCode != 0) {
							ToastManager.getInstance(getApplication()).show(
									response.optString("msg"));
						} else {

							JSONObject jObj_data = response.optJSONObject("data");

							li = LessonInfo.parseFromJSONObj(jObj_data);
							tv_desc.setText(li.desc);
							tv_duration.setText(li.duration);
							tv_num.setText(li.edunum);
							tv_title.setText(li.title);

							JSONArray jay_lessonList = jObj_data
									.optJSONArray("lessionlist");

							// parseCourseList returns null when "lessionlist" is missing; getCount
							// reports 0 rows for null, and the check below shows the loadDataNull
							// toast for both null and empty lists.
							list = parseCourseList(jay_lessonList);
							adapter.notifyDataSetChanged();

							if (list == null || list.size() <= 0) {
								ToastManager.getInstance(getApplication())
										.show(R.string.loadDataNull);
							}
						}

					}
				}, stringPart, null);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.loading));
		mProgressDialog.show();

		VolleyInstance.getQueue(getApplication()).add(mRemoteRequest);

	}

	/**
	 * Entries for which LessonItemInfo.parseFromJSONObj returns null are dropped, so an array of 3
	 * with one unparsable entry yields 2 items, and row positions index this filtered list, not
	 * the JSON array.
	 */
	public List<LessonItemInfo> parseCourseList(JSONArray jArray) {

		if (jArray != null) {

			List<LessonItemInfo> res = new ArrayList<LessonItemInfo>();

			for (int i = 0; i < jArray.length(); i++) {

				JSONObject jObj = jArray.optJSONObject(i);
				LessonItemInfo lii = LessonItemInfo.parseFromJSONObj(jObj);
				if (lii != null) {
					res.add(lii);
				}
			}

			return res;
		} else {
			return null;
		}
	}

	private void loadImg(String url, final ImageView iv) {

		// Max width and height of 0 make Volley decode the bitmap at its full size; ARGB_4444 uses
		// 2 bytes per pixel instead of 4. On failure the ivdefalt drawable is shown instead.
		ImageRequest mImageRequest = new ImageRequest(url,
				new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(Bitmap response) {

						iv.setImageBitmap(response);

					}
				}, 0, 0, Bitmap.Config.ARGB_4444, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						iv.setImageResource(R.drawable.ivdefalt);
					}
				});
		VolleyInstance.getQueue(getApplication()).add(mImageRequest);
	}

	class MyAdapter extends BaseAdapter {
		/**
		 * Defaults to 0, so the first row is drawn with the clicked color before any tap.
		 */
		private int item;

		public void setItem(int item) {
			this.item = item;
		}

		@Override
		public int getCount() {

			int res = 0;

			if (list != null) {
				res = list.size();
			}
			return res;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View res = convertView;

			ViewHolder holder;
			// A new row view is inflated and its TextView cached in the tag only when no recycled
			// view is offered; recycled views reuse the cached holder.
			if (res == null) {
				holder = new ViewHolder();
				res = getLayoutInflater().inflate(
						R.layout.list_item_courseplay, null);

				holder.tv = ViewFinder.findViewById(res, R.id.tv_item);

				res.setTag(holder);
			} else {
				holder = (ViewHolder) res.getTag();
			}

			LessonItemInfo lii = list.get(position);

			holder.tv.setText(lii.lessonname);
			// Both branches set a color because a recycled view keeps the color of the row it last
			// showed.
			if (position == item) {
				holder.tv.setTextColor(getResources().getColor(
						R.color.video_item_click));

			} else {
				holder.tv.setTextColor(getResources().getColor(
						R.color.video_item));

			}

			return res;
		}

		class ViewHolder {

			private TextView tv;
		}

	}
}
