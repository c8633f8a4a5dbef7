/*
 * Runs camera-frame and picture recognition on the looper it is bound to and reports every outcome
 * to activityHandler. A decode message carries a landscape preview frame, which is rotated to
 * portrait. Its luminance inside the barcode rectangle is read with ZXing; if that finds nothing
 * and scanType allows it, the native FindMark search for answer-sheet marks runs over the sheet
 * rectangle. An analysis_asheet message carries a compressed picture that is decoded, turned
 * upright, copied into the reused picTempStorage and recognised by RecogAS, then saved as the
 * whole sheet plus one crop per question. A quit message stops the looper.
 */
package com.yj.homework.decode;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.yj.homework.R;
import com.yj.homework.bean.AQuestionInfo;
import com.yj.homework.bean.ASheetInfo;
import com.yj.homework.camera.ScannerFrameUtil;
import com.yj.homework.jni.OCRImage;
import com.yj.homework.uti.FileUti;
import com.yj.homework.uti.ImageToSdCard;
import com.yj.homework.uti.MyDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

public final class DecodeHandler extends Handler {
	/**
	 * Cleared by quit; handleMessage then drops every later message, including any already queued.
	 */
	private boolean running = true;
	private final Handler activityHandler;
	private final MultiFormatReader multiFormatReader;
	/**
	 * Allocated on the first sheet analysis, replaced when a larger picture needs more room, and
	 * reused until quit; it is both BitmapFactory
	 * scratch space and the pixel buffer handed to RecogAS.
	 */
	private byte[] picTempStorage = null;
	/**
	 * BOTH tries the barcode reader first and the mark search only if that found nothing; BARCODE
	 * and ASHEET each run only their own step.
	 */
	private DecodeThread.ScanType scanType = DecodeThread.ScanType.BOTH;
	/**
	 * Stamped in decode right after rotation, sent back as decode_pic_time and used to name debug
	 * preview files.
	 */
	private long decodeTime = 0;
	/**
	 * The hints are set once on a single reader that is reused for every frame.
	 */
	DecodeHandler(Handler activityHandler,
			Map<DecodeHintType, Object> hints) {
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		this.activityHandler = activityHandler;
	}
	
	/**
	 * Read at the start of each frame's decode, so a change applies from the next decode message.
	 */
	public void setScanType(DecodeThread.ScanType st){
	  this.scanType = st;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		
		switch (message.what) {
			case R.id.decode:
				Bundle bd = message.getData();
				if (!bd.containsKey("pic_cap_str")) { // 相机直接送来的横向帧: 按竖屏尺寸取两个扫描框
					// Landscape sizes are turned portrait: arg1 720 with arg2 1280, or 1280 with
					// 720, both give width 720 and height 1280, the size of the rotated frame.
					Point size = new Point(Math.min(message.arg1, message.arg2), Math.max(message.arg1, message.arg2));
					message.arg1 = size.x;
					message.arg2 = size.y;
					// Storing the rectangles as flattened strings lets frames with and without
					// caller-supplied rectangles share the parsing below.
					bd.putString("barcode_str", ScannerFrameUtil.getFrameBarcodeWithBounds(size).flattenToString());
					bd.putString("pic_cap_str", ScannerFrameUtil.getFrameASheetWithBounds(size).flattenToString());
				}
				String barStr = bd.getString("barcode_str");
				Rect rBarcode = Rect.unflattenFromString(barStr);
				String aStr = bd.getString("pic_cap_str");
				Rect rAsheet = Rect.unflattenFromString(aStr);
				MyDebug.i(String.format("(%d,%d)->rBarcode:%s || rAsheet:%s", message.arg1 , message.arg2,rBarcode.flattenToString(),rAsheet.flattenToString()));
				// arg1 and arg2 are now the portrait width and height; decode passes them swapped
				// to rotateYV12, which expects the landscape size of the raw data.
				decode((byte[]) message.obj, message.arg1, message.arg2,rBarcode,rAsheet);
				break;
			case R.id.quit:
				// The flag is cleared and the buffer released before this thread's looper is
				// stopped, which ends its message loop.
				running = false;
				if(picTempStorage != null) picTempStorage = null;
				Looper.myLooper().quit();
				break;
			case R.id.analysis_asheet:
				// Only the sheet rectangle is read here; obj holds the compressed image bytes, and
				// arg1 and arg2 are the picture width and height later given to RecogAS.
				String aStr2 = message.getData().getString("pic_cap_str");
				Rect rAsheet2 = Rect.unflattenFromString(aStr2);
				MyDebug.i(String.format("(%d,%d)->rAsheet:%s", message.arg1 , message.arg2,rAsheet2.flattenToString()));
				analysisASheetAndSaveToFile((byte[]) message.obj, message.arg1, message.arg2,rAsheet2);
				break;
		}
	}

	/**
	 * Decode the data within the viewfinder rectangle. For efficiency,
	 * reuse the same reader objects from one decode to the next.
	 *
	 * @param data   The YUV preview frame.
	 * @param width  The width of the preview frame.
	 * @param height The height of the preview frame.
	 */
	private void decode(byte[] data, int width, int height,Rect barcodFrame,Rect aSheetFrame) {
		// Only the first width*height bytes, the luminance plane, are rotated, and the ZXing
		// source reads only luminance.
		byte[] rotatedData = rotateYV12(data, height, width);
		decodeTime = System.currentTimeMillis();
		
		Result rawResult = null;
		com.google.zxing.PlanarYUVLuminanceSource source = null;
		
		// The source covers only the barcode rectangle of the rotated frame. A ReaderException
		// means no barcode was found, and reset in finally clears reader state before the next
		// frame.
		if(scanType == DecodeThread.ScanType.BARCODE || scanType == DecodeThread.ScanType.BOTH){ //配置解码类型为条形码
			source = new com.google.zxing.PlanarYUVLuminanceSource(rotatedData, width, height,barcodFrame.left,
		                                                         barcodFrame.top,barcodFrame.width(),barcodFrame.height(),false);
			if (source != null) {
				BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
				try {
					rawResult = multiFormatReader.decodeWithState(bitmap); //解码结果
				} catch (ReaderException re) {
					// continue
				} finally {
					multiFormatReader.reset();
				}
			}
		}
		
		// FindMark takes the rectangle as left, top, right and bottom edges, unlike the ZXing
		// source above, which takes an origin plus width and height. Its string becomes a Result
		// only if buildScanResForASheet can parse it.
		if(rawResult == null && (scanType == DecodeThread.ScanType.ASHEET || scanType == DecodeThread.ScanType.BOTH)){ //配置解码类型为答题卡
		  String res = OCRImage.getOCRImage().FindMark(rotatedData,width,height,aSheetFrame.left,aSheetFrame.top,
                                                    aSheetFrame.right,aSheetFrame.bottom);
		  rawResult = buildScanResForASheet(res);
		  		  
		  // A full-frame source replaces the barcode one, so a mark hit sends a thumbnail of the
		  // whole frame.
		  source =  new com.google.zxing.PlanarYUVLuminanceSource(rotatedData, width, height,0,0,width,height,false);
		}
		
		
		Handler handler = activityHandler; //解码之后返回数据
		Message message = null;
		Bundle bundle = new Bundle();
		// With no activityHandler no message is built, so the frame's outcome is dropped.
		if (rawResult != null) { //解码成功
			if (handler != null) {
			  message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
			  // Only successes get a thumbnail; failures carry the timestamp alone.
			  bundleThumbnail(source, bundle);
			}
		} else {                 //解码失败
			if (handler != null) {
				message = Message.obtain(handler, R.id.decode_failed);
			}
		}
		
		if(message != null){
  	  bundle.putLong("decode_pic_time", decodeTime);
  	  message.setData(bundle);
  		message.sendToTarget();
		}
	}
	
	/**
	 * Rotates the luminance plane of an olw-by-orh frame 90 degrees clockwise into a frame orh
	 * wide and olw high, so source pixel (x, y) lands at row x, column orh-1-y. For a 4-by-2
	 * frame, pixel (0,0) goes to index 1, the top right of the 2-wide result, and pixel (0,1) goes
	 * to index 0. Bytes past olw*orh are left zero.
	 */
	private byte[] rotateYV12(byte[] data,int olw,int orh){
	  byte[] yuv = new byte[data.length];
    for (int y = 0; y < orh; y++) {
      for (int x = 0; x < olw; x++) {
        yuv[x*orh + orh - y -1] = data[x + y*olw];
      }
    }
    return yuv;
	}
	
	@SuppressLint({ "NewApi", "DefaultLocale" })
	private void analysisASheetAndSaveToFile(byte[] data, int width, int height,Rect aSheetFrame) {
	  MyDebug.i(String.format("analysisASheet:len:%d | (%d,%d)",data.length,width,height));
	  //数据需要旋转
	  int rotateAngle = 0;
	  BitmapFactory.Options opt = new BitmapFactory.Options();	
	  opt.inJustDecodeBounds = true; 
	  // This bounds-only decode fills outWidth and outHeight without allocating pixels. A
	  // landscape picture, wider than it is high, is marked for a 90 degree turn.
	  BitmapFactory.decodeByteArray(data, 0, data.length,opt); 
	  if(opt.outWidth > opt.outHeight){
	    rotateAngle = 90; //数据需要旋转90
	  }
	  
	  opt = new BitmapFactory.Options();	  
	  opt.inPreferredConfig = DecodeThread.PIC_DECODE_TYPE; 	  
	  opt.inPurgeable = true;
	  opt.inInputShareable = true;
	  // Sized for width*height pixels at the configured bytes per pixel, reallocated when too
	  // small; it must hold at least bt.getByteCount() bytes for the pixel copy below.
	  if(picTempStorage == null || picTempStorage.length < width * height * getPixWidth(DecodeThread.PIC_DECODE_TYPE)){
	    picTempStorage = new byte[width * height * getPixWidth(DecodeThread.PIC_DECODE_TYPE)];	    
	  }
	  opt.inTempStorage = picTempStorage;  	  
	  Bitmap bt = BitmapFactory.decodeByteArray(data, 0, data.length,opt); //获取decode后的Bitmap
  	
	  if(rotateAngle != 0){
	    Matrix m = new Matrix();
	    m.setRotate(rotateAngle);	
	    // Filtered rotation into a new bitmap; the unrotated one is recycled at once to free its
	    // pixels.
	    Bitmap btRotate = Bitmap.createBitmap(bt, 0, 0, bt.getWidth(), bt.getHeight(), m, true);
	    bt.recycle();
	    bt = btRotate;
	  }
	  MyDebug.i(String.format("analysisASheet:(%d,%d)->getByteCount()-%s:%d",bt.getWidth(),bt.getHeight(),DecodeThread.PIC_DECODE_TYPE.toString(),bt.getByteCount()));
	  OCRImage orc = OCRImage.getOCRImage();
	  // The wrapped buffer starts at position 0, so the pixels overwrite the front of
	  // picTempStorage. copyPixelsToBuffer throws if the array is shorter than the bitmap's byte
	  // count.
	  ByteBuffer buffer = ByteBuffer.wrap(picTempStorage);
	  bt.copyPixelsToBuffer(buffer); //将BT保存到picTempStorage中
	  
	  // RecogAS reads the pixels from picTempStorage and takes the rectangle as edges. A positive
	  // result is the number of questions, read back below by index 0 to res-1; zero or less means
	  // failure.
	  int res = orc.RecogAS(picTempStorage,width, height, aSheetFrame.left, aSheetFrame.top, aSheetFrame.right, aSheetFrame.bottom);
	  MyDebug.footPrint("analysisASheetAndSaveToFile RecogAS OK");
	  ASheetInfo sheetRes = null; //识别的答题卡信息
	  if(res > 0){ 
	     sheetRes = new ASheetInfo();
	     sheetRes.mWidth = width;
	     sheetRes.mHeight = height;
	     // These getters run only after RecogAS returned a positive count on the same orc object,
	     // and the results are read from that object.
	     sheetRes.mID = orc.GetASID();
	     sheetRes.mType = ASheetInfo.ASheetType.valueOf(orc.GetASType());
	     sheetRes.mPageIndex = orc.GetPageIdx();
	     sheetRes.mPageCount = orc.GetPageCount();
	     sheetRes.mQuesList = new ArrayList<AQuestionInfo>();
	     
	     for(int i = 0;i < res;i++){
	       AQuestionInfo qi = new AQuestionInfo();
	       qi.mAnswer = orc.GetQuesAnswers(i);
	       qi.mScore = orc.GetQuesScore(i);
	       qi.mID = orc.GetQuesID(i);
	       qi.mType = AQuestionInfo.QuesType.valueOf(orc.GetQuesType(i));
	       String ocrStr = orc.GetQuesPos(i);
	       MyDebug.i(String.format("BlockPos %d: %s", i , ocrStr));
	       qi.mOrigPosStrValue = ocrStr;
	       
	       // A question whose position cannot be parsed is still added; saveAndSplitASheet then
	       // skips any question that isPosValid rejects.
	       if(!fillBlockPosInfo(ocrStr,qi)){
	         MyDebug.d(String.format("Can not parse pos info for index:%d ocrStr:%s",i,ocrStr));
	       }
	       sheetRes.mQuesList.add(qi);
	     }
	  }
	  
	  Handler handler = activityHandler; //解码之后返回数据
	  Message message = null;
	  if (sheetRes != null) { //识别成功
	    // Files are written before the success message is posted, and the message is sent even if
	    // saving returned false.
	    saveAndSplitASheet(bt,sheetRes);
	    if (handler != null) {
	      message = Message.obtain(handler, R.id.analysis_asheet_succeeded, sheetRes);
	      message.sendToTarget();
	    }
	  } else {                 //解码失败
	    if (handler != null) {
	      message = Message.obtain(handler, R.id.analysis_asheet_failed);
	      message.sendToTarget();
	    }
	  }
	  // bt is recycled here on both paths; picTempStorage is kept for the next analysis.
	  bt.recycle();
	}
	
	/**
	 * 将原始图片拆分成一个个题目
	 */
	private boolean saveAndSplitASheet(Bitmap bt,ASheetInfo asheet){
	  // Returns false on null input, if the whole picture cannot be saved, or at the first crop
	  // that cannot be saved; otherwise it returns true.
	  if(bt == null || asheet == null) 
	    return false;
	  String targetDir = DecoderConstans.getASheetSplitDir(asheet);
    File fDir = new File(targetDir);
    // An existing directory for this sheet page is cleared first, so crops from an earlier scan of
    // the same page do not remain.
    if(fDir.exists()){ //清空目录
      FileUti.clearDir(fDir);
    }
    boolean res = ImageToSdCard.saveBmpToPath(targetDir, bt, DecoderConstans.ANYLYSIS_ORIGIN_NAME, DecoderConstans.JPG_QUALITY);
    if(!res){
      MyDebug.e("Can not save origin bt to dir: "+targetDir + File.separator + DecoderConstans.ANYLYSIS_ORIGIN_NAME);
      return false;
    }
    
    if(asheet.mQuesList == null)
      return true;
    
    for(int i = 0;i < asheet.mQuesList.size();i++){
      AQuestionInfo bi = asheet.mQuesList.get(i);
      if(!bi.isPosValid())
        continue;
      // Positions are fractions of the bitmap size, truncated to pixels: on a 1000-wide bitmap,
      // left 0.1 and right 0.5 give x 100 and width 400. Fractions outside 0 to 1, or right below
      // left, make createBitmap throw.
      int x = (int)(bi.mLeftRate * bt.getWidth());
      int y = (int)(bi.mTopRate * bt.getHeight());
      int width = (int)((bi.mRightRate - bi.mLeftRate) * bt.getWidth());
      int height = (int)((bi.mBottomRate - bi.mTopRate) * bt.getHeight());
       
      Bitmap btSub = Bitmap.createBitmap(bt, x, y, width, height);
      if(!ImageToSdCard.saveBmpToPath(targetDir, btSub, DecoderConstans.getASheetSliceFileName(bi), DecoderConstans.JPG_QUALITY)){
        MyDebug.e("Can not save sub bt to dir: "+targetDir + File.separator + DecoderConstans.getASheetSliceFileName(bi));
        btSub.recycle();
        return false;
      }
      btSub.recycle();
    }
    return true;
	}

	/**
	 * Stores a quality-50 JPEG of the source's rendered thumbnail, plus the thumbnail's scale
	 * against the source width; a 360-wide thumbnail of a 720-wide source gives 0.5.
	 */
	private static void bundleThumbnail(com.google.zxing.PlanarYUVLuminanceSource source,
			Bundle bundle) {
		int[] pixels = source.renderThumbnail();
		int width = source.getThumbnailWidth();
		int height = source.getThumbnailHeight();
		Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height,Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
		bundle.putByteArray("barcode_bitmap", out.toByteArray());
		bundle.putFloat("barcode_scaled_factor", (float) width / source.getWidth());
	}
	
	/**
	 * Parses "left,top,right,bottom" fractions, e.g. "0.1,0.2,0.5,0.3", and ignores extra fields.
	 * An empty string or fewer than four fields returns false and leaves qi unchanged. A
	 * non-numeric field throws NumberFormatException, since nothing here catches it.
	 */
	private boolean fillBlockPosInfo(String posStr,AQuestionInfo qi){
	  boolean filled = false;
	  if(!TextUtils.isEmpty(posStr)){
	    String[] arr = posStr.split(",");
	    if(arr.length >= 4){
	      float x0 = Float.parseFloat(arr[0]);
	      float y0 = Float.parseFloat(arr[1]);
	      float x1 = Float.parseFloat(arr[2]);
	      float y1 = Float.parseFloat(arr[3]);
	      
	      qi.mLeftRate = x0;
	      qi.mTopRate = y0;
	      qi.mRightRate = x1;
	      qi.mBottomRate = y1;
	      
	      filled = true;
	    }
	  }
	  return filled;
	 }
	
	/**
	 * Turns FindMark output into a Result whose points are consecutive coordinate pairs:
	 * "10,20,30,40" gives points (10,20) and (30,40). An odd count such as "10,20,30", an empty
	 * string or any non-numeric field returns null. The raw string becomes the result text and the
	 * format is YJ_ANSWER_SHEET.
	 */
	private Result buildScanResForASheet(String textString){
	  MyDebug.i("buildScanResForASheet:"+textString);
	  if(TextUtils.isEmpty(textString))
      return null;
    String[] arr = textString.split(",");
    if(arr == null || (arr.length%2) != 0){
      return null;
    }
    
    ResultPoint[] resultPoints = new ResultPoint[arr.length/2];
    for(int i = 0;i < resultPoints.length;i++){
      try {
        resultPoints[i] = new ResultPoint(Float.parseFloat(arr[i*2]),
                                          Float.parseFloat(arr[i*2+1]));
      } catch (NumberFormatException e) {
        e.printStackTrace();
        return null;
      }
    }
    return new Result(textString,null,resultPoints,DecoderConstans.YJ_ANSWER_SHEET);
	}
	
	/**
	 * Writes the source's thumbnail as a quality-90 JPEG to the debug preview path named from the
	 * current decodeTime.
	 */
	private void savePreviewImage(com.google.zxing.PlanarYUVLuminanceSource source){
	  //保存
    int[] pixels = source.renderThumbnail();
    int p_width = source.getThumbnailWidth();
    int p_height = source.getThumbnailHeight();
    Bitmap bitmap = Bitmap.createBitmap(pixels, 0, p_width, p_width, p_height,Bitmap.Config.ARGB_8888);
    MyDebug.i("testSaveImage,bitmap:"+bitmap.getWidth()+"/"+bitmap.getHeight());
    ImageToSdCard.saveBmpToPath(DecoderConstans.getDebugUploadPreviewPath(decodeTime), bitmap, 90);
	}
	
	/**
	 * Bytes per pixel used to size picTempStorage: 2 for ARGB_4444 and RGB_565, and 4 for every
	 * other config, ALPHA_8 included.
	 */
	private int getPixWidth(Bitmap.Config config){
	  int res = 4;
	  switch(config){
	    case ALPHA_8: //1字节 8bit
	      res = 4;
	    break;
	    case ARGB_4444:
	    case RGB_565:
	      res = 2;
	    break;
	    default:
	      res = 4;
	    break;
	  }
	  return res;
	  
	}
}
