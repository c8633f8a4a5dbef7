/*
 * Drives the payment bar at the bottom of an activity against the shared ShoppingCar singleton.
 * Callers add or remove courses, the controller passes each change to the cart, and the result
 * handlers refresh the total and item count and show or hide the bar. mPID2GID maps product ID to
 * grade ID and is kept in step with the cart so a PayJudge can check the order before paying. The
 * confirm button and replaceCommit set the judge's pending type, run doJudge, and call
 * ShoppingCar.tryPayment only when it returns true. Because the cart is shared, each change first
 * calls reset if another object owns the cart's listener.
 */
package com.yj.homework.payment;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.dialog.DialogBase;
import com.yj.homework.uti.MoneyFormatUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BarPaymentController implements View.OnClickListener {

    public static final String TAG = "BarPaymentController";

    /**
     * Owning activity, used for the cart lookup, dialogs, toasts and tryPayment.
     */
    Activity mForm;
    /**
     * Set by the latest addCourse or rmvCourse and not cleared after it runs, so it runs again on
     * each later successful add or delete until it is replaced.
     */
    Runnable mOptOk;
    View bar_payment;
    TextView tv_sum_price;
    TextView tv_num;
    ShoppingCar shoppingCar;
    /**
     * One-shot callback set by replaceCommit; onCarCleanOK runs it and then nulls it.
     */
    Runnable onClear;

    Runnable onClickConfirm;

    /**
     * 支付前置条件检查
     */
    public abstract class PayJudge {
        /**
         * Pending payment type, written by setPendingPayment before doJudge; it is separate from
         * the outer mType and is negative when replaceCommit gets hasBook true.
         */
        int mType;

        /**
         * Returning true lets the caller pay at once; returning false means the judge took over
         * and may call continuePay later.
         */
        public abstract boolean doJudge(Map<Integer, String> PID2GID);

        /**
         * Uses the stored type, so setPendingPayment must run before this is called.
         */
        public final void continuePay() {
            shoppingCar.tryPayment(mForm, mType);
        }

        void setPendingPayment(int type) {
            mType = type;
        }
    }

    /**
     * Default judge: for a type of 1 or -1, every product with a non-empty grade ID must match the
     * logged-in user's GradeID. Example: with map {12:"3", 15:""} and user GradeID 3, product 15
     * is skipped and the check passes; "4" in place of "3" shows the dialog.
     */
    PayJudge mPayJudge = new PayJudge() {

        @Override
        public boolean doJudge(Map<Integer, String> PID2GID) {
            boolean bRes = true;
            // Math.abs lets the hasBook-negated type from replaceCommit get the same check.
            if (Math.abs(mType) == 1) {
                boolean bNot = false;
                YJUserInfo userInfo = AuthManager.getInstance(mForm).getLoginUser();
                Set<Integer> pidSet = PID2GID.keySet();
                Iterator<Integer> pidIter = pidSet.iterator();
                while (pidIter.hasNext()) {
                    Integer pid = pidIter.next();
                    String gid = PID2GID.get(pid);
                    if (TextUtils.isEmpty(gid)) {
                        //对于不属于任意年级的课程,不做检查
                        continue;
                    }
                    if (userInfo != null
                            && TextUtils.equals(gid, String.valueOf(userInfo.GradeID))) {
                        //有产品的年级和已选年级同步
                        continue;
                    } else {
                        bNot = true;
                        break;
                    }
                }
                // With no logged-in user the dialog shows even when every product has an empty
                // grade.
                if (userInfo == null || bNot) {
                    DialogBase dlt = new DialogBase(mForm);
                    dlt.setYJTitleRes(R.string.str_change_grade_and_other_info);
                    dlt.setYJDismissListener(new DialogBase.YJDlgDismissListener() {

                        @Override
                        public boolean onYJDialogDismiss(boolean bOK) {
                            // OK resumes payment with the stored type. On cancel, a hidden bar
                            // means the cart was filled directly, as replaceCommit does, so reset
                            // empties it and fires onClear.
                            if (bOK) {
                                continuePay();
                            } else {
                                if (bar_payment.getVisibility() != View.VISIBLE) {
                                    reset();
                                }
                            }
                            return true;
                        }
                    });
                    dlt.show();
                    bRes = false;
                }
            }
            return bRes;
        }
    };

    /**
     * Product ID to grade ID; an empty grade marks a product the default judge skips.
     */
    Map<Integer, String> mPID2GID = new HashMap<Integer, String>();
    int mType;

    /**
     * The activity layout must contain bar_payment with bt_confirm, tv_amount_real and tv_num
     * inside it. reset empties the shared cart and takes over its listener.
     */
    public BarPaymentController(Activity form, int type) {
        mType = type;
        mForm = form;

        View vBar = form.findViewById(R.id.bar_payment);
        bar_payment = vBar;

        vBar.findViewById(R.id.bt_confirm).setOnClickListener(this);
        tv_sum_price = (TextView) vBar.findViewById(R.id.tv_amount_real);
        tv_num = (TextView) ViewFinder.findViewById(vBar, R.id.tv_num);

        shoppingCar = ShoppingCar.getInstance(mForm);
        reset();
        vBar.setVisibility(View.GONE);
    }

    /**
     * Takes over the cart listener, clears the grade map, then empties the cart. On success,
     * onCarCleanOK refreshes the labels, hides the bar and fires any pending onClear.
     */
    public void reset() {
        shoppingCar.resetShoppingCarListener(this);
        mPID2GID.clear();

        if (shoppingCar.clearShoppingCar()) {
            onCarCleanOK();
        } else {
            onCarCleanFail();
        }
    }

    public void addCourse(int pID, long price, Runnable onOk, String gradeID) {
        // Product ID 0 shows a toast only, and mOptOk is left unchanged.
        if (pID == 0) {
            //产品未分发
            ToastManager.getInstance(mForm).show(R.string.msg_product_not_distribute);
        } else {
            mOptOk = onOk;

            // Another controller owns the shared cart, so its contents are emptied before adding.
            if (shoppingCar.getShoppingCarListener() != this) {
                reset();
            }

            // The grade is recorded before the add and stays in the map even if addProduct fails.
            mPID2GID.put(pID, gradeID);
            if (shoppingCar.addProduct(String.valueOf(pID), price)) {
                // Passes the controller's type, so with type 4 each successful add goes straight
                // to payment instead of updating the bar.
                onProductAddOK(String.valueOf(pID), mType);
            } else {
                onProductAddFailed(String.valueOf(pID));
            }
            Log.d(TAG, "addCourse " + pID);
        }
    }

    public void rmvCourse(int pID, Runnable onOk) {
        mOptOk = onOk;

        if (shoppingCar.getShoppingCarListener() != this) {
            reset();
        }

        // If the delete fails, the labels are left as they were and mOptOk does not run, but the
        // map entry is still removed below.
        if (shoppingCar.delProduct(String.valueOf(pID))) {
            onProductDelOK(String.valueOf(pID));
        }
        mPID2GID.remove(pID);
        Log.d(TAG, "rmvCourse " + pID);
    }

    public void replaceCommit(Activity form, int pID, long price, Runnable onClear, String gradeID) {
        replaceCommit(form, pID, price, onClear, false, gradeID);
    }

    /**
     * Replaces the cart with this single product and starts payment at once, without the bar.
     * hasBook negates the type, so type 1 becomes -1.
     */
    public void replaceCommit(Activity form, int pID, long price, Runnable onClear, boolean hasBook, String gradeID) {
        mPID2GID.clear();
        mPID2GID.put(pID, gradeID);

        shoppingCar = ShoppingCar.getInstance(mForm);
        shoppingCar.resetShoppingCarListener(this);
        // The return value is ignored and onCarCleanOK is not called. onClear is assigned only
        // after this line, so it fires on a later reset, not here.
        shoppingCar.clearShoppingCar();
        this.onClear = onClear;
        // Added straight to the cart, so onProductAddOK does not run: the bar stays hidden and the
        // labels are not updated.
        shoppingCar.addProduct(String.valueOf(pID), price);

        if (mPayJudge != null) {
            mPayJudge.setPendingPayment(hasBook ? -mType : mType);
            if (mPayJudge.doJudge(mPID2GID)) {
                mPayJudge.continuePay();
            }
        } else {
            // Reached only after setPayJudge(null).
            shoppingCar.tryPayment(mForm, hasBook ? -mType : mType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // onClickConfirm runs before the judge, and the judge gets the controller's own type,
            // which is never negated here.
            case R.id.bt_confirm:
                if (onClickConfirm != null) {
                    onClickConfirm.run();
                }
                if (mPayJudge != null) {
                    mPayJudge.setPendingPayment(mType);
                    if (mPayJudge.doJudge(mPID2GID)) {
                        mPayJudge.continuePay();
                    }
                } else {
                    shoppingCar.tryPayment(mForm, mType);
                }
                break;
        }
    }

    public void onProductAddOK(String pID, int type) {
        if (type == 4) {
            shoppingCar.tryPayment(mForm, mType);
        } else {
            tv_sum_price.setText(String.format("%s", MoneyFormatUtils.cent2Yuan(shoppingCar.getTotalPrice(),
                    false)));
            tv_num.setText(String.valueOf(shoppingCar.getProductCount()));
            if (bar_payment.getVisibility() != View.VISIBLE) {
                bar_payment.setVisibility(View.VISIBLE);
            }
            if (mOptOk != null) {
                mOptOk.run();
            }
        }
    }

    public void onProductAddFailed(String pID) {
        Log.e(TAG, "BarPaymentController::onProductAddFailed");
    }

    public void onCarCleanOK() {
        tv_sum_price.setText(String.format("%s", MoneyFormatUtils.cent2Yuan(shoppingCar.getTotalPrice(),
                false)));
        tv_num.setText(String.valueOf(shoppingCar.getProductCount()));
        bar_payment.setVisibility(View.GONE);
        if (onClear != null) {
            onClear.run();
            onClear = null;
        }
    }

    public void onCarCleanFail() {
        Log.e(TAG, "BarPaymentController::onCarCleanFail");
    }

    public void onProductDelOK(String pID) {
        tv_sum_price.setText(String.format("%s", MoneyFormatUtils.cent2Yuan(shoppingCar.getTotalPrice(),
                false)));
        tv_num.setText(String.valueOf(shoppingCar.getProductCount()));
        // The bar is hidden only once the cart is empty.
        if (shoppingCar.getProductCount() == 0) {
            bar_payment.setVisibility(View.GONE);
        }
        if (mOptOk != null) {
            mOptOk.run();
        }
    }

    /**
     * Passing null makes confirm and replaceCommit pay without any check.
     */
    public void setPayJudge(PayJudge payJudge) {
        this.mPayJudge = payJudge;
    }

    public void setOnClickConfirm(Runnable onClickConfirm) {
        this.onClickConfirm = onClickConfirm;
    }
}
