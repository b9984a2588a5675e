/*
 * Empties the app's internal cache directory recursively and leaves the directory itself in place.
 */
package com.synedex.cheshangtong.util;

import java.io.File;

import android.content.Context;

/**
 * 本地缓存清理
 */
public class DataClearManager {

	/**
	 * 清空本程序内部缓存目录（/data/data/包名/cache）中的内容
	 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/** 删除目录下的所有文件和子目录，目录本身保留 */
	private static void deleteContents(File directory) {
		for (File file : directory.listFiles()) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			// A subdirectory is emptied first because File.delete removes only empty directories.
			file.delete();
		}
	}
}
