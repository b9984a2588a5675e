/*
 * Shows pictures from URLs or local files in ImageViews, keeping decoded bitmaps in an in-memory
 * LRU cache and decoding misses on a fixed thread pool. loadImage tags the view and serves a cache
 * hit at once; otherwise it queues a task. A pool job takes a task from the shared queue in FIFO
 * or LIFO order, decodes at a size matched to the view, caches the bitmap and posts it to the main
 * thread. The tag check on the main thread keeps a recycled view from showing a picture that is no
 * longer its own.
 */
package com.synedex.cheshangtong.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.synedex.cheshangtong.asynloadimage.HTTPService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载（单例）：内存 LRU 缓存 + 固定线程池。
 * Every loadImage call queues one task and gives the pool one "take a task" job, so a free thread
 * takes the oldest task (FIFO) or the newest one (LIFO, what a scrolling grid wants).
 */
public class ImageLoader {
	private static ImageLoader mInstance;

	private LruCache<String, Bitmap> mLruCache;
	private ExecutorService mThreadPool;
	private LinkedList<Runnable> mTaskQueue = new LinkedList<Runnable>();
	private Type mType;
	private Handler mUIHandler = new Handler(Looper.getMainLooper());

	public enum Type {
		FIFO, LIFO
	}

	private ImageLoader(int threadCount, Type type) {
		mType = type;
		mThreadPool = Executors.newFixedThreadPool(threadCount);
		// 缓存用最大可用内存的 1/8
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		// The budget and sizeOf both count bytes, so a 256 MB heap gives 32 MB of bitmaps.
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Row bytes times height is the pixel memory. A 400 px wide ARGB_8888 row takes
				// 1600 bytes, so 300 rows cost 480,000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * The first call fixes the thread count and the queue order; later arguments are ignored.
	 */
	public static ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			synchronized (ImageLoader.class) {
				if (mInstance == null) {
					mInstance = new ImageLoader(threadCount, type);
				}
			}
		}
		return mInstance;
	}

	/**
	 * Shows the picture at path in imageView: at once from the cache, otherwise once a pool thread
	 * has loaded it. isFromNet says whether path is a URL or a local file. The view is tagged with
	 * path, so a recycled view that now shows another path is left alone.
	 */
	public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
		// The tag is set before the cache check, so a pending task for the view's previous path
		// sees a different tag and leaves this picture alone.
		imageView.setTag(path);
		Bitmap bm = mLruCache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		// The size is read here, on the calling thread, and the task captures it.
		final int size = getTargetSize(imageView);
		addTask(new Runnable() {
			@Override
			public void run() {
				// The cache is checked again because another task for the same path may have
				// filled it meanwhile. A failed load returns without caching anything or touching
				// the view.
				Bitmap bm = mLruCache.get(path);
				if (bm == null) {
					bm = isFromNet ? loadFromNet(path, size) : decode(path, size);
					if (bm == null) {
						return;
					}
					mLruCache.put(path, bm);
				}
				final Bitmap result = bm;
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	private void addTask(Runnable task) {
		synchronized (mTaskQueue) {
			mTaskQueue.add(task);
		}
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable next;
				synchronized (mTaskQueue) {
					// Each job takes whatever task is at the chosen end when the job runs, not
					// necessarily the task it was queued with. One job is queued per task, so
					// every task still runs once. With LIFO, if A, B and C are queued while all
					// threads are busy, the next free thread takes C.
					next = mType == Type.FIFO ? mTaskQueue.removeFirst() : mTaskQueue.removeLast();
				}
				next.run();
			}
		});
	}

	/** 目标边长：控件已测量的宽度，否则布局宽度，否则屏幕宽度 */
	private int getTargetSize(ImageView imageView) {
		int size = imageView.getWidth();
		if (size <= 0 && imageView.getLayoutParams() != null) {
			size = imageView.getLayoutParams().width;
		}
		if (size <= 0) {
			size = imageView.getResources().getDisplayMetrics().widthPixels;
		}
		return size;
	}

	private Bitmap loadFromNet(String path, int size) {
		InputStream is = HTTPService.getInstance().getStream(path);
		if (is == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// The whole body is read into memory because the bytes are decoded twice, once for
			// bounds and once for pixels, and a network stream can be read only once.
			for (int n; (n = is.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			is.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = sampleSize(options, size);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, size);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 2 的幂采样，使宽度不小于目标边长 */
	private static int sampleSize(BitmapFactory.Options options, int size) {
		int sample = 1;
		// The sample doubles while the result stays at least size wide. For width 1600 and size
		// 400 it goes to 2 and then 4, and stops because 1600/8 = 200 is below 400.
		while (options.outWidth / (sample * 2) >= size) {
			sample *= 2;
		}
		return sample;
	}
}
