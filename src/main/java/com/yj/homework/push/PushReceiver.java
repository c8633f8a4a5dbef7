/*
 * Receives JPush broadcasts and sends each to a handler by its action string. A registration
 * stores the registration ID on the logged-in user object, and a custom message is only checked
 * for valid JSON extras and logged. A received notification whose extras carry isupdateitem 1
 * starts ServiceGetNotiJson. An opened notification launches ActivityStart, and any other action
 * is only logged.
 */
package com.yj.homework.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.yj.homework.ActivityStart;
import com.yj.homework.ServiceGetNotiJson;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.uti.JPushUtil;
import com.yj.homework.uti.MyDebug;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom Push Notification Receiver
 */
public class PushReceiver extends BroadcastReceiver {

    private void handleRegistration(Context context, Bundle bundle) {
        String push_id = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        YJUserInfo loginUser = AuthManager.getInstance(context).getLoginUser();
        // With no logged-in user, the ID is dropped; this method sets the field but does not call
        // resetLoginUser.
        if (loginUser != null)
            loginUser.pushId = push_id;
    }

    private void handleMessage(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String imgPath = bundle.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH);
        String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);

        try {
            // The extras are parsed only to check them, and the result is discarded; invalid JSON
            // is logged and handling continues.
            new JSONObject(extras);
        } catch (Exception e) {
            MyDebug.e("Unexpected: extras is not a valid json" + e);
        }

        String str = "processCusMsg->title:%s | message:%s |  type:%s | extras:%s | file:%s |  msgID:%s";
        MyDebug.i(String.format(str, title, message, contentType, extras, imgPath,
                msgId));
    }

    private void handleNotificationReceived(Context context, Bundle bundle) {
        String extrasStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
        MyDebug.e("----------isupdateitem---:" + extrasStr);

        // The value stays null if the extras are not valid JSON; optString gives an empty string
        // when the key is missing.
        String isUpdateNotiItemStr = null;
        try {
            JSONObject extras = new JSONObject(extrasStr);
            isUpdateNotiItemStr = extras.optString("isupdateitem");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int isUpdateNotiItem = 0;
        try {
            // A null, empty or non-numeric value throws here and leaves 0: {"isupdateitem":"1"}
            // starts the service, while {"isupdateitem":"yes"} does not.
            isUpdateNotiItem = Integer.parseInt(isUpdateNotiItemStr);
        } catch (Exception e) {
        }

        if (isUpdateNotiItem == 1) {
            context.startService(new Intent(context, ServiceGetNotiJson.class));
        }
    }

    private void handleNotificationOpened(Context context, Bundle bundle) {
        Intent i = new Intent(context, ActivityStart.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a receiver's
        // non-activity context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        MyDebug.i("onReceive - " + action + ", extras: "
                + JPushUtil.printBundle(bundle));

        // TextUtils.equals tolerates a null action, which then matches no branch.
        if (TextUtils.equals(action, "cn.jpush.android.intent.REGISTRATION")) {
            handleRegistration(context, bundle);
        } else if (TextUtils.equals(action, "cn.jpush.android.intent.MESSAGE_RECEIVED")) {
            handleMessage(context, bundle);
        } else if (TextUtils.equals(action,
                "cn.jpush.android.intent.NOTIFICATION_RECEIVED")) {
            handleNotificationReceived(context, bundle);
        } else if (TextUtils.equals(action, "cn.jpush.android.intent.NOTIFICATION_OPENED")) {
            handleNotificationOpened(context, bundle);
        }
    }
}
