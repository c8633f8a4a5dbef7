/*
 * Keeps a single in-memory cart that maps product IDs to prices and runs checkout through a chain
 * of server requests. tryPayment first calls ShoppingCar/Delete, then uploads every cart PID with
 * ShoppingCar/AddList, and then either creates a recharge order (type 4) or opens the order
 * confirmation screen. Every failure along the way, and the recharge success, is reported through
 * sendPaymentRes, which posts an ORDER_PAYED_OVER event over Sync. A progress dialog is shown when
 * tryPayment starts and is closed by the first request's failure paths or by the end of the second
 * request. All callers share one instance from getInstance, so they share the cart contents as
 * well.
 */
package com.yj.homework.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.yj.homework.R;
import com.yj.homework.bean.RTRecharge;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 购物车
 */
public class ShoppingCar {

    /**
     * Declared volatile so that the double-checked locking in getInstance never lets another
     * thread see a half-built instance.
     */
    public static volatile ShoppingCar sShoppingCarInstance = null;

    /**
     * These are result codes carried as pay_code; the *_DESC constants hold string resource ids,
     * not codes. Server Code values and network error codes are also passed through as pay_code,
     * so listeners can receive values outside this list.
     */
    public static final int PAY_ERROR_FAIL_CLEAN_CAR = 100;
    public static final int PAY_ERROR_FAIL_CREATE_ORDER = 200;
    public static final int PAY_ERROR_FAIL_CREATE_ORDER_DESC = R.string.pay_error_fail_create_order_desc;
    public static final int PAY_ERROR_FAIL_PAY = 300;
    public static final int PAY_ERROR_FAIL_PAY_DESC = R.string.pay_error_fail_pay_desc;
    //获取购物车列表失败
    public static final int PAY_ERROR_FAIL_GET_CAR_LIST = 400;
    //倒计时结束
    public static final int PAY_ERROR_TIMEOUT = 500;
    //取消支付
    public static final int PAY_CODE_CANCEL = -100;
    /**
     * Only the recharge path sends this code; the confirmation-screen path posts no result event
     * here.
     */
    public static final int PAY_CODE_OK = 0;

    /**
     * These keys name Intent extras for ActivityPayWays. TOTAL_MONEY carries the amount as a
     * String, while ONLINE_PAY_MONEY carries the raw OnLinePayMoney value.
     */
    public static final String TOTAL_MONEY = "total_money";    //待支付 总金额
    private final String ONLINE_PAY_MONEY = "online_pay_money";   //待支付 需要在线支付的金额
    public static final String IS_USE_BALANCE = "is_use_balance";    //是否使用余额支付
    public static final String TYPE = "type";   //支付方式

    private int YB_Pay = 1;   //优币支付
    private int Other_Pay = 2;  //使用第三方支付

    /**
     * @param orderType : 订单类型
     * @param res : 结果码
     * @param erroMsg：结果描述
     */
    public static void sendPaymentRes(Context ctx, int orderType, int res, String erroMsg) {
        // Listeners of ORDER_PAYED_OVER read the keys pay_code, pay_type and pay_msg. The ctx
        // argument is not used to build the event.
        Bundle bundle = new Bundle();
        bundle.putInt("pay_code", res);
        bundle.putInt("pay_type", orderType);
        bundle.putString("pay_msg", erroMsg);
        Sync.postEvent(Sync.Event.ORDER_PAYED_OVER, bundle);
    }

    /**
     * Only the Context from the first call is kept, and later calls ignore their argument. The
     * synchronized re-check stops two threads that race past the first null test from each
     * creating an instance.
     */
    public static ShoppingCar getInstance(Context ctx) {
        if (sShoppingCarInstance != null) {
            return sShoppingCarInstance;
        } else {
            synchronized (ShoppingCar.class) {
                if (sShoppingCarInstance == null) {
                    sShoppingCarInstance = new ShoppingCar(ctx);
                }
            }
        }
        return sShoppingCarInstance;
    }

    private Context mContext;
    private DialogProgress dialogProgress;
    private int mType = -1;

    //购物车 item 数据结构
    public static class PInfo {
        /**
         * fastjson serializes these public fields into the PIDS JSON array sent by tryPayment.
         */
        public int PID;
        public int ProductNum;
    }

    ;

    /**
     * 购物车里面装的商品pid列表
     */
    Map<String, Long> mProductList;

    /**
     * The listener is only stored and handed back by the accessors below; nothing in this class
     * calls it.
     */
    private Object mHander = null;

    public void resetShoppingCarListener(Object listener) {
        mHander = listener;
    }

    public Object getShoppingCarListener() {
        return mHander;
    }

    private ShoppingCar(Context tContext) {
        this.mProductList = new HashMap<>();
        // Holding the application context keeps this long-lived singleton from pinning an
        // Activity.
        mContext = tContext.getApplicationContext();
    }


    /**
     * 添加商品到购物车
     *
     * @param pID    key:pid
     * @param money: 价格
     */
    public boolean addProduct(String pID, long money) {
        // put replaces the price of a PID that is already in the map, so each PID appears at most
        // once and counts as one product.
        mProductList.put(pID, money);
        return true;
    }

    /**
     * @param pID 要移除的商品pid
     */
    public boolean delProduct(String pID) {
        // Removing a PID that is absent changes nothing, and the method still returns true.
        mProductList.remove(pID);
        return true;
    }

    /**
     * 清空购物车
     */
    public boolean clearShoppingCar() {
        mProductList.clear();
        return true;
    }

    /**
     * @param activity
     * @param type_org ：<0 : 需要填写收货地址    >0 : 不需要填写收货地址
     */
    public void tryPayment(final Activity activity, int type_org) {
        showProgress(activity);
        // The sign of type_org selects the address screen and its magnitude gives the order type.
        // For example, -3 gives hasBook true and type 3, while 4 gives hasBook false and type 4,
        // which is a recharge.
        final boolean hasBook = type_org < 0;
        final int type = Math.abs(type_org);
        // Delete is sent with PID -1 before AddList re-uploads the whole local list.
        int pid_cancel_pay = -1;
        Map<String, String> paras = new HashMap<>();
        paras.put("PID", String.valueOf(pid_cancel_pay));
        ServerUtil.postRequest("BuyService/ShoppingCar/Delete",
                new ServerUtil.IServerFail() {
                    @Override
                    public void onServerFail(int errorCode, String errorMsg) {
                        closeProgress();
                        // The server's errorCode is passed on, but the message is always the
                        // localized network-error text.
                        sendPaymentRes(mContext, type, errorCode, mContext.getString(R.string.str_net_error));
                    }
                },
                new ServerUtil.IServerOK() {
                    @Override
                    public void onServerOK(JSONObject response) {
                        int code = response.optInt("Code");
                        if (code != 0) {
                            closeProgress();
                            sendPaymentRes(mContext, type, code, response.optString("Msg"));
                        }else {
                            // Every key must parse as a decimal int, or Integer.parseInt throws
                            // NumberFormatException. ProductNum is always 1 and prices are not
                            // sent.
                            List<PInfo> list = new ArrayList<PInfo>();
                            for (String key : mProductList.keySet()) {
                                PInfo pInfo = new PInfo();
                                pInfo.PID = Integer.parseInt(key);
                                pInfo.ProductNum = 1;
                                list.add(pInfo);
                            }
                            // This map shadows the outer paras, so the AddList request carries
                            // only PIDS.
                            Map<String, String> paras = new HashMap<>();
                            paras.put("PIDS", JSON.toJSONString(list));
                            ServerUtil.postRequest("BuyService/ShoppingCar/AddList",
                                    new ServerUtil.IServerFail() {
                                        @Override
                                        public void onServerFail(int errorCode, String errorMsg) {
                                            closeProgress();
                                            sendPaymentRes(mContext, type, errorCode, errorMsg);
                                        }
                                    },
                                    new ServerUtil.IServerOK() {
                                        @Override
                                        public void onServerOK(JSONObject response) {
                                            // The dialog closes before branching, so the recharge
                                            // request and the screen launch both run without it.
                                            closeProgress();
                                            int code = response.optInt("Code");
                                            if (code != 0) {
                                                sendPaymentRes(mContext, type, code, response.optString("Msg"));
                                            }else {
                                                // The loop leaves pInfo at the last key that HashMap
                                                // iteration yields. With several products in the
                                                // cart, only that one PID is sent to Order/Recharge.
                                                if (type == 4) {    //充值
                                                    ShoppingCar.PInfo pInfo = null;
                                                    for (String key : mProductList.keySet()) {
                                                        pInfo = new ShoppingCar.PInfo();
                                                        pInfo.PID = Integer.parseInt(key);
                                                        pInfo.ProductNum = 1;
                                                    }
                                                    Map<String, String> paras = new HashMap<>();
                                                    paras.put("PID", String.valueOf(pInfo.PID));
                                                    //充值订单
                                                    ServerUtil.postRequest("BuyService/Order/Recharge",
                                                            new ServerUtil.IServerFail() {
                                                                @Override
                                                                public void onServerFail(int errorCode, String errorMsg) {
                                                                    // Both failure paths show a toast and report
                                                                    // PAY_ERROR_FAIL_CREATE_ORDER with type 4, whatever
                                                                    // code the server returned.
                                                                    ToastManager.getInstance(activity).show(R.string.str_net_error);
                                                                    sendPaymentRes(activity, 4, ShoppingCar.PAY_ERROR_FAIL_CREATE_ORDER, errorMsg);
                                                                }
                                                            },
                                                            new ServerUtil.IServerOK() {
                                                                @Override
                                                                public void onServerOK(JSONObject response) {
                                                                    int rescode = response.optInt("Code");
                                                                    if (rescode != 0) {
                                                                        ToastManager.getInstance(activity).show(response.optString("Msg"));
                                                                        sendPaymentRes(activity, 4, ShoppingCar.PAY_ERROR_FAIL_CREATE_ORDER, response.optString("Msg"));
                                                                    } else {
                                                                        RTRecharge rtRecharge = new RTRecharge();
                                                                        rtRecharge.initWithJSONObj(response.optJSONObject("Data"));
                                                                        // ORDER_CREATED is posted as soon as the order data
                                                                        // is parsed, before the code decides whether online
                                                                        // payment is needed.
                                                                        Sync.postEvent(Sync.Event.ORDER_CREATED);
                                                                        // When PayStatus is 1 and OnLinePayMoney is 0 or
                                                                        // less, the order counts as fully paid: an OK result
                                                                        // is posted and the pay-over page opens. Otherwise,
                                                                        // with OnLinePayMoney of 50 for example,
                                                                        // ActivityPayWays opens with "50" as TOTAL_MONEY.
                                                                        if (rtRecharge.PayStatus == 1 && rtRecharge.OnLinePayMoney <= 0) {
                                                                            sendPaymentRes(activity, 4, ShoppingCar.PAY_CODE_OK, "OK");
                                                                            ActivityPayOver.start(activity, rtRecharge.OrderID, type_org);    //支付结束页
                                                                        } else {
                                                                            // This screen is launched from the caller's
                                                                            // Activity, so it needs no NEW_TASK flag.
                                                                            Intent i = new Intent(mContext, ActivityPayWays.class);
                                                                            i.putExtra(ShoppingCar.TOTAL_MONEY, String.valueOf(rtRecharge.OnLinePayMoney));
                                                                            i.putExtra("order_id", rtRecharge.OrderID);
                                                                            i.putExtra("order_type", 4);
                                                                            i.putExtra(ONLINE_PAY_MONEY, rtRecharge.OnLinePayMoney);
                                                                            if (type_org == 2) {
                                                                                i.putExtra("order_type", type_org);
                                                                            }
                                                                            activity.startActivity(i);
                                                                        }
                                                                    }
                                                                }
                                                            }, paras, null);
                                                } else {
                                                    //订单确认页
                                                    Intent intent = new Intent(mContext, ActivityShoppingCar.class);
                                                    intent.putExtra("order_type", type);
                                                    // Android requires FLAG_ACTIVITY_NEW_TASK when
                                                    // startActivity is called on a non-Activity context,
                                                    // and mContext is the application context.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    // True only when type_org was negative, that is,
                                                    // when the order needs a delivery address.
                                                    intent.putExtra("is_show_receiver_address", hasBook);
                                                    if (type_org == 2) {
                                                        intent.putExtra("order_type", type_org);
                                                    }
                                                    mContext.startActivity(intent);
                                                }
                                            }

                                        }
                                    }, paras, null);
                        }
                    }
                }, paras, null);
    }

    /**
     * Returns the number of distinct PIDs, not a sum of quantities.
     */
    public int getTotalCount() {
        return getProductCount();
    }

    /**
     * Adds up the stored prices. For example, {"12":300, "15":200} gives 500.
     */
    public long getTotalPrice() {
        long totalMoney = 0;
        Iterator<Map.Entry<String, Long>> iterator = mProductList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            String key = entry.getKey();
            long value = entry.getValue();
            totalMoney += value;
        }
        return totalMoney;
    }

    public int getProductCount() {
        return mProductList.size();
    }

    private void showProgress(Activity activity) {
        // closeProgress nulls the field, so each new checkout builds a dialog bound to the
        // Activity passed in at that time.
        if (dialogProgress == null) {
            dialogProgress = new DialogProgress(activity);
        }
        if (!dialogProgress.isShowing()) {
            dialogProgress.show();
        }
    }

    private void closeProgress() {
        if (dialogProgress != null) {
            // dismiss can throw if the owning window is already gone. The finally block drops the
            // reference in every case, so the dialog and its Activity are not retained.
            try {
                if (dialogProgress.isShowing()) {
                    dialogProgress.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dialogProgress = null;
            }
        }
    }

    public List<String> getAllProduct() {
        // Returns a copy of the keys, so changes to the returned list leave the cart untouched.
        return new ArrayList<>(mProductList.keySet());
    }
}
