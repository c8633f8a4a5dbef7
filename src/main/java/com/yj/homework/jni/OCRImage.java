/*
 * Declares the Java side of a native OCR library. Every method except getOCRImage is implemented
 * natively, and the two SetImage and two SegmentPage overloads differ only in their parameter
 * lists. Callers share one instance through getOCRImage.
 */
package com.yj.homework.jni;

public class OCRImage {
    public static final String IMG_QUALITY_DARK = "dark";
    public static final String IMG_QUALITY_BLUR = "blur";


    public native String FindBookEdge(float avgGray, int bLandscape);

    public native String FindBookEdgeOnPreview(byte[] pixel, int size, int bInYuv);

    public native String SegmentPage(String imageFileName, String imageType, String richEdf, int pageIndex, int simpleMode, int returnPageSize);

    public native boolean SetImage(byte[] pixel, int bInYuv);

    /** 设置一张 JPEG 照片供 FindBookEdge 使用 */
    public native boolean SetImage(byte[] jpeg);

    /** 按四角把 SetImage 的照片切正存到 resFile, 答 "宽,高" 加每个题块的 "左,上", "宽,高" (比例) */
    public native String SegmentPage(String corners, String blocks, int pageColumn, String resFile, int quality, int bookWidth, int bookHeight, int returnType);

    /** 在预览帧的答题卡框内找定位标记, 答 "x,y,x,y,..." */
    public native String FindMark(byte[] yuv, int width, int height, int left, int top, int right, int bottom);

    /** 识别答题卡照片, 答题目数(0 以下为未识别); 结果由下面的 Get* 读取 */
    public native int RecogAS(byte[] pixels, int width, int height, int left, int top, int right, int bottom);

    public native String GetASID();

    public native int GetASType();

    public native int GetPageIdx();

    public native int GetPageCount();

    public native String GetQuesAnswers(int index);

    public native float GetQuesScore(int index);

    public native String GetQuesID(int index);

    public native int GetQuesType(int index);

    /** 题目在纸上的位置 "左,上,右,下" (比例) */
    public native String GetQuesPos(int index);

    public native boolean Init(String modelPath, String javaConfig);

    public native void Release();

    public native void ReleaseImage();

    /**
     * Static initializers run in text order, so this instance is created before loadLibrary. That
     * does no harm because construction calls no native code.
     */
    private final static OCRImage instance = new OCRImage();
    public static OCRImage getOCRImage(){
        return instance;
    }

    static{
        // Runs on first use of the class, so the library is loaded before any native method can be
        // called. If it cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("ocr");
    }

}
