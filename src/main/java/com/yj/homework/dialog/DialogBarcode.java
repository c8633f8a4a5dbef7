/*
 * Builds a dialog that shows a QR code for a string the caller supplies, along with an avatar
 * image and a name. The three setters only store their values. They must run before the dialog is
 * first shown, because DialogBase.onCreate calls getContentView, and that reads them once. When
 * there is content, tapping the code or the dialog body calls dismiss() directly, which skips the
 * dismiss listener. The title row is restyled as black on white, and its divider is hidden.
 */
package com.yj.homework.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.yj.homework.R;
import com.yj.homework.ui.CircleNetworkImageView;
import com.yj.homework.uti.ViewFinder;

public class DialogBarcode extends DialogBase {
	
	private String mContentStr;//内容
	private String iv_str = "";//头像地址
	private String nameStr;//名字
	
	CircleNetworkImageView iv_avatar;
	TextView tv_name;
	private String mTextName;
	private Context ctx;
	
	public DialogBarcode(Context context) {
		super(context);
		ctx = context;
	}
	
	/**
	 * Encodes str directly at the target pixel size, then copies the matrix row by row into a flat
	 * ARGB array. Returns null if encoding throws WriterException.
	 */
	public Bitmap create2DCode(String str) {
		try {
			Bitmap bitmap;
			int dim = (int) getContext().getResources().getDimension(R.dimen.profile_barcode_dimen);
			// 生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			BitMatrix matrix = new MultiFormatWriter().encode(str,
					BarcodeFormat.QR_CODE, dim, dim);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					}
				}
			}

			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}
	public void setContentStr(String mCContentStr) {
		this.mContentStr = mCContentStr;
	}
	public void setIvStr(String ivStr) {
		this.iv_str = ivStr;
	}
	public void setNameStr(String nameStr) {
		this.nameStr = nameStr;
	}
	@Override
	protected View getContentView() {
		View res = LayoutInflater.from(getContext()).inflate(R.layout.dialog_barcode, null);
		iv_avatar = (CircleNetworkImageView) ViewFinder.findViewById(res, R.id.iv_avatar);
		tv_name = (TextView) ViewFinder.findViewById(res, R.id.tv_name);
		// The code view and its tap-to-close listeners are set up only when there is content.
		// frame_body is already bound at this point, because the base class binds it before it
		// calls this method.
		if(!TextUtils.isEmpty(mContentStr)){
			ImageView iv_barcode = (ImageView) ViewFinder.findViewById(res, R.id.iv_barcode);
			iv_barcode.setImageBitmap(create2DCode(mContentStr));
			iv_barcode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			frame_body.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		// iv_str starts as an empty string, so unless setIvStr is called the avatar view is left
		// alone.
		if(!TextUtils.isEmpty(iv_str)){
			Glide.with(ctx).load(iv_str).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_avatar);
		}
		if(!TextUtils.isEmpty(nameStr)){
			tv_name.setText(nameStr);
		}
		tv_title.setBackgroundColor(Color.parseColor("#ffffff"));
		tv_title.setTextColor(Color.parseColor("#000000"));
		tv_title.setGravity(Gravity.CENTER_HORIZONTAL);
		title_under_line.setVisibility(View.GONE);
		return res;
	}

	@Override
	protected boolean shouldShowTipsView() {
		return false;
	}
	
	@Override
	protected boolean shouldShowBtOK() {
		return false;
	}
	
	@Override
	protected boolean shouldShowBtCancel() {
		return false;
	}
}
