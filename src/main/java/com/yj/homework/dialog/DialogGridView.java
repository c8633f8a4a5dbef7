/*
 * Shows an int array as a grid of numbers in a DialogBase with no buttons. Any tap reports the
 * tapped position to an optional listener and then closes the dialog. setData must run before the
 * dialog is first shown, because the adapter is created in getContentView during onCreate and
 * reads mDataRes directly.
 */
package com.yj.homework.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.uti.ViewFinder;

public class DialogGridView extends DialogBase {
	
	public void setYJDlgSelecterListener(YJDlgSelecterListener listener){
		mYJDlgSelecterListener = listener;
	}
	YJDlgSelecterListener mYJDlgSelecterListener;
	public DialogGridView(Context context) {
		super(context);
	}
	
	GridView mGridView;
	/**
	 * Read by the adapter on every call, so a null array makes getCount throw.
	 */
	int[] mDataRes;
	ContentAdapter mAdapter;
	
	public void setData(int[] data) {
		mDataRes = data;
	}
	@Override
	protected View getContentView() {
		View res = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gridview, null);
		mGridView = (GridView) ViewFinder.findViewById(res, R.id.gv_content);
		mAdapter = new ContentAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mYJDlgSelecterListener != null){
					mYJDlgSelecterListener.onYJDlgItemSelected(position);
				}
				// Closes whatever the listener returns.
				dismiss();
			}
		});
		
		return res;
	}
	
	@Override
	protected boolean shouldShowTipsView() {
		return false;
	}
	
	@Override
	protected boolean shouldShowBtCancel() {
		return false;
	}
	@Override
	protected boolean shouldShowBtOK() {
		return false;
	}
	
	public class ContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataRes.length;
		}
		@Override
		public Object getItem(int position) {
			return mDataRes[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View res = convertView;
			// Reuses a recycled row when the grid passes one in, and inflates a new row only when
			// convertView is null.
			if(res == null){
				res = LayoutInflater.from(getContext()).inflate(R.layout.list_item_dialog_grid, null);
			}
			
			TextView tv_item = (TextView) ViewFinder.findViewById(res, R.id.tv_item);
			// Shows the number itself, so 12 becomes the text "12" rather than a string resource.
			tv_item.setText(String.valueOf(mDataRes[position]));
			return res;
		}
	}
	
	public interface YJDlgSelecterListener{
		boolean onYJDlgItemSelected(int index);
	}
}
