/*
 * Per-URL in-memory bitmap cache with a byte limit.
 */
package com.synedex.cheshangtong.asynloadimage;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of pictures by URL. All instances share one LRU cache of an eighth of the heap;
 * LruCache is thread-safe, so pool threads may put into it.
 */
public class BitmapCache {
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counts bytes to match the limit: a bitmap of 200 rows at 800 bytes per row weighs
			// 160,000.
			return value.getRowBytes() * value.getHeight();
		}
	};

	/** 未缓存时返回 null */
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	/** 解码失败的 null 不缓存 */
	public void putBitmap(String url, Bitmap bitmap) {
		if (bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
