/*
 * A purchase page with two tabs that share the frag_content container: tab 0 holds FragmentAnyBook
 * and tab 1 holds FragmentCourseNotBuy.InCity. onClickTabIndex restyles the two tab buttons. It
 * adds each fragment on its first use and afterwards only shows one and hides the other, so both
 * keep their instances. The starting tab comes from the intent extra "wrong_ti". The first time
 * tab 1 is added, a recommended-course request runs, and its result is passed to that fragment's
 * updateUI.
 */
package com.yj.homework;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yj.homework.bean.base.RTCoursePackage;
import com.yj.homework.bean.paras.ParaToken;
import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.fragment.FragmentAnyBook;
import com.yj.homework.network.ServerConstans;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.video_course.FragmentCourseNotBuy;

import org.json.JSONObject;

/**
 * 产品购买详情页(包括任意购买和错题讲练)
 * 
 */
public class ActivityProductBuy extends BackableActivity implements View.OnClickListener {
	private Button bt_any_book;
	private Button bt_wrong_ti_teach;
	private LinearLayout ll_anybook;
	private LinearLayout ll_wrongti;

	/**
	 * Starts at -1 so the first onClickTabIndex call, from onCreateContentView, is never skipped.
	 */
	private int TAB_INDEX = -1;
	private FragmentAnyBook mFragmentAnyBook;
	private FragmentCourseNotBuy.InCity fragmentCourseNotBuy;

	private RTCoursePackage coursePackageRecommend;

	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_product_buy, null);

		// find view
		bt_any_book = (Button) ViewFinder.findViewById(vRes, R.id.bt_any_book);
		bt_wrong_ti_teach = (Button) ViewFinder.findViewById(vRes, R.id.bt_wrong_ti_teach);
		ll_anybook = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_anybook);
		ll_wrongti = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_wrongti);

		// add listener
		bt_any_book.setOnClickListener(this);
		bt_wrong_ti_teach.setOnClickListener(this);
		ll_anybook.setOnClickListener(this);
		ll_wrongti.setOnClickListener(this);

		mFragmentAnyBook = new FragmentAnyBook();
		fragmentCourseNotBuy = new FragmentCourseNotBuy.InCity();

		// 默认弹出选项卡(错题讲练还是任意购买)
		Intent intent = getIntent();
		if (intent != null) {
			// The extra defaults to 0; any non-zero value takes the second-tab branch of
			// onClickTabIndex.
			int index = intent.getIntExtra("wrong_ti", 0);
			onClickTabIndex(index);
		} else {
			onClickTabIndex(0);
		}

		return vRes;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_anybook:
		case R.id.bt_any_book:
			onClickTabIndex(0);
			break;
		case R.id.ll_wrongti:
		case R.id.bt_wrong_ti_teach:
			onClickTabIndex(1);
			break;
		}
	}

	private void onClickTabIndex(int index) {
		// Tapping the tab that is already selected does nothing, so no empty transaction is
		// committed.
		if (index == TAB_INDEX) {
			return;
		}

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		TAB_INDEX = index;

		if (TAB_INDEX == 0) {
			bt_any_book.setTextColor(Color.parseColor("#333333"));
			bt_any_book.setBackgroundResource(R.drawable.icon_my_card);
			bt_wrong_ti_teach.setTextColor(Color.parseColor("#666666"));
			bt_wrong_ti_teach.setBackgroundColor(Color.parseColor("#ffffff"));
			// The fragment is added only once; later switches use hide and show, which keep its
			// view and state.
			if (!mFragmentAnyBook.isAdded()) {
				fragmentTransaction.add(R.id.frag_content, mFragmentAnyBook);
			}

			if (fragmentCourseNotBuy.isAdded()) {
				fragmentTransaction.hide(fragmentCourseNotBuy);
			}

			fragmentTransaction.show(mFragmentAnyBook);

		} else {
			bt_any_book.setTextColor(Color.parseColor("#666666"));
			bt_any_book.setBackgroundColor(Color.parseColor("#ffffff"));
			bt_wrong_ti_teach.setTextColor(Color.parseColor("#333333"));
			bt_wrong_ti_teach.setBackgroundResource(R.drawable.icon_my_card);
			if (!fragmentCourseNotBuy.isAdded()) {
				fragmentTransaction.add(R.id.frag_content, fragmentCourseNotBuy);
				// The request runs only when this fragment is first added, so each instance of
				// this activity fetches the recommendation once.
				requestRecommendCourse();
			}
			if (mFragmentAnyBook.isAdded()) {
				fragmentTransaction.hide(mFragmentAnyBook);
			}

			fragmentTransaction.show(fragmentCourseNotBuy);
		}

		fragmentTransaction.commit();
	}

	/** 请求推荐课程 */
	private void requestRecommendCourse() {
		final ServerUtil.IServerFail onFail = ServerUtil.commonFailHandler(this);
		ServerUtil.IServerOK onOK = new ServerUtil.IServerOK() {

			@Override
			public void onServerOK(JSONObject response) {
				// A missing Code reads as -1 and goes to the default failure branch.
				int code = response.optInt("Code", -1);
				final String msg = response.optString("Msg", "");

				switch (code) {
				case 0:
					try {
						// 解析json
						coursePackageRecommend = RTParser.parse(response, "Data", RTCoursePackage.class, false);

						// 选择课程更新ui
						fragmentCourseNotBuy.updateUI(coursePackageRecommend);

						closeProgress();
					} catch (Exception e) {
						onFail.onServerFail(ServerConstans.SERVER_ERROR_NETWORK, "");
						e.printStackTrace();
					}
					break;
				// This code passes the current coursePackageRecommend, which only a successful
				// case 0 parse assigns.
				case 10728303:
					// 选择课程更新ui
					fragmentCourseNotBuy.updateUI(coursePackageRecommend);
					closeProgress();
					break;
				default:
					onFail.onServerFail(code, msg);
					break;
				}
			}
		};

		// Sends a ParaToken body; failures and non-zero codes go to the common fail handler.
		ServerUtil.postValidJSON("Product/HomeWork/Course/GetRecommendCourse", new ParaToken(), onFail, onOK);
	}
}
