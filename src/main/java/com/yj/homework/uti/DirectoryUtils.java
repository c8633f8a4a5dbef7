/*
 * Manages a private "__record__" folder under the app's internal files directory through a lazily
 * created singleton, and offers static helpers for external storage files and for turning a Uri
 * into a filesystem path.
 */
package com.yj.homework.uti;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class DirectoryUtils {
	private Context mAppContext;
	private static DirectoryUtils instance_ = null;
	private static final String DIR_RECORD = "__record__";

	/**
	 * Keeps only the application context, so the singleton does not hold on to the Context passed
	 * in.
	 */
	DirectoryUtils(Context ctx) {
		mAppContext = ctx.getApplicationContext();
	}

	public static DirectoryUtils getInstance(Context ctx) {
		if (instance_ == null) {
			instance_ = new DirectoryUtils(ctx);
		}
		return instance_;
	}

	/**
	 * Creates the folder on demand; returns null when the files directory is unavailable or mkdir
	 * fails, and each caller below passes that null on or returns early.
	 */
	public File getRecordDir() {
		File rootDir = mAppContext.getFilesDir();
		if (rootDir == null) {
			return null;
		}

		File recDir = new File(rootDir, DIR_RECORD);
		if (!recDir.exists()) {
			// 如果没有创建，则创建之
			boolean ok = recDir.mkdir();
			if (!ok) {
				return null;
			}
		}
		return recDir;
	}

	public File getRecordFile(String fileName) {
		File recordDir = getRecordDir();
		return recordDir == null ? null : new File(recordDir, fileName + "");
	}

	/**
	 * 删除record中的文件
	 * 
	 * @param fileNameWithoutExtesion 文件名前缀
	 * @param deleteLike true 删除以该前缀开头的文件，false 删除其余文件
	 */
	public void delRecordFile(String fileNameWithoutExtesion, boolean deleteLike) {
		File recDir = getRecordDir();
		if (recDir == null) {
			return;
		}

		File files[] = recDir.listFiles();
		if (files == null)
			return;

		for (File file : files) {
			// XOR picks the side: deleteLike true deletes names starting with the prefix (false ^
			// true), deleteLike false deletes all others (true ^ false).
			if (!deleteLike ^ file.getName().startsWith(fileNameWithoutExtesion)) {
				file.delete();
			}
		}
	}

	public static File getPublicFile(String fileName) {
		return new File(Environment.getExternalStorageDirectory(), fileName);
	}

	public static String getRealFilePath(final Context context, final Uri uri ) {
		if ( null == uri ) return null;
		final String scheme = uri.getScheme();
		String data = null;
		// No scheme or the file scheme use the Uri path directly; content Uris are resolved
		// through the DATA column; any other scheme yields null.
		if ( scheme == null )
			data = uri.getPath();
		else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
			data = uri.getPath();
		} else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
			Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
			if ( null != cursor ) {
				if ( cursor.moveToFirst() ) {
					int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
					if ( index > -1 ) {
						data = cursor.getString( index );
					}
				}
				cursor.close();
			}
		}
		return data;
	}

}
