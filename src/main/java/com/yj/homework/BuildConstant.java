/*
 * Compile-time switches and settings for the build. As static final primitives and strings, they
 * are inlined into the classes that read them, so changing one means recompiling those classes.
 */
package com.yj.homework;

public class BuildConstant {
	//获取批改结果后UI效果
	public static final float 	BLURNESS 		= 0.55f;
	public static final int		DARKNESS		= 80;
	
	public static final boolean IS_DEBUG 		= false;
    public static final boolean UPDATABLE 		= true;	
    //API Key 和 Secret Key
    public static final String CLIENT_ID 		= "YOUR_CLIENT_ID";
    public static final String SCRETE_KEY 		= "YOUR_SECRET_KEY";
    
    public static final boolean DEBUG_SCAN_SHOW_PREVIEW = false;
    public static final boolean DEBUG_UPLOAD_PREVIEW = false; // 直接上传的图片是否打开预览界面
    public static final boolean DEBUG_ASHEET_CONFIRM_SHOW_ORIGIN = false; // 批改结果是否与原图一起展示
    public static final boolean DEBUG_USE_TEST_SERVER = false;//是否切换至测试服务器
}
