/*
 * Shows one order's details in a loading-aware screen. onCreateStart reads the order ID, type and
 * status extras, onCreateDataView binds every view and the cancel handler, and onCreateFinish
 * sends the Order_Info request. The success listener parses Data into RTOrderDetailSuperInfo, and
 * updateUI fills the status, money, product rows, receiver block and pay button from it. A missing
 * ID, a failed request or an empty Data swap the content for frame_empty, whose refresh callback
 * runs the request again.
 */
package com.yj.homework.payment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.ActivityMyOrder;
import com.yj.homework.BaseLoadingActivity;
import com.yj.homework.R;
import com.yj.homework.adapter.AdapterMyOrder;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.ImageLoadUtil;
import com.yj.homework.uti.MoneyFormatUtils;
import com.yj.homework.uti.TextFontUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows one order. Details, the status label and cancel button come from the server by ORDER_ID,
 * while the order name comes from intent extras.
 */
public class ActivityOrderDetail extends BaseLoadingActivity implements CommonEmptyView.EmptyRefreshListener {
    /**
     * Extra key for the order ID string; without it the screen shows only the empty view and sends
     * no request.
     */
    public static final String ORDER_ID = "ORDER_ID";
    /**
     * Extra key for the int order type. The default -1 matches no case in updateUI, so
     * tv_order_name then keeps its layout text.
     */
    public static final String ORDER_TYPE = "ORDER_TYPE";
    /**
     * These order type codes come in through ORDER_TYPE. updateUI maps each of them, plus the
     * literal 6, to a name string, and the type is passed on unchanged to ActivityPayWays.
     */
    public static final int ORDER_TYPE_CORRECT_SERVICE = 1;
    public static final int ORDER_TYPE_WRONGTI_TEACH = 2;
    public static final int ORDER_TYPE_LIVE_COURSE = 3;
    public static final int ORDER_TYPE_RECHARGE = 4;

    /**
     * Payment type codes compared with the server's PaymentType to label tv_pay_ways; any other
     * value leaves the label as the layout has it.
     */
    public static final int PAY_TYPE_WECHAT_PUBLIC = 10;
    public static final int PAY_TYPE_WECHAT_APP = 11;
    public static final int PAY_TYPE_ALI_WEB = 20;
    public static final int PAY_TYPE_ALI_APP = 21;
    public static final int PAY_TYPE_PRODUCT_CARD = 30;


    private TextView tv_order_num; // 订单编号
    private TextView tv_buy_time;// 购买时间
    private TextView tv_name;// 用户名
    private TextView tv_phone_num;// 用户电话
    private TextView tv_address;// 地址
    private TextView tv_order_name;// 订单类型
    private TextView tv_total_money;// 总金额
    private TextView tv_coupon_money;// 优惠卡金额
    private TextView tv_pay_ways;// 支付方式
    private TextView tv_real_money; // 实付款
    private LinearLayout ll_content;// 产品列表
    private ViewGroup bar_payment;// 支付金额栏
    private TextView tv_should_pay_money; // 应付款
    private TextView tv_real_money2; // 实付款2
    private Button bt_confirm;// 去支付
    private Button bt_cancel;// 取消订单
    private TextView tv_bar_text;
    private String orderID;
    private int orderType;
    private TextView tv_pay_status;// 支付状态
    private TextView tv_goods_num; // 商品数量
    private LinearLayout ll_info_bought;// 已购买商品父容器
    private boolean is_show_cancle;
    private int payStatus;
    private int orderStatus;
    private LinearLayout ll_root;
    private CommonEmptyView frame_empty;// 空里面的错误界面
    private LinearLayout ll_super_info; // 超级信息
    private LinearLayout ll_user; // 收货人
    private LinearLayout ll_address; // 收货地址


    /**
     * Returns true even when there is no intent; orderID then stays null and getOrderInfo falls
     * through to the empty view.
     */
    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            orderID = intent.getStringExtra(ORDER_ID);
            orderType = intent.getIntExtra(ORDER_TYPE, -1);
            is_show_cancle = intent.getBooleanExtra("is_show_cancle", false);

            payStatus = intent.getIntExtra(AdapterMyOrder.PAY_STATUS, 0);
            // updateUI replaces it with the order's own status from Order_Info.
            orderStatus = intent.getIntExtra(ActivityPayWays.PARA_ORDER_STATUS, 0);
        }
        return true;
    }

    @Override
    protected View onCreateDataView(Bundle savedInstanceState) {

        View vRes = getLayoutInflater().inflate(R.layout.activity_order_detail, null);
        ll_root = ViewFinder.findViewById(vRes, R.id.ll_root);

        frame_empty = ViewFinder.findViewById(vRes, R.id.frame_empty);

        frame_empty.setOnEmptyRefreshListener(this);

        tv_order_num = ViewFinder.findViewById(vRes, R.id.tv_order_num);
        tv_buy_time = ViewFinder.findViewById(vRes, R.id.tv_buy_time);
        tv_name = ViewFinder.findViewById(vRes, R.id.tv_name);
        tv_phone_num = ViewFinder.findViewById(vRes, R.id.tv_phone_num);
        tv_address = ViewFinder.findViewById(vRes, R.id.tv_address);
        tv_order_name = ViewFinder.findViewById(vRes, R.id.tv_order_name);
        tv_total_money = ViewFinder.findViewById(vRes, R.id.tv_total_money);
        tv_coupon_money = ViewFinder.findViewById(vRes, R.id.tv_coupon_money);
        tv_pay_ways = ViewFinder.findViewById(vRes, R.id.tv_pay_ways);
        tv_real_money = ViewFinder.findViewById(vRes, R.id.tv_real_money);
        ll_content = ViewFinder.findViewById(vRes, R.id.ll_content_product);
        ll_info_bought = ViewFinder.findViewById(vRes, R.id.ll_info_bought);
        bar_payment = ViewFinder.findViewById(vRes, R.id.bar_payment);

        // The pay-bar controls are looked up inside bar_payment, so hiding that bar in updateUI
        // hides them along with it.
        tv_real_money2 = ViewFinder.findViewById(bar_payment, R.id.tv_amount_real);
        bt_cancel = ViewFinder.findViewById(bar_payment, R.id.bt_cancel);

        ll_address = ViewFinder.findViewById(vRes, R.id.ll_address);
        ll_super_info = ViewFinder.findViewById(vRes, R.id.ll_super_info);
        ll_user = ViewFinder.findViewById(vRes, R.id.ll_user);

        tv_goods_num = ViewFinder.findViewById(vRes, R.id.tv_num);
        tv_pay_status = ViewFinder.findViewById(vRes, R.id.tv_pay_status);
        tv_should_pay_money = ViewFinder.findViewById(vRes, R.id.tv_should_pay_money);
        bt_confirm = ViewFinder.findViewById(bar_payment, R.id.bt_confirm);
        bt_confirm.setText(R.string.to_pay);
        tv_bar_text = ViewFinder.findViewById(vRes, R.id.tv_bar_text);
        tv_bar_text.setText(R.string.should_pay);

        // Guests are asked to log in first. Otherwise the cancel is handed to ActivityMyOrder
        // through the CANCLE_ORDER broadcast, and this screen closes at once without waiting for a
        // result.
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuestUser()) {
                    showDialogAlertLogin();
                } else {
                    Intent intent = new Intent();
                    intent.setAction(ActivityMyOrder.CANCLE_ORDER);
                    sendBroadcast(intent);
                    finish();
                }
            }
        });

        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // Runs after onCreateDataView, because getOrderInfo toggles ll_root and frame_empty, which
        // must already be bound.
        getOrderInfo();
    }

    /**
     * Makes the content visible again before each request, so a retry from an error view returns
     * to the real layout. The request posts OrderID and answers on listener or error.
     */
    private void getOrderInfo() {
        if (!TextUtils.isEmpty(orderID)) {
            ll_root.setVisibility(View.VISIBLE);
            frame_empty.setVisibility(View.GONE);
            Map<String, String> paras = new HashMap<>();
            paras.put("OrderID", orderID);
            // Both callbacks reset this to TYPE_NORMAL_DATA, so every reply ends the loading
            // state.
            setLoadingType(TYPE.TYPE_LOADING);
            ServerUtil.postRequest("BuyService/Order/Order_Info", error, listener, paras, null);
        } else {
            // 没有orderID
            showEmptyView();
        }
    }

    /**
     * 显示具体错误
     */
    private void showEmptyView() {
        // Differs from showNetErrorView only in the drawable; both hide all order content.
        ll_root.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setResource(R.drawable.common_empty_view, "");
    }

    /**
     * 显示错误
     */
    private void showNetErrorView() {
        ll_root.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setResource(R.drawable.icon_common_net_err, "");
    }

    /**
     * Runs only after the reply's Data has parsed. The order status drives the label and the
     * cancel button, the other fields fill the money, product, receiver and payment-way views, and
     * the pay button gets a handler only when PayStatus is 0.
     */
    private void updateUI(final RTOrderDetailSuperInfo superInfo) {
        orderStatus = superInfo.OrderStatus;
        // The status label follows the order's status in the server reply. Only
        // status 1 (pending) keeps the payment bar and shows the cancel button. Values outside
        // -1..4 leave the label and bar as the layout has them.
        if (orderStatus == -1) {
            tv_pay_status.setTextColor(0xFF999999);
            tv_pay_status.setText("作废");
            bar_payment.setVisibility(View.GONE);
        } else if (orderStatus == 0) {
            tv_pay_status.setTextColor(0xFF999999);
            tv_pay_status.setText("已取消");
            bar_payment.setVisibility(View.GONE);
        } else if (orderStatus == 1) {
            tv_pay_status.setTextColor(getResources().getColor(R.color.txt_oriange));
            tv_pay_status.setText("待支付");
        } else if (orderStatus == 2) {
            tv_pay_status.setTextColor(0xFF999999);
            tv_pay_status.setText("已支付");
            bar_payment.setVisibility(View.GONE);
        } else if (orderStatus == 3) {
            tv_pay_status.setTextColor(0xFF999999);
            tv_pay_status.setText("申请退款");
            bar_payment.setVisibility(View.GONE);
        } else if (orderStatus == 4) {
            tv_pay_status.setTextColor(0xFF999999);
            tv_pay_status.setText("退款成功");
            bar_payment.setVisibility(View.GONE);
        }
        // Also hides the cancel button for statuses outside -1..4, where the pay bar itself keeps
        // its layout visibility.
        if (orderStatus == 1) {
            bt_cancel.setVisibility(View.VISIBLE);
        } else {
            bt_cancel.setVisibility(View.GONE);
        }


        if (superInfo != null) {
            tv_order_num.setText(String.valueOf(superInfo.OrderID));
            tv_buy_time.setText(DateUtil.sec2DateStr(superInfo.CreateTime, DateUtil.YMD));

            // Amounts go through MoneyFormatUtils.cent2Yuan before display: AccountPay fills the
            // paid line, TotalSellMoney the total and OnLinePayMoney the amount due.
            tv_real_money.setText(String.format("%s", MoneyFormatUtils.cent2Yuan(superInfo.AccountPay, false)));
            tv_total_money.setText(String.format("%s", MoneyFormatUtils.cent2Yuan(superInfo.TotalSellMoney, false)));
            tv_should_pay_money.setText(String.format("%s", MoneyFormatUtils.cent2Yuan(superInfo.OnLinePayMoney, false)));
            // Without a voucher, the coupon line keeps its layout text.
            if (superInfo.voucherInfo != null) {
                tv_coupon_money.setText(String.format("%s", MoneyFormatUtils.cent2Yuan(superInfo.voucherInfo.VoucherPrice, false)));
            }

            // Reuses the already formatted due amount from tv_should_pay_money, so this has to
            // come after that setText; the text is then restyled in #ff5555.
            tv_real_money2.setText(TextFontUtils.formatMoney(this, tv_should_pay_money.getText().toString(),
                    Color.parseColor("#ff5555"), 12, 15, 12, false));

            tv_goods_num.setText(String.valueOf(superInfo.TotalNum));
            // The order name comes from the intent's order type, not from the reply. Type 6 has no
            // named constant, and any unlisted type leaves the layout text.
            switch (orderType) {
                case ORDER_TYPE_LIVE_COURSE:
                    tv_order_name.setText(getString(R.string.str_my_order_live_course));
                    break;
                case ORDER_TYPE_CORRECT_SERVICE:
                    tv_order_name.setText(getString(R.string.str_my_order_correct_service));
                    break;
                case ORDER_TYPE_WRONGTI_TEACH:
                    tv_order_name.setText(getString(R.string.str_my_order_wrongti_teach));
                    break;
                case ORDER_TYPE_RECHARGE:
                    tv_order_name.setText(getString(R.string.str_my_order_recharge));
                    break;
                case 6:
                    tv_order_name.setText(getString(R.string.str_my_order_correct));
                    break;
            }

            // Runs on every updateUI, which is why fillLinear clears the list first.
            fillLinear(superInfo);

            // By operator precedence this reads receiveInfo == null || (all three blank), where
            // blank means empty or the literal string "null". Either case hides the whole receiver
            // block.
            if (superInfo.receiveInfo == null || (TextUtils.isEmpty(superInfo.receiveInfo.UserName) || TextUtils.equals(superInfo.receiveInfo.UserName, "null")) &&
                    (TextUtils.isEmpty(superInfo.receiveInfo.Mobile) || TextUtils.equals(superInfo.receiveInfo.Mobile, "null")) &&
                    (TextUtils.isEmpty(superInfo.receiveInfo.Address) || TextUtils.equals(superInfo.receiveInfo.Address, "null"))) {
                ll_super_info.setVisibility(View.GONE);
            } else {
                ll_super_info.setVisibility(View.VISIBLE);
                // The Mobile "null" check sits outside the OR. The row therefore shows only when
                // Mobile is not "null" and either the name is real or Mobile is non-empty; e.g. a
                // real name with Mobile "null" hides the row.
                if (((!TextUtils.isEmpty(superInfo.receiveInfo.UserName) && !TextUtils.equals(superInfo.receiveInfo.UserName, "null")) ||
                        !TextUtils.isEmpty(superInfo.receiveInfo.Mobile)) && !TextUtils.equals(superInfo.receiveInfo.Mobile, "null")) {
                    ll_user.setVisibility(View.VISIBLE);

                    // Each text is set only when non-empty, so a blank name or mobile keeps the
                    // layout's text.
                    if (!TextUtils.isEmpty(superInfo.receiveInfo.UserName)) {
                        tv_name.setText(String.valueOf(superInfo.receiveInfo.UserName));
                    }

                    if (!TextUtils.isEmpty(superInfo.receiveInfo.Mobile)) {
                        tv_phone_num.setText(String.valueOf(superInfo.receiveInfo.Mobile));
                    }

                } else {
                    ll_user.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(superInfo.receiveInfo.Address) && !TextUtils.equals(superInfo.receiveInfo.Address, "null")) {
                    ll_address.setVisibility(View.VISIBLE);
                    // Province, city, county and street are joined with no separator; string
                    // concatenation renders any null part as "null".
                    tv_address.setText(String.valueOf(superInfo.receiveInfo.Province + superInfo.receiveInfo.City
                            + superInfo.receiveInfo.CountyName + superInfo.receiveInfo.Address));
                } else {
                    ll_address.setVisibility(View.GONE);
                }

            }

            if (superInfo.voucherInfo != null) {
                tv_coupon_money.setText(String.format("%s", MoneyFormatUtils.cent2Yuan(superInfo.voucherInfo.VoucherPrice, false)));
            }

            switch (superInfo.PaymentType) {
                case PAY_TYPE_ALI_APP:
                    tv_pay_ways.setText(getString(R.string.str_order_detail_ali_app));
                    break;
                case PAY_TYPE_ALI_WEB:
                    tv_pay_ways.setText(getString(R.string.str_order_detail_ali_web));
                    break;
                case PAY_TYPE_WECHAT_APP:
                    tv_pay_ways.setText(getString(R.string.str_order_detail_wechat_app));
                    break;
                case PAY_TYPE_WECHAT_PUBLIC:
                    tv_pay_ways.setText(getString(R.string.str_order_detail_wechat_public));
                    break;
                case PAY_TYPE_PRODUCT_CARD:
                    tv_pay_ways.setText(getString(R.string.str_order_detail_product_card));
                    break;
            }
        }
        // 设置支付
        if (superInfo.PayStatus == 0) {
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isGuestUser()) {
                        showDialogAlertLogin();
                    } else {
                        Intent it = new Intent(v.getContext(), ActivityPayWays.class);
                        it.putExtra("order_id", superInfo.OrderID);
                        it.putExtra("order_type", orderType);
                        it.putExtra("online_pay_money",superInfo.OnLinePayMoney);
                        startActivity(it);
                    }
                }
            });
        }
    }

    /**
     * 填充产品数据
     */
    private void fillLinear(RTOrderDetailSuperInfo superInfo) {
        // Clears earlier rows so a later updateUI, e.g. after a refresh, does not duplicate the
        // products.
        ll_content.removeAllViews();

        if (superInfo.ProductList != null) {
            for (int i = 0; i < superInfo.ProductList.size(); i++) {
                // Each product gets its own inflated row with a picture, name, a YMD date from
                // Indate and a price styled in #ffa530.
                View productView = getLayoutInflater().inflate(R.layout.list_item_my_order_child, null);
                ImageView iv_av_bg = ViewFinder.findViewById(productView, R.id.iv_av_bg);
                TextView tv_title = ViewFinder.findViewById(productView, R.id.tv_title);
                TextView tv_date = ViewFinder.findViewById(productView, R.id.tv_date);
                TextView tv_money = ViewFinder.findViewById(productView, R.id.tv_money);

                final RTMyOrderProductInfo pInfo = superInfo.ProductList.get(i);

                ImageLoadUtil.setImageUrl(iv_av_bg, pInfo.ProductPic);

                tv_title.setText(pInfo.ProductName);
                tv_date.setText(DateUtil.sec2DateStr(pInfo.Indate, DateUtil.YMD));

                tv_money.setText(TextFontUtils.formatMoney(this,
                        MoneyFormatUtils.cent2Yuan(pInfo.SellMoney, false),
                        Color.parseColor("#ffa530"), 12, 15, 10, false));
                ll_content.addView(productView);
            }
        }
    }

    /**
     * Any request failure ends loading and shows the network-error view; its refresh goes back
     * through getOrderInfo.
     */
    ServerUtil.IServerFail error = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            setLoadingType(TYPE.TYPE_NORMAL_DATA);
            showNetErrorView();
        }
    };

    /**
     * Code 0 with a Data object goes to updateUI, and Code 0 without Data shows the empty view. A
     * non-zero Code only toasts Msg and leaves the content view as it was, and Data that fails to
     * parse changes nothing.
     */
    ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {

            setLoadingType(TYPE.TYPE_NORMAL_DATA);

            int resCode = response.optInt("Code");

            if (resCode == 0) {
                // 成功后逻辑加在这里
                JSONObject jObj = response.optJSONObject("Data");

                if (jObj != null) {
                    RTOrderDetailSuperInfo superInfo = new RTOrderDetailSuperInfo();
                    if (superInfo.initWithJSONObj(jObj)) {
                        updateUI(superInfo);
                    }
                } else {
                    // data为空
                    showEmptyView();
                }
            } else {
                ToastManager.getInstance(getApplication()).show(response.optString("Msg"));
            }
        }
    };


    /**
     * Called from either error view. getOrderInfo shows the content and sends the request again,
     * or returns to the empty view while orderID is still empty.
     */
    @Override
    public void onEmptyRefresh() {
        getOrderInfo();
    }
}
