/*
 * Stores and finds downloaded picture files in one cache folder.
 */
package com.synedex.cheshangtong.asynloadimage;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Disk cache of downloaded pictures: one file per picture, named after the last URL segment, in
 * the "images" folder of the app's cache directory (emptied by 清除缓存).
 */
public class FileUtil {
	private File cacheDir;

	public FileUtil(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
	}

	/** 缓存目录 */
	public String getAbsolutePath() {
		return cacheDir.getAbsolutePath();
	}

	/** fileName 为文件名（不含目录） */
	public boolean isBitmapExists(String fileName) {
		// A bare name is resolved inside the folder, while saveBitmap expects the full path.
		return new File(cacheDir, fileName).exists();
	}

	/**
	 * fullPath 为完整路径。".png" 存 PNG，其余存 JPEG。
	 */
	public void saveBitmap(String fullPath, Bitmap bitmap) {
		// The folder may not exist yet; mkdirs creates it and does nothing if it already exists.
		cacheDir.mkdirs();
		// The check ignores case, so "A.PNG" is saved as PNG; the quality of 90 matters only for
		// JPEG.
		Bitmap.CompressFormat format = fullPath.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try {
			FileOutputStream out = new FileOutputStream(fullPath);
			bitmap.compress(format, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
