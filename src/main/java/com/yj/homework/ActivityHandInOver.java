/*
 * Shows the result after hand-in: the "serial_number" extra is parsed as JSON, its "ordernum" goes
 * into a list header, and its entries fill a ranked list. SerialAdapter reads entries directly and
 * marks ranks 1 to 3 with badge images instead of numbers.
 */
package com.yj.homework;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yj.homework.model.AsheetResult;
import com.yj.homework.model.HandInEntry;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.network.RequestManager;
import com.yj.homework.ui.CircleNetworkImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交完成页，显示提交排名
 */
public class ActivityHandInOver extends BackableActivity {
	JSONObject		resultJson;
	String			serialNumber;
	TextView		serialText;
	ListView		listView;
	ViewGroup		headerView;
	SerialAdapter	adapter;
	List<HandInEntry>	entries;
	AsheetResult handInResult;

	/**
	 * Shows -1 when the JSON is missing or has no "ordernum".
	 */
	private void showOrderNum() {
		int num = -1;
		if (resultJson != null)
			num = resultJson.optInt("ordernum", num);
		serialText.setText(String.valueOf(num));
	}

	@Override
	protected boolean onCreateStart(Bundle args) {
		serialNumber = getIntent().getStringExtra("serial_number");
		try {
			// A JSONException leaves entries null, but true is still returned, so the screen opens
			// with -1 and an empty list.
			resultJson = new JSONObject(serialNumber);
			handInResult = AsheetResult.parseFromJSONObj(resultJson);
			entries = handInResult.entries;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected View onCreateContentView(Bundle args) {
		View rootView = getLayoutInflater().inflate(R.layout.activity_handin_over, null);		
		listView = (ListView) ViewFinder.findViewById(rootView, R.id.lv_content);
		headerView=(ViewGroup) getLayoutInflater().inflate(R.layout.header_handin_over, null);
		serialText = (TextView) ViewFinder.findViewById(headerView, R.id.tv_serial);
		// The header is added before setAdapter, which older list views require.
		listView.addHeaderView(headerView);
		adapter=new SerialAdapter();
		listView.setAdapter(adapter);
		showOrderNum();
		return rootView;
	}

	public static class EntryHolder {
		CircleNetworkImageView	avatar;
		TextView	serialNum;
		TextView	name;
		TextView	time;
	}

	public class SerialAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Gives 0 when the extra was missing or parsing left entries null.
			if (serialNumber != null) {
				if (entries != null)
					return entries.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EntryHolder holder;
			if (convertView == null) {
				holder = new EntryHolder();
				convertView = getLayoutInflater().inflate(R.layout.list_item_handin_over, null);
				holder.serialNum = (TextView) ViewFinder.findViewById(convertView, R.id.tv_serial_num);
				holder.name = (TextView) ViewFinder.findViewById(convertView, R.id.tv_name);
				holder.time = (TextView) ViewFinder.findViewById(convertView, R.id.tv_time);
				holder.avatar=(CircleNetworkImageView) ViewFinder.findViewById(convertView, R.id.iv_avatar);
				holder.avatar.setDefaultImageResId(R.drawable.portrait_default);
				holder.avatar.setErrorImageResId(R.drawable.portrait_default);
				convertView.setTag(holder);
			} else {
				holder = (EntryHolder) convertView.getTag();
			}
			// Ranks 1 to 3 get a badge background with empty text; any other rank shows its
			// number, so rank 4 shows "4".
			int position_index=entries.get(position).rank;
			if(1==position_index){
				holder.serialNum.setText("");
				holder.serialNum.setBackgroundResource(R.drawable.range_first);
			}else if(2==position_index){
				holder.serialNum.setText("");
				holder.serialNum.setBackgroundResource(R.drawable.range_second);
			}else if(3==position_index){
				holder.serialNum.setText("");
				holder.serialNum.setBackgroundResource(R.drawable.range_third);
			}else{
				holder.serialNum.setText(String.valueOf(entries.get(position).rank));
				// Clears any badge background left on a recycled row that last showed a top-three
				// rank.
				holder.serialNum.setBackground(null);
			}
			
			// The avatar is reset on each bind, so a recycled row does not keep another entry's
			// image.
			holder.avatar.setImageUrl(entries.get(position).avatarUrl,RequestManager.getInstance(getApplication()).getImageLoader());
			holder.name.setText(entries.get(position).name);
			holder.time.setText(entries.get(position).time);
			return convertView;
		}
	}
}
