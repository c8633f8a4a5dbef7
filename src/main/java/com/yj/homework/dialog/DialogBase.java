/*
 * Provides a shared dialog frame with an optional icon, title, description, OK and Cancel buttons,
 * plus a content area that subclasses fill. Display settings are stored as resource IDs. They are
 * applied either in onCreate or right away by the setters once the views exist, so callers can set
 * them before or after showing the dialog. Subclasses shape the layout through getContentView and
 * the shouldShow hooks, which onCreate reads once. Every button path ends in callDismiss, where an
 * optional listener decides whether the dialog closes.
 */
package com.yj.homework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.R;

public class DialogBase extends Dialog {
	
	TextView tv_title;
	TextView tv_desc;
	ImageView iv_logo;
	LinearLayout frame_body;
	public View title_under_line;

	Button bt_ok;
	Button bt_cancel;
	
	ViewGroup frame_content;
	ViewGroup frame_bottom;
	/**
	 * Each resource ID defaults to -1, meaning unset. onCreate applies an ID only when it is
	 * greater than zero.
	 */
	int mTipResID = -1;
	int mTitleResID = -1;
	int mTextBtOkID = -1;
	int mTextBtCancelID = -1;
	int mTextDescID = -1;
	public interface YJDlgDismissListener{
		
		/**
		 * 
		 * @param clickOK 点是是否是OK btn
		 * @return 不想dissmis dialog 则 返回false
		 */
		boolean onYJDialogDismiss(boolean clickOK);
	}
	/**
	 * Read by callDismiss. When it is null, the dialog always closes.
	 */
	YJDlgDismissListener mYJDismissListener;
	
	public DialogBase(Context context) {
		super(context, R.style.DialogBase);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_base);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		frame_content = (ViewGroup) findViewById(R.id.frame_content);
		frame_bottom = (ViewGroup) findViewById(R.id.frame_bottom);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		frame_body = (LinearLayout) findViewById(R.id.frame_body);
		title_under_line = findViewById(R.id.title_under_line);
		if(!shouldShowTipsView()){
			iv_logo.setVisibility(View.GONE);
		}else{
			if(mTipResID > 0 ){
				iv_logo.setVisibility(View.VISIBLE);
				iv_logo.setImageResource(mTipResID);
			}else{
				iv_logo.setVisibility(View.GONE);	
			}
		}
		if(mTitleResID > 0){
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(mTitleResID);
		}else{
			tv_title.setVisibility(View.GONE);
		}
		if(mTextDescID > 0){
			tv_desc.setVisibility(View.VISIBLE);
			tv_desc.setText(mTextDescID);
		}else{
			tv_desc.setVisibility(View.GONE);
		}
		
		if(mTextBtOkID > 0){
			bt_ok.setText(mTextBtOkID);
		}else{
			bt_ok.setText(R.string.confirm);
		}
		
		if(mTextBtCancelID > 0){
			bt_cancel.setText(mTextBtCancelID);
		}else{
			bt_cancel.setText(R.string.cancel);
		}
		
		// Becomes true as soon as either button is shown, so the bottom frame is hidden only when
		// both OK and Cancel are turned off.
		boolean hidenBottom = false;
		
		if(shouldShowBtOK()){
			hidenBottom = true;
			bt_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callDismiss(true);
				}
			});
		}else{
			bt_ok.setVisibility(View.GONE);
		}
		if(shouldShowBtCancel()){
			hidenBottom = true;
			bt_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callDismiss(false);
				}
			});
		}else{
			bt_cancel.setVisibility(View.GONE);
		}
		if(!hidenBottom){
			frame_bottom.setVisibility(View.GONE);
		}
		
		// Runs last, so subclasses can use base views that are already bound, such as tv_title and
		// frame_body, inside getContentView. A null result leaves the content frame empty.
		View content = getContentView();
		if(content != null){
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			frame_content.addView(content, params);
		}
	}
	
	/**
	 * Before onCreate the views are null, so the value is only stored for onCreate to apply. After
	 * onCreate, a negative value, or a subclass that hides tips, hides the icon immediately.
	 */
	public void setTipImageRes(int res){
		mTipResID = res;
		if(iv_logo != null){
			if(mTipResID<0 || !shouldShowTipsView()){
				iv_logo.setVisibility(View.GONE);
			}else{
				iv_logo.setVisibility(View.VISIBLE);
				iv_logo.setImageResource(mTipResID);
			}
		}
	}
	
	/**
	 * A negative ID falls back to the stock confirm text. The cancel, title and description
	 * setters below follow the same pattern, except that negative values hide the title and
	 * description.
	 */
	public void setBtOkText(int okResId){
		mTextBtOkID = okResId;
		if(bt_ok != null){
			if(mTextBtOkID < 0){
				bt_ok.setText(R.string.confirm);
			}else{
				bt_ok.setText(mTextBtOkID);
			}
		}
	}
	
	public void setBtCancelText(int cancelResId){
		mTextBtCancelID = cancelResId;
		if(bt_cancel != null){
			if(mTextBtCancelID < 0){
				bt_cancel.setText(R.string.cancel);
			}else{
				bt_cancel.setText(mTextBtCancelID);
			}
		}
	}
	
	public void setYJTitleRes(int res){
		mTitleResID = res;
		if(tv_title != null){
			if(mTitleResID < 0){
				tv_title.setVisibility(View.GONE);
			}else{
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(mTitleResID);
			}
		}
	}
	
	public void setYJDescRes(int res){
		mTextDescID = res;
		if(tv_desc != null){
			if(mTextDescID < 0){
				tv_desc.setVisibility(View.GONE);
			}else{
				tv_desc.setVisibility(View.VISIBLE);
				tv_desc.setText(mTextDescID);
			}
		}
	}
	
	public void setYJDismissListener(YJDlgDismissListener listener){
		mYJDismissListener = listener;
	}
	/**
	 * ok is true on the OK path and false on the Cancel path. If the listener returns false, the
	 * dialog stays open.
	 */
	protected void callDismiss(boolean ok){
		boolean shuldDismiss = true;
		if(mYJDismissListener != null){
			shuldDismiss = mYJDismissListener.onYJDialogDismiss(ok);
		}
		if(shuldDismiss){
			dismiss();
		}
	}
	
	protected View getContentView(){
		return null;
	}
	
	protected boolean shouldShowBtOK(){
		return true;
	}
	
	protected boolean shouldShowBtCancel(){
		return true;
	}
	
	protected boolean shouldShowTipsView(){
		return true;
	}
}
