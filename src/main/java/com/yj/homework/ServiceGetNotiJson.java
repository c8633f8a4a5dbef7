/*
 * Asks the server for read-status flags with action messagereaderstatus, caches the parsed result
 * for the logged-in user and sends a custom event for each flag equal to 1. The request is made on
 * the service's worker thread and blocked on through a RequestFuture. The fetch runs once for each
 * start intent.
 */
package com.yj.homework;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.toolbox.RequestFuture;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.bean.NotiInfo;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.network.ApiRequest;
import com.yj.homework.network.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServiceGetNotiJson extends IntentService {
    ApiRequest request;

    public ServiceGetNotiJson() {
        super("ServiceGetNotiJson");
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent arg0) {
        // onHandleIntent runs on the IntentService worker thread, which is why fetchNotiJson can
        // block on the future.
        fetchNotiJson();
    }

    private void fetchNotiJson() {
        MyDebug.e("getNotiJsonAndSave");

        String funName = "messagereaderstatus";

        Map<String, String> map = new HashMap<String, String>();
        map.put("action", funName);

        // The future serves as both the success and error listener; get() waits for either
        // outcome, and a failed request surfaces as an exception in the catch below.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        ApiRequest getNotiJsonRequest = new ApiRequest("http://api.example/indexV2", future,
                map, null);
        RequestManager.getInstance(YJApplication.instance).getQueue().add(getNotiJsonRequest);

        try {
            JSONObject res = future.get();
            MyDebug.i("getNotiJsonAndSave,res:" + res);
            // Only code 0 counts as success; because optInt defaults to 0, a reply without a code
            // also passes.
            if (res != null && 0 == res.optInt("code")) {
                NotiInfo primaryNotiInfo = NotiInfo.parseFromJSONObj(res
                        .optJSONObject("data"));
                YJUserInfo loginUser = AuthManager.getInstance(this).getLoginUser();
                // The parsed info is cached under the logged-in user's ID before any event is
                // sent.
                YJStorage.getInstance(this).cachePrimaryNotiInfo(loginUser.mID, primaryNotiInfo);
                MyDebug.e("RTPrimaryNotiInfo:" + primaryNotiInfo);

                //给到界面：1：作业、2错题、3诊断、4消息
                if (primaryNotiInfo.homeworkStatus == 1) {
                    //更新作业提醒
                    SysEventActivity.sendCusNoti(this, new Intent("yj.common.base.cus.event.RECEIVER_HOMEWORK"));
                }
                // Each flag is checked on its own, so one run can send anywhere from zero to four
                // events; only the exact value 1 triggers one.
                if (primaryNotiInfo.mistakeStatus == 1) {
                    //更新错题提醒
                    SysEventActivity.sendCusNoti(this, new Intent("yj.common.base.cus.event.RECEIVER_MISTAKE"));
                }
                if (primaryNotiInfo.diagnosisStatus == 1) {
                    //更新诊断提醒
                    SysEventActivity.sendCusNoti(this, new Intent("yj.common.base.cus.event.RECEIVER_DIAGNOSIS"));
                }
                if (primaryNotiInfo.msgStatus == 1) {
                    //更新消息提醒
                    SysEventActivity.sendCusNoti(this, new Intent("yj.common.base.cus.event.RECEIVER_MSG"));
                }
            }
        } catch (Exception e) {
            // Any failure here, whether an interrupted wait, a request error or a problem while
            // parsing, is only printed, so nothing is cached or sent.
            e.printStackTrace();
        }
    }
}
