/*
 * Turns a gallery content URI into a file path by querying the content resolver for the MediaStore
 * data column and reading it from the first row.
 */
package com.synedex.cheshangtong.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册图片工具
 */
public class ImageTools {

	/**
	 * 相册返回的 content:// 地址转成文件路径（MediaStore 的 _data 列）
	 */
	public static String getAbsoluteImagePath(Uri uri, Activity activity) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(columnIndex);
		cursor.close();
		return path;
	}
}
