/*
 * Hosts FragmentSelfPracticeBuy for the product ID passed in PARA_PID, with an optional selected
 * ID from PARA_SELECT_PID, and reacts to order-payment notifications. onCreateStart reads the
 * extras and returns false when the product ID is empty. onCreateContentView creates the fragment,
 * and onCreateFinish attaches it, gives it a BarPaymentController and both IDs, and then registers
 * mReceiver, which onDestroy unregisters. The pay code in each notification decides whether the
 * fragment clears its cart and refreshes, only clears the cart, or a toast shows the server
 * message.
 */
package com.yj.homework;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.yj.homework.fragment.FragmentSelfPracticeBuy;
import com.yj.homework.payment.BarPaymentController;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.ToastManager;

@Deprecated
public class ActivitySelfPracticeBuy extends BackableActivity {

    public static final String PARA_PID = "pid";

    String mPid;
    public static final String PARA_SELECT_PID = "spid";
    String mSpid = "";
    BarPaymentController mPayControler;
    private boolean mIsInit = false;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        mPid = getIntent().getStringExtra(PARA_PID);
        String spid = getIntent().getStringExtra(PARA_SELECT_PID);
        // mSpid stays an empty string when the extra is absent, so setSelectPID never receives
        // null.
        if (spid != null) mSpid = spid;
        return !TextUtils.isEmpty(mPid);
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_self_practice_buy, null);
        // The fragment must exist before onCreateFinish, which uses mFrag without a null check.
        mFrag = new FragmentSelfPracticeBuy();
        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        mPayControler = new BarPaymentController(this, 1);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fl_frag_practice, mFrag);
        // commit is asynchronous, so the setters below run on the fragment object before it may be
        // attached.
        ft.commit();
        mFrag.setPayControler(mPayControler);
        mFrag.setSelectPID(mSpid);
        mFrag.setPidAndGradeName(mPid);
        this.mIsInit = true;
        Sync.regNotification(mReceiver, PAY_RESULT_EVENT);
    }

    @Override
    protected void onDestroy() {
        Sync.unRegNotification(mReceiver);
        super.onDestroy();
    }

    FragmentSelfPracticeBuy mFrag;

    private static final int PAY_RESULT_EVENT = Sync.Notification.ORDER_PAYED_OVER;
    Sync.IOnNotifications mReceiver = new Sync.IOnNotifications() {
        @Override
        public void onNotify(Sync.Notification event) {
            if(event.getCode() == PAY_RESULT_EVENT) {
                Bundle intent = event.getBundle();
                // A missing pay_code reads as -1 and falls to the toast branch; 0 clears the cart
                // and refreshes, and -100 only clears the cart.
                int code = intent.getInt("pay_code", -1);
                if(code == 0) {
                    mFrag.clearShoppingCar();
                    mFrag.postRefresh();
                } else if(code == -100) {
                    mFrag.clearShoppingCar();
                } else {
                    ToastManager.getInstance(getApplicationContext()).show(intent.getString("pay_msg"));
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        this.mIsInit = false;
    }
}
