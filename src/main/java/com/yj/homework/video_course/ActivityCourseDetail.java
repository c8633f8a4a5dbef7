/*
 * Screen that shows one course item's details, resources, teacher info and comments. It starts
 * payment for either that item or its whole package. The package comes from YJCache under
 * PARA_BOOK_INFO and the item ID from the intent, and creation is refused unless both are present.
 * The details are requested when creation finishes, again on the empty view's reload, and on any
 * "student_zan" broadcast. RTOnlineConfig.IsChapterSectionBuy decides whether the price shown and
 * the product bought belong to the item or the package.
 */
package com.yj.homework.video_course;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yj.homework.BackableActivity;
import com.yj.homework.R;
import com.yj.homework.bean.RTCoursePackageDetail;
import com.yj.homework.bean.RTOnlineConfig;
import com.yj.homework.bean.base.RTCoursePackage;
import com.yj.homework.bean.utils.RTResponse;
import com.yj.homework.common.CommonEmptyViewEx;
import com.yj.homework.payment.ShoppingCar;
import com.yj.homework.storage.YJCache;
import com.yj.homework.uti.Statistics;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.SuperTextView;

import java.util.Objects;

public class ActivityCourseDetail extends BackableActivity implements View.OnClickListener {

    public static final String PARA_ID         = "ID";
    public static final String PARA_BOOK_INFO  = "book_info";

    private RTCoursePackage       bookPackage;
    private String                   courseID;

    private FragmentCourseInfo   fragmentCourseInfo;
    private FragmentCourseDetail fragmentCourseDetail;
    private CommonEmptyViewEx emptyViewEx;
    private TextView          tv_chapter_name;
    private TextView          tv_bar_text;
    private Button            bt_confirm;
    private SuperTextView     stv_price;
    private RTCoursePackageDetail   chapterDetail;


    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        bookPackage = (RTCoursePackage) YJCache.fetch(PARA_BOOK_INFO);
        // Short-circuit: courseID is read only when the cached package exists.
        return
                 bookPackage != null
            && !TextUtils.isEmpty(courseID = getIntent().getStringExtra(PARA_ID));
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_course_detail, null);
        tv_chapter_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_chapter_name);
        tv_bar_text = (TextView) ViewFinder.findViewById(vRes, R.id.tv_bar_text);
        stv_price = (SuperTextView) ViewFinder.findViewById(vRes, R.id.stv_price);
        bt_confirm = (Button) ViewFinder.findViewById(vRes, R.id.bt_confirm);
        emptyViewEx = (CommonEmptyViewEx) ViewFinder.findViewById(vRes, R.id.empty_view);
        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        FragmentManager manager = getFragmentManager();
        fragmentCourseInfo   = (FragmentCourseInfo   ) manager.findFragmentById(R.id.frag_course_info);
        fragmentCourseDetail = (FragmentCourseDetail ) manager.findFragmentById(R.id.frag_course_detail);

        bt_confirm        .setOnClickListener(this);
        emptyViewEx.setStatusHandler(Objects.requireNonNull(emptyViewEx).new DefaultHandler() {
            @Override
            public void doLoadData() {
                postRequest();
            }
        });
        postRequest();


        // register receivers
        IntentFilter filter = new IntentFilter();
        filter.addAction("student_zan");
        // Each broadcast with this action reloads the details, for as long as the receiver stays
        // registered.
        registerReceiver(mReceiver, filter);
    }

    private void updateUI(){
        tv_chapter_name.setText(chapterDetail.CourseName);

        fragmentCourseInfo.updateUI(bookPackage);
        // Flag value 1 prices the single item from chapterDetail; any other value prices the whole
        // cached package.
        if(RTOnlineConfig.IsChapterSectionBuy == 1){
            tv_bar_text.setText("本章课程价格:");
            // SellMoney is in hundredths, split into the whole part and two padded digits, e.g.
            // 2550 gives "25" and ".50".
            stv_price.setValueByID("1", String.valueOf((chapterDetail.SellMoney / 100)));
            stv_price.setValueByID("2", String.format(".%02d", chapterDetail.SellMoney % 100));
        }else{
            tv_bar_text.setText("课程价格:");
            stv_price.setValueByID("1", String.valueOf((bookPackage.SellMoney / 100)));
            stv_price.setValueByID("2", String.format(".%02d", bookPackage.SellMoney % 100));
        }
        // The detail fragment gets the resource list, teacher info and comments from the same
        // reply.
        fragmentCourseDetail.setResourceList(chapterDetail.ResourceList);
        fragmentCourseDetail.setTeacherInfo(chapterDetail.TeacherInfo);
        fragmentCourseDetail.setComment(chapterDetail.Comment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void postRequest() {
        final RTResponse.Handler<RTCoursePackageDetail> onResult = new RTResponse.Handler<RTCoursePackageDetail>(this) {
            @Override
            public void onResponse(RTResponse<RTCoursePackageDetail> response) {
                if (response.getCode() == 0) {
                    // Only the first object of the reply is used.
                    chapterDetail = response.getObject(0);
                    emptyViewEx.changeStatus(CommonEmptyViewEx.Status.HasData);
                    updateUI();
                } else {
                    emptyViewEx.setErrCode(response.getCode());
                    emptyViewEx.changeStatus(CommonEmptyViewEx.Status.Error);
                }
            }
        };

        // The loading state covers the content until the reply arrives.
        emptyViewEx.changeStatus(CommonEmptyViewEx.Status.Loading);
        onResult.create("Product/HomeWork/Course/GetCourseDirectoryCourseInfo", RTCoursePackageDetail.class)
            .addPara("CouID", courseID)
            .addPara("LoadTeacherInfo", 1)
            .addPara("LoadComment", 1)
            .postRequest();
    }

    @Override
    public void onClick(View v) {
        // In item-pricing mode a click does nothing until the details have loaded, since the
        // product comes from chapterDetail. In package mode the cached package can be bought at
        // once.
        if (RTOnlineConfig.IsChapterSectionBuy == 1 && chapterDetail == null) {
            return;
        }
        // The cart is cleared so that payment covers only the one product.
        ShoppingCar.getInstance(this).clearShoppingCar();
        if(RTOnlineConfig.IsChapterSectionBuy == 1){
            ShoppingCar.getInstance(this).addProduct(String.valueOf(chapterDetail.PID), chapterDetail.SellMoney);
        }else {
            ShoppingCar.getInstance(this).addProduct(String.valueOf(bookPackage.PID), bookPackage.SellMoney);
        }
        Statistics.Buy.post(6, ShoppingCar.getInstance(getApplicationContext()).getAllProduct());
        ShoppingCar.getInstance(this).tryPayment(this,2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreateFinish.
        unregisterReceiver(mReceiver);
    }

    /**
     * Each received intent just re-sends the details request.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            postRequest();
        }
    };
}
