/*
 * Keeps a per-user cache of app data in one private SharedPreferences file, reached through a
 * lazily built singleton. Most public methods build a key with getPrefKey, which joins a fixed
 * prefix and a user id. Writers serialize a bean or list to JSON with fastjson and store it
 * through updatePref. Readers fetch the string through getPrefValueString and parse it back.
 * updatePref removes the key whenever the value is null or empty, so saving null, an empty list or
 * an empty string clears the entry. All public methods are synchronized on the instance, so
 * read-modify-write steps such as the counter and the compare-then-write methods run one at a
 * time; the last course play position is also held in an in-memory array shared with the logged-in
 * user's stored copy.
 */
package com.yj.homework.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTDiagnosisInfo;
import com.yj.homework.bean.RTGrowthReport;
import com.yj.homework.bean.RTHomeworkHeadInfo;
import com.yj.homework.bean.RTHwkTeacherGiveInfo;
import com.yj.homework.bean.RTMessageGroup;
import com.yj.homework.bean.RTPrimaryNotiInfo;
import com.yj.homework.bean.RTSelfPracNewInfo;
import com.yj.homework.bean.RTSelfPracSuperInfo;
import com.yj.homework.uti.MyDebug;

import java.util.ArrayList;
import java.util.List;

public class YJStorage {

    /**
     * Name of the single preferences file that both getPrefValueString and updatePref open.
     */
    public static final String PREF_NAME = "yj_storage";
    private static final String P_KEY_COURSE_LAST_PLAY_INFO = "course_last_play_info";  // chapterID,resourceID,timeSec
    private static final String P_KEY_COURSE_LAST_CLICK = "course_last_click";  // 课程内容的上次点击地址
    private static final String P_KEY_MY_HOMEWORK_FILTER_TAG = "my_homework_filter_tag";  // 上次过滤选择的科目标签
    private static final String P_KEY_FILTER_ARRAY = "filter_array";   //过滤条列表
    private static final String P_KEY_HOMEWORK_SELF_PRACTICE_INFO = "hw_self_practice_info";  // 作业讲解
    private static final String P_KEY_NEW_SELF_PRACTICE_LIST = "hw_new_self_practice_list";  //新的作业讲解
    private static final String P_KEY_HOMEWORK_TEACHER_GIVE_LIST = "hw_teacher_give_list";  // 老师布置的作业
    private static final String P_KEY_GROWTH_REPORT_LIST = "growth_report_list";  // 成长报告的列表
    private static final String P_KEY_LEARNING_DIAGNOSIS_INFO="learning_diagnosis_info";//学情报告
    private static final String P_KEY_HWK_HEAD_INFO= "hw_head_info_2_3";  // 最后保存的作业头部信息, 版本2_3
    private static final String P_KEY_PRIMARYNOTI_INFO= "primary_noti_2_3";  // 最后保存的首页消息, 版本2_3
    private static final String P_KEY_CUSTOMER_ROOT_URL = "customer_root_url";  // 客服地址
    private static final String P_KEY_LAST_PHONE_NUMBER = "last_phone_number";  // 上次登陆使用的电话号码
    private static final String P_KEY_LAST_PWD_NUMBER = "last_pwd_number";  // 上次登陆使用的密码
    private static final String P_KEY_MAIN_LEARNING = "hw_main_leaning";  // 大学习进度
    private static final String P_KEY_EXPEND_INFO = "expend_info";  // 拓展Json内容

    private static final String P_KEY_MESSAGE_GROUP_LIST = "message_group_list";  // 消息列表

    private static final String P_KEY_CAMERA_ERROR_COUNT = "camera_error_count";  // 检测相机出错的次数
    private static final String P_KEY_IS_CAMERA_GUIDE_SHOWN = "is_camera_guide_shown";  // 是否弹出过相机的指南提示

    /**
     * Set once in the constructor to the application context.
     */
    private Context mContext;
    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance published by
     * another thread.
     */
    private static volatile YJStorage sInstance = null;
    /**
     * Starts at -1 in each slot until cacheLastCoursePlayInfo or a stored value fills it;
     * getLastCoursePlayInfo returns this array itself, so callers share it and see later changes.
     */
    private int mLastPlayInfo[] = new int[]{-1, -1, -1};  // chapterID, resourceID, timeSec

    /**
     * Stores only the application context of the Context passed in.
     */
    private YJStorage(Context tContext) {
        mContext = tContext.getApplicationContext();
    }

    /**
     * Double-checked lazy creation: once built, the fast path returns without locking, and the
     * second null check under the class lock stops two threads from each building an instance. The
     * Context argument is only used by the call that creates the instance; later calls ignore it.
     */
    public static YJStorage getInstance(Context tContext) {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (YJStorage.class) {
            if (sInstance == null) {
                sInstance = new YJStorage(tContext);
            }
        }

        return sInstance;
    }

    /**
     * The course id is appended straight after the per-user key, e.g. uid "42" and course 7 read
     * "course_last_click_427"; returns null when nothing is stored.
     */
    public synchronized String getCourseLastClick(String uid,int courseID){
        return getPrefValueString(getPrefKey(P_KEY_COURSE_LAST_CLICK,uid)+courseID);
    }

    /**
     * A null or empty url removes the entry through updatePref.
     */
    public synchronized void setKeyCourseLastClick(String uid,int courseID,String url){
        updatePref(getPrefKey(P_KEY_COURSE_LAST_CLICK,uid)+courseID,url);
    }

    /**
     * Both branches give the same result for empty input: updatePref removes the key when given
     * "", so an empty or null tag clears the stored tag.
     */
    public synchronized void cacheMyHomeworkFilterTag(String uid,String filterTag){
        if(TextUtils.isEmpty(filterTag)){
            updatePref(getPrefKey(P_KEY_MY_HOMEWORK_FILTER_TAG,uid),"");
        }else{
            updatePref(getPrefKey(P_KEY_MY_HOMEWORK_FILTER_TAG,uid),filterTag);
        }
    }

    public synchronized String getMyHomeworkFilterTag(String uid){
        return getPrefValueString(getPrefKey(P_KEY_MY_HOMEWORK_FILTER_TAG,uid));
    }

    /**
     * 缓存过滤条件
     */
    public synchronized void cacheFilterArray(String origin,String uid,List<Integer> filterArray){
        // Origin is joined to the prefix before the uid, so origin "hw" and uid "42" use
        // "filter_arrayhw_42"; a null or empty list removes that entry.
        if(filterArray==null||filterArray.size()<1){
            updatePref(getPrefKey(P_KEY_FILTER_ARRAY+origin,uid),null);
        }else{
            updatePref(getPrefKey(P_KEY_FILTER_ARRAY+origin,uid),JSON.toJSONString(filterArray));
        }
    }

    public synchronized List<Integer> getCacheFilterArray(String origin, String uid){
        String jStr = getPrefValueString(getPrefKey(P_KEY_FILTER_ARRAY+origin, uid));
        // Stays null when parsing throws, so callers get null rather than an exception for a
        // damaged entry.
        List<Integer> res = null;
        try {
            res = JSON.parseArray(jStr, Integer.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 获得自主练习的信息
     */
    public synchronized RTSelfPracSuperInfo getCachedHomeworkSelfPracticeInfo(String uid){
        // Returns null when parsing yields nothing (logged through MyDebug) or when parsing throws
        // (stack trace printed).
        String jStr = getPrefValueString(getPrefKey(P_KEY_HOMEWORK_SELF_PRACTICE_INFO, uid));
        RTSelfPracSuperInfo res = null;
        try {
            res = JSON.parseObject(jStr, RTSelfPracSuperInfo.class);
            if (res == null) {
                MyDebug.e("Can not create RTSelfPracSuperInfo from jObj: " + jStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 缓存自主练习的信息
     */
    public synchronized void cacheHomeworkSelfPracticeInfo(String uid,RTSelfPracSuperInfo superInfo){
        // A null bean removes the entry instead of storing a JSON null.
        if(superInfo==null){
            updatePref(getPrefKey(P_KEY_HOMEWORK_SELF_PRACTICE_INFO, uid), null);
        }else{
            updatePref(getPrefKey(P_KEY_HOMEWORK_SELF_PRACTICE_INFO, uid), JSON.toJSONString(superInfo));
        }
    }

    /**
     * 获得新的自主练习的信息
     */
    public synchronized List<RTSelfPracNewInfo> getCachedNewSelfPracList(String uid){
        String jStr = getPrefValueString(getPrefKey(P_KEY_NEW_SELF_PRACTICE_LIST, uid));
        List<RTSelfPracNewInfo> res = null;
        try {
            res = JSON.parseArray(jStr, RTSelfPracNewInfo.class);
            if (res == null) {
                MyDebug.e("Can not create List<RTSelfPracNewInfo> from jObj: " + jStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 缓存新的自主练习的信息
     */
    public synchronized void cacheNewSelfPracList(String uid,List<RTSelfPracNewInfo> buddyList){
        // An empty list is treated like null and removes the key.
        if(buddyList==null||buddyList.size()<1){
            updatePref(getPrefKey(P_KEY_NEW_SELF_PRACTICE_LIST,uid),null);
        }else{
            updatePref(getPrefKey(P_KEY_NEW_SELF_PRACTICE_LIST,uid), JSON.toJSONString(buddyList));
        }
    }

    /**
     * 获得老师作业的缓存
     */
    public synchronized List<RTHwkTeacherGiveInfo> getCachedHomeworkTeacherGiveList(String uid){
        String jStr = getPrefValueString(getPrefKey(P_KEY_HOMEWORK_TEACHER_GIVE_LIST, uid));
        List<RTHwkTeacherGiveInfo> res = null;
        try {
            // Same read pattern as the other cached lists: a parse failure is printed and null
            // comes back.
            res = JSON.parseArray(jStr, RTHwkTeacherGiveInfo.class);
            if (res == null) {
                MyDebug.e("Can not create List<RTHwkTeacherGiveInfo> from jObj: " + jStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 缓存布置作业的信息
     */
    public synchronized void cacheHomeworkTeacherGiveList(String uid,List<RTHwkTeacherGiveInfo> buddyList){
        if(buddyList==null||buddyList.size()<1){
            updatePref(getPrefKey(P_KEY_HOMEWORK_TEACHER_GIVE_LIST,uid),null);
        }else{
            updatePref(getPrefKey(P_KEY_HOMEWORK_TEACHER_GIVE_LIST,uid), JSON.toJSONString(buddyList));
        }
    }

    /**
     * 获得成长报告的缓存
     */
    public synchronized List<RTGrowthReport> getCachedGrowthReportList(String uid){
        String jStr = getPrefValueString(getPrefKey(P_KEY_GROWTH_REPORT_LIST, uid));
        List<RTGrowthReport> res = null;
        try {
            res = JSON.parseArray(jStr, RTGrowthReport.class);
            if (res == null) {
                MyDebug.e("Can not create List<RTGrowthReport> from jObj: " + jStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 缓存成长报告的信息
     */
    public synchronized void cacheGrowthReportList(String uid,List<RTGrowthReport> buddyList){
        if(buddyList==null||buddyList.size()<1){
            updatePref(getPrefKey(P_KEY_GROWTH_REPORT_LIST,uid),null);
        }else{
            updatePref(getPrefKey(P_KEY_GROWTH_REPORT_LIST,uid), JSON.toJSONString(buddyList));
        }
    }


    /**
     * 缓存学情报告的信息
     */
    public synchronized void cacheLearningDiagnosisInfo(String uid,RTDiagnosisInfo superInfo){
        if(superInfo==null){
            updatePref(getPrefKey(P_KEY_LEARNING_DIAGNOSIS_INFO, uid), null);
        }else{
            updatePref(getPrefKey(P_KEY_LEARNING_DIAGNOSIS_INFO, uid), JSON.toJSONString(superInfo));
        }
    }


    /**
     * 获得学情报告的信息
     */
    public synchronized RTDiagnosisInfo getCachedLearningDiagnosisInfo(String uid){
        String jStr = getPrefValueString(getPrefKey(P_KEY_LEARNING_DIAGNOSIS_INFO, uid));
        RTDiagnosisInfo res = null;
        try {
            res = JSON.parseObject(jStr, RTDiagnosisInfo.class);
            if (res == null) {
                MyDebug.e("Can not create RTDiagnosisInfo from jObj: " + jStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 返回作业头部信息的缓存
     */
    public synchronized RTHomeworkHeadInfo getCacheHomeworkHeadInfo(String uid){
        // The prefix carries a 2_3 suffix, so this reads only entries saved under that exact
        // prefix.
        String jStr = getPrefValueString(getPrefKey(P_KEY_HWK_HEAD_INFO, uid));
        RTHomeworkHeadInfo res = null;
        try {
            res = JSON.parseObject(jStr, RTHomeworkHeadInfo.class);
            if (res == null) {
                MyDebug.e("Can not create RTHomeworkHeadInfo from jObj: " + jStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 缓存作业头部信息
     */
    public synchronized void cacheHomeworkHeadInfo(String uid,RTHomeworkHeadInfo homeworkHeadInfo){
        if(homeworkHeadInfo==null){
            updatePref(getPrefKey(P_KEY_HWK_HEAD_INFO, uid), null);
        }else{
            updatePref(getPrefKey(P_KEY_HWK_HEAD_INFO, uid), JSON.toJSONString(homeworkHeadInfo));
        }
    }


    /**
     * Returns null for an unparsable entry, like the other bean readers.
     */
    public synchronized RTPrimaryNotiInfo getCachePrimaryNotiInfo(String uid){
        String jStr = getPrefValueString(getPrefKey(P_KEY_PRIMARYNOTI_INFO, uid));
        RTPrimaryNotiInfo res = null;
        try {
            res = JSON.parseObject(jStr, RTPrimaryNotiInfo.class);
            if (res == null) {
                MyDebug.e("Can not create RTPrimaryNotiInfo from jObj: " + jStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 缓存首页消息
     */
    public synchronized void cachePrimaryNotiInfo(String uid,RTPrimaryNotiInfo primaryNotiInfo){
        if(primaryNotiInfo==null){
            updatePref(getPrefKey(P_KEY_PRIMARYNOTI_INFO, uid), null);
        }else{
            updatePref(getPrefKey(P_KEY_PRIMARYNOTI_INFO, uid), JSON.toJSONString(primaryNotiInfo));
        }
    }

    /**
     * Not per user: the index is appended without a separator, e.g. index 2 reads
     * "customer_root_url2".
     */
    public synchronized String getCustomerUrl(int i) {
        return getPrefValueString(P_KEY_CUSTOMER_ROOT_URL+i);
    }

    public synchronized void cacheCustomerUrl(int i, String url) {
        updatePref(P_KEY_CUSTOMER_ROOT_URL+i, url);
    }

    /**
     * 保存上次登陆的电话号码
     */
    public synchronized void cacheLastPhoneNumber(String strPhoneNumber){
        // An empty number is written as "", which updatePref turns into a removal, so
        // getLastPhoneNumber then returns null.
        if(TextUtils.isEmpty(strPhoneNumber)){
            updatePref(P_KEY_LAST_PHONE_NUMBER,"");
        }else{
            updatePref(P_KEY_LAST_PHONE_NUMBER,strPhoneNumber);
        }
    }

    /**
     * 获得上次登陆的电话号码
     */
    public synchronized String getLastPhoneNumber(){
        return getPrefValueString(P_KEY_LAST_PHONE_NUMBER);
    }

    /**
     * 保存上次登陆的密码
     */
    public synchronized void cacheLastPwdNumber(String strPwdNumber){
        // Same clearing rule as the phone number: empty input removes the stored entry.
        if(TextUtils.isEmpty(strPwdNumber)){
            updatePref(P_KEY_LAST_PWD_NUMBER,"");
        }else{
            updatePref(P_KEY_LAST_PWD_NUMBER,strPwdNumber);
        }
    }

    /**
     * 获得上次登陆的密码
     */
    public synchronized String getLastPwdNumber(){
        return getPrefValueString(P_KEY_LAST_PWD_NUMBER);
    }

    /**
     * 获得大学习菜单的缓存内容
     */
    public synchronized String getCacheMainLearning(String uid){
        return getPrefValueString(getPrefKey(P_KEY_MAIN_LEARNING, uid));
    }

    /**
     * 缓存大学习菜单的缓存信息如果发现了差异
     */
    public synchronized boolean cacheMainLearningIfDifference(String uid,String jsonStr){
        // Returns true only when a non-empty string differs from what is stored and has been
        // written. An empty input never clears the cache and returns false. Comparing first avoids
        // a commit when the content is unchanged.
        boolean res = false;
        if(!TextUtils.isEmpty(jsonStr)){
            String cache = getPrefValueString(getPrefKey(P_KEY_MAIN_LEARNING, uid));
            if(!TextUtils.equals(cache,jsonStr)) {
                updatePref(getPrefKey(P_KEY_MAIN_LEARNING, uid), jsonStr);
                res = true;
            }
        }
        return res;
    }

    /**
     * 获得拓展Json的缓存内容
     */
    public synchronized String getExpendInfoJSON(String uid){
        return getPrefValueString(getPrefKey(P_KEY_EXPEND_INFO, uid));
    }

    /**
     * 缓存拓展Json的缓存信息如果发现了差异
     */
    public synchronized boolean cacheExpendInfoJSONIfDifference(String uid,String jsonStr){
        // Same compare-then-write rule as cacheMainLearningIfDifference, under the expend-info
        // key.
        boolean res = false;
        if(!TextUtils.isEmpty(jsonStr)){
            String cache = getPrefValueString(getPrefKey(P_KEY_EXPEND_INFO, uid));
            if(!TextUtils.equals(cache,jsonStr)) {
                updatePref(getPrefKey(P_KEY_EXPEND_INFO, uid), jsonStr);
                res = true;
            }
        }
        return res;
    }


    /**
     * 获得名为activityName的activity是否是第一次运行
     */
    public synchronized String getIsActivityFirstRun(String activityName){
        // The activity name is the whole key, with no prefix and no user id; returns null if it
        // was never cached.
        return getPrefValueString(activityName);
    }

    /**
     * 缓存名为activityName的activity并且指定了第一次运行
     */
    public synchronized void cacheIsActivityFirstRun(String activityName,String versonIdStr){
        // The stored value is the name followed by the version string, e.g. "MainActivity" with
        // "12" stores "MainActivity12".
        updatePref(activityName,activityName+versonIdStr);
    }

    /**
     * 获得保存的消息列表
     */
    public synchronized List<RTMessageGroup> getMessageGroupList(String uid){
        String jsonStr = getPrefValueString(getPrefKey(P_KEY_MESSAGE_GROUP_LIST, uid));
        // A missing entry gives a fresh empty list rather than null.
        if(TextUtils.isEmpty(jsonStr)){
            return new ArrayList<>();
        }else{
            // Not wrapped in try/catch, so malformed stored JSON makes this method throw, unlike
            // the other readers.
            return JSON.parseArray(jsonStr,RTMessageGroup.class);
        }
    }

    /**
     * 保存消息列表
     */
    public synchronized void cacheMessageGroupList(String uid,List<RTMessageGroup> list){
        // Stored as is, so an empty list is written as "[]" and kept, while the other list caches
        // remove the key for an empty list.
        String jsonStr=JSON.toJSONString(list);
        updatePref(getPrefKey(P_KEY_MESSAGE_GROUP_LIST, uid),jsonStr);
    }

    /**
     * 记录检测相机的错误次数
     * @param uid
     * @return 增加后的错误次数
     */
    public synchronized int addCameraErrorTimes(String uid) {
        String strResult = getPrefValueString(getPrefKey(P_KEY_CAMERA_ERROR_COUNT, uid));
        // A missing count starts at 1; otherwise the stored count is increased by one, e.g. "2"
        // becomes "3". A stored value that is not an integer makes parseInt throw out of the
        // method.
        if (TextUtils.isEmpty(strResult)) {
            strResult = "1";
        } else {
            strResult = String.valueOf(Integer.parseInt(strResult) + 1);
        }
        updatePref(getPrefKey(P_KEY_CAMERA_ERROR_COUNT, uid), strResult);
        return Integer.parseInt(strResult);
    }

    public synchronized void clearCameraErrorTimes(String uid) {
        // Writes "0" rather than removing the key, so the next addCameraErrorTimes goes from 0 to
        // 1, the same result as from a missing key.
        updatePref(getPrefKey(P_KEY_CAMERA_ERROR_COUNT, uid), "0");
    }

    /**
     * Test-and-set: the first call for a user finds no value, stores "1" and returns false; later
     * calls return true until the key is removed.
     */
    public synchronized boolean touchIfCameraGuideShown(String uid) {
        String res = getPrefValueString(getPrefKey(P_KEY_IS_CAMERA_GUIDE_SHOWN, uid));
        boolean brosut = true;
        if (TextUtils.isEmpty(res)) {
            updatePref(getPrefKey(P_KEY_IS_CAMERA_GUIDE_SHOWN, uid), "1");
            brosut = false;
        }
        return brosut;
    }


    /***
     * 记录上次播放的信息, 放在内存, 已登录时同时保存到当前用户的缓存
     * @param chapterID 章节ID
     * @param resourceID 资源ID
     * @param timeSec 播放时间
     */
    public synchronized void cacheLastCoursePlayInfo(int chapterID, int resourceID, int timeSec) {
        // The memory copy is updated even when no user is logged in.
        mLastPlayInfo[0] = chapterID;
        mLastPlayInfo[1] = resourceID;
        mLastPlayInfo[2] = timeSec;

        YJUserInfo userInfo = AuthManager.getInstance(mContext).getLoginUser();
        // Without a logged-in user with a non-empty id, only memory holds the position.
        if (userInfo == null || TextUtils.isEmpty(userInfo.mID)) {
            return;
        }
        // Stored as comma-joined decimals, e.g. chapter 12, resource 34 and 56 seconds become
        // "12,34,56".
        updatePref(getPrefKey(P_KEY_COURSE_LAST_PLAY_INFO, userInfo.mID),
                String.format("%d,%d,%d", mLastPlayInfo[0], mLastPlayInfo[1], mLastPlayInfo[2]));
    }

    public synchronized int[] getLastCoursePlayInfo() {
        YJUserInfo userInfo = AuthManager.getInstance(mContext).getLoginUser();
        if (userInfo == null || TextUtils.isEmpty(userInfo.mID)) {
            // When logged out, the in-memory array is returned as is.
            return mLastPlayInfo;
        }
        String value = getPrefValueString(getPrefKey(P_KEY_COURSE_LAST_PLAY_INFO, userInfo.mID));
        // A stored value overwrites the memory array slot by slot; a missing value leaves the
        // memory values in place.
        if (!TextUtils.isEmpty(value)) {
            try {
                String fields[] = value.split(",");
                // Slots are filled in order, so a short value such as "12,34" sets the first two,
                // then fields[2] throws and the third slot keeps its old value.
                for (int i = 0; i < mLastPlayInfo.length; i++) {
                    mLastPlayInfo[i] = Integer.parseInt(fields[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mLastPlayInfo;
    }

    /**
     * Joins prefix and uid with an underscore, e.g. ("growth_report_list", "42") gives
     * "growth_report_list_42"; String.format turns a null uid into the text "null".
     */
    private String getPrefKey(String frefix,String uid){
        String key=String.format("%s_%s",frefix,uid);
        return key;
    }

    /**
     * Returns null when the key is absent, which every reader above treats as a missing entry.
     */
    private String getPrefValueString(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String res = sp.getString(key, null);
        return res;
    }

    /**
     * An empty or null value removes the key, so no entry ever holds an empty string. commit
     * writes synchronously, and its success result is ignored.
     */
    private void updatePref(String prefKey, String value) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        if (TextUtils.isEmpty(value)) {
            ed.remove(prefKey);
        } else {
            ed.putString(prefKey, value);
        }
        ed.commit();
    }
}
