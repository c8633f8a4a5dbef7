/*
 * Hosts four card and coupon tabs in the fl_content container, switched by a radio group that
 * hides every created tab fragment and adds or shows the chosen one. On creation, any fragments
 * already in the container are removed and a voucher fragment is added, configured with the
 * clickable flag and total amount read from the launching intent. A CARD_ACTIVE_OK notification,
 * registered when the view is built and unregistered in onDestroy, records a pending index. The
 * next onResume consumes that index by checking the voucher button.
 */
package com.yj.homework;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yj.homework.fragment.FragmentCardExperience;
import com.yj.homework.fragment.FragmentCardProduct;
import com.yj.homework.fragment.FragmentCardRecharge;
import com.yj.homework.fragment.FragmentCardVoucher;
import com.yj.homework.payment.ActivityShoppingCar;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.ViewFinder;

/**
 * 新的卡劵页面（整合了代金劵，体验券，产品券，储蓄卡）
 */
public class ActivityMyCardCouponNew extends BackableActivity {

    private RadioGroup rg_card;
    private RadioButton rb_voucher;
    private ImageView iv_back;
    private TextView tv_exchange;
    private FragmentCardVoucher mFragmentCardVoucher;
    private FragmentCardExperience mFragmentCardExperience;
    private FragmentCardProduct mFragmentCardProduct;
    private FragmentCardRecharge mFragmentCardRecharge;
    /**
     * Both values come from the launching intent and are handed only to the voucher fragment built
     * in setDefaultFragment. Tab fragments created later by the radio listener do not receive
     * them.
     */
    private boolean is_can_click;//是否可点击
    private long totalMoney;//总金额

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        setActionBarVisibility(false);
        Intent intent = getIntent();
        // Missing extras default to false and 0.
        is_can_click = intent.getBooleanExtra(ActivityShoppingCar.IS_CAN_CLICK, false);
        totalMoney = intent.getLongExtra("total_money", 0);
        return true;
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_my_card_coupon_new, null);
        rb_voucher = (RadioButton) ViewFinder.findViewById(vRes,R.id.rb_voucher);
        iv_back = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_back);
        tv_exchange = (TextView) ViewFinder.findViewById(vRes, R.id.tv_exchange);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityMyCardCouponNew.this,ActivityCardActive.class));
            }
        });
        rg_card = (RadioGroup) ViewFinder.findViewById(vRes, R.id.rg_card);
        // Hides every created fragment, then adds the selected one on its first selection or shows
        // it afterwards, all in one transaction, so only the chosen tab is visible. The voucher
        // case normally only shows its fragment, because setDefaultFragment has already created
        // it.
        rg_card.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                hideFragments(ft);
                switch (checkedId) {
                    case R.id.rb_voucher:// 代金劵
                        if (null == mFragmentCardVoucher) {
                            mFragmentCardVoucher = new FragmentCardVoucher();
                            ft.add(R.id.fl_content, mFragmentCardVoucher);
                        } else {
                            ft.show(mFragmentCardVoucher);
                        }
                        break;
                    case R.id.rb_experience:// 体验券
                        if (null == mFragmentCardExperience) {
                            mFragmentCardExperience = new FragmentCardExperience();
                            ft.add(R.id.fl_content, mFragmentCardExperience);
                        } else {
                            ft.show(mFragmentCardExperience);
                        }
                        break;
                    case R.id.rb_product:// 产品券
                        if (null == mFragmentCardProduct) {
                            mFragmentCardProduct = new FragmentCardProduct();
                            ft.add(R.id.fl_content, mFragmentCardProduct);
                        } else {
                            ft.show(mFragmentCardProduct);
                        }
                        break;
                    case R.id.rb_recharge:// 储蓄卡
                        if (null == mFragmentCardRecharge) {
                            mFragmentCardRecharge = new FragmentCardRecharge();
                            ft.add(R.id.fl_content, mFragmentCardRecharge);
                        } else {
                            ft.show(mFragmentCardRecharge);
                        }
                        break;
                    default:
                        break;
                }
                ft.commit();
            }
        });
        // Runs after the listener is attached but builds the voucher fragment directly, without
        // going through the radio group.
        setDefaultFragment();
        // Paired with unRegNotification in onDestroy, so the callback is not left registered after
        // the activity is gone.
        Sync.regNotification(iOnNotifications, Sync.Event.CARD_ACTIVE_OK);
        return vRes;
    }
    /**
     * RadioGroup reports a change only when the checked button actually changes. From another tab
     * this switches to vouchers through the listener; if vouchers are already checked, nothing
     * happens.
     */
    public void setCheckedVoucher(){
        rb_voucher.setChecked(true);
    }


    /**
     * -1 means no switch is pending. The notification only stores the type, and onResume acts on
     * any value of 0 or more, so the tab change waits until the activity is resumed.
     */
    private int togoIndex = -1;
    Sync.IOnNotifications iOnNotifications = new Sync.IOnNotifications() {
        @Override
        public void onNotify(Sync.Notification event) {
            togoIndex = event.getBundle().getInt("type");
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        if (togoIndex >= 0) {
            setCheckedVoucher();
            togoIndex = -1;
        }
    }
    @Override
    protected void onDestroy() {
        Sync.unRegNotification(iOnNotifications);
        super.onDestroy();
    }

    /**
     * Clears fragments left in fl_content, for example ones restored after recreation, before
     * adding a fresh voucher fragment. executePendingTransactions applies each removal at once;
     * without it findFragmentById would keep returning the same fragment and the loop would not
     * end.
     */
    public void setDefaultFragment() {
        FragmentManager fm = getFragmentManager();
        Fragment restored;
        while ((restored = fm.findFragmentById(R.id.fl_content)) != null) {
            fm.beginTransaction().remove(restored).commit();
            fm.executePendingTransactions();
        }
        FragmentTransaction ft = fm.beginTransaction();
        mFragmentCardVoucher = new FragmentCardVoucher();
        mFragmentCardVoucher.setIsCanClick(is_can_click);
        mFragmentCardVoucher.setTotalMoney(totalMoney);
        ft.add(R.id.fl_content, mFragmentCardVoucher);
        ft.commit();
    }

    /**
     * The null checks skip tabs that have never been selected, because those fragments are created
     * lazily on first selection.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (null != mFragmentCardVoucher)
            ft.hide(mFragmentCardVoucher);
        if (null != mFragmentCardExperience)
            ft.hide(mFragmentCardExperience);
        if (null != mFragmentCardProduct)
            ft.hide(mFragmentCardProduct);
        if (null != mFragmentCardRecharge)
            ft.hide(mFragmentCardRecharge);
    }
}
