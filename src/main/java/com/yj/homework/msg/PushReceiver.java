/*
 * Receives JPush broadcasts and dispatches them by action. A new registration ID is sent to the
 * server for a signed-in user who is not a guest. Received messages and received notifications
 * both start ServiceSyncRemoteData to refresh notice data. Opening a notification launches
 * ActivityStart. The payload extras are logged but not parsed here.
 */
package com.yj.homework.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.yj.homework.ActivityStart;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.ServiceSyncRemoteData;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.JPushUtil;
import com.yj.homework.uti.MyDebug;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions not matched below are ignored.
        String act = intent.getAction();
        Bundle bundle = intent.getExtras();
        MyDebug.i("onReceive - " + act + ", extras: " + JPushUtil.printBundle(bundle));
        if (TextUtils.equals(act, "cn.jpush.android.intent.REGISTRATION")) {
            processRegistration(context, bundle);
        } else if (TextUtils.equals(act, "cn.jpush.android.intent.MESSAGE_RECEIVED")) {
            processCusMsg(context, bundle);
        } else if (TextUtils.equals(act, "cn.jpush.android.intent.NOTIFICATION_RECEIVED")) {
            processNoti(context, bundle);
        } else if (TextUtils.equals(act, "cn.jpush.android.intent.NOTIFICATION_OPENED")) {
            processNotiOpen(context, bundle);
        }
    }

    private void processRegistration(Context context, Bundle bundle) {
        // Only a signed-in user who is not a guest has the new ID sent; otherwise it is dropped.
        String regID = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        YJUserInfo userInfo = AuthManager.getInstance(context).getLoginUser();
        if (userInfo != null && !userInfo.isGuest()) {
            updatePushId(context, regID);
        }
    }
    private void processCusMsg(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String file = bundle.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH);
        String msgID = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        MyDebug.i(String.format(
                "processCusMsg->title:%s | message:%s |  type:%s | extras:%s | file:%s |  msgID:%s",
                title, message, type, extra, file, msgID));

        MyDebug.e("----------extra---:" + extra);
        // Only the UPDATE_NOTIFY_INFO action is passed; none of the extras read above go into the
        // intent.
        Intent intent = new Intent(context,
                ServiceSyncRemoteData.class);
        intent.setAction(Sync.Action.UPDATE_NOTIFY_INFO);
        context.startService(intent);

    }

    /**
     * Starts the same service as processCusMsg, so a displayed notification and a custom message
     * trigger the same refresh.
     */
    private void processNoti(Context context, Bundle bundle) {
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        MyDebug.e("----------isupdateitem---:" + extra);
        JSONObject OJcommand = new JSONObject();
        Intent intent = new Intent(context,
                ServiceSyncRemoteData.class);
        intent.setAction(Sync.Action.UPDATE_NOTIFY_INFO);
        context.startService(intent);
    }

    private void processNotiOpen(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ActivityStart.class);
        // A receiver's context is not an Activity, so startActivity needs the new-task flag to
        // launch from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
    }

    /**
     * Posts the new ID as the NewPushID parameter, and sends nothing when no user is logged in.
     * Both branches pick the same action, so guest and regular users reach one endpoint.
     */
    private void updatePushId(Context ctx, String newPushId) {
        Map<String,String> paras = new HashMap<String,String>();
        paras.put("NewPushID", newPushId);
        YJUserInfo ui = AuthManager.getInstance(ctx).getLoginUser();
        if (ui != null) {
            String action;
            if(ui.isGuest()) {
                action = "Message/AppNotice/UpdatePushid";
            } else {
                action = "Message/AppNotice/UpdatePushid";
            }
            ServerUtil.postRequest(action, null, null, paras, null);
        }
    }

}
