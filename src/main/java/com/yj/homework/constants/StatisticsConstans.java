/*
 * Holds string constants: six lowercase keys naming capture, edge-detection, picture-analysis,
 * upload and barcode-scan steps, and two keys for an outside service, as their comments say.
 */
package com.yj.homework.constants;

public class StatisticsConstans
{
    public static final String CAPTURING_WAITTING = "capture_waitting";
    public static final String EDGE_DETECT_OK = "edge_detect_ok";
    public static final String EDGE_DETECT_FAIL = "edge_detect_fail";
    public static final String PIC_ANALYSIS = "pic_analysis";
    public static final String UPLOAD_ASHEET = "upload_asheet";
    public static final String BARCODE_SCAN_DURING = "barcode_scan_during";

    /**
     * sobot AppKey
     */
    public static final String SOBOT_APPKEY = "YOUR_SOBOT_APPKEY";
    /**
     * 智齿科技签名秘钥
     */
    public static final String SOBOT_SYSNUM = "YOUR_SOBOT_SYSNUM";
}
