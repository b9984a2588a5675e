/*
 * Loads bitmaps for ImageViews off the calling thread and returns them on that thread. loadImage
 * looks in a BitmapCache keyed by URL, then in a file named after the URL's last path segment
 * under FileUtil's directory, and only then downloads on a pool of ten threads. A download is
 * stored in both caches before being posted to the caller's callback. loadDrawableFromNet and
 * loadDrawableFromLocal form a separate path with their own soft-reference cache, start a new
 * thread per miss and set the bitmap on the view directly. Both paths return the bitmap when
 * cached and null otherwise.
 */
package com.synedex.cheshangtong.asynloadimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.synedex.cheshangtong.util.ImagesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class AsyncImageLoader {
	private static final int MAX_THREAD_NUM = 10;
	private FileUtil fileUtil;
	private ExecutorService threadPools = null;
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>(); //图片缓存
	/**
	 * Holds the first ImageView that asked for each path; later views asking for the same path are
	 * not recorded, so the loaded bitmap is set on that first view.
	 */
	private HashMap<String, ImageView> imageViews = new HashMap<String, ImageView>();
	private BitmapCache bitmapCache = new BitmapCache();
	
	public AsyncImageLoader(Context context) {
		this.fileUtil = new FileUtil(context);
		threadPools = Executors.newFixedThreadPool(MAX_THREAD_NUM);
	}
	
	public Bitmap loadImage(final ImageView imageView, final String imageUrl, final ImageDownloadedCallBack imageDownloadedCallBack) {
		// For example, ".../img/car01.jpg" gives "car01.jpg", which is the name of the disk-cache
		// file.
		final String filename = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
		final String filepath = fileUtil.getAbsolutePath() + "/" + filename;
		
		Bitmap bitmap;
		bitmap = bitmapCache.getBitmap(imageUrl);
		if (bitmap == null) {
			if (fileUtil.isBitmapExists(filename)) {
				// A disk hit is decoded on the calling thread and copied into the memory cache, so
				// the next call for this URL skips the disk.
				bitmap = BitmapFactory.decodeFile(filepath);
				bitmapCache.putBitmap(imageUrl, bitmap);
			} else {
				bitmap = null;
				if (imageUrl != null && !imageUrl.equals("")){
					// This Handler binds to the calling thread's Looper, so loadImage must be
					// called on a thread with a Looper, such as the UI thread, and the callback
					// runs there.
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 111 && imageDownloadedCallBack != null) {
								Bitmap bitmap = (Bitmap)msg.obj;
								imageDownloadedCallBack.onImageDownloaded(imageView, bitmap);
							}
						}
					};
				
					// The Thread object is never started; it only serves as the Runnable handed to
					// the pool.
					Thread thread = new Thread() {
						@Override
						public void run() {
							InputStream is = HTTPService.getInstance().getStream(imageUrl);
							
							Bitmap bitmap = BitmapFactory.decodeStream(is);
							try {
								if (is != null) {
									is.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
							// When decoding fails, nothing is cached and no message is sent, so
							// the callback never fires and the view keeps whatever it showed.
							if (bitmap != null) {
								bitmapCache.putBitmap(imageUrl, bitmap);
								fileUtil.saveBitmap(filepath, bitmap);
								
								Message msg = new Message();
								msg.what = 111;
								msg.obj = bitmap;
								handler.sendMessage(msg);
							}	
						}
					};
					threadPools.execute(thread);
				}
					
			}
		}
		return bitmap;
	}
	
	/**
	 * shutdown lets queued downloads finish but takes no new tasks.
	 */
	public void shutDownThreadPool() {
		if (this.threadPools != null) {
			this.threadPools.shutdown();
			this.threadPools = null;
		}
	}
	
	/**
	 * 加载网络图片
	 */
	public Bitmap loadDrawableFromNet(final ImageView iv, final String path) {
		return loadDrawable(iv, path, new LoadCallBack() {
			public Bitmap load(String uri) {
				return loadImageFromNet(uri);
			}
		});
	}
	
	/**
	 * 加载本地图片
	 */
	public Bitmap loadDrawableFromLocal(final ImageView iv, final String path) {
		return loadDrawable(iv, path, new LoadCallBack() {
			public Bitmap load(String uri) {
				return loadImageFromLocal(uri);
			}
		});
	}
	
	private Bitmap loadDrawable(final ImageView iv, final String path, final LoadCallBack load) {
		// An entry whose bitmap has been reclaimed falls through and is loaded again.
		if (imageCache.containsKey(path)) {
			SoftReference<Bitmap> softReference = imageCache.get(path);
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		if (!imageViews.containsKey(path)) {
			imageViews.put(path, iv);
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				ImageView imageView = imageViews.get(path);
				imageView.setImageBitmap((Bitmap)message.obj);
			}
		};
		
		// This path does not use the pool and starts one thread per cache miss.
		new Thread() {
			public void run() {
				Bitmap bitmap = load.load(path);
				imageCache.put(path, new SoftReference<Bitmap>(bitmap));
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}; 
		}.start();
		return null;
	}
	
	
	public Bitmap loadImageFromNet(String urlPath) {
		InputStream inputStream = null;
		try {
			URL url = new URL(urlPath);
			inputStream = (InputStream) url.getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		// Network images on this path come back with corners rounded by ImagesUtil.toRoundCorner,
		// not as the raw download.
		return ImagesUtil.toRoundCorner(bitmap, 600.0F);
	}
	
	public Bitmap loadImageFromLocal(String path) {
		return BitmapFactory.decodeFile(path);
	}
	
	/**
	 * Called on the thread that called loadImage, with the view that was passed in.
	 */
	public interface ImageDownloadedCallBack {
		public void onImageDownloaded(ImageView imageView, Bitmap bitmap);
	}
	
	private interface LoadCallBack {
		public Bitmap load(String url);
	}
	
}
