/*
 * Decodes local pictures at reduced size for thumbnails or upload, scales bitmaps to fit a box and
 * rounds their corners. Both file readers go through decodeFile. It reads the bounds first, then
 * decodes with a power-of-two sample so that the longest side stays within the limit.
 */
package com.synedex.cheshangtong.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具
 */
public class ImagesUtil {
	/** 缩略图的最长边 */
	private static final int THUMB_SIZE = 800;
	/** 上传前压缩后的最长边 */
	private static final int UPLOAD_SIZE = 1280;

	/**
	 * 读取本地图片并按比例缩小，最长边不超过 THUMB_SIZE
	 */
	public static Bitmap getImageBitmap(String path) throws FileNotFoundException, IOException {
		return decodeFile(path, THUMB_SIZE);
	}

	/**
	 * 等比缩放到 newWidth x newHeight 之内，比目标小的图片原样返回
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		// The smaller ratio keeps the aspect ratio: 1000x500 into 400x400 gives min(0.4, 0.8) =
		// 0.4, so the result is 400x200.
		float scale = (float) Math.min(newWidth / width, newHeight / height);
		if (scale >= 1) {
			return bgimage;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
	}

	/**
	 * 圆角图片，pixels 为圆角半径；下载失败时传入 null，返回 null
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps the bitmap's pixels
		// only where the mask is, which leaves the corners transparent in the ARGB_8888 output.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 上传前压缩：把 path 的图片缩到最长边 UPLOAD_SIZE 以内，以 JPEG 写回 file。不是图片的文件不动。
	 */
	public static void compressImageByPath(String path, File file) throws IOException {
		Bitmap bitmap = decodeFile(path, UPLOAD_SIZE);
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = new FileOutputStream(file);
		// JPEG at quality 80. If file is the same file as path, it is replaced only after decoding
		// has closed its input stream.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
	}

	/**
	 * 先读尺寸，再以 2 的幂采样解码，使最长边不超过 maxSize
	 */
	private static Bitmap decodeFile(String path, int maxSize) throws FileNotFoundException, IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		FileInputStream in = new FileInputStream(path);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sample = 1;
		// A 4000x3000 photo with maxSize 1280 goes from 1 to 2 to 4. 4000/2 = 2000 is above 1280
		// and 4000/4 = 1000 is not, so it decodes at about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
