/*
 * Checkout screen that loads the logged-in user's cart from the server, lists its products and
 * appends a footer with coupon, virtual-money balance and receiver-address controls, then submits
 * an order. onCreateStart requires a user with expend info, onCreateDataView binds the views,
 * reads the intent extras and starts the cart request, and the cart callback stores mRTShoppingCar
 * and calls updateUI. onClickBalance recomputes every displayed amount from the shared fields
 * mRTShoppingCar, cardCouPonMoney and virtualMoneyBalance whenever the coupon or balance choice
 * changes. onClickConfirm posts the order, and its callback opens either ActivityPayOver or
 * ActivityPayWays. Each way out reports a status to ShoppingCar.sendPaymentRes: 400 when the cart
 * fails, 200 when order creation fails, -100 on back, 0 when already paid.
 */
package com.yj.homework.payment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yj.homework.ActivityMyCardCouponNew;
import com.yj.homework.BaseLoadingActivity;
import com.yj.homework.R;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTShoppingCar;
import com.yj.homework.bean.RTShoppingCarItem;
import com.yj.homework.bean.RTStudentExpendInfo;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.ImageLoadUtil;
import com.yj.homework.uti.MoneyFormatUtils;
import com.yj.homework.uti.StringUtil;
import com.yj.homework.uti.TextFontUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.MyAddressPickerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityShoppingCar extends BaseLoadingActivity implements View.OnClickListener {

    /**
     * Intent extra keys; the first three are read in onCreateDataView, and TOTAL_MONEY is also the
     * key used when passing the cart total to the coupon and payment screens.
     */
    public final static String PARA_USE_BALANCE = "use_balance";
    public final static String PARA_ORDER_TYPE = "order_type";
    public final static String PARA_IS_SHOW_RECEIVER_ADDRESS = "is_show_receiver_address";
    public final static String TOTAL_MONEY = "total_money";

    /**
     * Extra sent as true to the coupon screen; unlike the keys above it is not final.
     */
    public static String IS_CAN_CLICK = "is_can_click";
    /**
     * Request code for the coupon picker; onActivityResult only reacts to results carrying this
     * code.
     */
    private final static int REQ_CODE = 100;
    /**
     * Set in onCreateStart, which returns false when it is null; onCreateDataView reads
     * VirtualMoneyBalance from it.
     */
    private RTStudentExpendInfo mExpendInfo;

    private Button btnPay;
    private RelativeLayout rlCardCouPon;
    private RelativeLayout rlTotalBalance;
    private CheckBox cbIsUse;
    private TextView tvGoodsNum;
    private TextView tvTotalBalance;
    private TextView tvUseMoneyThisTime;
    private TextView tvTotalOrderPayMoney;
    private TextView tv_total_money;
    private  TextView tv_coupon_money;
    private  TextView tv_should_pay_money;
    private  RelativeLayout rl_address;
    private  TextView tv_real_money;

    private EditText et_receiver_name;
    private EditText et_receiver_phone;
    //省份
    private TextView tv_receiver_province;
    //地级市
    private TextView tv_receiver_city;
    //区县
    private TextView tv_receiver_county;
    private EditText et_receiver_address_detail;

    /**
     * Filled only by the address picker's onSelect. onClickConfirm parses it with Integer.valueOf,
     * and it can only reach that point after the county text has been set by the same callback.
     */
    private String mCountyCode;

    LinearLayout frame_product;

    private LinearLayout ll_receiver_address;
    private View split_line;
    private TextView tv_bar_text;
    private ListView lv_order;
    private boolean is_use_balance;//是否使用虚拟币支付
    private int mOrderType;

    private boolean is_show_receiver_address;//是否显示收件人信息
    /**
     * Copied once from mExpendInfo when the view is created and not refreshed afterwards.
     */
    private long virtualMoneyBalance;//虚拟币余额
    /**
     * Coupon amount returned by the coupon screen as "fakeMoney"; 0 means no coupon, and then no
     * Voucher is sent with the order.
     */
    private long cardCouPonMoney;//卡券的金额
    /**
     * Coupon id returned with the coupon amount, sent inside Voucher.
     */
    private int vid;

    /**
     * Null until the cart request succeeds; onClickBalance, onClickCouponCard, onClickConfirm and
     * onRemoteOrderCreateOK all dereference it.
     */
    RTShoppingCar mRTShoppingCar;

    /**
     * A transport failure is reported with code 1 and the generic network message, whatever the
     * failure details were.
     */
    ServerUtil.IServerFail mICarListFail = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            setLoadingType(BaseLoadingActivity.TYPE.TYPE_NORMAL_DATA);
            onRemoteCarListError(1, getString(R.string.str_net_error));
        }
    };

    /**
     * Code 0 means success and "Data" is parsed into a new cart; any other code is passed on with
     * the server's "Msg". Both branches clear the loading state first.
     */
    ServerUtil.IServerOK mICarListOK = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            setLoadingType(BaseLoadingActivity.TYPE.TYPE_NORMAL_DATA);
            int resCode = response.optInt("Code");
            if (resCode != 0) {
                onRemoteCarListError(resCode, response.optString("Msg"));
            } else {
                mRTShoppingCar = new RTShoppingCar();
                mRTShoppingCar.initWithJSONObj(response.optJSONObject("Data"));
                onRemoteCarListOK(mRTShoppingCar);
            }
        }
    };

    /**
     * The progress dialog opened in onClickConfirm is closed before the failure is reported.
     */
    ServerUtil.IServerFail mIOrderCreateFail = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            closeProgress();
            onRemoteOrderCreateError(1, getString(R.string.str_net_error));
        }
    };

    ServerUtil.IServerOK mIOrderCreateOK = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            closeProgress();
            int resCode = response.optInt("Code");
            if (resCode != 0) {
                onRemoteOrderCreateError(resCode, response.optString("Msg"));
            } else {
                //生成订单成功后发送同步事件
                Sync.postEvent(Sync.Event.ORDER_CREATED);

                RTOrderCreatingRes res = new RTOrderCreatingRes();
                res.initWithJSONObj(response.optJSONObject("Data"));
                onRemoteOrderCreateOK(res);
            }
        }
    };

    /**
     * Value of an item's NeedAddress that reveals the receiver-address block in
     * ContentAdapter.getView.
     */
    private int SHOW_ADDRESS = 1;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {

        boolean bReady = false;

        YJUserInfo user = AuthManager.getInstance(getApplicationContext()).getLoginUser();
        if (user != null && !TextUtils.isEmpty(user.mID)) {

            mExpendInfo = AuthManager.getInstance(getApplicationContext()).getExpendInfo(user.mID);

            if (mExpendInfo != null) {
                bReady = true;
            }
        }

        return bReady;
    }

    @Override
    protected View onCreateDataView(Bundle savedInstanceState) {

        // The footer holds the coupon, balance, totals and address controls; it is added to
        // lv_order below so that it scrolls beneath the product rows.
        View vRes = getLayoutInflater().inflate(R.layout.activity_shopping_car, null);
        View footerView = getLayoutInflater().inflate(R.layout.list_item_confirm_order, null);
        tvGoodsNum = (TextView) ViewFinder.findViewById(vRes, R.id.tv_num);
        rlCardCouPon = (RelativeLayout) ViewFinder.findViewById(footerView, R.id.rl_card_coupon);
        rlTotalBalance = (RelativeLayout) ViewFinder.findViewById(footerView, R.id.rl_total_balance);
        tvTotalBalance = (TextView) ViewFinder.findViewById(footerView, R.id.tv_total_balance);
        tvUseMoneyThisTime = (TextView) ViewFinder.findViewById(footerView, R.id.tv_use_balance_this_time);
        cbIsUse = (CheckBox) ViewFinder.findViewById(footerView, R.id.cb_is_use_balance);
        tvTotalOrderPayMoney = (TextView) ViewFinder.findViewById(vRes, R.id.tv_amount_real);

        btnPay = (Button) ViewFinder.findViewById(vRes, R.id.bt_confirm);

        frame_product = (LinearLayout) ViewFinder.findViewById(vRes, R.id.frame_product);
        lv_order = (ListView) ViewFinder.findViewById(vRes, R.id.lv_order);
        ll_receiver_address = (LinearLayout) ViewFinder.findViewById(footerView, R.id.ll_receiver_address);

        tv_total_money = (TextView) ViewFinder.findViewById(footerView, R.id.tv_total_money);
        tv_coupon_money = (TextView) ViewFinder.findViewById(footerView, R.id.tv_coupon_money);
        tv_real_money = (TextView) ViewFinder.findViewById(footerView, R.id.tv_real_money);
        tv_should_pay_money = (TextView) ViewFinder.findViewById(footerView, R.id.tv_should_pay_money);
        rl_address = (RelativeLayout) ViewFinder.findViewById(footerView, R.id.rl_address);
        tv_bar_text = (TextView) ViewFinder.findViewById(vRes, R.id.tv_bar_text);
        tv_bar_text.setText(R.string.should_pay);
        rl_address.setOnClickListener(this);

        //收件人信息
        et_receiver_name = (EditText) ViewFinder.findViewById(footerView, R.id.et_receiver_name);
        et_receiver_phone = (EditText) ViewFinder.findViewById(footerView, R.id.et_receiver_phone);
        tv_receiver_province = (TextView) ViewFinder.findViewById(footerView, R.id.tv_receiver_province);
        tv_receiver_city = (TextView) ViewFinder.findViewById(footerView, R.id.tv_receiver_city);
        tv_receiver_county = (TextView) ViewFinder.findViewById(footerView, R.id.tv_receiver_county);
        et_receiver_address_detail = (EditText) ViewFinder.findViewById(footerView, R.id.et_receiver_address_detail);
        //添加 footer 到 listView
        lv_order.addFooterView(footerView);

        rlCardCouPon.setOnClickListener(this);
        rlTotalBalance.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        // The checkbox cannot be tapped directly; it changes only through the rl_total_balance row
        // in onClick, which always calls onClickBalance afterwards.
        cbIsUse.setClickable(false);

        btnPay.setText(R.string.submit_order);
        // This is the same view as btnPay, so this listener replaces the activity listener set
        // above; taps on the pay button go to onClickConfirm and never reach the switch in
        // onClick.
        ViewFinder.findViewById(vRes, R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickConfirm();
            }
        });

        virtualMoneyBalance = mExpendInfo.VirtualMoneyBalance;

        tvTotalBalance.setText(String.format("%s",MoneyFormatUtils.cent2Yuan(virtualMoneyBalance, false)));

        Intent intent = getIntent();
        if (intent != null) {
            is_use_balance = intent.getBooleanExtra(PARA_USE_BALANCE, false);
            // Order type defaults to 1 when the extra is missing. Type 4 hides the balance row,
            // and onClickBalance and onClickConfirm both ignore the balance for that type.
            mOrderType = intent.getIntExtra(PARA_ORDER_TYPE, 1);
            is_show_receiver_address = intent.getBooleanExtra(PARA_IS_SHOW_RECEIVER_ADDRESS, false);
            if (mOrderType == 4) {
                //隐藏虚拟币入口
                rlTotalBalance.setVisibility(View.GONE);
            } else {
                rlTotalBalance.setVisibility(View.VISIBLE);
            }
        } else {
            //默认显示虚拟币入口
            rlTotalBalance.setVisibility(View.VISIBLE);
        }

        //加载购物车列表
        doRemoteGetCarList();

        return vRes;
    }

    private void doRemoteGetCarList() {
        // Shows the base activity's loading state; both cart callbacks switch it back to normal
        // data.
        setLoadingType(BaseLoadingActivity.TYPE.TYPE_LOADING);
        ServerUtil.postRequest("BuyService/ShoppingCar/GetList",
                mICarListFail,
                mICarListOK,
                null,
                null);
    }

    private void onRemoteCarListError(int code, String msg) {
        // Reports status 400 with the message and closes the screen, whatever the server code was.
        ToastManager.getInstance(getApplication()).show(msg);
        ShoppingCar.sendPaymentRes(this, mOrderType, 400, msg);
        finish();
    }

    private void onRemoteCarListOK(RTShoppingCar sc) {
        updateUI(sc);
    }

    private void onRemoteOrderCreateError(int code, String msg) {
        // Order-creation errors report status 200 and close the screen, so the user must open
        // checkout again to retry.
        ToastManager.getInstance(getApplication()).show(msg);
        ShoppingCar.sendPaymentRes(this, mOrderType, 200, msg);
        finish();
    }

    private void onRemoteOrderCreateOK(RTOrderCreatingRes res) {
        // Already paid with nothing left to pay online reports success and shows the result page.
        // Otherwise the payment-method screen gets the order id and the online amount.
        if (res.PayStatus == 1 && res.OnLinePayMoney <= 0) {
            //已支付且无需在线支付，直接跳结果页
            ShoppingCar.sendPaymentRes(this, mOrderType, 0, "OK");
            ActivityPayOver.start(this, res.OrderID, mOrderType);
            finish();
        } else {
            Intent i = new Intent(this, ActivityPayWays.class);
            // The extra carries the cart's full TotalSellMoney, before coupon or balance.
            // Converting it through its string form stores it as a long, e.g. 1500 becomes "1500"
            // and then 1500L.
            i.putExtra(TOTAL_MONEY, Long.parseLong(String.valueOf(mRTShoppingCar.TotalSellMoney)));
            i.putExtra("order_id", res.OrderID);
            i.putExtra(PARA_ORDER_TYPE, mOrderType);
            i.putExtra("online_pay_money", res.OnLinePayMoney);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving checkout by back reports status -100 with an "order not paid" message before the
        // activity closes.
        ShoppingCar.sendPaymentRes(this, mOrderType, -100, "订单未支付");
        super.onBackPressed();
    }

    /**
     * Shared with ContentAdapter, which reads it on every call; it is assigned before the adapter
     * is attached.
     */
    List<RTShoppingCarItem> productList = null;

    private void updateUI(RTShoppingCar sc) {

        // When the server sends no product list, nothing is bound and the totals stay blank.
        productList = sc.ProductList;
        if (productList != null) {

            lv_order.setAdapter(new ContentAdapter());

            // 设置商品数量
            tvGoodsNum.setText(String.valueOf(sc.TotalNum));
            tv_total_money.setText(String.format("%s",MoneyFormatUtils.cent2Yuan(sc.TotalSellMoney, false)));
            //计算并显示金额
            onClickBalance();
        }
    }

    private void onClickCouponCard() {
        // The coupon screen receives the cart total; its result is handled in onActivityResult
        // under REQ_CODE.
        Intent intent=new Intent(ActivityShoppingCar.this,ActivityMyCardCouponNew.class);
        intent.putExtra(IS_CAN_CLICK, true);
        intent.putExtra(TOTAL_MONEY, mRTShoppingCar.TotalSellMoney);
        startActivityForResult(intent, REQ_CODE);
    }

    private void onClickBalance(){
        // All amounts are derived from the cart total T, the coupon C and the balance B. With the
        // balance off, or for type 4, the amount due is T - C, floored at 0.00. With the balance
        // on, the amount used is the smaller of B and T - C, and the amount due is what remains.
        tv_coupon_money.setText(String.format("%s",MoneyFormatUtils.cent2Yuan(cardCouPonMoney, false)));

        if (mOrderType == 4){
            //该订单类型没有虚拟币入口
            if (mRTShoppingCar.TotalSellMoney - cardCouPonMoney <= 0) {
                tvTotalOrderPayMoney.setText(TextFontUtils.formatMoney(this, "0.00", Color.parseColor("#ff5555"), 12, 15, 12, false));
                tv_should_pay_money.setText("0.00");
            } else{
                tvTotalOrderPayMoney.setText(TextFontUtils.formatMoney(this, MoneyFormatUtils.cent2Yuan(mRTShoppingCar.TotalSellMoney - cardCouPonMoney, false), Color.parseColor("#ff5555"), 12, 15, 12, false));
                tv_should_pay_money.setText(String.format("%s",MoneyFormatUtils.cent2Yuan(mRTShoppingCar.TotalSellMoney - cardCouPonMoney, false)));
            }
        } else{
            // The balance rows show 0.00 here because no virtual money is applied.
            if (!cbIsUse.isChecked()) {
                //如果不使用虚拟币
                if (mRTShoppingCar.TotalSellMoney - cardCouPonMoney <= 0) {
                    tvTotalOrderPayMoney.setText(TextFontUtils.formatMoney(this, "0.00", Color.parseColor("#ff5555"), 12, 15, 12, false));
                    tv_should_pay_money.setText("0.00");
                } else {
                    tvTotalOrderPayMoney.setText(TextFontUtils.formatMoney(this, MoneyFormatUtils.cent2Yuan(mRTShoppingCar.TotalSellMoney - cardCouPonMoney, false), Color.parseColor("#ff5555"), 12, 15, 12, false));
                    tv_should_pay_money.setText(String.format("%s", MoneyFormatUtils.cent2Yuan(mRTShoppingCar.TotalSellMoney - cardCouPonMoney, false)));
                }
                //本次使用虚拟币
                tvUseMoneyThisTime.setText("0.00");
                //实际交易金额
                tv_real_money.setText("0.00");
            } else {
                //如果使用虚拟币
                if (mRTShoppingCar.TotalSellMoney - cardCouPonMoney - virtualMoneyBalance < 0 ) {
                    //所需支付的总价小于虚拟币余额
                    tvTotalOrderPayMoney.setText(TextFontUtils.formatMoney(this, "0.00", Color.parseColor("#ff5555"), 12, 15, 12, false));
                    tv_should_pay_money.setText("0.00");
                    //实际交易金额
                    tv_real_money.setText(String.format("%s",MoneyFormatUtils.cent2Yuan(mRTShoppingCar.TotalSellMoney - cardCouPonMoney, false)));
                    //本次使用虚拟币
                    tvUseMoneyThisTime.setText(String.format("%s",MoneyFormatUtils.cent2Yuan(mRTShoppingCar.TotalSellMoney - cardCouPonMoney, false)));
                } else {
                    //所需支付的总价不小于虚拟币余额
                    tvTotalOrderPayMoney.setText(TextFontUtils.formatMoney(this, MoneyFormatUtils.cent2Yuan(mRTShoppingCar.TotalSellMoney - cardCouPonMoney - virtualMoneyBalance, false), Color.parseColor("#ff5555"), 12, 15, 12, false));
                    tv_should_pay_money.setText(String.format("%s", MoneyFormatUtils.cent2Yuan(mRTShoppingCar.TotalSellMoney - cardCouPonMoney - virtualMoneyBalance, false)));
                    //本次使用虚拟币
                    tvUseMoneyThisTime.setText(String.format("%s",MoneyFormatUtils.cent2Yuan(virtualMoneyBalance, false)));
                    //实际交易金额
                    tv_real_money.setText(String.format("%s",MoneyFormatUtils.cent2Yuan(virtualMoneyBalance, false)));
                }
            }
        }
    }

    /**
     * fastjson serialises these public fields by name into the ReceiveInfo order parameter.
     */
    static class ReceiveInfo
    {
        public String UserName;
        public String Mobile;
        public String Province;
        public String City;
        public String Address;
        public int CountyID;
        public String CountyName;

        public ReceiveInfo(String UserName, String Mobile,String Province, String City, int CountyID,String CountyName,String Address)
        {
            this.UserName=UserName;
            this.Mobile=Mobile;
            this.Province=Province;
            this.City=City;
            this.CountyName=CountyName;
            this.Address=Address;
            this.CountyID=CountyID;
        }
    }

    /**
     * Serialised into the Voucher parameter; the long coupon amount is widened to the double
     * VoucherPrice.
     */
    static class Voucher
    {
        public int VID;
        public double VoucherPrice;

        public Voucher(int vid,double VoucherPrice)
        {
            this.VID=vid;
            this.VoucherPrice=VoucherPrice;
        }
    }

    private void onClickConfirm(){
        // Guest users get the login prompt and no request is sent.
        if (isGuestUser()) {
            showDialogAlertLogin();
        } else {
            Map<String, String> paras = new HashMap<String, String>();

            //如果是显示收货人信息，需要提交收货人信息
            if (is_show_receiver_address) {
                String receiver_name = et_receiver_name.getText().toString().trim();
                String phone_num = et_receiver_phone.getText().toString().trim();
                String receiver_province = tv_receiver_province.getText().toString().trim();
                // The picker writes the city and county with a leading "/", which is stripped
                // here, e.g. "/X" becomes "X". Text that is only "/" becomes empty and fails the
                // check below.
                String receiver_city = tv_receiver_city.getText().toString().trim().replaceFirst("^/", "");
                String receiver_county = tv_receiver_county.getText().toString().trim().replaceFirst("^/", "");

                String receiver_address_detail = et_receiver_address_detail.getText().toString().trim();

                //收件人姓名，收件人手机号，省，市，县，详细地址需要全部填写，才可提交
                if (TextUtils.isEmpty(receiver_name) || TextUtils.isEmpty(phone_num) || TextUtils.isEmpty(receiver_province)
                        || TextUtils.isEmpty(receiver_city) || TextUtils.isEmpty(receiver_county)|| TextUtils.isEmpty(receiver_address_detail)) {
                    ToastManager.getInstance(this).show(R.string.complete_address);
                    return;
                } else if (!StringUtil.checkPhoneNumber(phone_num)) {
                    ToastManager.getInstance(getApplication()).show(StringUtil.getLastError());
                    return;
                }else{
                    //收件人信息
                    paras.put("ReceiveInfo",JSON.toJSONString(new ReceiveInfo(receiver_name, phone_num,receiver_province,receiver_city, Integer.valueOf(mCountyCode),receiver_county,receiver_address_detail)));
                }
            }

            //商品总数量
            paras.put("TotalNum", String.valueOf(mRTShoppingCar.TotalNum));
            //商品总金额
            paras.put("TotalSellMoney", String.valueOf(mRTShoppingCar.TotalSellMoney));
            //优惠券信息：VID和VoucherPrice
            if (cardCouPonMoney!=0) {
                paras.put("Voucher", JSON.toJSONString(new Voucher (vid, cardCouPonMoney)));
            }
            paras.put("NeedInvoice","0");
            //账号内支付金额
            if (mOrderType != 4) {
                if (cbIsUse.isChecked()) {
                    if (mRTShoppingCar.TotalSellMoney - cardCouPonMoney - virtualMoneyBalance >= 0){
                        //使用虚拟币支付
                        paras.put("AccountPay", String.valueOf(virtualMoneyBalance));
                    } else{
                        //使用虚拟币支付
                        paras.put("AccountPay", String.valueOf(mRTShoppingCar.TotalSellMoney - cardCouPonMoney));
                    }

                } else {
                    paras.put("AccountPay","0");
                }
            }
            //线上支付方式
            paras.put("PaymentType","");
            //购买类型
            paras.put("OType", String.valueOf(mOrderType));

            // The progress dialog is closed in both order-creation callbacks.
            showProgress();
            ServerUtil.postRequest("BuyService/Order/Create",
                    mIOrderCreateFail,
                    mIOrderCreateOK,
                    paras,
                    null);
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.rl_card_coupon:
                onClickCouponCard();
                break;
            case R.id.rl_total_balance:
                // The checkbox state is flipped first because onClickBalance reads it to choose
                // its branch.
                cbIsUse.setChecked(!cbIsUse.isChecked());
                onClickBalance();
                break;
            case R.id.rl_address:
                showAddressPop(v);
                break;
            default:
                break;
        }
    }

    private void showAddressPop(View view) {
        // Shows the region picker as a full-width popup anchored to the bottom of rl_main, which
        // must exist in the activity layout.
        View contentView = getLayoutInflater().inflate(R.layout.layout_address_picker, null);
        MyAddressPickerView addressPickerView = (MyAddressPickerView) ViewFinder.findViewById(contentView, R.id.address_picker_view);
        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        contentView.measure(0, 0);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch be handled normally by the popup.
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden first, using the tapped view's window token, so it does not cover
        // the bottom-anchored popup.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        popupWindow.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        addressPickerView.setOnAddressSelectListener(new MyAddressPickerView.OnAddressSelectListener() {
            @Override
            public void onSelect(String provinceName, String cityName, String disCode, String disName) {
                tv_receiver_province.setText(provinceName);
                tv_receiver_city.setText("/" + cityName);
                tv_receiver_county.setText("/" + disName);
                mCountyCode = disCode;
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with data under REQ_CODE overwrites the coupon. Missing extras default to 0,
        // which clears it, and the totals are then recomputed.
        if (requestCode == REQ_CODE && data != null) {
            cardCouPonMoney = data.getExtras().getLong("fakeMoney",0);
            vid = data.getExtras().getInt("VID",0);
            onClickBalance();
        }
    }

    /**
     * Row view cache stored in each row's tag, so recycled rows skip the findViewById lookups.
     */
    public static class Holder {
        ImageView ivOrderLogo;
        TextView tvOrderTitle;
        TextView tvOrderEndTime;
        TextView tvOrderUnitPrice;
    }

    /**
     * Reads the activity's productList field on every call, so it shows whatever list updateUI
     * last stored.
     */
    class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return productList.size();
        }

        @Override
        public Object getItem(int position) {
            return productList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vRes = convertView;
            Holder holder;
            // Rows are inflated only when no recycled view is supplied; otherwise the cached
            // Holder is reused.
            if (vRes == null) {
                vRes = getLayoutInflater().inflate(R.layout.item_shopping_car, null);
                holder = new Holder();

                holder.ivOrderLogo = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_order_logo);
                holder.tvOrderTitle = (TextView) ViewFinder.findViewById(vRes, R.id.tv_order_title);
                holder.tvOrderEndTime = (TextView) ViewFinder.findViewById(vRes, R.id.tv_end_date);
                holder.tvOrderUnitPrice = (TextView) ViewFinder.findViewById(vRes, R.id.tv_unit_price);

                vRes.setTag(holder);
            } else {
                holder = (Holder) vRes.getTag();
            }

            RTShoppingCarItem rtShoppingCarItem = productList.get(position);

            // Any rendered item that needs an address reveals the footer address block; nothing
            // here hides it again.
            if (rtShoppingCarItem.NeedAddress == SHOW_ADDRESS) {
                ll_receiver_address.setVisibility(View.VISIBLE);
            }

            ImageLoadUtil.setImageUrl(holder.ivOrderLogo,rtShoppingCarItem.ProductPic);

            holder.tvOrderTitle.setText(rtShoppingCarItem.ProductName);
            // Expiry is now plus Indate days, in epoch seconds. Example: Indate=30 adds 30*86400 =
            // 2,592,000 seconds to the current time.
            holder.tvOrderEndTime.setText(DateUtil.sec2DateStr(rtShoppingCarItem.Indate * 24 * 60 * 60 + System.currentTimeMillis() / 1000, DateUtil.YMD));
            holder.tvOrderUnitPrice.setText(TextFontUtils.formatMoney(getApplicationContext(), MoneyFormatUtils.cent2Yuan(rtShoppingCarItem.SellMoney, false), Color.parseColor("#ff5555"),12, 15, 15, false));
            return vRes;
        }
    }

}
