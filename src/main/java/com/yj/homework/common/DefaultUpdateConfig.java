/*
 * Gives the update module the launcher icon and update info. The update info comes from a
 * synchronous post of platform, version code, app type, package name and, when a logged-in user
 * has one, the mobile number. The success listener stores the response's Data object in a field
 * that getUpdateInfo returns after the call.
 */
package com.yj.homework.common;

import android.content.Context;
import android.text.TextUtils;

import com.yj.homework.R;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.update.IUpdateConfig;
import com.yj.homework.uti.DeviceInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DefaultUpdateConfig implements IUpdateConfig
{
    private JSONObject jsonObject;

    @Override
    public int launcherIcon()
    {
        return R.drawable.ic_launcher;
    }

    @Override
    public JSONObject getUpdateInfo(Context ctx)
    {

        // Reset first so a failed request or a non-zero Code returns null instead of an earlier
        // result.
        jsonObject = null;
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("APPPlant", "1");
        paras.put("APPVersion", String.valueOf(DeviceInfoUtil.getVersionCode(ctx)));
        YJUserInfo userInfo = AuthManager.getInstance(ctx).getLoginUser();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.Mobile))
        {
            paras.put("Mobile", userInfo.Mobile);
        }
        paras.put("AppType", "1");
        paras.put("PKG", ctx.getPackageName());
        // synchronous request; the listener fills jsonObject before returning
        ServerUtil.postRequestSync("BasicServices/APP/App_UpgradeAPP", errorListener, listener, paras, null);
        return jsonObject;
    }

    /**
     * Failures are ignored; the field then stays null.
     */
    ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail()
    {
        @Override
        public void onServerFail(int errorCode, String errorMsg)
        {

        }
    };
    ServerUtil.IServerOK listener = new ServerUtil.IServerOK()
    {
        @Override
        public void onServerOK(JSONObject response)
        {
            int resCode = response.optInt("Code", -1);
            // Only Code 0 counts as success; a missing Code reads as -1.
            if (resCode == 0)
            {
                jsonObject = response.optJSONObject("Data");
            }
        }
    };

}
