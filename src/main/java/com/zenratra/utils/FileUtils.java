/*
 * Picks the external cache directory when storage is mounted and one exists, otherwise the
 * internal cache; makeDirs is true if the path is already a directory or was created.
 */
package com.zenratra.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件目录
 */
public class FileUtils {
	/** 外部缓存目录，没有时用内部缓存目录 */
	public static String getDiskCachePath(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			dir = context.getExternalCacheDir();
		if (dir == null)
			dir = context.getCacheDir();
		return dir.getPath();
	}

	public static boolean makeDirs(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
