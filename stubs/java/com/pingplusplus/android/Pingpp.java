// Stand-in for the Ping++ payment SDK (billing): no payment channel can be reached here, so every
// payment answers unpaid, never "success". The answer comes back as Ping++ gives it, through the
// activity's onActivityResult (REQUEST_CODE_PAYMENT, RESULT_OK, extras pay_result / error_msg /
// extra_msg), posted on the main thread: pay_result is always "fail"; error_msg is
// "invalid_charge" when the charge is empty or not a JSON object, else "channel_unavailable".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0x7a61;

    public static void createPayment(final Activity activity, String charge) {
        String error = "channel_unavailable";
        try {
            new JSONObject(charge);
        } catch (Exception e) {
            error = "invalid_charge";
        }
        final Intent data = new Intent();
        data.putExtra("pay_result", "fail");
        data.putExtra("error_msg", error);
        data.putExtra("extra_msg", "支付服务不可用");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // onActivityResult is protected: called through reflection, which reaches the
                    // activity's own override.
                    Method m = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    Log.e("Pingpp", "payment result not delivered", e);
                }
            }
        });
    }
}
