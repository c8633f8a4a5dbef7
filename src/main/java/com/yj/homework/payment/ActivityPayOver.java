/*
 * Shows the screen that follows a payment, for the order ID and optional order type passed in the
 * launching intent. One button opens ActivityOrderDetail with that ID and type. The other closes
 * this screen and opens ActivityMain with an intentOrigin extra of 2. The two static start methods
 * build the launching intent; the overload without a type leaves order_type absent, so mOrderType
 * falls back to -1.
 */
package com.yj.homework.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.yj.homework.ActivityMain;
import com.yj.homework.BackableActivity;
import com.yj.homework.R;
import com.yj.homework.uti.ViewFinder;

public class ActivityPayOver extends BackableActivity implements View.OnClickListener {
    private static final String PARA_ID = "id";
    public String mOrderID;
    private int mOrderType;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        mOrderID = getIntent().getStringExtra(PARA_ID);
        mOrderType = getIntent().getIntExtra("order_type",-1);
        // A null or empty order ID makes this return false.
        return !TextUtils.isEmpty(mOrderID);
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_pay_over, null);
        ViewFinder.findViewById(vRes, R.id.bt_check_list).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.bt_check_order).setOnClickListener(this);
        return vRes;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_check_order:
                Intent it = new Intent(ActivityPayOver.this, ActivityOrderDetail.class);
                it.putExtra(ActivityOrderDetail.ORDER_ID, mOrderID);
                it.putExtra(ActivityOrderDetail.ORDER_TYPE, mOrderType);

                startActivity(it);

                break;

            case R.id.bt_check_list:
                // Finishing before starting ActivityMain takes this screen off the back stack, so
                // pressing back from the main screen does not land here again.
                finish();
                Intent intent = new Intent(this, ActivityMain.class);
                intent.putExtra("intentOrigin", 2);
                startActivity(intent);
                break;
        }
    }


    public static void start(Context from, String orderID) {
        Intent it = new Intent(from, ActivityPayOver.class);
        it.putExtra(PARA_ID, orderID);
        from.startActivity(it);
    }
    /**
     * Passes the order type through so the order-detail button can forward it; ActivityPayWays
     * uses this overload.
     */
    public static void start(Context from, String orderID,int ordertype) {
        Intent it = new Intent(from, ActivityPayOver.class);
        it.putExtra(PARA_ID, orderID);
        it.putExtra("order_type",ordertype);
        from.startActivity(it);
    }
}
