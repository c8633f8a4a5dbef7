package com.yj.homework.synchrodata;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTPrimaryNotiInfo;
import com.yj.homework.bean.RTStudentExpendInfo;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.uti.MyDebug;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 同步远程数据到本地。
 */
public class ServiceSyncRemoteData extends IntentService {

    public ServiceSyncRemoteData() {
        super("ServiceSyncRemoteData");
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time. Actions other than the three
     * in Sync.Action are ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (TextUtils.equals(intent.getAction(), Sync.Action.UPDATE_NOTIFY_INFO)) {//通知信息
            getNotiJsonAndSave();

        } else if (TextUtils.equals(intent.getAction(), Sync.Action.UPDATE_USER_INFO)) {//用户基本信息
            getUserInfoAndSave();

        } else if (TextUtils.equals(intent.getAction(), Sync.Action.UPDATE_EXPEND_INFO)) {//用户扩展信息
            getExpendInfoAndSave();
        }


    }


    /**
     * 获取通知状态并缓存，广播红点掩码以更新未读消息小红点
     */
    private void getNotiJsonAndSave() {
        MyDebug.e("getNotiJsonAndSave");
        Map<String, String> paras = new HashMap<String, String>();
        YJUserInfo ui = AuthManager.getInstance(getApplication()).getLoginUser();
        // Without a logged-in user, no request is made.
        if (ui == null) {
            return;
        }
        String action;
        if (ui.isGuest()) {
            action = "Message/AppNotice/MessageReadStatus";
        } else {
            action = "Message/AppNotice/MessageReadStatus";
        }
        ServerUtil.postRequestSync(action, new ServerUtil.IServerFail() {
                    @Override
                    public void onServerFail(int errorCode, String errorMsg) {
                    }
                }, new ServerUtil.IServerOK() {
                    @Override
                    public void onServerOK(JSONObject response) {
                        try {
                            MyDebug.i("getNotiJsonAndSave,res:" + response);
                            if (response != null) {
                                // optInt defaults to 0 here, so a response without Code counts as
                                // valid. The other two fetches default to -1 and reject such a
                                // response.
                                int resCode = response.optInt("Code");
                                //保证数据有效
                                if (resCode == 0) {
                                    JSONObject jObj = response.optJSONObject("Data");
                                    RTPrimaryNotiInfo priNotiInfo = new RTPrimaryNotiInfo();
                                    priNotiInfo.initWithJSONObj(jObj);
                                    //按当前登录用户缓存
                                    YJUserInfo ui = AuthManager.getInstance(ServiceSyncRemoteData.this).getLoginUser();
                                    // The user is read again after the request, so the cache is
                                    // keyed to whoever is logged in now. With no user or an empty
                                    // mID, nothing is cached or broadcast.
                                    if (ui == null || TextUtils.isEmpty(ui.mID)) {
                                        return;
                                    }
                                    //缓存通知信息，发送UI更新通知
                                    YJStorage.getInstance(ServiceSyncRemoteData.this).cachePrimaryNotiInfo(ui.mID, priNotiInfo);
                                    MyDebug.e("RTPrimaryNotiInfo:" + priNotiInfo);
                                    //各模块红点状态掩码
                                    final Intent iNotiHwk = new Intent("yj.common.base.cus.event.COMMON");
                                    // Each module gets one bit: LeIndex 1, HWSchool 2, HWSelf 4,
                                    // Growing 8. For example, non-zero HWSchool and Growing give
                                    // 2|8 = 10.
                                    int mask = 0;
                                    if (priNotiInfo.LeIndex != 0) {
                                        mask |= 1;
                                    }
                                    if (priNotiInfo.HWSchool != 0) {
                                        mask |= 2;
                                    }
                                    if (priNotiInfo.HWSelf != 0) {
                                        mask |= 4;
                                    }
                                    if (priNotiInfo.Growing != 0) {
                                        mask |= 8;
                                    }
                                    iNotiHwk.putExtra("yj.common.base.cus.event.COMMON.mask", mask);
                                    ServiceSyncRemoteData.this.sendBroadcast(iNotiHwk);

                                    //触发刷新用户信息和扩展信息
                                    if (priNotiInfo != null && priNotiInfo.Minie == 1) {
                                        // These start this same service again. The new intents
                                        // queue behind the current one and run after it, each as
                                        // its own request.
                                        Sync.postSyncEvent(Sync.Action.UPDATE_USER_INFO);
                                        Sync.postSyncEvent(Sync.Action.UPDATE_EXPEND_INFO);
                                    }

                                    //有未读消息时通知UI
                                    if (priNotiInfo != null && priNotiInfo.NewMessageNum > 0)
                                        Sync.postNotification(Sync.Notification.MSG_NEW_MESSAGE);
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or storage failure is only logged, and the sync is not
                            // retried.
                            e.printStackTrace();
                        }
                    }
                }, paras, null
        );
    }

    private void getUserInfoAndSave() {
        Map<String, String> paras = new HashMap<String, String>();

        YJUserInfo ui = AuthManager.getInstance(getApplication()).getLoginUser();
        if (ui == null) {
            return;
        }

        String actionUser;

        if (ui.isGuest()) {
            actionUser = "Account/User/AStudent/GetInfo";
        } else {
            actionUser = "Account/User/AStudent/GetInfo";
        }

        ServerUtil.postRequestSync(actionUser, new ServerUtil.IServerFail() {
                    @Override
                    public void onServerFail(int errorCode, String errorMsg) {
                    }
                }, new ServerUtil.IServerOK() {
                    @Override
                    public void onServerOK(JSONObject response) {
                        try {
                            MyDebug.i("getUserInfo,res:" + response);
                            if (null != response && response.optInt("Code", -1) == 0) {
                                JSONObject jObj = response.optJSONObject("Data");
                                YJUserInfo userInfo = YJUserInfo.parseFromJSONObj(jObj);
                                // The server copy replaces the stored login user before listeners
                                // receive USER_INFO_CHANGE.
                                AuthManager.getInstance(ServiceSyncRemoteData.this).resetLoginUser(userInfo);
                                Sync.postNotification(Sync.Notification.USER_INFO_CHANGE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, paras, null
        );
    }


    private void getExpendInfoAndSave() {
        ServerUtil.postRequestSync("Account/User/AStudent/GetInfo_Expand", null,
                new ServerUtil.IServerOK() {
                    @Override
                    public void onServerOK(JSONObject response) {


                        try {
                            MyDebug.i("getExtendInfo,res:" + response);
                            if (null != response && response.optInt("Code", -1) == 0) {
                                RTStudentExpendInfo expendInfo = new RTStudentExpendInfo();
                                // The result is stored only when parsing reports success. A failed
                                // parse leaves the earlier expend info untouched.
                                if (expendInfo.initWithJSONObj(response.optJSONObject("Data"))) {
                                    // Expend info is stored per user mID, and the result is
                                    // dropped when no user is logged in or mID is empty.
                                    YJUserInfo ui = AuthManager.getInstance(getApplication()).getLoginUser();
                                    if (ui == null || TextUtils.isEmpty(ui.mID)) {
                                        return;
                                    }
                                    AuthManager.getInstance(ServiceSyncRemoteData.this).setExpendInfo(ui.mID, expendInfo);
                                    Sync.postNotification(Sync.Notification.EXPEND_INFO_CHANGE);
                                } else {
                                    MyDebug.e("RTStudentExpendInfo parse fail (ServiceSyncRemoteData).");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, null, null
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
