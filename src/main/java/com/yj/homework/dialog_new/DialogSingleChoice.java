/*
 * Shows a list of strings as single-choice rows in the dialog's content area. The adapter reads
 * the list passed to setData, and the first row starts checked. When OK is pressed, the checked
 * row's position goes to OnSingleChoiceListener, and either button dismisses the dialog.
 */
package com.yj.homework.dialog_new;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.yj.homework.R;

import java.util.List;

public class DialogSingleChoice extends DialogBase
{

	private ListView lv_content;
	private ContentAdapter mAdapter;
	private Button bt_show;

	private OnSingleChoiceListener mListener;

	private List<String> mDataList;

	public void setData(List<String> list)
	{
		mDataList = list;
	}

	public void setOnSingleChoiceListener(OnSingleChoiceListener listener)
	{
		mListener = listener;
	}

	public DialogSingleChoice(Context context)
	{
		super(context);
	}

	@Override
	protected View getContentView()
	{
		View vRes = getLayoutInflater().inflate(R.layout.dialog_single_choice_new, null);
		lv_content = (ListView) vRes.findViewById(R.id.lv_content);
		mAdapter = new ContentAdapter();
		lv_content.setAdapter(mAdapter);
		// With null or empty data no row is checked here.
		if (mAdapter.getCount() > 0)
		{ // 默认选中第一项
			lv_content.setItemChecked(0, true);
		}

		setBaseDialogDismissListener(new BaseDialogDismissListener()
		{

			@Override
			public boolean onDialogDismiss(boolean isOkButton)
			{
				if (isOkButton && mListener != null)
				{
					// A position of -1 means no row is checked, and then no callback is made.
					int position = lv_content.getCheckedItemPosition();
					if (-1 != position && mListener != null)
					{
						mListener.onChecked(position);
					}
				}
				return true;
			}
		});
		return vRes;
	}

	@Override
	protected boolean shouldShowButtonOk()
	{
		return true;
	}

	@Override
	protected boolean shouldShowButtonCancel()
	{
		return true;
	}

	public interface OnSingleChoiceListener
	{
		public void onChecked(int position);
	}

	public class ContentAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// A null list counts as empty, so an unset list gives zero rows.
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{ // return SingleChoiceView auto
			View vRes = convertView;

			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its SingleChoiceView is cached in a
			// ViewHolder set as its tag, while a reused row takes the holder back from its tag.
			if (vRes == null)
			{
				vRes = getLayoutInflater().inflate(R.layout.list_item_single_choice_new, null);
				holder = new ViewHolder();
				holder.scv_content = (SingleChoiceView) vRes.findViewById(R.id.scv_content);
				vRes.setTag(holder);
			}
			else
			{ // reuse view
				holder = (ViewHolder) vRes.getTag();
			}

			holder.scv_content.setText(mDataList.get(position));
			if (position == 0)
			{
				holder.scv_content.setChecked(true);
			}
			return vRes;
		}

		public class ViewHolder
		{
			SingleChoiceView scv_content;
		}
	}

}
