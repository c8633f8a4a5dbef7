/*
 * Lists the user's orders. Each row shows a type label, a total price, one child view per product
 * and a status text, plus pay and cancel buttons for orders awaiting payment. Tapping the cover
 * opens ActivityOrderDetail, pay opens ActivityPayWays, and cancel asks for confirmation in a
 * DialogBase and then sends the ActivityMyOrder.CANCLE_ORDER broadcast. The buttons cast the
 * activity to ActivityMyOrder, so the adapter must be built with one. The static mClickPosition
 * tells the receiving side which row was acted on.
 */
package com.yj.homework.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yj.homework.ActivityMyOrder;
import com.yj.homework.R;
import com.yj.homework.dialog.DialogBase;
import com.yj.homework.payment.ActivityOrderDetail;
import com.yj.homework.payment.ActivityPayWays;
import com.yj.homework.payment.RTMyOrderProductInfo;
import com.yj.homework.payment.RTMyOrderSubInfo;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.MoneyFormatUtils;
import com.yj.homework.uti.TextFontUtils;
import com.yj.homework.uti.ViewFinder;

import java.util.List;

public class AdapterMyOrder extends BaseAdapter
{
	private List<RTMyOrderSubInfo> mInfoList;
	private Activity mActivity;

	/**
	 * Extra key telling ActivityOrderDetail whether to offer cancelling; the cover tap always
	 * sends true.
	 */
	public static final String IS_SHOW_CANCLE = "is_show_cancle";
	/**
	 * Extra key for the order's PayStatus in the detail intent.
	 */
	public static String PAY_STATUS = "PAY_STATUS";

	/**
	 * Static, so it is shared by every instance. It is set to the tapped row before the cancel
	 * dialog or the order's detail opens, because the cancel broadcast carries no extras.
	 */
	public static int mClickPosition = 0;

	/**
	 * Leaves mActivity and the list null; getView inflates through mActivity, so rows cannot be
	 * built from an adapter made this way.
	 */
	public AdapterMyOrder()
	{
	}

	public AdapterMyOrder(List<RTMyOrderSubInfo> infoList, Activity activity)
	{
		super();

		mInfoList = infoList;
		mActivity = activity;
	}

	/**
	 * Replaces the list reference and redraws, and getCount treats a null list as empty.
	 */
	public void setInfoList(List<RTMyOrderSubInfo> list)
	{
		mInfoList = list;

		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mInfoList == null ? 0 : mInfoList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mInfoList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View vRes = convertView;
		final ViewHolder holder;

		if (vRes == null)
		{
			vRes = mActivity.getLayoutInflater().inflate(R.layout.list_item_my_order, null);

			holder = new ViewHolder();

			holder.ll_root = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_root);
			holder.tv_order_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_order_name);
			holder.tv_total_money = (TextView) ViewFinder.findViewById(vRes, R.id.tv_total_money);
			holder.ll_content = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_content);
			holder.fl_cover = (FrameLayout) ViewFinder.findViewById(vRes, R.id.fl_cover);
			holder.tv_buy_status = (TextView) ViewFinder.findViewById(vRes, R.id.tv_pay_status);
			holder.bt_buy = (Button) ViewFinder.findViewById(vRes, R.id.bt_buy);
			holder.bt_cancle_order = (Button) ViewFinder.findViewById(vRes, R.id.bt_cancle_order);
			vRes.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) vRes.getTag();
		}

		// Without data the recycled row is returned as it was, with no values or listeners
		// changed.
		if (mInfoList != null && mInfoList.size() > 0)
		{
			// 设置数据
			final RTMyOrderSubInfo subInfo = mInfoList.get(position);

			// OType values 1 to 6 each pick a label; any other value leaves the text the recycled
			// row already had.
			switch (subInfo.OType)
			{
				case 1:
					holder.tv_order_name.setText(mActivity.getString(R.string.str_my_order_correct_service));
					break;

				case 2:
					holder.tv_order_name.setText(mActivity.getString(R.string.str_my_order_wrongti_teach));
					break;

				case 3:
					holder.tv_order_name.setText(mActivity.getString(R.string.str_my_order_live_course));
					break;

				case 4:
					holder.tv_order_name.setText(mActivity.getString(R.string.str_my_order_recharge));
					break;

				case 5:
					holder.tv_order_name.setText(mActivity.getString(R.string.str_my_order_product_experience));
					break;

				case 6:
					holder.tv_order_name.setText(mActivity.getString(R.string.str_my_order_correct));
					break;
			}

			// 设置总的金额
			String money = MoneyFormatUtils.cent2Yuan(subInfo.TotalSellMoney, false);
			// TotalSellMoney is converted from cents to a yuan string before formatMoney colours
			// and sizes it.
			holder.tv_total_money.setText(TextFontUtils.formatMoney(mActivity, money, Color.parseColor("#333333"), 12, 15, 12, false));

			// 设置子内容
			holder.ll_content.removeAllViews();

			// Children are rebuilt on every bind and the container was emptied above, so a
			// recycled row never keeps another order's products.
			if (mInfoList.get(position).ProductList != null)
			{
				// A fresh child view is inflated for each product with no reuse, so the work grows
				// with the product count.
				for (int i = 0; i < mInfoList.get(position).ProductList.size(); i++)
				{
					RTMyOrderProductInfo pInfo = mInfoList.get(position).ProductList.get(i);

					View productView = mActivity.getLayoutInflater().inflate(R.layout.list_item_my_order_child, null);

					// 图片
					ImageView iv_av_bg = (ImageView) ViewFinder.findViewById(productView, R.id.iv_av_bg);
					// 名字
					TextView tv_title = (TextView) ViewFinder.findViewById(productView, R.id.tv_title);
					// 日期
					TextView tv_date = (TextView) ViewFinder.findViewById(productView, R.id.tv_date);
					// 金额
					TextView tv_money = (TextView) ViewFinder.findViewById(productView, R.id.tv_money);

					// dontAnimate keeps Glide from fading the image in, and icon_lazy_168_168
					// shows until it loads.
					Glide.with(mActivity).load(pInfo.ProductPic).dontAnimate().placeholder(R.drawable.icon_lazy_168_168).into(iv_av_bg);

					// 设置名称
					tv_title.setText(pInfo.ProductName);
					// 设置日期
					tv_date.setText(DateUtil.sec2DateStr(pInfo.Indate, DateUtil.YMD));

					// 设置价格
					MoneyFormatUtils.cent2Yuan(pInfo.SellMoney, false);
					// Each product's SellMoney is converted from cents the same way as the total,
					// in a different colour.
					tv_money.setText(TextFontUtils.formatMoney(mActivity, MoneyFormatUtils.cent2Yuan(pInfo.SellMoney, false), Color.parseColor("#ff5555"), 12, 15, 10, false));

					holder.ll_content.addView(productView);
				}
			}

			// 到详情页
			holder.fl_cover.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 跳转到订单详情页面
					mClickPosition = position;
					Intent intent = new Intent(mActivity, ActivityOrderDetail.class);
					intent.putExtra(IS_SHOW_CANCLE, true);
					intent.putExtra("ORDER_ID", subInfo.OrderID);
					intent.putExtra("ORDER_TYPE", subInfo.OType);
					intent.putExtra("online_pay_money", subInfo.OnLinePayMoney);
					intent.putExtra(PAY_STATUS, subInfo.PayStatus);
					intent.putExtra(ActivityPayWays.PARA_ORDER_STATUS, subInfo.OrderStatus);

					mActivity.startActivity(intent);
				}
			});

			// 购买
			holder.bt_buy.setVisibility(View.GONE);
			// Statuses -1 to 4 each set the text, colour and buttons; any other value leaves the
			// status text and cancel button as the recycled row had them.
			if (subInfo.OrderStatus == -1) // 作废
			{
				holder.tv_buy_status.setTextColor(0xff999999);
				holder.tv_buy_status.setText(R.string.blank_out);
				holder.bt_buy.setVisibility(View.GONE);
				holder.bt_cancle_order.setVisibility(View.GONE);
			}
			else if (subInfo.OrderStatus == 0) // 取消
			{
				holder.tv_buy_status.setTextColor(0xff999999);
				holder.tv_buy_status.setText(R.string.has_cancel);
				holder.bt_buy.setVisibility(View.GONE);
				holder.bt_cancle_order.setVisibility(View.GONE);
			}
			else if (subInfo.OrderStatus == 1) // 待付款
			{
				holder.tv_buy_status.setTextColor(mActivity.getResources().getColor(R.color.txt_oriange));
				holder.tv_buy_status.setText(R.string.wait_pay);
				holder.bt_buy.setVisibility(View.VISIBLE);
				holder.bt_cancle_order.setVisibility(View.VISIBLE);

				// This listener is installed only for status 1, the only case where the button is
				// visible.
				holder.bt_buy.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Guests get the login prompt instead of the payment screen.
						if (((ActivityMyOrder) mActivity).isGuestUser())
						{
							((ActivityMyOrder) mActivity).showDialogAlertLogin();
						}
						else
						{
							// 支付
							Intent it = new Intent(mActivity, ActivityPayWays.class);
							// Looks the order up by position when the tap happens, so it reads
							// whatever the list holds at that index then.
							RTMyOrderSubInfo subInfo = (RTMyOrderSubInfo) getItem(position);

							it.putExtra("order_id", subInfo.OrderID);
							it.putExtra("order_type", subInfo.OType);
							it.putExtra("online_pay_money", subInfo.OnLinePayMoney);

							mActivity.startActivity(it);
						}

					}
				});
			}
			else if (subInfo.OrderStatus == 2) // 已付款
			{
				holder.tv_buy_status.setTextColor(0xff999999);
				holder.tv_buy_status.setText(R.string.has_pay);
				holder.bt_buy.setVisibility(View.GONE);
				holder.bt_cancle_order.setVisibility(View.GONE);
			}
			else if (subInfo.OrderStatus == 3) // 退款
			{
				holder.tv_buy_status.setTextColor(0xff999999);
				holder.tv_buy_status.setText(R.string.refund);
				holder.bt_buy.setVisibility(View.GONE);
				holder.bt_cancle_order.setVisibility(View.GONE);
			}
			else if (subInfo.OrderStatus == 4) // 退款成功
			{
				holder.tv_buy_status.setTextColor(0xff999999);
				holder.tv_buy_status.setText(R.string.refund_ok);
				holder.bt_buy.setVisibility(View.GONE);
				holder.bt_cancle_order.setVisibility(View.GONE);
			}

			// 取消订单
			holder.bt_cancle_order.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (((ActivityMyOrder) mActivity).isGuestUser())
					{
						((ActivityMyOrder) mActivity).showDialogAlertLogin();
					}
					else
					{
						// Saved before the dialog opens, since the broadcast sent on confirmation
						// carries only its action.
						mClickPosition = position;
						// 弹出dialog
						DialogBase dlt = new DialogBase(mActivity);
						dlt.setYJTitleRes(R.string.sure_cancle_order);
						dlt.setYJDismissListener(new DialogBase.YJDlgDismissListener()
						{
							@Override
							public boolean onYJDialogDismiss(boolean clickOK)
							{
								// Only confirming sends the broadcast; dismissing the dialog any
								// other way does nothing to the order.
								if (clickOK)
								{
									Intent intent = new Intent();
									intent.setAction(ActivityMyOrder.CANCLE_ORDER);
									mActivity.sendBroadcast(intent);
								}
								return true;
							}
						});
						dlt.show();

					}
				}
			});
		}

		return vRes;
	}

	/**
	 * Holds one row's fixed views; the product children inside ll_content are rebuilt on each
	 * bind.
	 */
	class ViewHolder
	{
		LinearLayout ll_root;
		TextView tv_order_name; // 订单名称
		TextView tv_total_money; // 总价格
		LinearLayout ll_content; // 内容 显示所有的孩子

		FrameLayout fl_cover;

		TextView tv_buy_status; // 购买的状态
		Button bt_buy, bt_cancle_order;
	}
}
