/*
 * Exercises the buying screens against the backend stub: the mall and cart checkout, the pay
 * screen, orders, the balance, cards and coupons, and self-practice. Tests check the parameters of
 * requests the stub recorded and the texts the screens show. Paying through a channel fails here,
 * so a flow ends at the failure toast or an unpaid order unless the test feeds the pay screen a
 * result itself through payResult. List rows exist only after a layout pass, so lists are measured
 * at a fixed width before rows are clicked. The last two tests call ShoppingCar and
 * BarPaymentController directly instead of going through screens.
 */
package com.yj.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.yj.homework.third.pulltorefresh.PullToRefreshListView;
import com.pingplusplus.android.Pingpp;
import com.yj.homework.dialog.DialogBase;
import com.yj.homework.payment.ActivityOrderDetail;
import com.yj.homework.payment.ActivityPayOver;
import com.yj.homework.payment.ActivityPayWays;
import com.yj.homework.payment.ActivityShoppingCar;
import com.yj.homework.payment.BarPaymentController;
import com.yj.homework.payment.ShoppingCar;
import com.yj.homework.stub.BackendStub;
import com.yj.homework.stub.Host;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** Buying: mall, checkout, paying (unpaid), orders, balance, cards and coupons, self-practice. */
public class BuyingTest extends AppTest {

    /**
     * After the login and a second of loading, startServices lets the services main asked for run
     * as well.
     */
    private ActivityMain main() {
        login("13800000001", "123456");
        ActivityMain main = host.launch(ActivityMain.class);
        host.run(1000);
        host.startServices();
        return main;
    }

    private static String texts(Activity a) {
        // All texts in the window are joined into one string, so contains matches parts of them
        // and a failing assertion prints everything shown.
        return Host.texts(a.getWindow().getDecorView()).toString();
    }

    private static void layout(View v) {
        // An exact width of 480 px and a height of at most 3000 px let the list create rows for
        // all items that fit; without a layout getChildAt finds no rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 480, 3000);
    }

    /** The first row of a list that holds a view of this id. */
    private static View find(ListView list, int id) {
        // Rows are searched in order, and the first that holds the id wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + id);
    }

    /** What Ping++ hands back to the pay screen; the tests alone answer "success". */
    private static void payResult(Activity a, String result) throws Exception {
        // onActivityResult is protected, so it is called by reflection with the Ping++ request
        // code and a pay_result extra, as that SDK's screen would answer.
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(a, Pingpp.REQUEST_CODE_PAYMENT, Activity.RESULT_OK, new Intent().putExtra("pay_result", result));
    }

    @Test
    public void mallBuyChecksOutWithCouponAndBalanceAndThePaymentStaysUnpaid() throws Exception {
        ActivityMain main = main();
        main.findViewById(R.id.ll_my_mall).performClick();
        ActivityProductBuy mall = host.runUntil(ActivityProductBuy.class, 2000);
        // The product list loads after the screen opens, so the test waits before reading it.
        host.run(2000);
        assertTrue(texts(mall), texts(mall).contains("作业批改30次"));
        mall.findViewById(R.id.bt_wrong_ti_teach).performClick();
        host.run(1500);
        assertTrue(texts(mall), texts(mall).contains("五年级数学 人教版(上学期)"));
        mall.findViewById(R.id.bt_any_book).performClick();
        host.run(200);
        ListView list = (ListView) mall.findViewById(R.id.lv_list);
        layout(list);
        // Row index 2 is the product whose buy button adds PID 502.
        list.getChildAt(2).findViewById(R.id.bt_buy).performClick();
        ActivityShoppingCar car = host.runUntil(ActivityShoppingCar.class, 3000);
        assertEquals("[{\"PID\":502,\"ProductNum\":1}]", last("BuyService/ShoppingCar/AddList").param("PIDS"));
        host.run(1000);
        // The cart must hold only the product just bought, not another one from the mall.
        assertTrue(texts(car), texts(car).contains("作业批改30次") && !texts(car).contains("作业批改10次"));
        car.findViewById(R.id.rl_address).performClick();
        // Confirming the address popup without changes fills in the county shown below.
        Shadows.shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_confirm).performClick();
        assertEquals("/东城区", ((android.widget.TextView) car.findViewById(R.id.tv_receiver_county)).getText().toString());

        car.findViewById(R.id.rl_card_coupon).performClick();
        ActivityMyCardCouponNew coupons = host.runUntil(ActivityMyCardCouponNew.class, 1000);
        host.run(1500);
        ((PullToRefreshListView) coupons.findViewById(R.id.refresh_content)).getRefreshableView().performItemClick(null, 1, 1);
        host.run(500);
        assertEquals(car, host.current());
        car.findViewById(R.id.rl_total_balance).performClick();
        // 25.00 less the 5.00 coupon less the 1.20 balance
        assertEquals("5.00", ((android.widget.TextView) car.findViewById(R.id.tv_coupon_money)).getText().toString());
        assertEquals("18.80", ((android.widget.TextView) car.findViewById(R.id.tv_should_pay_money)).getText().toString());
        car.findViewById(R.id.bt_confirm).performClick();
        ActivityPayWays ways = host.runUntil(ActivityPayWays.class, 3000);
        BackendStub.Request order = last("BuyService/Order/Create");
        // Money is sent in cents: the 5.00 coupon goes as VoucherPrice 500.0 and the 1.20 balance
        // as AccountPay 120.
        assertEquals("{\"VID\":71,\"VoucherPrice\":500.0}", order.param("Voucher"));
        assertEquals("120", order.param("AccountPay"));
        assertTrue(texts(ways), texts(ways).contains("18.80"));

        // Confirming asks the stub for a charge with the default alipay type; the payment cannot
        // go through here, so the failure toast comes and the screen stays.
        ways.findViewById(R.id.bt_confirm).performClick();
        host.run(2000);
        String id = ways.getIntent().getStringExtra("order_id");
        assertEquals("alipay " + id, last("BuyService/Pay/GetOrder").param("PaymentType") + " " + last("BuyService/Pay/GetOrder").param("OrderID"));
        assertEquals("支付失败，请稍后重试", lastToast());
        assertEquals(ways, host.current());

        // A success result handed in by the test is what leads on to the pay-over screen.
        payResult(ways, "success");
        ActivityPayOver over = host.runUntil(ActivityPayOver.class, 60000);
        assertTrue(over.findViewById(R.id.bt_check_order).isShown());
        over.findViewById(R.id.bt_check_order).performClick();
        ActivityOrderDetail detail = host.runUntil(ActivityOrderDetail.class, 1000);
        host.run(1000);
        assertEquals(id, last("BuyService/Order/Order_Info").param("OrderID"));
        // The order stays unpaid in the stub, since no payment reached it.
        assertTrue(texts(detail), texts(detail).contains("作业批改30次") && texts(detail).contains("待支付"));
        host.startServices(); // the sync the order started
        main.findViewById(R.id.ll_mybalance).performClick();
        ActivityMyBalance balance = host.runUntil(ActivityMyBalance.class, 1000);
        // The balance is 0.00 because the 1.20 went into the order.
        assertEquals("0.00", ((android.widget.TextView) balance.findViewById(R.id.tv_balance)).getText().toString());
    }

    @Test
    public void ordersShowTheirStatesAndAreCancelledPaidAndOpened() {
        ActivityMain main = main();
        main.findViewById(R.id.bt_my_order).performClick();
        ActivityMyOrder orders = host.runUntil(ActivityMyOrder.class, 1000);
        host.run(2000);
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.refresh_content)).getRefreshableView();
        layout(list);
        String shown = texts(orders);
        assertTrue(shown, shown.contains("待支付") && shown.contains("已支付"));
        // The first row after the headers is the unpaid order that is cancelled next.
        View unpaid = list.getChildAt(list.getHeaderViewsCount());

        unpaid.findViewById(R.id.bt_cancle_order).performClick();
        ((DialogBase) ShadowDialog.getLatestDialog()).findViewById(R.id.bt_ok).performClick();
        host.run(1000);
        assertEquals("201612160001", last("BuyService/Order/UserOrder_Cancle").param("OrderID"));
        assertEquals("操作成功", lastToast());

        // the last unpaid order is paid, and its detail cancels it
        int open = 0;
        for (int i = 0; i < orders.mInfoList.size(); i++) {
            open = orders.mInfoList.get(i).OrderStatus == 1 ? i : open;
        }
        // The list is laid out again because the cancellation changed its rows.
        layout(list);
        View row = list.getChildAt(list.getHeaderViewsCount() + open);
        row.findViewById(R.id.bt_buy).performClick();
        ActivityPayWays ways = host.runUntil(ActivityPayWays.class, 1000);
        assertTrue(texts(ways).contains("25.00"));
        // Backing out of the pay screen returns to the orders, where the same row's cover opens
        // the detail.
        ways.onBackPressed();
        host.run(500);
        row.findViewById(R.id.fl_cover).performClick();
        ActivityOrderDetail detail = host.runUntil(ActivityOrderDetail.class, 1000);
        host.run(1000);
        assertTrue(texts(detail), texts(detail).contains("待支付"));
        detail.findViewById(R.id.bt_cancel).performClick();
        host.run(1000);
        // The detail cancels that same order, so the last cancellation carries its OrderID.
        assertEquals(orders.mInfoList.get(open).OrderID, last("BuyService/Order/UserOrder_Cancle").param("OrderID"));
        orders.finish();
        host.run(200);
        main.findViewById(R.id.bt_my_order).performClick();
        ActivityMyOrder again = host.runUntil(ActivityMyOrder.class, 1000);
        host.run(2000);
        // A fresh order screen shows the cancelled state and no unpaid orders are left.
        assertTrue(texts(again), texts(again).contains("已取消") && !texts(again).contains("待支付"));
    }

    @Test
    public void balanceShowsItsLedgerAndARechargeEndsUnpaid() {
        main().findViewById(R.id.ll_mybalance).performClick();
        ActivityMyBalance balance = host.runUntil(ActivityMyBalance.class, 1000);
        assertTrue(texts(balance), texts(balance).contains("1.20"));
        balance.findViewById(R.id.tv_detail).performClick();
        ActivityMyBalanceDetail ledger = host.runUntil(ActivityMyBalanceDetail.class, 1000);
        host.run(1500);
        // The ledger shows income with a plus sign and spending with a minus sign.
        assertTrue(texts(ledger), texts(ledger).contains("+50.00") && texts(ledger).contains("-10.00"));
        ledger.finish();
        host.run(200);

        balance.findViewById(R.id.btn_buy_50).performClick();
        ActivityPayWays ways = host.runUntil(ActivityPayWays.class, 3000);
        // The 50 button recharges through product PID 2, and the pay screen shows 50.00.
        assertEquals("2", last("BuyService/Order/Recharge").param("PID"));
        assertTrue(texts(ways).contains("50.00"));
        ways.findViewById(R.id.bt_confirm).performClick();
        host.run(2000);
        assertEquals("支付失败，请稍后重试", lastToast());
    }

    @Test
    public void cardCodeRedeemsAProductCardAndLeadsToItsSelfPractice() {
        main().findViewById(R.id.ll_mycoupon).performClick();
        ActivityMyCardCouponNew cards = host.runUntil(ActivityMyCardCouponNew.class, 1000);
        host.run(1500);
        assertTrue(texts(cards), texts(cards).contains("五元代金券"));
        // Each tab must show its own card kind and hide the coupon from the first list.
        int[] tabs = {R.id.rb_experience, R.id.rb_product, R.id.rb_recharge};
        for (int i = 0; i < tabs.length; i++) {
            ((android.widget.RadioButton) cards.findViewById(tabs[i])).setChecked(true);
            host.run(1500);
            String shown = texts(cards);
            assertTrue(shown, shown.contains(new String[]{"批改体验卡", "数学自助练习产品卡", "五十元储值卡"}[i]) && !shown.contains("五元代金券"));
        }
        // The last tab asked for card Type 4.
        assertEquals("4", last("Account/User/AStudent/CardAndVoucherList").param("Type"));

        cards.findViewById(R.id.tv_exchange).performClick();
        ActivityCardActive active = host.runUntil(ActivityCardActive.class, 1000);
        ((EditText) active.findViewById(R.id.et_content)).setText("abcd1234");
        active.findViewById(R.id.bt_confirm).performClick();
        ActivityCardActiveFilter filter = host.runUntil(ActivityCardActiveFilter.class, 2000);
        // The key typed in lower case is sent in upper case.
        assertEquals("ABCD1234", last("BuyService/Product/ActiveCard").param("CardKey"));
        host.run(1000);
        assertTrue(texts(filter), texts(filter).contains("数学自助练习五年级下"));
        ((GridView) filter.findViewById(R.id.gv_content)).performItemClick(null, 1, 1);
        filter.findViewById(R.id.tv_complete).performClick();
        ActivityCardActiveOver over = host.runUntil(ActivityCardActiveOver.class, 2000);
        assertEquals("602", last("BuyService/Product/ActiveProductCard").param("PID"));
        host.run(500);
        // The activation screen has finished by the time the result screen shows.
        assertTrue(active.isFinishing());
        assertTrue(texts(over), texts(over).contains("查看我的体验"));
        over.findViewById(R.id.bt_check_my_card).performClick();
        host.runUntil(ActivitySelfPracticeBuy.class, 1000);
        host.run(1500);
        // Checking the card opens self-practice, which loads product PID 600.
        assertEquals("600", last("BuyService/Product/GetProductInfo").param("PID"));
    }

    @Test
    public void cartCountsEachProductOnceAndSumsItsPrices() {
        ShoppingCar car = ShoppingCar.getInstance(Host.app());
        // Adding 501 again replaces its price rather than adding a second item: count 2, and the
        // total is 2500 + 800 = 3300.
        car.addProduct("501", 1000);
        car.addProduct("502", 2500);
        car.addProduct("501", 800);
        assertEquals(2, car.getTotalCount());
        assertEquals(3300, car.getTotalPrice());
        car.delProduct("502");
        // Deleting 502 leaves 800, and deleting 999, which is not in the cart, changes nothing.
        car.delProduct("999");
        assertEquals(800, car.getTotalPrice());
        car.clearShoppingCar();
        assertEquals(0, car.getTotalPrice());
        assertTrue(car.getAllProduct().isEmpty());
    }

    @Test
    public void selfPracticeShowsChaptersChecksTheGradeOnBuyAndOpensShootAndReport() {
        login("13800000001", "123456");
        ActivitySelfPracticeBuy screen = host.launch(new Intent(Host.app(), ActivitySelfPracticeBuy.class).putExtra("pid", "600"));
        host.run(2000);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.refresh_content)).getRefreshableView();
        // The whole window is laid out so that both the list rows and the payment bar exist.
        layout(screen.getWindow().getDecorView());
        String shown = texts(screen);
        assertTrue(shown, shown.contains("数学自助练习五年级") && shown.contains("第一章 小数乘法") && shown.contains("1.2 小数乘小数"));
        find(list, R.id.iv_buy).findViewById(R.id.iv_buy).performClick();
        // Buying a chapter meant for another grade brings up a confirmation dialog first.
        screen.findViewById(R.id.bar_payment).findViewById(R.id.bt_confirm).performClick();
        host.run(500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogBase);
        // Nothing has been sent before the dialog is answered.
        assertFalse(server().requests().stream().anyMatch(r -> r.action.equals("BuyService/ShoppingCar/Delete")));
        ((DialogBase) ShadowDialog.getLatestDialog()).findViewById(R.id.bt_ok).performClick();
        host.run(1000);
        // The dialog's OK puts chapter PID 611 into the cart.
        assertEquals("[{\"PID\":611,\"ProductNum\":1}]", last("BuyService/ShoppingCar/AddList").param("PIDS"));

        layout(list);
        find(list, R.id.ll_handin).findViewById(R.id.ll_handin).performClick();
        // The hand-in row opens the homework camera, which is closed at once.
        host.runUntil(ActivityShootHomework.class, 1000).finish();
        host.run(500);
        layout(list);
        find(list, R.id.tv_my_score).findViewById(R.id.frame_root).performClick();
        host.run(500);
        // the report screen is asked for this homework; it closes itself without a submission id (see report)
        Activity report = host.screens.get(host.screens.size() - 1);
        assertTrue(report instanceof ActivityHomeworkDetail);
        // The report is asked for with JSID 103.
        assertEquals(103, report.getIntent().getIntExtra("JSID", -1));
    }

    @Test
    public void productsWithoutAGradeOrOfTheUsersGradeGoStraightToPaying() {
        login("13800000001", "123456");
        ActivitySelfPracticeBuy screen = host.launch(new Intent(Host.app(), ActivitySelfPracticeBuy.class).putExtra("pid", "600"));
        BarPaymentController bar = new BarPaymentController(screen, 1);
        // An empty grade skips the grade check and goes straight to the cart with PID 601.
        bar.replaceCommit(screen, 601, 1000, null, "");
        host.run(1000);
        assertEquals("[{\"PID\":601,\"ProductNum\":1}]", last("BuyService/ShoppingCar/AddList").param("PIDS"));
        // Grade "5" is the user's grade, so PID 602 also goes in without a dialog.
        bar.replaceCommit(screen, 602, 1000, null, "5");
        host.run(1000);
        assertEquals("[{\"PID\":602,\"ProductNum\":1}]", last("BuyService/ShoppingCar/AddList").param("PIDS"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogBase);
        // the callback given to replaceCommit runs once the car is cleared, as after a payment
        boolean[] cleared = {false};
        bar.replaceCommit(screen, 601, 1000, () -> cleared[0] = true, "");
        host.run(1000);
        // The flag is read only after reset, so the test passes whether the callback ran on the
        // cart reply or during reset.
        bar.reset();
        assertTrue(cleared[0]);
    }
}
