/*
 * Wraps the Universal Image Loader singleton to show URLs in ImageViews and to prefetch images.
 * Display options are built lazily, keyed by a drawable resource id that serves as both the
 * loading and the failure image. They enable memory and disk caching with RGB_565 bitmaps and are
 * reused for later calls with the same id. Prefetches go through a shared listener that only logs
 * each stage.
 */
package com.yj.homework.uti;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yj.homework.R;

import java.util.HashMap;
import java.util.Map;

public class ImageLoadUtil {

	/**
	 * Keyed by placeholder drawable id, so each distinct placeholder gets exactly one options
	 * object.
	 */
	private static Map<Integer, DisplayImageOptions> map_options = new HashMap<Integer, DisplayImageOptions>();

	/**
	 * Used only by addPreLoad, it reports start, failure, completion and cancellation by URI
	 * through MyDebug.
	 */
	private static ImageLoadingListener sLogListener = new ImageLoadingListener() {// 异步下载图片的监听器

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			MyDebug.i("loading start " + imageUri);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			MyDebug.i("loading fail " + imageUri);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			MyDebug.i("loading okay " + imageUri);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			MyDebug.i("loading cancel " + imageUri);
		}

	};

	public static void setImageUrl(ImageView imageView, String imageUrl) {

		// Uses slogen_defalt as both the loading and the failure image.
		setImageUrl(R.drawable.slogen_defalt, imageView, imageUrl);

	}

	public static void setImageUrl(int loadingID, ImageView imageView, String imageUrl) {

		// Only the first call for a given id builds options; later calls reuse the cached
		// instance.
		if (!map_options.containsKey(loadingID)) {
			map_options.put(loadingID, new DisplayImageOptions.Builder().showImageOnLoading(loadingID)
					.showImageOnFail(loadingID).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build());

		}

		ImageLoader.getInstance().displayImage(imageUrl, imageView, map_options.get(loadingID));

	}

	public static void setImageUrl(int loadingID, ImageView imageView, String imageUrl, ImageLoadingListener ill) {

		if (!map_options.containsKey(loadingID)) {
			map_options.put(loadingID, new DisplayImageOptions.Builder().showImageOnLoading(loadingID)
					.showImageOnFail(loadingID).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build());

		}

		// Same as the overload above, but also passes the caller's listener so it receives loading
		// events.
		ImageLoader.getInstance().displayImage(imageUrl, imageView, map_options.get(loadingID), ill);

	}

	public static void addPreLoad(String imageUrl) {

		// No target view is given, so the image is only fetched into the loader's caches, using
		// its default options.
		ImageLoader.getInstance().loadImage(imageUrl, sLogListener);
	}

}
