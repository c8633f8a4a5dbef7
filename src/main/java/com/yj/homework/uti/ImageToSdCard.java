/*
 * Loads, downsamples, rotates and saves images on external storage, returning null or false on
 * failure instead of throwing. Loading runs either straight through BitmapFactory with a fixed
 * sample size, or through a bounds-only decode that picks a sample size from a target width,
 * height or thumbnail side. Saving writes raw JPEG bytes, a Bitmap compressed to JPEG, or a
 * YuvImage compressed to JPEG, and each save first checks free space with freeSpaceOnSd. The
 * path-splitting and thumbnail overloads only prepare arguments and end in saveBmpToPath or
 * saveYuvToSd. getBitmapDegree and rotateBitmapByDegree pair up to undo EXIF rotation.
 */
package com.yj.homework.uti;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FREE_SD_SPACE_NEEDED_TO_CACHE and MB are used together: freeSpaceOnSd reports whole megabytes,
 * and every save method refuses to write when that count is below 1.
 */
public class ImageToSdCard {

	// 缓存最小的空间
	private static int FREE_SD_SPACE_NEEDED_TO_CACHE = 1;

	// 1M
	private static int MB = 1024 * 1024;

	// 获得文件的Bitmap
	public static Bitmap makeBitmapFromFile(String fileName, int sampleSize) {
		// Returns null for an empty name, a missing file, an open or read failure, or data the
		// decoder rejects; otherwise the stream is decoded by makeBitmapFromStream and closed
		// afterwards.
		MyDebug.i("getBitmapFromFile sampleSize:" + sampleSize);
		Bitmap btRes = null;
		if (TextUtils.isEmpty(fileName)) {
			MyDebug.i("getBitmapFromFile empty file name.");
		} else {
			File file = new File(fileName);
			if (file.exists() == false) {
				MyDebug.i("getBitmapFromFile file not exists.");
			} else {
				try {
					FileInputStream fis = new FileInputStream(file);
					btRes = makeBitmapFromStream(fis, sampleSize);
					fis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (btRes != null) {
					MyDebug.i("getBitmapFromFile act-size:" + btRes.getWidth() + "," + btRes.getHeight());
				}
			}
		}
		return btRes;
	}
	
	// 获得文件的Bitmap
		public static Bitmap makeBitmapFromFile(String fileName, int corpWidth, int corpHeight) {
			MyDebug.i("getBitmapFromFile size:" + corpWidth + "," + corpHeight);
			Bitmap btRes = null;
			if (TextUtils.isEmpty(fileName)) {
				MyDebug.i("makeBitmapFromFile empty file name.");
			} else {
				File file = new File(fileName);
				if (file.exists() == false) {
					MyDebug.i("makeBitmapFromFile file not exists.");
				} else {
					// The whole file is read into one array sized from file.length(), and
					// makeBitmapFromBuffer then decodes it twice, once for bounds and once for
					// pixels.
					byte[] fileBuffer = new byte[(int) file.length()];
					try {
						FileInputStream fis = new FileInputStream(file);
						fis.read(fileBuffer);
						fis.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					btRes = makeBitmapFromBuffer(fileBuffer, corpWidth, corpHeight);
					if (btRes != null) {
						MyDebug.i("getBitmapFromFile act-size:" + btRes.getWidth() + "," + btRes.getHeight());
					}
				}
			}
			return btRes;
		}

	// 获得Buffer的Bitmap
	public static Bitmap makeBitmapFromBuffer(byte[] bBuffer, int corpWidth, int corpHeight) {

		// First pass fills only outWidth and outHeight, without allocating pixel memory, so the
		// sample size can be chosen before the real decode.
		BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
		boundsOptions.inJustDecodeBounds = true;

		// 获取Bitmap信息
		BitmapFactory.decodeByteArray(bBuffer, 0, bBuffer.length, boundsOptions);

		// 设置裁剪尺寸
		int actWidth = 0;
		// A non-positive limit means that side is unlimited, and a limit larger than the image is
		// capped at the real size, so the ratio for that side becomes 1.
		if (corpWidth > 0) {
			// 设置了WIDTH
			if (boundsOptions.outWidth < corpWidth) {
				actWidth = boundsOptions.outWidth;
			} else {
				actWidth = corpWidth;
			}
		} else {
			// 未设置WIDTH
			actWidth = boundsOptions.outWidth;
		}

		int actHeight = 0;
		if (corpHeight > 0) {
			// 设置了HEIGHT
			if (boundsOptions.outHeight < corpHeight) {
				actHeight = boundsOptions.outHeight;
			} else {
				actHeight = corpHeight;
			}
		} else {
			// 未设置HEIGHT
			actHeight = boundsOptions.outHeight;
		}

		// 处理后的压缩尺寸
		int be = Math.round(boundsOptions.outWidth / actWidth);
		// The larger integer ratio wins, so the side that must shrink most decides; 4000x3000 with
		// a 1000x1000 limit gives ratios 4 and 3, so be starts at 4.
		if (be < Math.round(boundsOptions.outHeight / actHeight)) {
			be = Math.round(boundsOptions.outHeight / actHeight);
		}
		if (be <= 0) {
			be = 1;
		} else {
			// 压缩只能是2的N次幂
			int temp = 2;
			// temp doubles until it passes be and is then halved, rounding be down to a power of
			// two: be 4 gives temp 8 then 4, be 3 gives temp 4 then 2, so the result may stay
			// larger than the limit.
			while (temp <= be) {
				temp = temp * 2;
			}
			be = temp / 2;
		}

		// Second pass decodes the real pixels with the chosen sample size; inPurgeable and
		// inInputShareable let older platform releases drop pixel memory and re-decode it from the
		// input.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = be;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;
		MyDebug.i("options.inSampleSize" + options.inSampleSize);

		return BitmapFactory.decodeByteArray(bBuffer, 0, bBuffer.length, options);

	}

	// 获得Buffer的Bitmap
	public static Bitmap makeBitmapFromBuffer(byte[] bBuffer, int sampleSize) {

		// Non-positive sample sizes fall back to 1, which decodes at full resolution.
		int realSize = 1;
		if (sampleSize > 0) {
			// 设置了sampleSize
			realSize = sampleSize;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = realSize;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;
		MyDebug.i("options.inSampleSize" + options.inSampleSize);
		return BitmapFactory.decodeByteArray(bBuffer, 0, bBuffer.length, options);
	}

	// 获得流的文件的Bitmap
	public static Bitmap makeBitmapFromStream(InputStream inStream, int sampleSize) {

		// Same sample-size rule as makeBitmapFromBuffer; the stream is read here but not closed,
		// so the caller owns closing it.
		int realSize = 1;
		if (sampleSize > 0) {
			// 设置了sampleSize
			realSize = sampleSize;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = realSize;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;
		MyDebug.i("options.inSampleSize" + options.inSampleSize);
		return BitmapFactory.decodeStream(inStream, null, options);
	}

	// 保存照片
	public static boolean saveImageToSd(byte[] jpgData, String fileName) {

		MyDebug.invoked("saveImageToSd:" + fileName);
		// Writes the bytes as given, without re-encoding; returns false for null data, an empty
		// name, under 1 MB free, or an IOException or OutOfMemoryError while writing.
		boolean ret = true;
		if (jpgData == null || TextUtils.isEmpty(fileName) == true) {
			ret = false;
			MyDebug.e("saveImageToSd: bad parameters.");
		} else {
			// 判断SD卡空间
			if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
				ret = false;
				MyDebug.e("saveImageToSd:not enough space in sdcard.");
			} else {
				File targetFile = null;

				// The target File comes from FileUti.recurOpenOrCreateFile; createNewFile is a
				// no-op when the file already exists, and FileOutputStream then truncates it.
				targetFile = FileUti.recurOpenOrCreateFile(fileName);

				OutputStream outStream = null;
				try {
					targetFile.createNewFile();
					outStream = new FileOutputStream(targetFile);
					outStream.write(jpgData);
					outStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ret = false;
				} catch (IOException e) {
					e.printStackTrace();
					ret = false;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					ret = false;
				} finally {
					// Closing again in finally releases the stream even when write throws; closing
					// an already closed FileOutputStream has no effect.
					if (outStream != null) {
						try {
							outStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return ret;
	}

	// 把Bitmap保存到指定目录
	public static boolean saveBmpToPath(String savePath, Bitmap bm, String fileName, int quantity, boolean recyle) {

		// Compresses bm to JPEG at quality quantity into savePath/fileName, creating missing
		// directories. When space is short bm is recycled whatever recyle says; otherwise it is
		// recycled in finally only if recyle is true, and callers must not draw it after either
		// case.
		boolean ret = true;
		if (bm == null) {
			ret = false;
		} else {
			// 判断SD卡空间
			if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
				ret = false;
				bm.recycle();
			} else {

				File savePathDir = new File(savePath);
				if (!exists(savePath)) {
					savePathDir.mkdirs();
				}

				File file = new File(savePath, fileName);

				OutputStream outStream = null;

				try {
					// Write to SD Card
					outStream = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.JPEG, quantity, outStream);
					outStream.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ret = false;
				} catch (IOException e) {
					e.printStackTrace();
					ret = false;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					ret = false;
				} finally {
					if (outStream != null) {
						try {
							outStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (recyle) {
						if (!bm.isRecycled()) {
							bm.recycle();
							Log.e("BitmaptoCard", "saveBmpToSd, recyle");
						}
					}
				}

			}
		}

		return ret;
	}

	// 把YUV图像以JPEG保存到指定目录
	public static boolean saveYuvToSd(String savePath, YuvImage yuv, String fileName, int quantity, boolean recyle) {

		// Same flow as saveBmpToPath, but the whole YUV frame, from (0,0) to its width and height,
		// is compressed to JPEG, and the frame is never released.
		boolean ret = true;
		if (yuv == null) {
			ret = false;
		} else {
			// 判断SD卡空间
			if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
				ret = false;
			} else {

				File savePathDir = new File(savePath);
				if (!exists(savePath)) {
					savePathDir.mkdirs();
				}

				File file = new File(savePath, fileName);

				OutputStream outStream = null;

				try {
					// Write to SD Card
					outStream = new FileOutputStream(file);
					yuv.compressToJpeg(new Rect(0, 0, yuv.getWidth(), yuv.getHeight()), quantity, outStream);
					outStream.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ret = false;
				} catch (IOException e) {
					e.printStackTrace();
					ret = false;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					ret = false;
				} finally {
					if (outStream != null) {
						try {
							outStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}

		return ret;
	}

	// 把Bitmap保存到指定目录，不回收
	public static boolean saveBmpToPath(String savePath, Bitmap bm, String fileName, int quantity) {
		// With recyle false the caller keeps ownership of bm, except when free space is short and
		// saveBmpToPath recycles it anyway.
		return saveBmpToPath(savePath, bm, fileName, quantity, false);
	}

	// 把YUV图像保存到指定目录
	public static boolean saveYuvToSd(String savePath, YuvImage yuv, String fileName, int quantity) {
		return saveYuvToSd(savePath, yuv, fileName, quantity, false);
	}

	// 读取图片文件并保存到指定目录
	public static boolean saveBmpToSd(String savePath, String filePath, String fileName, int quantity) {
		if (filePath == null) {
			return false;
		}
		// Decodes at full resolution; a missing or undecodable file yields a null bitmap, which
		// saveBmpToPath turns into false.
		Bitmap bmp = BitmapFactory.decodeFile(filePath);
		return saveBmpToPath(savePath, bmp, fileName, quantity);
	}

	public static boolean saveBmpToSd(String savePath, String filePath, String fileName, int quantity, boolean recyle) {

		if (filePath == null) {
			return false;
		}
		Bitmap bmp = BitmapFactory.decodeFile(filePath);
		return saveBmpToPath(savePath, bmp, fileName, quantity, recyle);
	}

	public static boolean saveBmpToSd(String savePath, String filePath, String fileName, int quantity, float size, boolean recyle) {
		if (filePath == null) {
			return false;
		}
		// The file is read into memory, then decoded as a downsampled thumbnail whose shorter side
		// is near size before saving.
		byte[] buffer = readFileToBuffer(filePath);
		if (buffer == null) {
			return false;
		}
		Bitmap bmp = convertToThumb(buffer, size);
		return saveBmpToPath(savePath, bmp, fileName, quantity, recyle);
	}

	// 读取图片文件，转成缩略图后保存到指定目录
	public static boolean saveBmpToSd(String savePath, String filePath, String fileName, int quantity, float size) {
		return saveBmpToSd(savePath, filePath, fileName, quantity, size, false);
	}

	// 把Bitmap转成缩略图后保存到指定目录
	public static boolean saveBmpToSd(String savePath, Bitmap bmp, String fileName, int quantity, float size) {
		if (bmp == null) {
			return false;
		}
		// bmp is first re-encoded to JPEG at quality 60 by readBitmap so convertToThumb can decode
		// it from bytes; bmp itself is left intact, and the thumbnail is saved without recycling.
		Bitmap ret = convertToThumb(readBitmap(bmp), size);
		return saveBmpToPath(savePath, ret, fileName, quantity);
	}

	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	@SuppressWarnings("deprecation")
	public static String getDcimPath(String fileName) {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + fileName;
	}

	// 判断文件是否存在
	public static boolean exists(String url) {
		boolean isExist = false;
		File file = new File(url);
		isExist = file.exists();
		return isExist;
	}

	// 计算存储卡剩余容量
	public static int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Available blocks times block size, in megabytes, truncated: 2000 blocks of 4096 bytes is
		// 8,192,000 bytes, about 7.8 MB, returned as 7.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	// 把Bitmap转为byte[]
	private static byte[] readBitmap(Bitmap bmp) {
		// The result is a JPEG at fixed quality 60, so repeated round trips lose detail.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 将bitmap压缩转成byte数组输出流
		bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		try {
			baos.flush();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	// 从File获得路径和文件名
	public static boolean saveBmpToPath(String filePath, Bitmap bm, int quantity) {
		boolean ret = false;
		if (filePath != null) {
			// Splits at the last separator: "/sdcard/a/b.jpg" gives savePath "/sdcard/a" and
			// fileName "b.jpg".
			int lastIndex = filePath.lastIndexOf(java.io.File.separator);
			String savePath = filePath.substring(0, lastIndex);
			String fileName = filePath.substring(lastIndex + 1);
			ret = saveBmpToPath(savePath, bm, fileName, quantity);
		}

		return ret;
	}

	public static boolean saveYuvToSd(String filePath, YuvImage yuv, int quantity) {
		boolean ret = false;
		if (filePath != null) {
			// Same split as the Bitmap overload, then saves the frame through saveYuvToSd without
			// recycling.
			int lastIndex = filePath.lastIndexOf(java.io.File.separator);
			String savePath = filePath.substring(0, lastIndex);
			String fileName = filePath.substring(lastIndex + 1);
			ret = saveYuvToSd(savePath, yuv, fileName, quantity);
		}

		return ret;
	}

	public static byte[] getByte(String filePath) {
		byte[] thu_b = null;
		// Every failure path returns an empty array, never null, so callers test length rather
		// than null.
		if (filePath == null || "".equals(filePath)) {
			thu_b = new byte[0];
		} else {
			File file = new File(filePath);
			if (file.exists()) {
				FileInputStream fin = null;
				try {
					fin = new FileInputStream(filePath);
					int length = fin.available();
					thu_b = new byte[length];
					fin.read(thu_b);
					fin.close();
				} catch (Exception e) {
					thu_b = new byte[0];
					Log.e("BitmaptoCard", "getByte fail:" + filePath);
				}
			} else {
				thu_b = new byte[0];
				Log.e("BitmaptoCard", "getByte file no exists :" + filePath);
			}

		}
		return thu_b;
	}

	// 从SD卡读文件到Buffer
	public static byte[] readFileToBuffer(String filePath_Out) {
		byte[] buffer = null;
		// do/while(false) acts as a block that break can leave early, with one return at the end.
		do {
			if (filePath_Out == null || filePath_Out.trim().equals("")) {
				Log.e("BitmaptoCard", "readFileToBuffer, path is null:" + filePath_Out);
				break;
			}

			File file = new File(filePath_Out);
			if (!file.exists()) {
				Log.e("BitmaptoCard", "readFileToBuffer, file is not exists:" + filePath_Out);
				break;
			}

			// The buffer is allocated before reading, so a read failure still returns this array;
			// null comes back only for a blank path or a missing file.
			int length = (int) file.length();
			buffer = new byte[length];
			try {
				FileInputStream fis = new FileInputStream(file);
				BufferedInputStream bis = new BufferedInputStream(fis);
				bis.read(buffer);
				bis.close();
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}

		} while (false);

		return buffer;
	}

	// 把图片转成缩略图
	public static Bitmap convertToThumb(byte[] buffer, float size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;
		options.inInputShareable = true;

		// With inJustDecodeBounds set this call only fills outWidth and outHeight; the bitmap it
		// returns is recycled below before the real decode.
		Bitmap bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);

		// The ratio uses the shorter side: 4000x3000 with size 500 first gives 8 from the width,
		// then 3000/500 = 6 because width exceeds height, so inSampleSize is 6.
		float reSize = options.outWidth / size;
		if (options.outWidth > options.outHeight) {
			reSize = options.outHeight / size;
		}

		// Non-positive ratios fall back to 1; the float is truncated to int when assigned to
		// inSampleSize.
		if (reSize <= 0) {
			reSize = 1;
		}
		Log.d("BitmaptoCard", "convertToThumb, reSize:" + reSize);
		options.inJustDecodeBounds = false;
		options.inSampleSize = (int) reSize;

		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			Log.e("BitmaptoCard", "convertToThumb, recyle");
		}
		bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);

		if (bm == null) {
			Log.e("BitmaptoCard", "convertToThumb, decode fail:" + bm);
			bm = null;
		}
		return bm;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; a missing tag defaults to normal,
	 * and normal, other values and an unreadable file all give 0.
	 */
	public static int getBitmapDegree(String path) {
		int degree = 0;

		try {
			// 从指定路径下读取图片，并获取其EXIF信息

			ExifInterface exifInterface = new ExifInterface(path);

			// 获取图片的旋转信息

			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {

				case ExifInterface.ORIENTATION_ROTATE_90:

					degree = 90;

					break;

				case ExifInterface.ORIENTATION_ROTATE_180:

					degree = 180;

					break;

				case ExifInterface.ORIENTATION_ROTATE_270:

					degree = 270;

					break;

					default:
					break;
			}

		} catch (IOException e) {

			e.printStackTrace();

		}

		return degree;
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {

		Bitmap returnBm = null;
		// Only positive degrees rotate; 0 or less returns bm untouched.
		if (degree > 0) {
			// 根据旋转角度，生成旋转矩阵
			Matrix matrix = new Matrix();

			matrix.postRotate(degree);
			try {
				// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
				returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			// When the copy cannot be allocated the original is kept, so the caller always gets a
			// usable bitmap back.
			if (returnBm == null) {
				returnBm = bm;
			}
			// The original is recycled only when a distinct rotated copy exists, so after a
			// rotation the caller must use the returned bitmap, not bm.
			if (bm != returnBm) {
				bm.recycle();
			}
			bm = returnBm;
		}
		return bm;
	}
}
