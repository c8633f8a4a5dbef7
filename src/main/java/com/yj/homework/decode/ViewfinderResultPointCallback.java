/*
 * Passes each candidate point that ZXing reports while decoding straight to the
 * ViewScannerIndicator given at construction, through its addPossibleResultPoint method.
 */
package com.yj.homework.decode;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.yj.homework.ui.ViewScannerIndicator;

public final class ViewfinderResultPointCallback implements ResultPointCallback {
	private final ViewScannerIndicator viewfinderView;

	public ViewfinderResultPointCallback(ViewScannerIndicator viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		viewfinderView.addPossibleResultPoint(point);
	}

}
