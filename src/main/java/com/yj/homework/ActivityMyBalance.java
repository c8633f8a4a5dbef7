/*
 * Shows the logged-in user's virtual money balance and lets the user top it up with one of four
 * fixed amounts. The balance comes from the expend info cached in AuthManager when the screen is
 * created, and a sync action to refresh that info is posted once the screen is built. Top-up
 * buttons go through BarPaymentController, and the payment result arrives as an ORDER_PAYED_OVER
 * notification handled by mReceiver, which is registered in onCreateFinish and removed in
 * onDestroy. Other taps open the balance history or a web page explaining the currency.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTStudentExpendInfo;
import com.yj.homework.common.ActivityYJBaseWeb;
import com.yj.homework.network.ServerUrls;
import com.yj.homework.network.ServerConstans;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.payment.BarPaymentController;
import com.yj.homework.payment.ShoppingCar;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.MoneyFormatUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.text.DecimalFormat;

/**
 * 我的余额
 */
public class ActivityMyBalance extends BackableActivity implements View.OnClickListener {

    /**
     * Parallel to BML: index i pairs a top-up button with its amount, so both arrays must keep the
     * same length and order.
     */
    private final static int[] BBL = new int[] {
            R.id.btn_buy_20, R.id.btn_buy_50, R.id.btn_buy_100, R.id.btn_buy_500
    };
    private final static int[] BML = new int[] {
            20,50,100,500
    };
    DecimalFormat df;
    private BarPaymentController mControler;
    private ShoppingCar shoppingCar;
    private RTStudentExpendInfo mExpednInfo;
    private TextView tvBalance;
    private YJUserInfo mUserInfo;

    ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            if (errorCode == ServerConstans.SERVER_CODE_ERR_EMPTY) {
                showEmptyView();
            } else if (errorCode == ServerConstans.SERVER_CODE_ERR_NET_WORK) {
                showNetErrorView();
            } else {
                ToastManager.getInstance(getApplicationContext()).show(R.string.str_net_error);
            }
        }
    };

    private void showNetErrorView() {

    }

    private void showEmptyView() {

    }

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        // Hides the shared action bar; the layout supplies its own back button, wired in
        // onCreateContentView.
        setActionBarVisibility(false);
        mUserInfo = AuthManager.getInstance(this).getLoginUser();
        // With no logged-in user or an empty id, mExpednInfo stays null and the balance text keeps
        // its layout default.
        if(mUserInfo != null && !TextUtils.isEmpty(mUserInfo.mID)) {
            mExpednInfo = AuthManager.getInstance(this).getExpendInfo(mUserInfo.mID);
        }
        return true;
    }


    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        df = new DecimalFormat("0.00");

        View vRes = getLayoutInflater().inflate(R.layout.activity_my_balance, null);
        tvBalance = (TextView) ViewFinder.findViewById(vRes, R.id.tv_balance);
        ViewFinder.findViewById(vRes , R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMyBalance.this, ActivityMyBalanceDetail.class);
                startActivity(intent);
            }
        });
        ViewFinder.findViewById(vRes , R.id.tv_yb_desc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMyBalance.this, ActivityYJBaseWeb.class);
                intent.putExtra("WebTitle", getResources().getString(R.string.yb_desc));
                intent.putExtra("WebURL", ServerUrls.getH5Url(ServerUrls.H5Constant.MONEY_EXPLAIN));
                startActivity(intent);
            }
        });
        if(mExpednInfo!=null) {
            // The balance is read only here, once, from the cached expend info.
            tvBalance.setText(MoneyFormatUtils.cent2Yuan(mExpednInfo.VirtualMoneyBalance,false));
        }
        for (int i=0;i<BBL.length;i++){
            ViewFinder.findViewById(vRes,BBL[i]).setOnClickListener(this);
        }
        ViewFinder.findViewById(vRes, R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // The buy buttons rely on this controller, which exists only from onCreateFinish on.
        mControler = new BarPaymentController(this,4);
        Sync.regNotification(mReceiver, Sync.Notification.ORDER_PAYED_OVER);
        Sync.postSyncEvent(Sync.Action.UPDATE_EXPEND_INFO);
    }

    @Override
    protected void onDestroy() {
        // Unregistered here to match the registration in onCreateFinish, so the notification no
        // longer reaches a destroyed screen.
        Sync.unRegNotification(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Guests get the login prompt instead of a purchase.
        if(isGuestUser()) {
            showDialogAlertLogin();
        } else {
            for (int i = 0; i < BBL.length; i++) {
                if (BBL[i] == v.getId()) {
                    // Example: btn_buy_100 is index 2, so this calls addCourse(3, 100, null, "").
                    mControler.addCourse(i + 1, BML[i], null, "");
                }
            }
        }
    }

    Sync.IOnNotifications mReceiver= new Sync.IOnNotifications() {
        @Override
        public void onNotify(Sync.Notification event) {
            Bundle bundle = event.getBundle();
            // A missing pay_code reads as -1 and falls through to the toast branch; codes 0 and
            // -100 both only reset the controller.
            int code = bundle.getInt("pay_code",-1);
            if(code==0){

                mControler.reset();
            } else if(code==-100){
                mControler.reset();
            } else {
                ToastManager.getInstance(getApplicationContext()).show(bundle.getString("pay_msg"));
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        YJUserInfo ui = AuthManager.getInstance(getApplication()).getLoginUser();
        if(ui == null ||ui.isGuest()){
        }
    }
}
