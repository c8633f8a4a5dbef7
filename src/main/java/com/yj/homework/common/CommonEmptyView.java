/*
 * Placeholder panel for an empty or failed list. It inflates common_empty_view into itself and has
 * setters for an image, two text lines and a button. The setResource overloads set several of
 * these in one call, some also showing or hiding the button from its text, and setCommonNetErr
 * fills in a numbered error with a reload line. A tap on the panel goes to the refresh listener
 * and a tap on the button goes to the button listener; either may be unset.
 */
package com.yj.homework.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.R;

public class CommonEmptyView extends LinearLayout implements View.OnClickListener {
	private LinearLayout ll_common_empty_view;
	private ImageView iv_common_empty;
	private TextView tv_common_empty;
	private TextView tv_common_empty2;
	private Button btn_common_empty;

	/**
	 * Public fields that the setOn... methods also set; while a listener is null, its click is
	 * ignored.
	 */
	public EmptyRefreshListener emptyRefreshListener;
	public EmptyButtonClickListener emptyButtonClickListener;
	
	private Context mContext;

	/**
	 * Both shorter constructors chain to the three-argument one, so initView runs once whichever
	 * is used.
	 */
	public CommonEmptyView(Context context) {
		this(context, null);
	}

	public CommonEmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		initView();
	}

	/**
	 * 只实例化布局文件
	 */
	private void initView() {
		// With this view as root, the layout's children are attached to this LinearLayout and
		// inflate returns this view, so the lookups below search inside it.
		View vRes = LayoutInflater.from(getContext()).inflate(R.layout.common_empty_view, this);

		ll_common_empty_view = (LinearLayout) vRes.findViewById(R.id.ll_common_empty_view);
		iv_common_empty = (ImageView) vRes.findViewById(R.id.iv_common_empty);
		tv_common_empty = (TextView) vRes.findViewById(R.id.tv_common_empty);
		tv_common_empty2 = (TextView) vRes.findViewById(R.id.tv_common_empty2);
		btn_common_empty = (Button) vRes.findViewById(R.id.btn_common_empty);
		
		btn_common_empty.setOnClickListener(this);
		// The panel and the button share onClick, which tells them apart by id.
		ll_common_empty_view.setOnClickListener(this);
	}

	/**
	 * 设置viewArray可见或是消失
	 * 
	 * @param isVisible
	 * @param views
	 */
	public void setViewArrayVisible(boolean isVisible, View... views) {
		// GONE rather than INVISIBLE, so hidden views give up their space; an empty argument list
		// changes nothing.
		if (isVisible) {
			for (View view : views) {
				view.setVisibility(View.VISIBLE);
			}
		} else {
			for (View view : views) {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 按钮是否可见
	 * 
	 * @param isVisible
	 */
	public void setButtonVisible(boolean isVisible) {
		if (isVisible) {
			btn_common_empty.setVisibility(View.VISIBLE);
		} else {
			btn_common_empty.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置图片
	 * 
	 * @param drawable
	 */
	@SuppressWarnings("deprecation")
	public void setImage(Drawable drawable) {
		iv_common_empty.setImageDrawable(drawable);
	}

	/**
	 * 设置图片
	 * 
	 * @param resId
	 */
	public void setImage(int resId) {
		iv_common_empty.setImageResource(resId);
	}

	/**
	 * 设置文字tv_common_empty文本
	 * 
	 * @param text
	 */
	public void setText(String text) {
		tv_common_empty.setText(text);
	}

	/**
	 * 设置文字tv_common_empty文本
	 * 
	 * @param resId
	 */
	public void setText(int resId) {
		tv_common_empty.setText(resId);
	}

	/**
	 * 设置两行文字文本
	 * 
	 * @param text
	 * @param text2
	 */
	public void setText(String text, String text2) {
		tv_common_empty.setText(text);
		tv_common_empty2.setText(text2);
	}

	/**
	 * 设置两行文字文本
	 * 
	 * @param textResId
	 * @param textResId2
	 */
	public void setText(int textResId, int textResId2) {
		tv_common_empty.setText(textResId);
		tv_common_empty2.setText(textResId2);
	}

	/**
	 * 设置按钮文字
	 * 
	 * @param text
	 */
	public void setBUttonText(String text) {
		btn_common_empty.setText(text);
	}

	/**
	 * 设置按钮文字
	 * 
	 * @param resId
	 */
	public void setBUttonText(int resId) {
		btn_common_empty.setText(resId);
	}

	/**
	 * 设置图片、文字
	 * 
	 * @param imgId
	 * @param txtId
	 */
	public void setResource(int imgId, int txtId) {
		// Sets only the image and the first line; the second line and the button keep what they
		// had.
		setEmptyImage(imgId);
		iv_common_empty.setImageResource(imgId);
		tv_common_empty.setText(txtId);
	}

	/**
	 * 设置图片、两行文字
	 * 
	 * @param imgId
	 * @param txtId
	 * @param txtId2
	 */
	public void setResource(int imgId, int txtId, int txtId2) {
		setEmptyImage(imgId);
		iv_common_empty.setImageResource(imgId);
		tv_common_empty.setText(txtId);
		tv_common_empty2.setText(txtId2);
	}

	/**
	 * 设置图片、两行文字
	 * 
	 * @param imgId
	 * @param txtId
	 * @param txtId2
	 */
	public void setResource(int imgId, String txtId, int txtId2) {
		setEmptyImage(imgId);
		iv_common_empty.setImageResource(imgId);
		tv_common_empty.setText(txtId);
		tv_common_empty2.setText(txtId2);
	}
	/**
	 * 设置图片、文字
	 * 
	 * @param imgId
	 * @param textStr
	 */
	public void setResource(int imgId,String textStr){
		// Null or empty text clears the first line, and the second line and the button are left as
		// they were.
		setEmptyImage(imgId);
		if(!TextUtils.isEmpty(textStr)){
			tv_common_empty.setText(textStr);
		}else{
			tv_common_empty.setText("");
		}
	}
	/**
	 * 数据返回错误处理
	 * @param errorCode
	 */
	public void setCommonNetErr(int errorCode){
		// Formats the code into the data_err string for the first line, puts the reload text on
		// the second and shows the network error image; the button is not touched.
		String errStr=mContext.getString(R.string.data_err, errorCode);
		setResource(R.drawable.common_net_error, errStr, R.string.reload);
	}
	
	private void setEmptyImage(int imgId){
		// Both branches set the given resource id as the image.
		if(imgId==R.drawable.common_empty_view){
			iv_common_empty.setImageResource(R.drawable.common_empty_view);
		}else{
			iv_common_empty.setImageResource(imgId);
		}
	}

	/**
	 * Sets the button text too, but leaves the button's visibility as it was.
	 */
	public void setResource(int imgId, int txtId, int textId2, int btnText) {
		iv_common_empty.setImageResource(imgId);
		tv_common_empty.setText(txtId);
		tv_common_empty2.setText(textId2);
		btn_common_empty.setText(btnText);
	}

	public void setResource(int imgId, String textStr, String btnStr) {
		iv_common_empty.setImageResource(imgId);
		
		if(!TextUtils.isEmpty(textStr)){
			tv_common_empty.setText(textStr);
		}else{
			tv_common_empty.setText("");
		}
		// The button shows only when it has text; with null or empty text it is hidden and
		// cleared, so a later setButtonVisible(true) shows a blank button.
		if(!TextUtils.isEmpty(btnStr)){
			btn_common_empty.setVisibility(View.VISIBLE);
			btn_common_empty.setText(btnStr);
		}else{
			btn_common_empty.setVisibility(View.GONE);
			btn_common_empty.setText("");
		}
	}

	/**
	 * 设置emptyRefreshListener
	 * 
	 * @param emptyRefreshListener
	 */
	public void setOnEmptyRefreshListener(EmptyRefreshListener emptyRefreshListener) {
		this.emptyRefreshListener = emptyRefreshListener;
	}

	/**
	 * 设置按钮listener
	 * 
	 * @param emptyButtonClickListener
	 */
	public void setOnEmptyButtonClickListener(EmptyButtonClickListener emptyButtonClickListener) {
		this.emptyButtonClickListener = emptyButtonClickListener;
	}

	@Override
	public void onClick(View v) {
		// Taps on other ids, such as the inner image or text views, reach no listener.
		switch (v.getId()) {
		case R.id.ll_common_empty_view:
			if (emptyRefreshListener != null) {
				emptyRefreshListener.onEmptyRefresh();
			}
			break;
		case R.id.btn_common_empty:
			if (emptyButtonClickListener != null) {
				emptyButtonClickListener.onEmptyButtonClick();
			}
			break;
		}
	}

	/**
	 * Implemented by the screen that reloads its data when the panel is tapped.
	 */
	public interface EmptyRefreshListener {
		/**
		 * 点击刷新的接口
		 */
		void onEmptyRefresh();
	}

	/**
	 * Button按钮点击的接口
	 */
	public interface EmptyButtonClickListener {
		void onEmptyButtonClick();
	}}
