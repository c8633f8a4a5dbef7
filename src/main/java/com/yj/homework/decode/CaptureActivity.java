/*
 * Callbacks through which CaptureActivityHandler delivers decode success, decode failure and
 * answer-sheet analysis results, each returning a boolean.
 */
package com.yj.homework.decode;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.yj.homework.bean.ASheetInfo;

public interface CaptureActivity  {
  public boolean handleDecodeOK(final Result rawResult, final Bitmap barcode,
      final float scaleFactor, final long takenTime);
  public boolean handleDecodeFailed(final Bitmap barcode, final long takenTime);
  public boolean handleASheetAnalysisRes(final ASheetInfo asInfo);
}
