/*
 * Holds the page-ID strings that PageOperation compares, by exact TextUtils.equals, against a
 * server-supplied PageID to pick which screen to open.
 */
package com.yj.homework.page_operation;

public class ConstansJump {
    public static final String YJ_BASE_SHOW_IMAGE = "YJBaseShowImage";
    public static final String YJ_BASE_SHOW_VIDEO = "YJBaseShowVideo";// 展示视频
    public static final String YJ_BASE_WEB = "YJBaseWeb";// 显示网页


    public static final String YJ_COURSE_JUMP = "YJYQJIndexCommon";// 跳转URL

    public static final String YJ_DETAIL_HOMEWORK = "YJYQJDetailHomework";// 跳转结果页

    public static final String YJ_DETAIL_QUES = "YJYQJDetailQues";// 跳转题目详情页

    public static final String YJ_PRODUCT_CITY = "YJQYJProductCity";// 跳转产品购买列表页

    public static final String YJ_EXCHANGE_CODE = "YJYQJCoupon";// 跳转优惠券页面

    public static final String YJ_CUSTOMER_SERVICE = "YJYQJCustomerService";// 客服

    public static final String YJ_WRONG_TI_PROCESS = "YJYQJWrongBookList";// 跳转错题传图进度页

    public static final String YJ_CAPTURE = "YJYQJCapture";// 跳转拍照页面

    public static final String YJ_COURSE_CATALOG = "YJYQJCourseCatalog";// 跳转课程目录页面

    /**
     * This ID opens the same ActivityHomeworkResult screen as YJ_DETAIL_HOMEWORK, so either string
     * sent by the server leads to the result page.
     */
    public static final String YJ_HW_RESULT = "ActivityHomeworkResult";// 跳转作业结果页

}
