/*
 * Keeps the signed-in student's session in one SharedPreferences file: the current user and the
 * access token as JSON, plus password and appendix strings stored under keys that end with the
 * user ID. One process-wide instance caches the parsed user, token and extended info in memory, so
 * later reads skip parsing. Each getter fills its cache from storage on its first call. Each reset
 * method replaces the cache first, then writes through and returns the commit result. Replacing
 * the user also clears the extended-info cache and may post a grade-change event.
 */
package com.yj.homework.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yj.homework.bean.RTStudentExpendInfo;
import com.yj.homework.bean.RTYJToken;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.MyDebug;

import org.json.JSONObject;

public class AuthManager {

    private static final String PREF_NAME = "user_list";
    /** 当前用户*/
    private static final String PREF_KEY_CURR_LOGIN = "curr_login_";
    /** 密码列表*/
    private static final String PREF_KEY_PSW = "psw_";
    /** Append列表*/
    private static final String PREF_KEY_APPDEIX = "appendix_";
    /** token*/
    private static final String PREF_KEY_TOKEN = "access_token";

    private Context mContext;
    /**
     * Volatile so that the unsynchronized first check in getInstance never sees a half-built
     * instance.
     */
    private static volatile AuthManager sInstance = null;

    /**
     * 当前登录用户的拓展信息
     */
    private RTStudentExpendInfo mExpendInfo;
    /**
     * 当前登录用户
     */
    private YJUserInfo mCurrUser;
    // 用来缓存, 防止多次去SP中解析
    private RTYJToken mCacheToken;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null. Once it
     * exists, the context passed in later calls is ignored.
     */
    public static AuthManager getInstance(Context tContext) {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (AuthManager.class) {
            if (sInstance == null) {
                sInstance = new AuthManager(tContext);
            }
        }

        return sInstance;
    }

    private AuthManager(Context tContext) {
        // The application context is kept rather than the caller's, so the long-lived singleton
        // does not hold an Activity.
        mContext = tContext.getApplicationContext();
    }


    /**
     * 获取当前登录用户
     */
    public YJUserInfo getLoginUser() {
        // Parses the stored user only while the cache is null, so a missing or unparsable entry is
        // read again on every call.
        if (null != mCurrUser) {
            return mCurrUser;
        }
        mCurrUser = getLoginUser(YJUserInfo.class);
        return mCurrUser;
    }

    /**
     * 获取当前token
     */
    public synchronized RTYJToken getAccessToken() {
        // When the stored string is empty or fails to parse, the result is null and the cache
        // stays null. The next call then reads the preferences again.
        if (mCacheToken != null) {
            return mCacheToken;
        }
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, 0);
        String jStr = sp.getString(PREF_KEY_TOKEN, "");
        if (!TextUtils.isEmpty(jStr)) {
            try {
                mCacheToken = JSON.parseObject(jStr, RTYJToken.class);
                if (mCacheToken == null && null != jStr) {
                    MyDebug.e("Can not create RTYJToken From jObj: "+jStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mCacheToken = null;
            }
        }
        return mCacheToken;
    }

    /**
     * 获取用户扩展信息
     *
     * @param mID
     */
    public RTStudentExpendInfo getExpendInfo(String mID) {
        // The cache is checked under the lock, but storage is read outside it, so two threads may
        // both load and parse before one assigns.
        synchronized (this) {
            if (mExpendInfo != null) {
                return mExpendInfo;
            }
        }
        // With no cached value, an empty ID gives null without touching storage.
        if (!TextUtils.isEmpty(mID)){
            RTStudentExpendInfo res = null;
            String jsonStr = YJStorage.getInstance(mContext).getExpendInfoJSON(mID);
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    res = JSON.parseObject(jsonStr, RTStudentExpendInfo.class);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // Only a non-empty stored string updates the cache. A parse failure caches null,
                // which forces a reload on the next call.
                synchronized (this) {
                    mExpendInfo = res;
                }
            }
            return res;
        }

        return null;
    }
    /**
     * The cache is updated even when the ID is empty. Only the write to YJStorage, as JSON keyed
     * by the ID, is skipped then.
     */
    public void setExpendInfo(String mID,RTStudentExpendInfo expendInfo){
        synchronized (this){
            mExpendInfo = expendInfo;
        }
        if (TextUtils.isEmpty(mID)){
            return;
        }
        if(!YJStorage.getInstance(mContext).cacheExpendInfoJSONIfDifference(mID,JSON.toJSONString(expendInfo))){
        }
    }

    /**
     * 重置当前token,不要解析，否则调用方法的会多次解析造成资源浪费
     *
     * @param token
     */
    public synchronized boolean resetAccessToken(RTYJToken token) {
        // The cache is set before the commit, so it holds the new token even if the write fails. A
        // null token removes the stored key.
        mCacheToken = token;
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor ed = sp.edit();
        String preKey = PREF_KEY_TOKEN;
        if (null == token) {
            ed.remove(preKey);
        } else {
            ed.putString(preKey, JSON.toJSONString(token));
        }
        return ed.commit();
    }

    /**
     * 强制使用某个特定Token
     *
     * @param tokenStr Token String
     */
    public synchronized void forceToken(String tokenStr) {

        // Changes the cached token object in place rather than replacing it, so callers that
        // already hold that object see the new value.
        RTYJToken rtyjToken = mCacheToken;
        if (rtyjToken == null) {
            rtyjToken = new RTYJToken();
            mCacheToken = rtyjToken;
        }
        // An empty or "0" argument reloads the token from preferences. Any other string becomes
        // Access_Token as given.
        if (TextUtils.isEmpty(tokenStr) || "0".equals(tokenStr)) {
            SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, 0);
            // A missing key reads as "0", which is not empty. new JSONObject("0") then throws, and
            // the catch sets Access_Token to "0". Only a stored empty string takes the first
            // branch.
            String jsonStr = sp.getString(PREF_KEY_TOKEN, "0");
            if (TextUtils.isEmpty(jsonStr)) {
                rtyjToken.Access_Token = "0";
            }
            else {
                try {
                    rtyjToken.initWithJSONObj(new JSONObject(jsonStr));
                } catch (Exception e) {
                    rtyjToken.Access_Token = "0";
                    e.printStackTrace();
                }
            }
        }
        else {
            rtyjToken.Access_Token = tokenStr;
        }
        // Persists the result. The lock is reentrant, so calling this synchronized method from
        // here does not deadlock.
        resetAccessToken(rtyjToken);
    }

    /**
     * Parses through fastjson into the requested subclass, matching the JSON.toJSONString format
     * that resetLoginUser writes.
     */
    private <T extends YJUserInfo> T getLoginUser(Class<T> clazz) {
        T res = null;
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, 0);
        String jStr = sp.getString(PREF_KEY_CURR_LOGIN, "");
        if (!TextUtils.isEmpty(jStr)) {
            try {
                res = JSON.parseObject(jStr, clazz);
                if (res == null && null != jStr) {
                    MyDebug.e("Can not create UserInfo From jObj: "+jStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
                res = null;
            }
        }
        return res;
    }

    public boolean resetLoginUser(YJUserInfo tUI) {
        // A null user is accepted and clears the session. A non-null user with an empty mID is
        // rejected, with no state changed.
        if (tUI != null && TextUtils.isEmpty(tUI.mID)) {
            MyDebug.d("resetCurrUser: Wrong para tUI: " + tUI);
            return false;
        }

        // The grade comparison must run before mCurrUser is overwritten. No event is posted when
        // either side is null.
        if (mCurrUser != null && tUI != null) {
            if (tUI.GradeID != mCurrUser.GradeID || tUI.NJJDID != mCurrUser.NJJDID) {
                // 年级、学期修改后的广播
                Sync.postEvent(Sync.Event.GRADE_CHANGE);
            }
        }

        mCurrUser = tUI;
        // 重置缓存
        synchronized (this) {
            // Drops the previous user's extended info, so the next getExpendInfo loads it for the
            // new user.
            mExpendInfo = null;
        }
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor ed = sp.edit();
        String preKey = PREF_KEY_CURR_LOGIN;
        if (null == tUI) {
            ed.remove(preKey);
        } else {
            ed.putString(preKey, JSON.toJSONString(tUI));
        }
        return ed.commit();
    }


    /**
     * Reads the appendix stored under "appendix_" plus the ID. The result is null for an empty ID
     * and an empty string when nothing is stored.
     */
    public String getSecreteAppendix(String tUID) {
        if (TextUtils.isEmpty(tUID)) {
            MyDebug.d("getPswByUID: Wrong para tUID: " + tUID);
            return null;
        }
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, 0);
        String appRes = sp.getString(PREF_KEY_APPDEIX + tUID, "");
        if (!TextUtils.isEmpty(appRes)) {
            appRes = deCodePsw(appRes);
        }
        return appRes;
    }

    /**
     * An empty appendix deletes the key instead of storing an empty value.
     */
    public boolean resetSecreteAppendix(String tUID, String appendix) {
        if (TextUtils.isEmpty(tUID)) {
            MyDebug.d("resetPswByUID: Wrong para tUID: " + tUID);
            return false;
        }
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor ed = sp.edit();
        String preKey = PREF_KEY_APPDEIX + tUID;
        if (TextUtils.isEmpty(appendix)) {
            ed.remove(preKey);
        } else {
            ed.putString(preKey, enCodePsw(appendix));
        }
        return ed.commit();
    }


    /**
     * Same pattern as getSecreteAppendix, under the "psw_" key prefix.
     */
    public String getPswByUID(String tUID) {
        if (TextUtils.isEmpty(tUID)) {
            MyDebug.d("getPswByUID: Wrong para tUID: " + tUID);
            return null;
        }
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, 0);
        String pswRes = sp.getString(PREF_KEY_PSW + tUID, "");
        if (!TextUtils.isEmpty(pswRes)) {
            pswRes = deCodePsw(pswRes);
        }
        return pswRes;
    }

    /**
     * An empty password removes the entry, so getPswByUID then returns an empty string.
     */
    public boolean resetPswByUID(String tUID, String psw) {
        if (TextUtils.isEmpty(tUID)) {
            MyDebug.d("resetPswByUID: Wrong para tUID: " + tUID);
            return false;
        }
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor ed = sp.edit();
        String preKey = PREF_KEY_PSW + tUID;
        if (TextUtils.isEmpty(psw)) {
            ed.remove(preKey);
        } else {
            ed.putString(preKey, enCodePsw(psw));
        }
        return ed.commit();
    }

    private String deCodePsw(String oldPsw) {
        // TODO PSW 解密

        MyDebug.d("deCodePsw() AES is required !!!");
        return oldPsw;
    }

    private String enCodePsw(String oldPsw) {
        // TODO PSW 加密

        MyDebug.d("enCodePsw() AES is required !!!");
        return oldPsw;
    }
}
