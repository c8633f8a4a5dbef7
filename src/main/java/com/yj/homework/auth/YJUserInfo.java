/*
 * Holds the logged-in user's profile as public fields, with guest defaults for the ID and mobile.
 * One static parser fills these fields from a server JSON object, and both factory methods and
 * initWithJSONObj use it. Guest status comes from the token held by AuthManager, not from these
 * fields.
 */
package com.yj.homework.auth;

import android.text.TextUtils;

import com.yj.homework.YJApplication;
import com.yj.homework.bean.ClassInfo2;
import com.yj.homework.bean.RTYJToken;
import com.yj.homework.bean.base.RTConstant;
import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 登录用户基础信息
 */
public class YJUserInfo implements ParsableFromJSON {

    public static final int JXJD_FIVE_FOUR = 1;
    public static final int JXJD_SIX_THREE = 2;

    /**
     * isGuest compares the current Access_Token against this value.
     */
    public static final String GUEST_TOKEN = "10000000000000000000";
    public static final String GUEST_PHONE_NUM = "guest001";
    /**
     * 游客ID
     */
    public static final String GUEST_ID = "-1";

    /**
     * 登录用户ID, 用作区分唯一用户的标识
     */
    public String mID = GUEST_ID;
    /**
     * 登录用户Mobile
     */
    public String Mobile = GUEST_PHONE_NUM;
    /**
     * 登录用户姓名
     */
    public String UserName;
    public String RealName;
    public String HeadPic;
    public String Sex;
    public long Birthday;
    /**
     * 所属学校ID
     */
    public int SchoolID;
    /**
     * UPSchoolInfo 学员在学校的ID
     */
    public int UPID;
    /**
     * 所属学校名称
     */
    public String SchoolName;
    /**
     * 所属年级ID
     */
    public int GradeID;
    /**
     * 所属年级名称
     */
    public String GradeName;
    /**
     * 所属年级所处阶段, RTConstant.NJJD
     */
    public int NJJDID;

    /**
     * 家长权限
     */
    public int mJpstatus;


    /**
     * This field and the three VID fields below become -1 when the key is absent from the parsed
     * JSON.
     */
    public int JXJDHFID;

    public int MathVID;

    public int EnglishVID;

    public int ChineseVID;

    /** The classes joined (ActivityJointType) and the push registration id (push.PushReceiver). */
    public List<ClassInfo2> classList;
    public String pushId;

    public boolean isGuest() {

        // A missing token also counts as guest, so a user object exists even before any token is
        // saved.
        RTYJToken token = AuthManager.getInstance(YJApplication.CTX).getAccessToken();
        return token == null || TextUtils.equals(GUEST_TOKEN, token.Access_Token);
    }

    public YJUserInfo() {
    }

    public static YJUserInfo parseFromJSONObj(JSONObject jObj) {
        return parseFromJSONObj(jObj, null);
    }

    /**
     * When res is given, it is filled in place, which is how initWithJSONObj reuses this parser.
     * Fields not read here keep their old values.
     */
    static YJUserInfo parseFromJSONObj(JSONObject jObj, YJUserInfo res) {
        if (null == jObj) {
            return null;
        }
        if (res == null) {
            res = new YJUserInfo();
        }
        res.UserName = jObj.optString("UserName");
        res.GradeID = jObj.optInt("GradeID");
        res.UPID = jObj.optInt("UPID");
        res.GradeName = jObj.optString("GradeName");
        res.SchoolID = jObj.optInt("SchoolID");
        res.SchoolName = jObj.optString("SchoolName");
        JSONObject GradeInfoObj = jObj;
        res.UserName = GradeInfoObj.optString("UserName");
        // mID first takes the raw "UPID" text. A missing key yields the empty string, which
        // resetLoginUser would reject.
        res.mID = GradeInfoObj.optString("UPID");
        res.HeadPic = GradeInfoObj.optString("HeadPic");
        res.Mobile = GradeInfoObj.optString("Mobile");
        res.Sex = GradeInfoObj.optString("Sex");
        res.Birthday = GradeInfoObj.optLong("Birthday");
        res.RealName = GradeInfoObj.optString("RealName");
        // -1 marks an absent key, whereas the other int fields default to 0.
        res.JXJDHFID = GradeInfoObj.optInt("JXJDHFID", -1);
        res.MathVID = GradeInfoObj.optInt("MathVID", -1);
        res.ChineseVID = GradeInfoObj.optInt("ChineseVID", -1);
        res.EnglishVID = GradeInfoObj.optInt("EnglishVID", -1);
        res.NJJDID = GradeInfoObj.optInt("NJJDID");
        // A positive numeric UPID overrides mID. For example, UPID 42 gives mID "42", while UPID 0
        // leaves the string read above.
        if (res.UPID > 0) {
            res.mID = String.valueOf(res.UPID);
        }
        return res;
    }

    public static YJUserInfo parseFromJSONObjStr(String jObjStr) {
        YJUserInfo res = null;
        // Returns null for an empty string or for text that is not a JSON object.
        if (!TextUtils.isEmpty(jObjStr)) {
            JSONObject jObj;
            try {
                jObj = new JSONObject(jObjStr);
            } catch (JSONException e) {
                e.printStackTrace();
                return res;
            }
            res = parseFromJSONObj(jObj);
        }
        return res;
    }

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        // Returns false only when jObj is null, since the parser otherwise always returns the
        // filled object.
        YJUserInfo res = parseFromJSONObj(jObj, this);
        return res != null;
    }

    /**
     * 获得完整年级名称, 由年级名称和年级阶段组合而成
     */
    public String getFullGradeName() {

        // Appends the stage text to the grade name, for example GradeName plus the NJJD string for
        // NJJDID. The result is empty if either part is empty.
        String njjdStr = RTConstant.NJJD.toString(NJJDID);
        if (!TextUtils.isEmpty(njjdStr) && !TextUtils.isEmpty(GradeName)) {
            return GradeName+njjdStr;
        }else {
            return "";
        }
    }
}
