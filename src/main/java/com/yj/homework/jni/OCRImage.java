package com.yj.homework.jni;

/**
 * JNI bindings into the "ocr" native library. The library loads when the class initialises, so a
 * missing library fails on the first use of this class.
 */
public class OCRImage {
    public static final String IMG_QUALITY_DARK = "dark";
    public static final String IMG_QUALITY_BLUR = "blur";


    public native String FindBookEdge(float avgGray, int bLandscape);

    public native String FindBookEdgeOnPreview(byte[] pixel, int size, int bInYuv);

    public native String SegmentPage(String imageFileName, String imageType, String richEdf, int pageIndex, int simpleMode, int returnPageSize);

    public native boolean SetImage(byte[] pixel, int bInYuv);

    public native boolean Init(String modelPath, String javaConfig);

    public native void Release();

    public native void ReleaseImage();

    /**
     * A single shared instance serves all callers.
     */
    private final static OCRImage instance = new OCRImage();
    public static OCRImage getOCRImage(){
        return instance;
    }

    static{
        System.loadLibrary("ocr");
    }

}
