/*
 * File helpers: creates a file along with any missing parent directories, deletes a file or
 * directory tree, and resolves paths on external storage, logging the results through MyDebug.
 */
package com.yj.homework.uti;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * FileUti 文件辅助类
 */
public class FileUti {
	public static File recurOpenOrCreateFile(final String filePathAndName) {
		if (TextUtils.isEmpty(filePathAndName)) {
			return null;
		}
		String filePath = "./";
		String fileName = filePathAndName;
		// Splits at the last separator, e.g. "a/b/c.txt" gives "a/b" and "c.txt"; with no
		// separator the file goes in "./".
		int indexSep = filePathAndName.lastIndexOf(File.separator);
		if (indexSep >= 0) {
			filePath = filePathAndName.substring(0, indexSep);
			fileName = filePathAndName.substring(indexSep + 1);
		}
		return recurOpenOrCreateFile(filePath, fileName);
	}

	public static File recurOpenOrCreateFile(final String localPath, String fileName) {
		// 一、检查文件路径是否存在
		// 1、创建文件目录
		File fDir = new File(localPath);
		if (!fDir.exists()) {
			// The mkdirs result is not checked; a failure shows up as an IOException from
			// createNewFile below, which returns null.
			fDir.mkdirs();
		}
		// 二、检查文件是否存在
		// 1、创建文件
		File fRes = new File(localPath, fileName);
		// An existing file is returned untouched, not truncated.
		if (!fRes.exists()) {
			try {
				fRes.createNewFile();
			} catch (IOException e) {
				fRes = null;
				e.printStackTrace();
			}
		}

		return fRes;
	}

	/**
	 * 检查sd卡是否存在
	 */
	public static boolean checkSDCardExit() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		return sdCardExist;
	}

	/**
	 * 清理文件或者目录，目录里面的文件首先被清理
	 *
	 * @param file 要清理的文件或目录
	 */
	public static void clearDir(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File childFiles[] = file.listFiles();
			// Children are cleared depth-first so each directory is empty by the time it is
			// deleted; a path that is neither file nor directory is left alone.
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
			} else {
				for (int i = 0; i < childFiles.length; ++i) {
					clearDir(childFiles[i]);
				}
				// 删除自身
				file.delete();
			}
		}
	}

	/**
	 * 返回SD卡绝对路径或者null
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		// Returns null when storage is not mounted.
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();//获取根目录
		}

		String strRes = null;
		if (sdDir != null) {
			strRes = sdDir.toString();
		}
		MyDebug.i("getSDPath:" + strRes);
		return strRes;
	}

	/**
	 * 返回外部存储中临时文件的路径，文件名为空时生成一个
	 */
	public static String getTempFilePath(String filepath) {
		File sdFile = null;
		// Only builds a path; no file is created. An empty name becomes "f_<current millis>.tmp".
		if (TextUtils.isEmpty(filepath)) {
			sdFile = new File(Environment.getExternalStorageDirectory(), "f_" + System.currentTimeMillis() + ".tmp");
		} else {
			sdFile = new File(Environment.getExternalStorageDirectory(), filepath);
		}
		String strRes = sdFile.getAbsolutePath();
		MyDebug.i("getTempFilePath:" + strRes);
		return strRes;
	}

}
