/*
 * Screen that loads one course package by ID, shows its info, bought list and price, and starts
 * payment for it. The ID arrives as a string intent extra. The request is sent when creation
 * finishes and again from the empty view's reload handler. A successful reply stores the first
 * package and passes it to two fragments. ORDER_PAYED_OVER notifications are received from
 * onCreateFinish until onDestroy.
 */
package com.yj.homework.video_course;

import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.yj.homework.BackableActivity;
import com.yj.homework.R;
import com.yj.homework.bean.RTCoursePackageResult;
import com.yj.homework.bean.utils.RTResponse;
import com.yj.homework.common.CommonEmptyViewEx;
import com.yj.homework.payment.ShoppingCar;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.Statistics;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.SuperTextView;

import java.util.Objects;

public class ActivityCourseCatalog extends BackableActivity implements View.OnClickListener, Sync.IOnNotifications {

    public static final String PARA_ID = "ID";

    private int                  courseID;
    private FragmentCourseInfo   fragmentCourseInfo;
    private FragmentCourseBought.NoTitle fragmentCourseBought;

    private CommonEmptyViewEx commonEmptyViewEx;
    private Button            bt_confirm;
    private SuperTextView     stv_price;

    private RTCoursePackageResult coursePackageResult;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        String courseIDStr = getIntent().getStringExtra(PARA_ID);
        // Returns false, refusing the launch, when the extra is missing, empty or not above 0.
        // courseID is assigned inside the check, and a non-numeric extra makes parseInt throw
        // NumberFormatException.
        return !TextUtils.isEmpty(courseIDStr) && (courseID = Integer.parseInt(courseIDStr)) > 0;
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_course_catalog, null);

        commonEmptyViewEx = (CommonEmptyViewEx) ViewFinder.findViewById(vRes, R.id.empty_view);
        // Reload from the empty or error view re-sends the same request.
        commonEmptyViewEx.setStatusHandler(Objects.requireNonNull(commonEmptyViewEx).new DefaultHandler() {
            @Override
            public void doLoadData() {
                postRequest();
            }
        });
        bt_confirm     = (Button) ViewFinder.findViewById(vRes, R.id.bt_confirm);
        stv_price      = (SuperTextView) ViewFinder.findViewById(vRes, R.id.stv_price);

        bt_confirm.setOnClickListener(this);

        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        FragmentManager manager = getFragmentManager();
        // Both fragments are looked up by their IDs in the layout inflated in onCreateContentView.
        fragmentCourseInfo   = (FragmentCourseInfo  ) manager.findFragmentById(R.id.frag_course_info);
        fragmentCourseBought = (FragmentCourseBought.NoTitle) manager.findFragmentById(R.id.frag_course_bought);

        Sync.regNotification(this, Sync.Notification.ORDER_PAYED_OVER);

        postRequest();
    }

    @Override
    protected void onDestroy() {
        Sync.unRegNotification(this);
        super.onDestroy();
    }

    void updateUI(){
        // SellMoney is in hundredths. The first slot gets the whole part and the second a dot plus
        // two zero-padded digits, e.g. 1999 gives "19" and ".99", and 105 gives "1" and ".05".
        stv_price.setValueByID("1", String.valueOf((coursePackageResult.CoursePackage.SellMoney / 100)));
        stv_price.setValueByID("2", String.format(".%02d", coursePackageResult.CoursePackage.SellMoney % 100));

        fragmentCourseInfo.updateUI(coursePackageResult.CoursePackage);
        fragmentCourseBought.updateUI(coursePackageResult);


    }

    void postRequest() {
        final RTResponse.Handler<RTCoursePackageResult> mOnResult = new RTResponse.Handler<RTCoursePackageResult>(this) {
            @Override
            public void onResponse(RTResponse<RTCoursePackageResult> response) {
                if (response.getCode() == 0) {
                    // A success code with no rows still ends in the error state, along with a
                    // toast.
                    if (response.getArray() == null || response.getArray().size() == 0) {
                        ToastManager.getInstance(ActivityCourseCatalog.this).show("no data.");
                        commonEmptyViewEx.changeStatus(CommonEmptyViewEx.Status.Error);
                    } else {
                        // Only the first result is kept; updateUI reads it straight away.
                        coursePackageResult = response.getArray().get(0);
                        commonEmptyViewEx.changeStatus(CommonEmptyViewEx.Status.HasData);
                        updateUI();
                    }
                } else {
                    commonEmptyViewEx.setErrCode(response.getCode());
                    commonEmptyViewEx.changeStatus(CommonEmptyViewEx.Status.Error);
                }
            }
        };

        // The loading state covers the content until a reply switches it to data or error.
        commonEmptyViewEx.changeStatus(CommonEmptyViewEx.Status.Loading);
        mOnResult   .create("Product/HomeWork/Course/GetPackageInfoAndCourseDirectory", RTCoursePackageResult.class)
                .addPara("CouID", courseID)
                .addPara("LoadChild", 1)
                .addPara("IsAllChild", 1)
                .postRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                // The cart is emptied first so that payment covers only this package, at its
                // SellMoney.
                ShoppingCar.getInstance(this).clearShoppingCar();
                ShoppingCar.getInstance(this).addProduct(String.valueOf(coursePackageResult.CoursePackage.PID), coursePackageResult.CoursePackage.SellMoney);
                Statistics.Buy.post(4, ShoppingCar.getInstance(getApplicationContext()).getAllProduct());
                ShoppingCar.getInstance(this).tryPayment(this,2);
                break;
        }
    }

    @Override
    public void onNotify(Sync.Notification event) {
        if (event.getCode() == Sync.Notification.ORDER_PAYED_OVER) {
            Bundle bundle = event.getBundle();
            if (bundle != null) {
                int code = bundle.getInt("pay_code");
                String msg = bundle.getString("pay_msg");
                // Only a nonzero pay_code shows its message; success is silent here.
                if (code != 0) {
                    ToastManager.getInstance(this).show(msg);
                }
            }
        }
    }
}
