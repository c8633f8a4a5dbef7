package com.yj.homework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.bean.RTMessageGroup;
import com.yj.homework.uti.TimeFormatter;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.uti.ViewUtils;
import com.yj.homework.view.SwipeListView;

import java.util.List;

/**
 * Rows of the message group list (ActivityMessage). Each row is the message item with a delete
 * pane on its right that the SwipeListView slides into view; tapping the pane calls
 * IOnItemRightClickListener.onRightClick with the row's position.
 */
public class SwipeAdapter extends BaseAdapter {

	public interface IOnItemRightClickListener {
		void onRightClick(View v, int position);
	}

	private final Context mCtx;
	private final SwipeListView mListView;
	private final IOnItemRightClickListener mListener;
	/** The caller's list itself, so rows follow it when the caller refills it and notifies. */
	private List<RTMessageGroup> mList;

	public SwipeAdapter(Context ctx, SwipeListView listView, IOnItemRightClickListener listener) {
		mCtx = ctx;
		mListView = listView;
		mListener = listener;
	}

	public void resetMsgList(List<RTMessageGroup> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_content;
		TextView tv_time;
		ImageView iv_alert;
		TextView tv_delete;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The item fills the row; the delete pane lies past its right edge.
			LinearLayout row = new LinearLayout(mCtx);
			row.setOrientation(LinearLayout.HORIZONTAL);
			View item = View.inflate(mCtx, R.layout.item_mymsg, null);
			row.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView tv_delete = new TextView(mCtx);
			tv_delete.setText("删除");
			tv_delete.setTextColor(Color.WHITE);
			tv_delete.setTextSize(16);
			tv_delete.setGravity(Gravity.CENTER);
			tv_delete.setBackgroundColor(0xFFFF3333);
			row.addView(tv_delete, new LinearLayout.LayoutParams(ViewUtils.dpToPx(mCtx.getResources(), 80),
					ViewGroup.LayoutParams.MATCH_PARENT));

			holder = new ViewHolder();
			holder.tv_title = (TextView) ViewFinder.findViewById(item, R.id.tv_title);
			holder.tv_content = (TextView) ViewFinder.findViewById(item, R.id.tv_content);
			holder.tv_time = (TextView) ViewFinder.findViewById(item, R.id.tv_time);
			holder.iv_alert = (ImageView) ViewFinder.findViewById(item, R.id.iv_alert);
			holder.tv_delete = tv_delete;
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may have been left open.
		mListView.hiddenRight(convertView);

		RTMessageGroup group = mList.get(position);
		holder.tv_title.setText(group.SenderName);
		holder.tv_content.setText(group.LatestContent);
		holder.tv_time.setText(TimeFormatter.showDiffTime(group.LatestTime));
		// Read when the server says so or when it was opened here since the latest message.
		boolean read = group.ReadStatus == 1 || group.ReadStatus() == 1;
		holder.iv_alert.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightClick(v, position);
				}
			}
		});
		return convertView;
	}
}
