/*
 * Lets the user pay for an order with WeChat or Alipay through the Ping++ SDK and confirms the
 * result with the server before reporting it. The confirm button calls getCharge, which posts the
 * channel and order ID to BuyService/Pay/GetOrder. listenerGetCharge hands the returned Data
 * object to Pingpp.createPayment, and the SDK's answer comes back in onActivityResult. On
 * "success", a QueryOrderStatus thread polls the server, then on the UI thread reports through
 * ShoppingCar.sendPaymentRes, opens ActivityPayOver and finishes. The other pay_result values and
 * the back key are also reported through ShoppingCar.sendPaymentRes, each with its own code and
 * message. showProgress is called before each wait and closeProgress when it ends.
 */
package com.yj.homework.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.yj.homework.BackableActivity;
import com.yj.homework.R;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.MoneyFormatUtils;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ActivityPayWays extends BackableActivity {
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    public static final String ONLINE_PAY_MONEY = "online_pay_money";
    private RadioGroup rg_payment;
    private TextView tv_amount;
    private Button bt_confirm;
    private double totalMoney;
    private String channel;
    public static final String PARA_ORDER_ID = "order_id";
    public static final String PARA_ORDER_TYPE = "order_type";
    private String mOrderID;
    private int mOrderType;
    public static String PARA_ORDER_STATUS = "para_order_status";
    private String chargeJSon;
    private DecimalFormat df;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        return true;
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        df = new DecimalFormat("#0.00");
        mOrderID = getIntent().getStringExtra(PARA_ORDER_ID);
        View vRes = getLayoutInflater().inflate(R.layout.activity_pay_ways, null);
        rg_payment = (RadioGroup) ViewFinder.findViewById(vRes, R.id.rg_payment);
        tv_amount = (TextView) ViewFinder.findViewById(vRes, R.id.tv_amount);
        bt_confirm = (Button) ViewFinder.findViewById(vRes, R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCharge();
            }
        });
        Intent intent = getIntent();
        // The amount is read as a long (0 when the extra is missing), and
        // MoneyFormatUtils.cent2Yuan formats it for display.
        long onlinePayMoney = intent.getExtras().getLong(ONLINE_PAY_MONEY, 0);
        tv_amount.setText(String.format("%s", MoneyFormatUtils.cent2Yuan(onlinePayMoney, false)));
        // Defaults to 1 when absent, unlike ActivityPayOver, which falls back to -1.
        mOrderType = intent.getIntExtra(PARA_ORDER_TYPE, 1);
        return vRes;
    }

    private void getCharge() {
        // Any checked button other than rb_wechat, or none at all, selects Alipay.
        if (rg_payment.getCheckedRadioButtonId() == R.id.rb_wechat) {
            channel = CHANNEL_WECHAT;
        } else {
            channel = CHANNEL_ALIPAY;
        }
        Map<String, String> paras = new HashMap<>();
        paras.put("PaymentType", channel);
        paras.put("OrderID", mOrderID);
        // The reply arrives later through errorGetCharge or listenerGetCharge, and both close the
        // progress shown on the next line.
        ServerUtil.postRequest("BuyService/Pay/GetOrder", errorGetCharge, listenerGetCharge, paras, null);
        showProgress();
    }

    @Override
    public void onBackPressed() {
        // Reports cancellation with code -100 before the default back handling runs.
        ShoppingCar.sendPaymentRes(this, mOrderType, -100, "用户取消付款操作");
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ping++ returns its outcome under REQUEST_CODE_PAYMENT with a pay_result extra, and
        // nothing is reported when resultCode is not RESULT_OK.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if (TextUtils.equals(result, "success")) {
                    // A client-side "success" is checked against the server first. The callback
                    // reports code 0 if the server shows the order paid and 500 if polling timed
                    // out, and in both cases it opens ActivityPayOver and finishes.
                    QueryOrderStatus queryOrderStatus = new QueryOrderStatus(mOrderID, new QueryOrderStatus.ICallback() {
                        @Override
                        public void onResult(boolean payedOkay) {
                            closeProgress();
                            if (payedOkay) {
                                ShoppingCar.sendPaymentRes(ActivityPayWays.this, mOrderType, 0, "支付成功");
                            } else {
                                ShoppingCar.sendPaymentRes(ActivityPayWays.this, mOrderType, 500, "等待超时");
                            }
                            ActivityPayOver.start(ActivityPayWays.this, mOrderID, mOrderType);
                            finish();
                        }
                    });
                    showProgress();
                    queryOrderStatus.start();
                } else if (TextUtils.equals(result, "invalid")) {
                    // Code 300 is used for "invalid", and the message says the WeChat client is
                    // not installed.
                    String msg = "未安装微信客户端";
                    ShoppingCar.sendPaymentRes(this, mOrderType, 300, msg);
                    ToastManager.getInstance(getApplication()).show(msg);
                } else if (TextUtils.equals(result, "cancel")) {
                    String msg = "用户取消付款操作";
                    ShoppingCar.sendPaymentRes(this, mOrderType, 300, msg);
                    ToastManager.getInstance(getApplication()).show(msg);
                } else {
                    String msg = "支付失败，请稍后重试";
                    ShoppingCar.sendPaymentRes(this, mOrderType, 300, msg);
                    ToastManager.getInstance(getApplication()).show(msg);
                }
            }
        }
    }

    ServerUtil.IServerFail errorGetCharge = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            closeProgress();
            ToastManager.getInstance(getApplication()).show(getString(R.string.str_net_error));
        }
    };

    ServerUtil.IServerOK listenerGetCharge = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            closeProgress();
            // When Code is non-zero, the progress closes and no message or payment follows.
            int code = response.optInt("Code");
            if (code == 0) {
                JSONObject jObj = response.optJSONObject("Data");

                chargeJSon = jObj.toString();

                if (!TextUtils.isEmpty(chargeJSon)) {
                    Pingpp.createPayment(ActivityPayWays.this, chargeJSon);
                }
            }
        }
    };


    /**
     * Each pass sleeps 500 ms, posts a status request with this object as both callbacks, then
     * blocks on the semaphore until a callback releases it or the remaining time runs out. Because
     * each pass takes at least 500 ms, a 10000 ms window sends at most 20 requests. The loop ends
     * early once a reply marks the order paid.
     */
    private static class QueryOrderStatus extends Thread implements ServerUtil.IServerFail, ServerUtil.IServerOK {
        /**
         * This is the total polling window in milliseconds, measured from when run starts.
         */
        private long MAX_TIMEOUT = 10000;
        private String mOrderID;
        private boolean payedOkay = false;
        /**
         * It starts with zero permits, so tryAcquire waits until a callback calls release.
         */
        private Semaphore semaphoreForPay = new Semaphore(0);
        private ICallback mCallback;

        interface ICallback {
            void onResult(boolean payedOkay);
        }

        QueryOrderStatus(String orderID, ICallback callback) {
            mOrderID = orderID;
            mCallback = callback;
        }

        @Override
        public void run() {
            Map<String, String> paras = new HashMap<>();
            paras.put("OrderID", mOrderID);
            long currentTime = System.currentTimeMillis();
            long endTime = currentTime + MAX_TIMEOUT;
            // Poll the order status until it is paid or the timeout expires
            while (currentTime < endTime && !payedOkay) {
                try {
                    sleep(500);
                    ServerUtil.postRequest("BuyService/Order/GetOrderStatus", this, this, paras, null);
                    // The wait is limited to the time left until endTime, so a reply that never
                    // comes cannot hold the loop past the deadline.
                    semaphoreForPay.tryAcquire(endTime - currentTime, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // An interruption is only logged, and polling goes on until the deadline; the
                    // finally block still refreshes currentTime so the loop condition moves
                    // forward.
                    e.printStackTrace();
                } finally {
                    currentTime = System.currentTimeMillis();
                }
            }
            // The result is posted to the UI thread because the callback closes the progress
            // dialog, starts an activity and finishes.
            if (mCallback != null) {
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onResult(payedOkay);
                    }
                });
            }
        }

        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            // A failed request still releases the permit, so the loop moves on to the next attempt
            // instead of waiting out the timeout.
            semaphoreForPay.release();
        }

        @Override
        public void onServerOK(JSONObject response) {
            int code = response.optInt("Code", -1);
            if (code == 0) {
                JSONObject jData = response.optJSONObject("Data");
                if (jData != null) {
                    synchronized (this) {
                        // An OrderStatus of 2 sets payedOkay, which ends the loop, and any other
                        // value clears it.
                        payedOkay = (jData.optInt("OrderStatus") == 2);
                    }
                }
            }
            // The permit is released whatever Code is, so every reply unblocks the waiting loop.
            semaphoreForPay.release();
        }

    }
}
