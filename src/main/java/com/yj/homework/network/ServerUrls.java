/*
 * Chooses the base address for each kind of server the app uses. Each URL type has a four-slot
 * array holding development, test, release and custom entries, and allArray lists these arrays in
 * URLType order. getUrl returns the custom slot when it is non-empty and otherwise the slot picked
 * by SELECT_URL_INDEX. Custom slots are read from YJStorage when the class loads; hookUrl,
 * hookUrlGroup and resetAll write the slot and YJStorage together, while pushMock and popMock swap
 * only the in-memory root slot.
 */
package com.yj.homework.network;

import android.content.Context;

import com.yj.homework.YJApplication;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTYJToken;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.uti.DeviceInfoUtil;

public class ServerUrls {
    private static String ORIGIN_HOOK_URL;
    //设置环境 0->开发 1->测试 2->生产 3->自定义
    private static final int DEV_URL_INDEX = 1;
    private static final int RELEASE_URL_INDEX = 2;
    private static final int HOOK_URL_INDEX = 3;
    /**
     * This is the fallback column; set to RELEASE_URL_INDEX, 2, it makes an unhooked type resolve
     * to the third entry of its array.
     */
    private static final int SELECT_URL_INDEX = RELEASE_URL_INDEX;
    private static final String[] ROOT_URL_ARRAY = {
            "http://doapiv425.homework.example/api",//开发环境
            "https://toapiv425.homework.example/api",//测试环境
            "https://oapiv425.homework.example/api",//正式环境
            null,
    };

    private static final String[] ROOT_RESOURCE_SERVER_ARRAY = {
            "http://dres.homework.example/ResUp.aspx",//开发环境
            "https://tres.homework.example/ResUp.aspx",//测试环境
            "https://res.homework.example/ResUp.aspx",//正式环境
            null,
    };
    private static final String[] ROOT_WEB_SOCKET_ARRAY = {
            "ws://203.0.113.1:9000",//开发环境
            "ws://203.0.113.2:9000",//测试环境
            "ws://203.0.113.3:9000",//正式环境
            null,
    };

    private static final String[] ROOT_HOMEWORK_SERVER_ARRAY = {
            "http://dres.homework.example/HWUp3.aspx",//开发环境
            "https://tres.homework.example/HWUp3.aspx",//测试环境
            "https://res.homework.example/HWUp3.aspx",//正式环境
            null,
    };
    private static final String[] ROOT_YIXUE_TEST_ARRAY = {
            "http://dbook.homework.example/book/chapter.aspx?uoid=%s&bookid=%s&viewtype=1&ad=0&token=%s&type=2",//开发环境
            "http://tbook.homework.example/book/chapter.aspx?uoid=%s&bookid=%s&viewtype=1&ad=0&token=%s&type=2",//测试环境
            "http://book.homework.example/book/chapter.aspx?uoid=%s&bookid=%s&viewtype=1&ad=0&token=%s&type=2",//正式环境
            null,
    };

    private static final String[] ROOT_YIXUE_TEST_OLD_ARRAY = {
            "http://dstudent.homework.example/student/views/index.html?CouID=%s&Token=%s&LoadChild=1",//开发环境
            "http://tstudent.homework.example/student/views/index.html?CouID=%s&Token=%s&LoadChild=1",//测试环境
            "http://student.homework.example/student/views/index.html?CouID=%s&Token=%s&LoadChild=1",//正式环境
            null,
    };

    private static final String[] ROOT_HELP_H5_ARRAY = {
            "http://twww.homework.example/auth/help",//开发环境
            "http://twww.homework.example/auth/help",//测试环境
            "http://www.homework.example/auth/help",//正式环境
            null,
    };

    public static final String[] SELF_CORRECT_ARRAY = {
            "dwww.homework.example/resource/APP/hwanswer/hwanswer.html",//开发环境
            "twww.homework.example/resource/APP/hwanswer/hwanswer.html",//测试环境
            "www.homework.example/resource/APP/hwanswer/hwanswer.html",//正式环境
            null,
    };

    public static int getVersionCode(Context ctx) {
        return DeviceInfoUtil.getVersionCode(ctx);
    }


    public enum URLGroupType {
        Develop, Test, Release, MAX_VALUE, More
    }

    public enum URLType {
        ROOT, RESOURCE, WEB_SOCKET, HOMEWORK, YI_XUE, HELP_H5, YI_XUE_OLD, SELF_CORRECT, MAX_VALUE
    }

    /**
     * helpid is the H5Constant ordinal plus 300, so CAMERA_AUTH sends 300 and CLICK_ME_SURPRISE
     * sends 309; reordering the constants shifts these ids. Without an access token the token is
     * empty, and without a logged-in user upid is 0.
     */
    public static String getH5Url(H5Constant constant) {
        String token = "";
        int upid = 0;

        RTYJToken rtToken = AuthManager.getInstance(YJApplication.CTX).getAccessToken();
        if(rtToken != null){
            token = rtToken.Access_Token;
        }
        YJUserInfo userInfo = AuthManager.getInstance(YJApplication.CTX).getLoginUser();
        if(userInfo != null){
            upid = userInfo.UPID;
        }
        int version = ServerUrls.getVersionCode(YJApplication.CTX);
        String url = "%s?helpid=%d&version=%d&client=android&token=%s&produce=yqj&upid=%d";
        return String.format(url, ServerUrls.getHelpH5URL(), constant.ordinal() + 300, version, token, upid);
    }

    public enum H5Constant {
        CAMERA_AUTH, BOOK_CITY, USE_READ, YQJ_BARCODE, CARD_USE_RULE, MONEY_EXPLAIN,
        USER_COOK_BOOK, FREQUENT_ASK_QUES, PARENT_SPEC_AREA, CLICK_ME_SURPRISE
    }

    /**
     * Row order must match URLType ordinals, since getUrl indexes rows by ordinal, and there are
     * URLType.MAX_VALUE.ordinal(), 8, rows. The rows are the arrays declared above, so writing
     * allArray[0][3] also changes ROOT_URL_ARRAY[3], which pushMock reads.
     */
    public static String[][] allArray = {
            ROOT_URL_ARRAY,
            ROOT_RESOURCE_SERVER_ARRAY,
            ROOT_WEB_SOCKET_ARRAY,
            ROOT_HOMEWORK_SERVER_ARRAY,
            ROOT_YIXUE_TEST_ARRAY,
            ROOT_HELP_H5_ARRAY,
            ROOT_YIXUE_TEST_OLD_ARRAY,
            SELF_CORRECT_ARRAY,
    };

    /**
     * Saves the root custom slot and puts the mock API root in it without touching YJStorage;
     * calling this twice before popMock overwrites the saved value with the mock address.
     */
    public static void pushMock() {
        ORIGIN_HOOK_URL = ROOT_URL_ARRAY[3];
        ROOT_URL_ARRAY[3] = "http://moapi.homework.example/MockAPI";
    }
    public static void popMock() {
        ROOT_URL_ARRAY[3] = ORIGIN_HOOK_URL;
    }

    static {
        // Static initialisers run in source order, so this loop sees allArray already built; a
        // null or empty stored value leaves that type on its fallback.
        for (int i = 0; i < URLType.MAX_VALUE.ordinal(); i++) {
            allArray[i][HOOK_URL_INDEX] = YJStorage.getInstance(YJApplication.CTX).getCustomerUrl(i);
        }
    }

    private static String getUrl(URLType cate) {
        String hooked = allArray[cate.ordinal()][HOOK_URL_INDEX];
        return hooked == null || hooked.isEmpty() ? allArray[cate.ordinal()][SELECT_URL_INDEX] : hooked;
    }

    public static String getRootURL() {
        return getUrl(URLType.ROOT);
    }

    public static String getResourceURL() {
        return getUrl(URLType.RESOURCE);
    }

    public static String getWebSocketURL() {
        return getUrl(URLType.WEB_SOCKET);
    }

    public static String getHomeworkURL() {
        return getUrl(URLType.HOMEWORK);
    }

    public static String getYiXueURL() {
        return getUrl(URLType.YI_XUE);
    }

    public static String getHelpH5URL() {
        return getUrl(URLType.HELP_H5);
    }

    public static String getYiXueOldURL() {
        return getUrl(URLType.YI_XUE_OLD);
    }

    public static String getSelfCorrectURL() {
        return getUrl(URLType.SELF_CORRECT);
    }

    /**
     * The template's %s slots are filled in order; a hooked template with fewer slots ignores the
     * surplus arguments, and one with more throws MissingFormatArgumentException.
     */
    public static String makeYiXueURL(String UO_ID, String BOOK_ID, String token){
        return String.format(getYiXueURL(), UO_ID, BOOK_ID, token);
    }

    public static String makeYiXueOldURL(String courID, String token){
        return String.format(getYiXueOldURL(), courID, token);
    }

    /**
     * Empty strings count as unset in getUrl, so every type falls back to SELECT_URL_INDEX.
     */
    public static void resetAll(){
        for(int i=0; i < URLType.MAX_VALUE.ordinal(); i++){
            YJStorage.getInstance(YJApplication.CTX).cacheCustomerUrl(i,"");
            allArray[i][3] = "";
        }
    }

    public static void hookUrl(URLType urlType, String url){
        // Removes one trailing slash so getActionURL does not double it; a/ becomes a, but a//
        // becomes a/. url must not be null.
        if(url.endsWith("/")){
            url = url.substring(0, url.length() -1);
        }
        YJStorage.getInstance(YJApplication.CTX).cacheCustomerUrl(urlType.ordinal(), url);
        allArray[urlType.ordinal()][3] = url;
    }

    public static void hookUrlGroup(URLGroupType type){
        int index = 0;
        // Develop, Test and Release map to columns 0, 1 and 2; MAX_VALUE and More return without
        // any change.
        switch (type){
            case Develop:
                index = 0;
                break;
            case Test:
                index = 1;
                break;
            case Release:
                index = 2;
                break;
            default:
                return;
        }
        // Copies the column into every custom slot and YJStorage, so choosing Release stores
        // explicit values rather than relying on the fallback.
        for(int i=0; i < URLType.MAX_VALUE.ordinal(); i++){
            YJStorage.getInstance(YJApplication.CTX).cacheCustomerUrl(i,allArray[i][index]);
            allArray[i][3] = allArray[i][index];
        }
    }

    /**
     * i must be 0 to 7; index 8 is MAX_VALUE, whose ordinal lies past the end of allArray.
     */
    public static String getUrlAt(int i) {
        return getUrl(URLType.values()[i]);
    }

    /**
     * Returns a copy of row j, so changes to it never reach the table.
     */
    public static String[] getUrlArray(int j) {
        return allArray[j].clone();
    }
}
