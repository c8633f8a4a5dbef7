package com.yj.homework.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.yj.homework.R;

/**
 * An avatar image drawn in a circle (ShapeImageView clips it) that loads its picture from a URL.
 * Glide can also load into it directly, as into any ImageView.
 */
public class CircleNetworkImageView extends ShapeImageView {

	/** Shown while loading and when there is no URL; 0 means default_logo. */
	private int mDefaultImageResId;
	/** Shown when loading fails; 0 means the default image. */
	private int mErrorImageResId;
	/** The pending Volley request, cancelled when another URL is set. */
	private ImageLoader.ImageContainer mImageContainer;

	public CircleNetworkImageView(Context context) {
		super(context);
	}

	public CircleNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDefaultImageResId(int resId) {
		mDefaultImageResId = resId;
	}

	public void setErrorImageResId(int resId) {
		mErrorImageResId = resId;
	}

	private int defaultRes() {
		return mDefaultImageResId != 0 ? mDefaultImageResId : R.drawable.default_logo;
	}

	private int errorRes() {
		return mErrorImageResId != 0 ? mErrorImageResId : defaultRes();
	}

	/**
	 * Loads url with Glide into view (callers pass this view itself). An empty url shows the
	 * default image.
	 */
	public void setImageUrl(String url, ImageView view) {
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(defaultRes());
			return;
		}
		Glide.with(getContext()).load(url).dontAnimate().placeholder(defaultRes()).error(errorRes()).into(view);
	}

	/**
	 * Loads url through a Volley ImageLoader: the default image shows until the bitmap arrives,
	 * the error image if the request fails.
	 */
	public void setImageUrl(String url, ImageLoader imageLoader) {
		if (mImageContainer != null) {
			mImageContainer.cancelRequest();
			mImageContainer = null;
		}
		setImageResource(defaultRes());
		if (TextUtils.isEmpty(url) || imageLoader == null) {
			return;
		}
		mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				setImageResource(errorRes());
			}
		});
	}
}
