/*
 * Builds the any-book purchase page: a list of one-shot products with buy buttons, and a footer
 * holding a second list of union book covers. Loading is a two-step chain: onCreateView calls
 * doRemoteRequest for recommended services, and only that success handler requests the union book
 * list, whose reply fills the footer or removes it. Both adapters read this fragment's list fields
 * directly, so each reply replaces a field and calls notifyDataSetChanged. A CommonEmptyView takes
 * the list's place on a failed first request or an empty Data, and its refresh action restarts the
 * chain.
 */
package com.yj.homework.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yj.homework.R;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTRecommendInfo;
import com.yj.homework.bean.RTRecommendOneShootInfo;
import com.yj.homework.bean.RTRecommendSelfPracticeInfo;
import com.yj.homework.bean.RTUnionBookList;
import com.yj.homework.bean.base.RTUnionBook;
import com.yj.homework.bean.paras.ParaProductBuy;
import com.yj.homework.bean.paras.ParaToken;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.payment.ShoppingCar;
import com.yj.homework.uti.MoneyFormatUtils;
import com.yj.homework.uti.Statistics;
import com.yj.homework.uti.TextFontUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @描述：这是自由购买下面的任何书本
 */
public class FragmentAnyBook extends Fragment {

	private ListView lv_list;
	private RTRecommendInfo mRecommendInfo;
	private List<RTRecommendOneShootInfo> mOneShootInfoList;

	private List<RTRecommendSelfPracticeInfo> mSelfPracticeInfoList;
	private  OneShootBuyAdapter mOneShootBuyAdapter;
	private  FooterAdapter mFooterAdapter;
	private List<RTUnionBook> bookList;
	private ListView lv_footer_list;

	private View footerView;

	private CommonEmptyView empty_view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vRes = inflater.inflate(R.layout.fragment_any_book, container, false);
		lv_list = (ListView)ViewFinder.findViewById(vRes,R.id.lv_list);
		empty_view = (CommonEmptyView)ViewFinder.findViewById(vRes,R.id.empty_view);
		empty_view.setVisibility(View.GONE);
		empty_view.setOnEmptyRefreshListener(new CommonEmptyView.EmptyRefreshListener() {
			@Override
			public void onEmptyRefresh(){
				doRemoteRequest();
			}
		});

		// Header and footer are added before setAdapter, which ListView requires on releases
		// before API 19.
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_any_book,null);
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_fragment_any_book, null);
		// The footer carries its own ListView, fed by FooterAdapter from bookList.
		lv_footer_list = ViewFinder.findViewById(footerView,R.id.lv_footer_list);

		lv_list.addHeaderView(headerView);
		lv_list.addFooterView(footerView);


		mOneShootBuyAdapter = new OneShootBuyAdapter();
		lv_list.setAdapter(mOneShootBuyAdapter);


		mFooterAdapter = new FooterAdapter();
		lv_footer_list.setAdapter(mFooterAdapter);

		doRemoteRequest();
		return vRes;
	}

	/**
	 * Reads GradeID from the login user, so a logged-in user is required. The subject is fixed at
	 * 2 and the reply goes to onServerOK or onServerFail.
	 */
	private void doRemoteRequest() {
		YJUserInfo ui = AuthManager.getInstance(getActivity()).getLoginUser();
		ParaProductBuy paraProductBuy = new ParaProductBuy();
		paraProductBuy.GradeID = ui.GradeID;
		paraProductBuy.SubjectID = 2;
		//所有版次
		paraProductBuy.VersionID=-1;
		//获取推荐的商品
		ServerUtil.postValidJSON("Product/HomeWork/RecommendServices",paraProductBuy,onServerFail,onServerOK);
	}

	/**
	 * A failure of the first request shows the server message as a toast and switches to the
	 * network error view.
	 */
	ServerUtil.IServerFail onServerFail = new ServerUtil.IServerFail(){

		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			onRemoteFail(errorMsg);
		}
	};

	private void onRemoteFail(String string) {
		ToastManager.getInstance(getActivity()).show(string);
		showNetErrorView();
	}

	/**
	 * 显示网络不好界面
	 */
	private void showNetErrorView() {
		empty_view.setVisibility(View.VISIBLE);
		lv_list.setVisibility(View.GONE);
		empty_view.setResource(R.drawable.icon_common_net_err,"");
	}

	/**
	 * 显示空白的界面
	 */
	private void showEmptyView() {
		empty_view.setVisibility(View.VISIBLE);
		lv_list.setVisibility(View.GONE);
		empty_view.setResource(R.drawable.common_empty_view,"");
	}


	/**
	 * A failure of the second request, the book list, only removes the footer; the product list
	 * stays as it is.
	 */
	ServerUtil.IServerFail onFail = new ServerUtil.IServerFail(){
		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			lv_list.removeFooterView(footerView);
		}
	};
	/**
	 * A non-zero Code only toasts Msg and leaves the views unchanged; Code 0 without Data shows
	 * the empty view, so the book list is never requested in either case.
	 */
	ServerUtil.IServerOK onServerOK = new ServerUtil.IServerOK() {
		@Override
		public void onServerOK(final JSONObject response) {

			int resCode = response.optInt("Code");
			if (resCode != 0) {
				ToastManager.getInstance(getActivity()).show(response.optString("Msg"));
			} else {
				JSONObject jObj = response.optJSONObject("Data");
				if (jObj != null) {
					mRecommendInfo = new RTRecommendInfo();
					mRecommendInfo.initWithJSONObj(jObj);
					onRemoteOk(mRecommendInfo);
				} else {
					showEmptyView();
				}
			}
		}
	};
	/**推荐的商品的值*/
	private void onRemoteOk(RTRecommendInfo recommendInfo) {
		// The lists are assigned even if the fragment is detached; views are touched only while
		// isAdded(). The book list request is sent either way.
		mOneShootInfoList = recommendInfo.oneShootInfoList;
		mSelfPracticeInfoList = recommendInfo.selfPracticeInfoList;
		if(isAdded()){
			empty_view.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
			mOneShootBuyAdapter.notifyDataSetChanged();
		}
		ParaToken paraToken = new ParaToken();
		ServerUtil.postValidJSON("Union/Book/UnionBookList",paraToken,onFail,onListener);
	}
	/**书列表的监听*/
	ServerUtil.IServerOK onListener = new ServerUtil.IServerOK() {
		@Override
		public void onServerOK(final JSONObject response) {
			int code = response.optInt("Code");
			if(code==0) {
				// bookList is replaced on every Code 0 reply, so a retry does not append
				// duplicates. With Data missing, the list stays empty and the footer remains; with
				// a null or empty UnionBookList the footer is removed. A non-zero Code changes
				// nothing.
				bookList = new ArrayList<>();
				JSONObject jsonObject = response.optJSONObject("Data");
				if (jsonObject != null) {
					RTUnionBookList rtUnionBookList = new RTUnionBookList();
					rtUnionBookList.initWithJSONObj(jsonObject);
					ArrayList<RTUnionBook> unionBookList = rtUnionBookList.UnionBookList;
					if (unionBookList != null && unionBookList.size() > 0) {
						for (int i = 0; i < unionBookList.size(); i++) {
							RTUnionBook rtUnionBook = unionBookList.get(i);
							bookList.add(rtUnionBook);
						}
					}else{
						//移除底部
						lv_list.removeFooterView(footerView);
					}
				}
				mFooterAdapter.notifyDataSetChanged();

			}
		}
	};

	class OneShootBuyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reports 0 rows until the first reply sets mOneShootInfoList.
			return mOneShootInfoList == null ? 0:mOneShootInfoList.size();
		}
		@Override
		public Object getItem(int position) {
			return mOneShootInfoList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_one_shoot_buy,null);
				holder = new Holder();
				holder.tv_times = ViewFinder.findViewById(convertView, R.id.tv_times);
				holder.tv_price = ViewFinder.findViewById(convertView,R.id.tv_price);
				holder.bt_buy = ViewFinder.findViewById(convertView,R.id.bt_buy);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}

			// SellMoney is converted by MoneyFormatUtils.cent2Yuan, then styled by TextFontUtils
			// in colour #ffa530 with sizes 12, 15 and 12.
			final RTRecommendOneShootInfo rtInfo = mOneShootInfoList.get(position);
			holder.tv_times.setText(rtInfo.ProductName);
			holder.tv_price.setText(TextFontUtils.formatMoney(getActivity(),
					MoneyFormatUtils.cent2Yuan(rtInfo.SellMoney,false), Color.parseColor("#ffa530"),
					12,15,12,false));
			// A new listener is set on every bind so a recycled row buys the product now shown in
			// it. The shopping car is cleared first, so it holds only this ParentPID and SellMoney
			// when tryPayment runs with code 6.
			holder.bt_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Statistics.Buy.post(2,rtInfo.ParentPID);
					ShoppingCar shoppingCar = ShoppingCar.getInstance(getActivity());
					shoppingCar.clearShoppingCar();
					shoppingCar.addProduct(String.valueOf(rtInfo.ParentPID),rtInfo.SellMoney);
					shoppingCar.tryPayment(getActivity(),6);
				}
			});

			return convertView;
		}
	}

	class Holder{
		TextView tv_times,tv_price;
		Button bt_buy;
	}

	class FooterAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reports 0 rows until a book list reply sets bookList.
			return bookList == null?0:bookList.size();
		}

		@Override
		public Object getItem(int position) {
			return bookList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FooterHolder  footerHolder ;
			if(convertView == null){
				footerHolder = new FooterHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_any_book_footer,null);
				footerHolder.iv_book =ViewFinder.findViewById(convertView,R.id.iv_book);
				convertView.setTag(footerHolder);
			}else{
				footerHolder = (FooterHolder) convertView.getTag();
			}
			// The cover is reloaded on every bind; Glide ties the load to the ImageView, so a
			// recycled row shows its new book. Covers are kept in the disk cache and shown without
			// animation.
			RTUnionBook rtUnionBook = bookList.get(position);
			Glide.with(getActivity()).load(rtUnionBook.BookPic)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.dontAnimate()
					.into(footerHolder.iv_book);
			return convertView;
		}
	}

	class FooterHolder {
		ImageView iv_book;
	}

}
