/*
 * Turns a server-described jump, a page ID plus key/value parameters, into the launch of an
 * Android screen. initWithJSONObj reads PageID and a ParaList array of Key/Value objects into
 * mPageID and mParaList. The instance onPageOperationClick hands those two fields to the static
 * overload. The static overload maps the page ID to an activity class, copies every parameter into
 * the intent as a string extra and starts it. The customer-service ID instead opens a Sobot chat
 * session directly and never reports success.
 */
package com.yj.homework.page_operation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;
import com.yj.homework.ActivityCardActive;
import com.yj.homework.ActivityHomeworkResult;
import com.yj.homework.ActivityProductBuy;
import com.yj.homework.ActivityQuestionDetail;
import com.yj.homework.ActivityShootHomeworkHandIn;
import com.yj.homework.ActivityShootOneHandIn;
import com.yj.homework.ActivityWrongTiList;
import com.yj.homework.ActivityYXWebView;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTYJToken;
import com.yj.homework.common.ActivityYJBaseShowImage;
import com.yj.homework.common.ActivityYJBaseShowVideo;
import com.yj.homework.common.ActivityYJBaseWeb;
import com.yj.homework.network.ParsableFromJSON;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.video_course.ActivityCourseCatalog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageOperation implements ParsableFromJSON {

    private static final String TAG = "PageOperation";

    /**
     * Read with optString, so a missing PageID gives an empty string, and clicking then does
     * nothing and returns false.
     */
    public String mPageID;

    /**
     * Rebuilt as a new map on each initWithJSONObj call; a later entry with a duplicate Key
     * overwrites the earlier value.
     */
    public Map<String, String> mParaList;

    public static final String FIELD_CSID = "csid";


    /**
     * Returns false only when ParaList is absent or not an array. The page ID is still stored in
     * that case and the map stays empty, so a caller that ignores the result gets a jump with no
     * extras.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean bRes = true;

        mPageID = jObj.optString("PageID");

        mParaList = new HashMap<String, String>();

        JSONArray jArray = jObj.optJSONArray("ParaList");

        if (jArray == null) {
            bRes = false;
        } else {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jSub = jArray.optJSONObject(i);

                // A missing Key or Value is stored as an empty string, e.g. an entry holding only
                // Value "5" maps "" to "5".
                mParaList.put(jSub.optString("Key"), jSub.optString("Value"));
            }
        }

        return bRes;
    }

    /**
     * Depends on initWithJSONObj having run first; otherwise mPageID is null and the static
     * overload returns false.
     */
    public boolean onPageOperationClick(Context context) {
        return onPageOperationClick(context, mPageID, mParaList);
    }


    /**
     * 非特殊要求，不用改本函数
     */
    public static boolean onPageOperationClick(Context context, String pageId, Map<String, String> paraList) {
        // Stays false unless startActivity returns normally; unknown IDs, the customer-service
        // branch and a capture TYPE outside the known values all leave it false.
        boolean result = false;
        if (!TextUtils.isEmpty(pageId)) {

            Intent intent = null;

            if (TextUtils.equals(pageId, ConstansJump.YJ_BASE_SHOW_IMAGE)) {
                intent = new Intent(context, ActivityYJBaseShowImage.class);
            } else if (TextUtils.equals(pageId, ConstansJump.YJ_BASE_SHOW_VIDEO)) {
                intent = new Intent(context, ActivityYJBaseShowVideo.class);
            } else if (TextUtils.equals(pageId, ConstansJump.YJ_BASE_WEB)) {
                intent = new Intent(context, ActivityYJBaseWeb.class);
            } else if (TextUtils.equals(pageId, ConstansJump.YJ_DETAIL_HOMEWORK)) {
                intent = new Intent(context, ActivityHomeworkResult.class);
            } else if (TextUtils.equals(pageId, ConstansJump.YJ_DETAIL_QUES)) {
                intent = new Intent(context, ActivityQuestionDetail.class);
            } else if (TextUtils.equals(pageId, ConstansJump.YJ_COURSE_JUMP)) {
                intent = new Intent(context, ActivityYXWebView.class);
            } else if (TextUtils.equals(pageId, ConstansJump.YJ_EXCHANGE_CODE)) {
                intent = new Intent(context, ActivityCardActive.class);
            } else if (TextUtils.equals(pageId, ConstansJump.YJ_CUSTOMER_SERVICE)) {
                // The chat opens only for a logged-in user; with no login user nothing happens and
                // false is returned.
                YJUserInfo user = AuthManager.getInstance(context).getLoginUser();
                if (user != null) {

                    Information info = new Information();
                    info.setAppkey("YOUR_SOBOT_APP_KEY");

                    RTYJToken rt = AuthManager.getInstance(context).getAccessToken();
                    // The user's mID is used both as the chat uid and as the custom user-number
                    // field below.
                    String uid = user.mID;
                    info.setUid(uid);

                    //设置用户自定义字段(可以设置多个)
                    Map<String, String> customInfo = new HashMap<>();
                    customInfo.put("用户编号", user.mID);
                    customInfo.put("用户类型", "1");
                    customInfo.put("来源", "Android易全解");
                    info.setCustomInfo(customInfo);

                    // The chat starts here, and intent stays null, so the extras and startActivity
                    // step below is skipped and the result stays false.
                    SobotApi.startSobotChat(context, info);
                }
            } else if (TextUtils.equals(pageId, ConstansJump.YJ_PRODUCT_CITY)) {
                intent = new Intent(context, ActivityProductBuy.class);
            } else if (TextUtils.equals(pageId, ConstansJump.YJ_WRONG_TI_PROCESS)) {
                intent = new Intent(context, ActivityWrongTiList.class);
            } else if (TextUtils.equals(pageId, ConstansJump.YJ_CAPTURE)) {
                // The TYPE parameter picks the capture screen: "0" opens the homework hand-in
                // shooter and "1" the single hand-in shooter. A missing map, a missing key or any
                // other value leaves intent null, so nothing opens.
                String type = paraList == null ? null : paraList.get("TYPE");
                switch (type == null ? "" : type) {
                    case "0":
                        intent = new Intent(context, ActivityShootHomeworkHandIn.class);
                        break;
                    case "1":
                        intent = new Intent(context, ActivityShootOneHandIn.class);
                        break;
                }
            } else if (TextUtils.equals(pageId, ConstansJump.YJ_COURSE_CATALOG)) {
                 intent = new Intent(context, ActivityCourseCatalog.class);
            } else if (TextUtils.equals(pageId, ConstansJump.YJ_HW_RESULT)) {
                intent = new Intent(context, ActivityHomeworkResult.class);
            } else {
                // Unknown page IDs are only logged, and the method returns false.
                MyDebug.e(TAG + ":not implement action " + pageId);
            }

            if (intent != null) {
                // Every parameter becomes a String extra under its own key, so the target activity
                // reads the names the server sent, e.g. TYPE=1 arrives as extra TYPE with value
                // "1".
                if (paraList != null) {
                    for (Map.Entry<String, String> entry : paraList.entrySet()) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
                // Any exception thrown by startActivity is caught and printed, so a failed launch
                // becomes a false result instead of a crash.
                try {
                    context.startActivity(intent);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }

        return result;
    }

}
