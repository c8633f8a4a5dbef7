package com.yj.homework.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

/**
 * The QR code reader of the scan screen (ActivityQRCode), inflated from its layout; the reading
 * itself is QRCodeReaderView's.
 */
public class MyQRCodeReaderView extends QRCodeReaderView {

	public MyQRCodeReaderView(Context context) {
		super(context);
	}

	public MyQRCodeReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
