/*
 * Loads bitmaps by URL. A cache hit is answered at once on the caller's thread. Otherwise a new
 * thread downloads and decodes the image, caches it if it succeeded, and posts the callback to the
 * main thread. A failure is reported as a null bitmap and is not cached, so the next request for
 * that URL downloads again.
 */
package win.winutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载网络图片：新线程下载并解码，内存缓存，主线程回调。
 */
public class AsyncImageLoader {
	private static final int TIMEOUT = 15000;

	/** 所有实例共用的内存缓存，按字节计，占可用内存的 1/8 */
	private static final LruCache<String, Bitmap> cache =
			new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
				// Counting bytes makes the capacity a byte budget. For example, a 256 MB heap
				// limit gives a 32 MB cache.
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};

	/**
	 * The main-looper handler makes download callbacks run on the main thread whatever thread
	 * called loadBitmap.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallbackByAid {
		/** 主线程回调；加载失败时 imageBitmap 为 null */
		void imageLoaded(Bitmap imageBitmap, String imageUrl, int appAid);
	}

	/**
	 * 加载 imageUrl 的图片。
	 * 缓存里有且 reload 为 false 时直接回调并返回该图；否则开线程下载，返回 null，下载完在主线程回调。
	 *
	 * @param reload 为 true 时不用缓存，重新下载
	 * @param appAid 原样传回回调，供调用方区分请求
	 */
	public Bitmap loadBitmap(final String imageUrl, final ImageCallbackByAid callback, boolean reload, final int appAid) {
		// A null URL skips the cache, whose get rejects null keys. The download thread then ends
		// with a null bitmap for it.
		Bitmap cached = (reload || imageUrl == null) ? null : cache.get(imageUrl);
		if (cached != null) {
			// On a cache hit the callback runs synchronously on the calling thread, before the
			// method returns.
			callback.imageLoaded(cached, imageUrl, appAid);
			return cached;
		}
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(imageUrl);
				if (bitmap != null) {
					// Only decoded bitmaps are cached, so failures are retried on the next
					// request.
					cache.put(imageUrl, bitmap);
				}
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(bitmap, imageUrl, appAid);
					}
				});
			}
		}).start();
		return null;
	}

	private static Bitmap download(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-2xx status returns null without reading the body.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, and that null reaches the
				// callback as a failure.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
