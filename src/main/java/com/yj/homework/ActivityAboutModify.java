/*
 * A debug settings screen that shows, and lets the user override, the server root URL, each
 * further URL type, the push registration ID, the access token and the user's UPID.
 * onCreateContentView binds the fixed rows and builds one extra row per URLType between ROOT and
 * MAX_VALUE. updateUI then fills every row from ServerUrls, JPushInterface and AuthManager.
 * Tapping a row opens a DialogInput whose listener writes the new value back through
 * ServerUrls.hookUrl, an AuthManager reset or a server post. The URL, token and UPID listeners
 * then call updateUI again so the screen shows the stored value. rl_urls and tv_url_contents share
 * one index order, and the URL click handler depends on it.
 */
package com.yj.homework;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTYJToken;
import com.yj.homework.common.ActivityYJBaseWeb;
import com.yj.homework.dialog.DialogInput;
import com.yj.homework.network.ServerUrls;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.uti.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityAboutModify extends BackableActivity implements View.OnClickListener {
	private LinearLayout rl_url;
	private LinearLayout rl_pushid;
	private LinearLayout rl_token;
	private LinearLayout rl_upid;
	private TextView tv_url_content;
	private TextView tv_pushid_content;
	private TextView tv_token_content;
	private TextView tv_upid_content;
	private TextView tv_custome_web;
	/**
	 * Rows and text views for the URL types with ordinal 1 up to MAX_VALUE - 1; list index k
	 * belongs to the URLType whose ordinal is k + 1.
	 */
	private List<LinearLayout>rl_urls = new ArrayList<LinearLayout>();
	private List<TextView>tv_url_contents = new ArrayList<TextView>();
	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_about_modify, null);
		rl_url = ViewFinder.findViewById(vRes, R.id.rl_url);
		rl_pushid = ViewFinder.findViewById(vRes, R.id.rl_pushid);
		rl_token = ViewFinder.findViewById(vRes, R.id.rl_token);
		rl_upid = ViewFinder.findViewById(vRes, R.id.rl_upid);
		tv_url_content = ViewFinder.findViewById(vRes, R.id.tv_url_content);
		tv_pushid_content = ViewFinder.findViewById(vRes, R.id.tv_pushid_content);
		tv_token_content = ViewFinder.findViewById(vRes, R.id.tv_token_content);
		tv_upid_content = ViewFinder.findViewById(vRes, R.id.tv_upid_content);
		tv_custome_web=ViewFinder.findViewById(vRes, R.id.tv_custome_web);
		rl_url.setOnClickListener(this);
		rl_upid.setOnClickListener(this);
		rl_token.setOnClickListener(this);
		rl_pushid.setOnClickListener(this);
		tv_custome_web.setOnClickListener(this);
		// Walks the ordinals from high to low while inserting at list index 0 and at child
		// position 1, so both lists and the on-screen rows end up ascending. Example: with
		// MAX_VALUE at ordinal 4, ordinal 3 goes in first, then 2 and 1 push it down, giving list
		// indexes 0, 1, 2 for ordinals 1, 2, 3.
		for(int i=ServerUrls.URLType.MAX_VALUE.ordinal()-1;i>=1;i--){
			View urlItem = getLayoutInflater().inflate(R.layout.list_item_about_modify, null);
			rl_urls.add(0,(LinearLayout) ViewFinder.findViewById(urlItem, R.id.rl_url));
			tv_url_contents.add(0,(TextView) ViewFinder.findViewById(urlItem, R.id.tv_url_content));
			rl_urls.get(0).setOnClickListener(mOnUrlClick);
			((LinearLayout) ((ViewGroup)vRes).getChildAt(0)).addView(urlItem,1);
		}
		// Filled once here; the dialog listeners call it again after each local change.
		updateUI();
		return vRes;
	}
	private void updateUI(){
		tv_url_content.setText(ServerUrls.getRootURL());
		for(int i=ServerUrls.URLType.MAX_VALUE.ordinal()-1;i>=1;i--){
			// Index i - 1 matches the ascending list order built in onCreateContentView.
			tv_url_contents.get(i-1).setText(ServerUrls.getUrlAt(i));
		}
		// String.valueOf turns a missing registration ID into the text "null" rather than failing.
		tv_pushid_content.setText(String.valueOf(JPushInterface
				.getRegistrationID(getApplication())));
		RTYJToken token =AuthManager.getInstance(this).getAccessToken();
		// With no token, or an empty one, the row keeps whatever text it already had.
		if(token!=null&&!TextUtils.isEmpty(token.Access_Token)){
			tv_token_content.setText(String.valueOf(token.Access_Token));
		}
		YJUserInfo userInfo=AuthManager.getInstance(this).getLoginUser();
		// Shows 0 when no user is logged in.
		tv_upid_content.setText(String.valueOf(userInfo==null?0:userInfo.UPID));
	}
	View.OnClickListener mOnUrlClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Position of the tapped row in rl_urls, which is one less than its URLType ordinal;
			// the second generated row, index 1, edits ordinal 2.
			int index = rl_urls.indexOf(v);
			// 在URLType的顺序为ROOT开始，所以取出URLType枚举对应的index需要+1
			index += 1;
			final int i = index;
			// The choices come from ServerUrls.getUrlArray for that ordinal and appear as radio
			// buttons in the dialog.
			DialogInput dlgUrl =makeDialog(ServerUrls.getUrlArray(index));
			dlgUrl.setYJDlgInputListener(new DialogInput.YJDlgInputListener() {
				@Override
				public boolean onYJDlgInput(String value) {
					// Stores the typed value as the override for that URL type; updateUI then
					// redraws every URL row.
					ServerUrls.hookUrl(ServerUrls.URLType.values()[i],
							value);
					updateUI();
					return false;
				}
			});
			dlgUrl.show();
		}
	};
	/**
	 * Builds an input dialog that takes up to 200 characters, on at most five lines and at most
	 * 100 dp high, and lists each entry of _urls as a radio button; picking one copies its text
	 * into the input, where it can be confirmed or edited.
	 */
	private DialogInput makeDialog(final String[]_urls){
		DialogInput dlgUrl = new DialogInput(this) {
			private String[] urls=_urls;
			RadioGroup rg_group=null;
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				et_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
		        et_content.setSingleLine(false);
		        et_content.setMaxLines(5);
		        et_content.setMaxHeight(ViewUtils.dpToPx(ActivityAboutModify.this.getResources(), 100));
		        View view=getWindow().getDecorView();
		        LinearLayout ll_rg_group=ViewFinder.findViewById(view, R.id.ll_rg_group);
		        ll_rg_group.setVisibility(View.VISIBLE);
		        rg_group=ViewFinder.findViewById(view, R.id.rg_group);
		        // Drops any buttons already in the group before adding one per candidate.
		        rg_group.removeAllViews();
		        for(int i=0;i<urls.length;i++){
		        	RadioButton radioButton=new RadioButton(this.getContext());
		        	radioButton.setText(urls[i]);
		        	radioButton.setTextColor(Color.parseColor("#000000"));
		        	// Button ids are the array indexes 0 to length - 1, and the change listener
		        	// receives them back as checkedId.
		        	radioButton.setId(i);
		        	rg_group.addView(radioButton);
		        }
		        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Looks the checked button up by that index id within the dialog.
						RadioButton radioButton=(RadioButton)findViewById(checkedId);
						et_content.setText(radioButton.getText());
					}
				});
			}
		};
		return dlgUrl;
	}
	/**
	 * 自定义web链接直接用webview打开
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_url: {
			// The current root URL is always the first choice, followed by a fixed list of
			// candidates.
			DialogInput dlgUrl =makeDialog(new String[]{ServerUrls.getRootURL(),"http://oapiv311.service.example/api/",
					"http://203.0.113.12:8068/api/",
					"http://203.0.113.5:8068/api/",
					"http://moapi.service.example/MockAPI/",
					"http://toapi.service.example/api/",
					"http://doapi.service.example/api/",
					"http://192.168.10.100:8068/api/",
					"http://192.168.10.101:8068/api/",
					"http://192.168.10.102:8068/api/",
					"http://192.168.10.103:8068/api/",
					"http://192.168.10.104:8068/api/",
					"http://192.168.10.105:8068/api/",
					"http://192.168.10.106:8068/api/",
					"http://192.168.10.107:8068/api/",
					"http://192.168.10.108:8068/api/",
					"http://192.168.10.109:8068/api/",
					"http://192.168.10.110:8068/api/",
					"http://testin.service.example/mockapi/",
					"http://testin.service.example/api/"
					});
			dlgUrl.setYJDlgInputListener(new DialogInput.YJDlgInputListener() {
				@Override
				public boolean onYJDlgInput(String value) {
					// Overrides the root URL; because updateUI redraws all rows, the generated URL
					// rows are refreshed as well.
					ServerUrls.hookUrl(ServerUrls.URLType.ROOT, value);
					updateUI();
					return false;
				}
			});
			dlgUrl.show();
		}

			break;
		case R.id.rl_pushid: {
			DialogInput dlgPushId = new DialogInput(this) {

				@Override
				protected void onCreate(Bundle savedInstanceState) {

					super.onCreate(savedInstanceState);
					 et_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
				}
			};
			dlgPushId.setYJDlgInputListener(new DialogInput.YJDlgInputListener() {
				@Override
				public boolean onYJDlgInput(String value) {

					// Sends the typed ID to the server as NewPushID; nothing local changes, so the
					// row keeps showing the device's own registration ID.
					Map<String, String> paras = new HashMap<String, String>();
					paras.put("NewPushID", value);
					ServerUtil.postRequest("Message/AppNotice/UpdatePushid",
							new ServerUtil.IServerFail() {
								@Override
								public void onServerFail(int errorCode,
										String errorMsg) {
									ToastManager
									.getInstance(
											getApplicationContext())
											.show(R.string.str_net_error);
								}
							}, new ServerUtil.IServerOK() {
								@Override
								public void onServerOK(JSONObject response) {
									int rescode = response.optInt("Code");
									// Only a Code of 0 gets a confirmation toast; any other code
									// stays silent.
									if (rescode == 0) {
										ToastManager.getInstance(getApplicationContext()).show(R.string.ok);
									}
								}
							}, paras, null);
					return false;
				}
			});
			dlgPushId.show();
		}
			break;
		case R.id.rl_token: {
			DialogInput dlgToken = new DialogInput(this) {

				@Override
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					et_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
				}
			};
			dlgToken.setYJDlgInputListener(new DialogInput.YJDlgInputListener() {
				@Override
				public boolean onYJDlgInput(String value) {
					// The replacement token carries only Access_Token; its other fields are left
					// as a freshly built RTYJToken has them.
					RTYJToken rtyjToken = new RTYJToken();
					rtyjToken.Access_Token=value;
					AuthManager
					.getInstance(ActivityAboutModify.this).resetAccessToken(rtyjToken);
					updateUI();
					return false;
				}
			});
			dlgToken.show();
		}
			break;
		case R.id.rl_upid: {
			DialogInput dlgUpId = new DialogInput(this) {
				@Override
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					et_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
				}
			};
			dlgUpId.setYJDlgInputListener(new DialogInput.YJDlgInputListener() {

				@Override
				public boolean onYJDlgInput(String value) {
					// Only UPID is set on the new user object before it replaces the logged-in
					// user.
					YJUserInfo yjUserInfo = new YJUserInfo();
					try {
						yjUserInfo.UPID=Integer.parseInt(value);
					} catch (NumberFormatException e) {
						// Non-numeric input such as "12a" leaves the stored user and the screen
						// unchanged.
						return false;
					}
					AuthManager
					.getInstance(getApplicationContext()).resetLoginUser(yjUserInfo);
					updateUI();
					return false;
				}
			});
			dlgUpId.show();
		}
			break;
		case R.id.tv_custome_web:
			DialogInput dlgWeb = new DialogInput(this) {

				@Override
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					et_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
					// Clears the input so each custom web address is typed from blank.
					et_content.setText("");
				}
			};
			dlgWeb.setYJDlgInputListener(new DialogInput.YJDlgInputListener() {

				@Override
				public boolean onYJDlgInput(String value) {
					// Opens the typed address in ActivityYJBaseWeb through its WebURL extra.
					Intent i =new Intent(ActivityAboutModify.this, ActivityYJBaseWeb.class);
					i.putExtra("WebURL", value);
					startActivity(i);
					return false;
				}
			});

			dlgWeb.show();
			break;
		}
	}
}
