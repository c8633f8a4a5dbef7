/*
 * Collects the file names, JPEG quality and path builders used when sheets are split and debug
 * images saved. Split directories live in an asheet_split folder under the app's internal files
 * directory; that folder's path is computed on first use and cached in S_SPLIT_ROOT. Debug images
 * go to a YJHomework folder on external storage, named by a prefix plus a timestamp formatted by
 * the shared sdfFileName. The private constructor keeps the class from being instantiated.
 */
package com.yj.homework.decode;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.yj.homework.YJApplication;
import com.yj.homework.bean.AQuestionInfo;
import com.yj.homework.bean.ASheetInfo;

import java.io.File;
import java.text.SimpleDateFormat;

public final class DecoderConstans {
  private DecoderConstans(){}
  /**
   * Name of the whole-sheet picture saved inside each split directory, beside the per-question
   * crops.
   */
  public static final String ANYLYSIS_ORIGIN_NAME = "orign.jpg"; 
  
  private static final String ANYLYSIS_SPLIT_DIR = "asheet_split";
  /**
   * Pattern for crop file names: "b" followed by the question id, then ".jpg".
   */
  private static final String ANYLYSIS_SPLIT_FORMATION = "b%s.jpg";
  /**
   * Filled by the first getASheetSplitDir call and reused afterward; once set it always ends with
   * a separator.
   */
  private static String S_SPLIT_ROOT = null;
  public static final int JPG_QUALITY = 90;
  
  public static final int ASHEET_DECODE_OK_PT_COUNT = 4;

  /** 答题卡定位标记的扫描结果不是条码, 以此(无 zxing 格式)标记 */
  public static final BarcodeFormat YJ_ANSWER_SHEET = null;
  
  public static final String PREFIX_PREVIEW = "PREVIEW_";
  public static final String PREFIX_TAKE_ORIG= "TAKE_ORG_";
  public static final String PREFIX_TAKE_SHRINK= "TAKE_SHRINK_";
  
  @SuppressLint("DefaultLocale")
  public static String getASheetSplitDir(ASheetInfo asheet){
    // A null sheet gives an empty string rather than a path.
    if(asheet == null){
      return "";
    }
    if(TextUtils.isEmpty(S_SPLIT_ROOT)){
      S_SPLIT_ROOT = YJApplication.CTX.getFilesDir().getAbsolutePath();
      // The separator is added only when the files path lacks one, so exactly one separates it
      // from asheet_split.
      if(S_SPLIT_ROOT.endsWith(File.separator)){
        S_SPLIT_ROOT +=  ANYLYSIS_SPLIT_DIR+File.separator;
      }else{
        S_SPLIT_ROOT +=  File.separator + ANYLYSIS_SPLIT_DIR + File.separator;
      }
    }
    // One folder per sheet page: id A1, page count 2 and page index 0 give asheet_split/A1_2_0
    // under the root, with no trailing separator.
    return String.format("%s%s_%d_%d", S_SPLIT_ROOT,asheet.mID,asheet.mPageCount,asheet.mPageIndex);
  }
  
  @SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
  public static String getASheetSliceFileName(AQuestionInfo ai){
    if(ai == null){
      return "";
    }
    return String.format(ANYLYSIS_SPLIT_FORMATION,ai.mID);
  }
  
  @SuppressLint("SimpleDateFormat")
  static SimpleDateFormat sdfFileName = new SimpleDateFormat("MM-dd-HH-mm-ss-SSS");
    	
  public static String getDebugUploadPreviewName(long timeSade){
    String localFile = 
        String.format("%s%s.jpg", PREFIX_PREVIEW,sdfFileName.format(timeSade));
    return localFile;
  }
  
  public static String getDebugUploadPreviewPath(long timeSade){
    String localFile = 
        String.format("%s%s", DecoderConstans.getDebugPicPath(),
                getDebugUploadPreviewName(timeSade));
    return localFile;
  }

  public static String getDebugUploadPicTakeOrigName(long timeSade){
    String localFile = 
        String.format("%s%s.jpg", PREFIX_TAKE_ORIG,sdfFileName.format(timeSade));
    return localFile;
  }
  
  public static String getDebugUploadPicTakeOrigPath(long timeSade){
    String localFile = 
        String.format("%s%s", DecoderConstans.getDebugPicPath(),
              DecoderConstans.getDebugUploadPicTakeOrigName(timeSade));
    return localFile;
  }
  
  public static String getDebugUploadPicTakeShrinkName(long timeSade){
    String localFile = 
        String.format("%s%s.jpg", PREFIX_TAKE_SHRINK,sdfFileName.format(timeSade));
    return localFile;
  }
  
  public static String getDebugUploadPicTakeShrinkPath(long timeSade){
    String localFile = 
        String.format("%s%s", DecoderConstans.getDebugPicPath(),
              DecoderConstans.getDebugUploadPicTakeShrinkName(timeSade));
    return localFile;
  }
  
  /**
   * Ends with a separator so file names can be appended directly.
   */
  private static String getDebugPicPath(){
    String localFile = 
        Environment.getExternalStorageDirectory().getPath() + File.separator + "YJHomework"+
             File.separator;
    return localFile;
  }
  
}
