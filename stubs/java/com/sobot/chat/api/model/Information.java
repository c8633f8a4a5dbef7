// Stand-in for the Sobot customer-service chat's start parameters: keeps them.
package com.sobot.chat.api.model;

import java.util.Map;

public class Information {
    private String mAppkey;
    private String mUid;
    private Map<String, String> mCustomInfo;

    public void setAppkey(String appkey) {
        mAppkey = appkey;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public void setCustomInfo(Map<String, String> customInfo) {
        mCustomInfo = customInfo;
    }
}
