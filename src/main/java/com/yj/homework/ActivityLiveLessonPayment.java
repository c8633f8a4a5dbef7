/*
 * Shows a live lesson's details and price, then runs a payment through the Pingpp SDK. The start
 * intent carries the price in hundredths, the order id and the lesson id. Once the screen is
 * built, a Cast_Info request fetches the lesson, fills the labels and keeps the parsed info for
 * later. Tapping pay posts a GetOrder request with the order id while a progress dialog is shown,
 * and the first Data entry of the reply is the charge string handed to Pingpp.createPayment. The
 * SDK's result comes back through onActivityResult: success broadcasts an action, opens the
 * confirmation screen with the cached lesson fields and closes this one, and other results show a
 * toast.
 */
package com.yj.homework;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.pingplusplus.android.PingppLog;
import com.yj.homework.bean.RTLiveLessonInfo;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class ActivityLiveLessonPayment extends BackableActivity implements View.OnClickListener{

    /**
     * Lesson type codes compared against the server's TelecastType value in returnLiveType.
     */
    public static final int BIG_HALL = 1;//大讲堂
    public static final int SMALL_CLASS = 2;//小班课
    public static final int PRIVATE_CLASS = 3;//私教课

    /**
     * Channel codes chosen in getCharge from the checked radio button. Anything other than the
     * rb_wechat button yields the alipay code.
     */
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    public static final String URL ="http://203.0.113.10/demo/charge";
    /**
     * Intent请求参数
     */
    public static final String AMOUNT = "_amount";
    /**
     * Intent extra keys read in onCreateStart. Callers must use these constants to pass the price,
     * order id and lesson id.
     */
    public static final String PID = "_pid";
    public static final String CLID = "_clid";

    /**
     * 初始化参数
     */
    private int amount;
    /**
     * The price is in hundredths, or -1 if its extra is missing. pid is the order id sent to
     * GetOrder, and clid is the lesson id sent to Cast_Info.
     */
    private String pid;
    private String clid;

    private TextView tv_lesson_name;//课程名称
    private TextView tv_teacher_name;//教师名称
    private TextView tv_type;//课程类型
    private TextView tv_lesson_begin_time;//开课时间
    private TextView tv_amount;//实付款
    private RadioGroup rg_payment;//支付方式
    private RadioButton rb_wechat;
    private RadioButton rb_ali;
    private Button bt_pay;//支付
    /**
     * Set only when Cast_Info succeeds with a parsable entry. The success branch of
     * onActivityResult reads its fields, so it must be loaded before a payment succeeds.
     */
    private RTLiveLessonInfo mLiveLessonInfo;
    private String chargeJSon;
    private String channel;
    /**
     * Created for each charge request, then dismissed and set to null by whichever charge callback
     * runs.
     */
    private DialogProgress mProgressDialog;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        // Enables debug logging in the Pingpp SDK.
        PingppLog.DEBUG = true;
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave amount at -1 and the two ids null.
            amount = intent.getIntExtra(AMOUNT, -1);
            pid = intent.getStringExtra(PID);
            clid = intent.getStringExtra(CLID);
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the three values under the same keys used for the intent extras.
        outState.putInt(AMOUNT, amount);
        outState.putString(PID, pid);
        outState.putString(CLID, clid);
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_live_lesson_payment, null);

        bt_pay = ViewFinder.findViewById(vRes, R.id.bt_pay);
        bt_pay.setOnClickListener(this);
        tv_lesson_name = ViewFinder.findViewById(vRes, R.id.tv_lesson_name);
        tv_teacher_name = ViewFinder.findViewById(vRes, R.id.tv_teacher_name);
        tv_type = ViewFinder.findViewById(vRes, R.id.tv_type);
        tv_lesson_begin_time = ViewFinder.findViewById(vRes, R.id.tv_lesson_begin_time);
        tv_amount = ViewFinder.findViewById(vRes, R.id.tv_amount);
        rg_payment = ViewFinder.findViewById(vRes, R.id.rg_payment);
        rb_ali = ViewFinder.findViewById(vRes, R.id.rb_ali);
        rb_wechat = ViewFinder.findViewById(vRes, R.id.rb_wechat);

        // Divides the integer price by 100 and formats it with two decimals. For example, 1999
        // becomes ¥19.99 and the default -1 becomes ¥-0.01.
        tv_amount.setText("¥" + String.format("%.2f", amount / (float) 100.0));// 保留小数点后2位

        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // Lesson info is requested only after the content view exists, because its success
        // callback writes into the labels bound there.
        getLiveInfo();
    }

    private void getLiveInfo() {
        Map<String, String> paras = new HashMap<String, String>();
        // String.valueOf turns a null lesson id into the text "null" instead of failing.
        paras.put("clid", String.valueOf(clid));
        ServerUtil.postRequest("Product/Telecast/Cast_Info", errorGetLiveInfo, listenerGetLiveInfo, paras,
                null);
    }

    private void getCharge() {
        // Picks the channel from the checked button. With neither button checked, the alipay code
        // is used.
        if (rg_payment.getCheckedRadioButtonId() == R.id.rb_wechat) {
            channel=CHANNEL_WECHAT;
        } else {
            channel=CHANNEL_ALIPAY;
        }
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("PaymentType", "");
        paras.put("OrderID", pid);
        ServerUtil.postRequest("BuyService/Pay/GetOrder", errorGetCharge,
                listenerGetCharge, paras, null);

        // The dialog is shown after the request is queued. Both charge callbacks dismiss it and
        // null the field.
        mProgressDialog = new DialogProgress(ActivityLiveLessonPayment.this);
        mProgressDialog.show();
    }
    private void onGetLiveInfoOk(RTLiveLessonInfo liveLessonInfo) {
        // A null parse result is ignored, leaving the labels unfilled and mLiveLessonInfo unset.
        if(liveLessonInfo != null){
            mLiveLessonInfo = liveLessonInfo;
            updateUI(liveLessonInfo);
        }
    }

    private void updateUI(RTLiveLessonInfo liveLessonInfo) {
        tv_lesson_name.setText(liveLessonInfo.Title);
        tv_teacher_name.setText(liveLessonInfo.TeacherName);
        tv_type.setText(returnLiveType(liveLessonInfo.TelecastType));
        tv_lesson_begin_time.setText(DateUtil.sec2DateStr(liveLessonInfo.BeginTime, DateUtil.YMDHM));
    }

    /**
     * Maps 1 to 大讲堂 and 2 to 小班课. Every other value, including 3 and unknown codes, falls through
     * to 私教课.
     */
    private String returnLiveType(int type) {
        String lessonType = "";
        if (BIG_HALL == type) {
            lessonType = "大讲堂";
        } else if (SMALL_CLASS == type) {
            lessonType = "小班课";
        } else {
            lessonType = "私教课";
        }
        return lessonType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.bt_pay:
            getCharge();
            break;
        default:
            break;
        }
    }

    //支付回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the Pingpp payment request code are handled, and only with RESULT_OK.
        // The pay_result string then selects one of four branches.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 * "invalid" - payment plugin not installed
                 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
                if(TextUtils.equals(result, "success")){
                    //成功以后发广播
                    Intent itBroad = new Intent("live_lession_payed");
                    sendBroadcast(itBroad);
                    // Passes the cached lesson fields to the confirmation screen under its key
                    // constants. finish then removes this screen from the back stack.
                    Intent intent = new Intent(ActivityLiveLessonPayment.this, ActivityLiveLessonPayover.class);
                    intent.putExtra(ActivityLiveLessonPayover.TITLE, mLiveLessonInfo.Title);
                    intent.putExtra(ActivityLiveLessonPayover.TEACHER_NAME, mLiveLessonInfo.TeacherName);
                    intent.putExtra(ActivityLiveLessonPayover.TYPE, mLiveLessonInfo.TelecastType);
                    intent.putExtra(ActivityLiveLessonPayover.TIME, mLiveLessonInfo.BeginTime);
                    startActivity(intent);
                    finish();
                }else if(TextUtils.equals(result, "invalid")){
                    ToastManager.getInstance(getApplication()).show("未安装微信客户端");
                }else if(TextUtils.equals(result, "cancel")){
                    ToastManager.getInstance(getApplication()).show("用户取消付款操作");
                }else{
                    // Any other value, including fail, shows a generic retry message.
                    ToastManager.getInstance(getApplication()).show("支付失败，请稍后重试");
                }
            }

        }

    }

    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null !=msg1&&msg1.length()!=0) {
            str += "\n" + msg1;
        }
        if (null !=msg2&& msg2.length()!=0) {
            str += "\n" + msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * Network failure of the charge request closes the progress dialog and shows the generic
     * network error.
     */
    ServerUtil.IServerFail errorGetCharge = new ServerUtil.IServerFail() {

        @SuppressWarnings("deprecation")
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
            ToastManager.getInstance(getApplication())
            .show(getString(R.string.str_net_error));
        }
    };

    ServerUtil.IServerOK listenerGetCharge = new ServerUtil.IServerOK() {

        @SuppressWarnings("deprecation")
        @Override
        public void onServerOK(JSONObject response) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
            // Code 0 means success, and the first element of the Data array is the charge text. An
            // empty charge, or any non-zero Code, ends with no payment started and no message
            // shown.
            int code = response.optInt("Code");
            if (code == 0) {
                JSONArray jArray = response.optJSONArray("Data");
                chargeJSon = jArray.optString(0);
                if (!TextUtils.isEmpty(chargeJSon)) {
                    // Hands the charge to the SDK, whose outcome returns through onActivityResult
                    // with Pingpp.REQUEST_CODE_PAYMENT.
                    Pingpp.createPayment(ActivityLiveLessonPayment.this, chargeJSon);
                }
            }

        }
    };

    /**
     * Failure of the lesson info request only shows a toast, and the labels keep their layout
     * defaults.
     */
    ServerUtil.IServerFail errorGetLiveInfo = new ServerUtil.IServerFail() {

        @SuppressWarnings("deprecation")
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            ToastManager.getInstance(getApplication())
            .show(getString(R.string.str_net_error));

        }
    };

    ServerUtil.IServerOK listenerGetLiveInfo = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {

            int code = response.optInt("Code");
            // On Code 0, the first object in Data is parsed into the lesson info. Otherwise the
            // server's Msg text is shown.
            if (code == 0) {
                JSONArray jarray = response.optJSONArray("Data");
                JSONObject jObj = jarray.optJSONObject(0);
                onGetLiveInfoOk(RTLiveLessonInfo.parseFromJsonObj(jObj));
            } else {
                ToastManager.getInstance(getApplication()).show(
                        response.optString("Msg"));
            }
        }
    };
}
