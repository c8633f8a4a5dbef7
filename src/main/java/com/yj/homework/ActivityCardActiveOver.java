/*
 * Shows the outcome of a card activation and sends the user on according to the navigation type
 * passed by ActivityCardActiveFilter. onCreateStart reads the type and parent product ID from the
 * intent before onCreateContentView uses the type to label the single button. The click handler
 * uses the same type to pick the next screen and then closes this one.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yj.homework.uti.ViewFinder;

public class ActivityCardActiveOver extends BackableActivity implements View.OnClickListener {

    /**
     * Navigation type values received in the activation response; 3 and 4 give the button the same
     * label but lead to different screens.
     */
    public static final int NAVIGATION_TYPE_VOUCHER = 1;            // 代金券
    public static final int NAVIGATION_TYPE_RECHARGE = 2;           // 充值
    public static final int NAVIGATION_TYPE_SELF_PRACTICE = 3;      // 自助练习
    public static final int NAVIGATION_TYPE_SHOOT_ONCE = 4;         // 拍一次

    public static final String NAVIGATION_TYPE = "navigation_type";
    public static final String PARENT_PID = "parent_id";

    public int mParentPid;
    public int mNavigationType;

    public Button bt_check_my_card;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave -1, which matches no constant, so the button keeps its layout
            // text and a click only closes the screen.
            mNavigationType = intent.getIntExtra(NAVIGATION_TYPE, -1);
            mParentPid = intent.getIntExtra(PARENT_PID, -1);
        }

        return true;
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_card_active_over, null);

        bt_check_my_card = ViewFinder.findViewById(vRes, R.id.bt_check_my_card);
        bt_check_my_card.setOnClickListener(this);

        switch (mNavigationType) {
            case NAVIGATION_TYPE_VOUCHER:
                bt_check_my_card.setText(getString(R.string.card_check_my_card));
                break;
            case NAVIGATION_TYPE_RECHARGE:
                bt_check_my_card.setText(getString(R.string.card_check_my_account));
                break;
            case NAVIGATION_TYPE_SELF_PRACTICE:
                bt_check_my_card.setText(getString(R.string.card_check_my_shoot_once_experience));
                break;
            case NAVIGATION_TYPE_SHOOT_ONCE:
                bt_check_my_card.setText(getString(R.string.card_check_my_shoot_once_experience));
                break;
        }

        return vRes;
    }

    @Override
    public void onClick(View view) {
        switch (mNavigationType) {
            case NAVIGATION_TYPE_VOUCHER:
                finish();
                break;
            case NAVIGATION_TYPE_RECHARGE:
                // 跳转到我的余额
                Intent intent = new Intent(this, ActivityMyBalance.class);
                startActivity(intent);
                break;
            case NAVIGATION_TYPE_SELF_PRACTICE:
                // 跳转到该套系的自助练习购买
                Intent intent1 = new Intent(this, ActivitySelfPracticeBuy.class);
                // The parent product ID is passed as a String under "pid", not as an int.
                intent1.putExtra("pid", String.valueOf(mParentPid));
                startActivity(intent1);
                break;
            case NAVIGATION_TYPE_SHOOT_ONCE:
                Intent intent2 = new Intent(this, ActivityShootPracticeHandIn.class);
                startActivity(intent2);
                break;
            default:
                finish();
                break;
        }
        // Every branch reaches this call, so the screen closes after any click, including right
        // after starting the next screen.
        finish();
    }
}
