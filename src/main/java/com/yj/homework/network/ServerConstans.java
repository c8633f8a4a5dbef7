/*
 * Central table of API action paths grouped by service area, plus numeric result codes and option
 * values shared by callers. getActionURL turns an action into a full address by putting the root
 * URL chosen by ServerUrls in front of it, so almost every path here is relative, and none begins
 * with a slash. addAuthPathForURL reads the current access token and user id from AuthManager and
 * appends them, with a source flag, to a web page address. parseASheetInfoToJsonStr serializes an
 * answer-sheet bean with fastjson.
 */
package com.yj.homework.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.ASheetInfo;
import com.yj.homework.bean.RTYJToken;

public class ServerConstans {

    /**
     * ^
     * |
     * --Service--
     */
    public static final String AUTH_TOKEN = "OAuth/General/Token_Get";
    public static final String APP_ONLINE_CONFIG = "BasicServices/APP/OnLineConfig";
    public static final String UPDATE_APP = "BasicServices/APP/App_UpgradeAPP";
    public static final String USER_HANDLE = "BasicServices/APP/BuriedPoint";
    public static final String HELP_CENTER_AD = "BasicServices/AD/GetAD";
    //内容区Api Action Urls
    public static final String GET_QUES_INFO = "BasicResources/Question/Info";
    public static final String KNOWLEDGE_CARD = "BasicResources/KnowledgeCard/info";

    /**
     * ^
     * |
     * --AUTH--
     */
    public static final String USER_LOGIN = "Account/User/AStudent/Login";
    public static final String USER_REGIST = "Account/User/AStudent/Reg";
    public static final String LOG_OUT = "Account/User/AStudent/Logout";
    public static final String FIND_PASSWORD = "Account/User/AStudent/Pwd_Find";
    public static final String IMPROVE_INFO = "Account/User/AStudent/SetInfo";
    public static final String CHANGE_PWD = "Account/User/AStudent/Pwd_Update";
    public static final String CHANGE_PHONE = "Account/User/AStudent/UpdateMobile";
    public static final String VERIFY_CODE = "BasicServices/ValCode/VerifyCode";
    public static final String VERIFY_VOICE_CODE = "BasicServices/ValCode/VerifyVoiceCode";
    /**
     * GRT_SMSCODE_REAL and SMS_SEND_FAKE share the value 0, so a test against 0 matches both names
     * and a switch cannot hold separate cases for them; GET_SMSCODE_FAKE is 1 and
     * IS_EXIST_VERIFY_PHONE_GET_SMSCODE is 2.
     */
    public static final int GRT_SMSCODE_REAL = 0;//获取真实验证码
    public static final int SMS_SEND_FAKE = 0;//发送虚假验证码
    public static final int GET_SMSCODE_FAKE = 1;//获取虚假验证码
    public static final int IS_EXIST_VERIFY_PHONE_GET_SMSCODE = 2;//获取是否存在关系的手机号
    public static final String GET_SCAN_TICKET = "OAuth/ScanCode/CreateTicket";
    public static final String GET_USER_INFO = "Account/User/AStudent/GetInfo";
    public static final String GET_USER_EXPAND_INFO = "Account/User/AStudent/GetInfo_Expand";
    public static final String MY_ZAN = "Account/User/AStudent/Praises_List";
    /**
     * Like the four lowercase question paths in the homework group, this is a single segment with
     * no service prefix, so getActionURL places it directly under the root URL.
     */
    public static final String SEARCH_SCHOOL = "getschool";


    /**
     * ^
     * |
     * --BUY--
     */
    public static final String MY_ORDER = "BuyService/Order/UserOrder_List";
    public static final String CANCLE_ORDER = "BuyService/Order/UserOrder_Cancle";
    public static final String RECHARGE = "BuyService/Order/Recharge";
    public static final String BALANCE_DETAIL = "BuyService/Order/GetBalanceDetail";
    public static final String ORDER_CREATE = "BuyService/Order/Create";
    //代金券列表
    public static final String STUDENT_CARD_LIST = "Account/User/AStudent/CardAndVoucherList";
    public static final String ORDER_INFO = "BuyService/Order/Order_Info";
    /**
     * GET_PAY_TICKET and GET_PAY_ORDER hold the identical path, so both names reach the same
     * endpoint, and editing one leaves the other as it was.
     */
    public static final String GET_PAY_TICKET = "BuyService/Pay/GetOrder";
    public static final String GET_PAY_ORDER = "BuyService/Pay/GetOrder";
    public static final String ORDER_GET_ORDER_STATUS = "BuyService/Order/GetOrderStatus";
    //购物车
    public static final String SHOPPING_CAR_ADD_LIST = "BuyService/ShoppingCar/AddList";
    public static final String SHOPPING_CAR_DEL = "BuyService/ShoppingCar/Delete";
    public static final String SHOPPING_CAR_LIST = "BuyService/ShoppingCar/GetList";
    //自主训练
    public static final String SELF_PRECTICE = "BuyService/Product/GetProductInfo";


    /**
     * ^
     * |
     * --PROCT--
     */
    public static final String COURSE_DIRECTORY = "Product/HomeWork/Course/GetPackageInfoAndCourseDirectory";
    public static final String COURSE_DETAIL_INFO = "Product/HomeWork/Course/GetCourseDirectoryCourseInfo";
    public static final String COURSE_AUDITION_INFO = "Product/HomeWork/Course/GetAuditionVideoInfo";
    public static final String COURSE_VIDEO_COMMENT = "Product/HomeWork/Course/CourseResourceCommon";
    public static final String COURSE_VIDEO_ZAN = "Product/HomeWork/Course/CourseResourcePushLike";
    public static final String COURSE_RECOMMEND = "Product/HomeWork/Course/GetRecommendCourse";
    //获取视频老师信息
    public static final String COURSE_VIDEO_GET_TEACHER_INFO = "Product/HomeWork/Course/GetResourceTeacherInfo";
    //获取视频评论列表
    public static final String COURSE_VIDEO_GET_COMMENT_LIST = "Product/HomeWork/Course/GetStudentVideoEvaluationInfo";
    //作业相关
    public static final String CORRECT_ANSWER_SHEET = "Product/HomeWork/Correct/CorrectAnswerSheet";
    public static final String ERROR_RECOVERY_LIST = "Product/HomeWork/Correct/ErrorRecoveryList";
    public static final String FEED_BACK = "Product/HomeWork/Correct/Feedback";
    public static final String HOMEWORK_SUBMIT_HW = "Product/HomeWork/Submit/HW";
    public static final String HOMEWORK_SUBMIT_HW_FREE = "Product/HomeWork/Submit/HW_EasyShot_FreeExp";
    public static final String HOMEWORK_SUBMIT_ORIGIN = "Product/HomeWork/Submit/Image_Original";
    /**
     * Unlike the action paths, this is a complete media address to use as is; passing it to
     * getActionURL would put the root URL in front of it.
     */
    public static final String WRONG_TI_HEAD_VIDEO = "http://img1.media.example/w/video/app/ctjj.mp4";
    //题目分发
    public static final String WRONGTI_DISTRIBUTE = "Product/HomeWork/HWInfo/ZSDWrong_List";
    public static final String STUDENT_HW_LIST = "Product/HomeWork/Arrangement/Stu_HW_List";
    //家长批改
    public static final String HOMEWORK_CORRECT_EVALUTE_ADD = "SocialContact/Evaluate/Evaluate_Add";
    //首页推荐模块
    public static final String HOME_PAGE = "Product/HomeWork/Course/IndexGroup";
    //推荐服务
    public static final String RECOMMENT_SERVICES = "Product/HomeWork/RecommendServices";
    //查询自己布置
    public static final String TEACHER_GIVE = "Product/HomeWork/Arrangement/HW_List";
    //学一学指定视屏
    public static final String YIXUE_VEDIO = "Product/HomeWork/Course/GetCourseSystemRecommendVideo";
    //学一学首页列表
    public static final String YIXUE_INDEX = "Product/HomeWork/Course/GetCoursePackage";
    //家长作业列表
    public static final String PHOTOGRAPH_HISTORY = "Product/HomeWork/Arrangement/HW_List_Photograph";
    /**
     * The YX_* codes run from 1 to 8 with no zero, so using one as a zero-based index needs one
     * subtracted; for example, YX_ENGLISH_WORD, 8, maps to slot 7.
     */
    public static final int YX_WRONGTI = 1;
    public static final int YX_MATH = 2;
    public static final int YX_ENGLISH = 3;
    public static final int YX_CHINESE = 4;
    public static final int YX_COMPOSITION = 5;
    public static final int YX_KNOWLEDGE_TINY = 6;
    public static final int YX_WORD_DICTATION = 7;
    public static final int YX_ENGLISH_WORD = 8;
    public static final String CLASSIFY_QUESTIONS = "classifyquestions";
    public static final String USER_CLASSIFY_QUESTIONS = "userclassifyquestions";
    public static final String USER_CLASSIFY_QUESTION_ANSWER = "userclassifyquestionanswer";
    public static final String USER_ANSWER_OVER = "useranswerover";




    /**
     * ^
     * |
     * ===--HomeWork--===
     */
    public static final String FIELD_CODE = "Code";
    /**
     * If these are used as org.json object keys, they match only this exact capitalised spelling,
     * because key lookups there are case-sensitive.
     */
    public static final String FIELD_DATA = "Data";
    public static final String FIELD_MSG = "Msg";
    /**
     * SERVER_CODE_OK is 0 and every other code in this group is non-zero, so success can be tested
     * by comparing with this value alone.
     */
    public static final int SERVER_CODE_OK = 0;
    public static final int SERVER_CODE_ERR_NOT_AUTH = 1000;
    /**
     * The token codes differ: expiry is 1002 and SERVER_CODE_ERR_TOKEN_INVALID is 8003801, so a
     * check for one does not catch the other.
     */
    public static final int SERVER_CODE_ERR_TOKEN_EXPIRE = 1002;
    public static final int SERVER_CODE_ERR_EMPTY = 1003;
    /**
     * SERVER_CODE_ERR_NET_WORK, 1, and SERVER_ERROR_NETWORK, 2000, are different values despite
     * their similar names; comparing against the wrong one misses the case without any error.
     */
    public static final int SERVER_CODE_ERR_NET_WORK = 1;
    public static final int SERVER_CODE_ERR_WRONGFORMATION = 2;
    public static final int SERVER_CODE_ERR_TOKEN_INVALID = 8003801;
    /**
     * This is the only negative code in the set.
     */
    public static final int SERVER_ERROR_CHECK_FAIL = -2000001;
    public static final int SERVER_ERROR_NETWORK = 2000;
    public static final String MY_ALL_CLASS = "Account/Class/StudentClassList";
    public static final String JOIN_CLASS = "Account/User/AStudent/AddClass";
    public static final String OUT_CLASS = "Account/Class/QuitClass";
    public static final String CLASS_DETAILS = "Account/Class/ClassBase";
    public static final String STUDENT_WATCH_HW = "Account/Operation/StudentWatchHW";
    public static final String STUDENT_WATCH_HW_RECORDING = "Account/Operation/StudentWatchHWRecording";
    public static final String UNION_BOOK = "Union/Book/UnionBookList";
    public static final String MY_CAST_LIST = "Product/Telecast/Cast_list";
    public static final String MY_CAST_INFO = "Product/Telecast/Cast_Info";
    public static final String MY_OWN_HW_BOOK = "Product/HomeWork/HWInfo/GetMyOwnHWBook";
    public static final String SELECT_COURSE = "Product/HomeWork/BooksList";
    public static final String MY_MSG_OPERA = "Message/Operate/OStudent/Msg_List";
    public static final String MY_MSG_SYS = "Message/System/SStudent/Msg_List";
    /**
     * MY_MESSAGE repeats the path of MY_MSG_SYS, so both names resolve to the same endpoint.
     */
    public static final String MY_MESSAGE = "Message/System/SStudent/Msg_List";
    public static final String MESSAGE_GET_BY_TYPE = "Message/System/SStudent/GetMsgListByType";


    //错题路径
    public static final String UP_WRONGTI = "Product/WrongQuestion/Q_Add";
    public static final String MISTAKE_BOOK_LIST = "Product/WrongQuestion/BookList";
    public static final String MISTAKE_CHAPTER_LIST = "Product/WrongQuestion/StudentWrongChapterList";
    public static final String MISTAKE_QUES_LIST = "Product/WrongQuestion/WrongQuestion_List";
    public static final String CLICK_ZAN = "SocialContact/Like/RiversAndLakesThumbs";
    //商品搜索
    public static final String SEARCH_CARD_PRODUCT = "BuyService/Product/SearchProduct";
    public static final String ACTIVE_PRODUCT_CARD = "BuyService/Product/ActiveProductCard";
    public static final String AVTIVE_CARD = "BuyService/Product/ActiveCard";
    //收藏
    public static final String MY_COLLECTS = "Account/Collect/Student_List";
    //获取消息已读未读标记
    public static final String MESSAGE_READ_STATUS = "Message/AppNotice/MessageReadStatus";
    //推送设置
    public static final String SET_REMIND = "Message/AppNotice/SetRemind";
    public static final String UPDATE_PUSH_ID = "Message/AppNotice/UpdatePushid";
    public static final int PUSH_STATUS_UN_REMIND = 0;
    public static final int PUSH_STATUS_REMIND = 1;
    //消息
    public static final String MESSAGE_GROUP_LIST = "Message/System/SStudent/MessageGroupList";
    public static final String MESSAGE_GROUP_LIST_DELETE = "Message/System/SStudent/MessageGroupDelete";
    public static final String MESSAGE_SET_READ = "Message/System/SStudent/UpdateMsgReadStatus";
    //诊断报告
    public static final String MY_RANKING_LIST = "Statistics/DiagnosisReport/MyRankingList";
    public static final String DAY_RANKING = "Statistics/DiagnosisReport/DayRankingList";
    public static final String DIAGNOSIS_STUDY = "Statistics/DiagnosisReport/Student";
    public static final String REPORT_GROWUP = "Statistics/DiagnosisReport/StudentGroupUp";
    public static final String ERROR_CORRECTION = "Statistics/Complaint/ErrorCorrection";
    //家长检扫码登陆
    public static final String SCAN_ACCREDIT = "OAuth/ScanCode/Accredit";
    public static String GET_ERROR_RECOVERY_REASON = "Product/HomeWork/Correct/GetErrorRecoveryReason";
    //家长检查学生订正。
    public static String ERROR_RECOVERY = "Product/HomeWork/Correct/ErrorRecovery";
    public static final String HOMEWORK_GET_DETAIL_INFO = "Product/HomeWork/HWInfo/GetInfo";

    /**
     * Joins the current root and the action with one slash; for root R and USER_LOGIN the result
     * is R/Account/User/AStudent/Login. The root is looked up on every call, so a custom URL set
     * through ServerUrls applies at once, and because hookUrl strips a trailing slash, the join
     * does not double it.
     */
    public static String getActionURL(String action) {
        return ServerUrls.getRootURL() + "/" + action;
    }

    /**
     * 给网页地址加上当前用户的身份: token、用户 id 与打开来源 from (1 错题本, 2 扫码)
     */
    public static String addAuthPathForURL(Context ctx, String url, int from) {
        // TextUtils.isEmpty is true for both null and the empty string, so either one comes back
        // unchanged with no parameters added.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Token and user are read from AuthManager on every call, so the parameters reflect the
        // login state at call time.
        AuthManager am = AuthManager.getInstance(ctx);
        RTYJToken token = am.getAccessToken();
        YJUserInfo ui = am.getLoginUser();
        // Uses ? when the address has no query yet and & otherwise, so page becomes page?token=...
        // and page?a=1 becomes page?a=1&token=.... A missing token or id gives an empty value
        // rather than dropping the parameter, and Uri.encode percent-escapes reserved characters
        // in both; from is appended as a plain integer.
        return url + (url.indexOf('?') < 0 ? "?" : "&")
                + "token=" + Uri.encode(token == null || token.Access_Token == null ? "" : token.Access_Token)
                + "&uid=" + Uri.encode(ui == null || ui.mID == null ? "" : ui.mID)
                + "&from=" + from;
    }

    /**
     * 扫描出的答题卡信息(编号、类型、页、各题答案与位置)转成 JSON 文本上传
     */
    public static String parseASheetInfoToJsonStr(ASheetInfo info) {
        // A null sheet yields an empty string rather than the text null, so callers can send the
        // result without checking; otherwise fastjson writes the bean's properties as one JSON
        // object.
        return info == null ? "" : JSON.toJSONString(info);
    }
}
