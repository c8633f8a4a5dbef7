/*
 * Builds file names and paths for answer-sheet photos in the app's internal files directory and
 * removes old ones. Names combine a prefix for original or corrected shots with a timestamp.
 * clearASheetCache deletes files with either prefix that DBStorage no longer lists.
 */
package com.yj.homework.constants;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import com.yj.homework.YJApplication;
import com.yj.homework.storage.DBStorage;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;

/**
 * APP路径相关
 * 
 */
public final class PathConstants
{
	private static String S_INTERNAL_ROOT = null;
	@SuppressLint("SimpleDateFormat")
	static SimpleDateFormat sdfFileName = new SimpleDateFormat("MM-dd-HH-mm-ss-SSS");
	public static final String PREFIX_TAKE_ORIG = "TAKE_ORG_";
	public static final String PREFIX_CORP = "TAKE_CORP_";

	private PathConstants()
	{

	}

	/**
	 * 内部存储地址
	 * 
	 * @return
	 */
	public static String getInternalDir()
	{
		// Resolved from the application context on first use and cached; YJApplication.CTX must be
		// set by then.
		if (TextUtils.isEmpty(S_INTERNAL_ROOT))
		{
			S_INTERNAL_ROOT = YJApplication.CTX.getFilesDir().getAbsolutePath();
		}
		return S_INTERNAL_ROOT;
	}

	public static String getASheetCachePicPath(String fileName)
	{
		String dir = getInternalDir();
		// A separator is added only when the directory lacks a trailing one, so "/files" and
		// "a.jpg" give "/files/a.jpg".
		return dir.endsWith(File.separator) ? String.format("%s%s", dir, fileName) : String.format("%s%s%s", dir, File.separator, fileName);
	}

	/**
	 * 作业原始照片名称
	 * 
	 * @param timeSade
	 * @return
	 */
	public static String getASheetOrigName(long timeSade)
	{
		// The name is the prefix, then month-day-hour-minute-second-millisecond joined by dashes,
		// then ".jpg"; the year is not included.
		String localFile = String.format("%s%s.jpg", PREFIX_TAKE_ORIG, sdfFileName.format(timeSade));
		return localFile;
	}

	/**
	 * 校正后的作业图片名称
	 * 
	 * @return
	 */
	public static String getASheetCorpName(long timeSade)
	{
		String localFile = String.format("%s%s.jpg", PREFIX_CORP, sdfFileName.format(timeSade));
		return localFile;
	}

	private static String getDebugPicPath()
	{
		String localFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + "YJHomework" + File.separator;
		return localFile;
	}

	public static void clearASheetCache()
	{
		Thread t = new Thread()
		{
			private File[] fileToDelete = null;

			// the thread only starts when there are cached pictures to check
			@Override
			public synchronized void start()
			{
				// Listing runs on the caller's thread inside start, before the new thread runs, so
				// run always receives a non-null array.
				fileToDelete = new File(getInternalDir()).listFiles(new FilenameFilter()
				{
					@Override
					public boolean accept(File dir, String filename)
					{
						return filename.startsWith(PREFIX_CORP) || filename.startsWith(PREFIX_TAKE_ORIG);
					}
				});
				if (fileToDelete != null)
				{
					super.start();
				}
			}

			@Override
			public void run()
			{
				for (File file : fileToDelete)
				{
					// Only files that DBStorage does not reference are deleted; a failed delete is
					// ignored.
					if (!DBStorage.getInstance(YJApplication.CTX).containPic(file.getAbsolutePath()))
					{
						file.delete();
					}
				}
			}
		};
		t.start();
	}
}
