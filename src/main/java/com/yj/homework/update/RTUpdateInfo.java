/*
 * Holds the upgrade fields read from a JSON object. initWithJSONObj fills them with optString, so
 * absent keys become empty strings. It returns false only for null input, which leaves the fields
 * untouched.
 */
package com.yj.homework.update;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * App_UpgradeAPP 返回的升级信息。缺少的键为空串或 false, null 输入返回 false。
 */
public class RTUpdateInfo implements ParsableFromJSON {
    // 新版本的 versionCode
    public String versioncode;
    // 新版本的版本名
    public String versionname;
    // 安装包下载地址
    public String url;
    // 更新说明
    public String description;
    // 是否强制更新
    public boolean isforce;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        if (null == jObj)
            return false;

        // versioncode stays a string; UpdateManager parses it to an int when comparing.
        versioncode = jObj.optString("versioncode");
        versionname = jObj.optString("versionname");
        url = jObj.optString("url");
        description = jObj.optString("description");
        // 服务端可能给 1/0, 也可能给 true/false
        isforce = jObj.optInt("isforce", 0) == 1 || jObj.optBoolean("isforce", false);
        // Returns true even when every key is missing, so callers check the values themselves.
        return true;
    }
}
