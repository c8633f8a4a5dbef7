/*
 * Turns result messages from the decode side into CaptureActivity calls, on the thread of the
 * looper this handler was built on. A decode success unpacks the JPEG thumbnail bytes, scale
 * factor and capture time that DecodeHandler put in the message Bundle. A failure passes only the
 * capture time. Sheet analysis passes the ASheetInfo object, or null when analysis failed. Unknown
 * message codes are ignored.
 */
package com.yj.homework.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.yj.homework.R;
import com.yj.homework.bean.ASheetInfo;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureActivityHandler extends Handler {
  private final CaptureActivity activity;
  public CaptureActivityHandler(CaptureActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      case R.id.decode_succeeded:
      	Bundle bundle = message.getData();
        Bitmap barcode = null;
        float scaleFactor = 1.0f;
        if (bundle != null) {
          byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
          if (compressedBitmap != null) {
            // The bytes are a JPEG written by DecodeHandler.bundleThumbnail, which DecodeHandler
            // calls only for successful decodes.
            barcode = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
            // Mutable copy:
            barcode = barcode.copy(Bitmap.Config.ARGB_8888, true);
          }
          // Thumbnail width divided by source width; if the key is missing, getFloat gives 0.
          scaleFactor = bundle.getFloat("barcode_scaled_factor");
        }
        activity.handleDecodeOK((Result) message.obj, barcode, scaleFactor,bundle.getLong("decode_pic_time"));
        break;
      case R.id.decode_failed:
      	Bundle fail_bundle = message.getData();
        Bitmap cameraBmp = (Bitmap) message.obj;
        activity.handleDecodeFailed(cameraBmp,fail_bundle.getLong("decode_pic_time"));
        break;
      case R.id.analysis_asheet_succeeded:
        ASheetInfo asheet = (ASheetInfo) message.obj;
        activity.handleASheetAnalysisRes(asheet);
        break;
      case R.id.analysis_asheet_failed:
        // Failure reuses the success callback with null, so implementations must treat null as a
        // failed analysis.
        activity.handleASheetAnalysisRes(null);
        break;
    }
  }}
