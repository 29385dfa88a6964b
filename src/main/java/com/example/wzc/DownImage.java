package com.example.wzc;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * 异步下载图片: downloads on a worker thread and hands the Drawable to the callback on the main
 * thread. An empty or bad URL only logs and calls nothing back.
 */
public class DownImage {
	private String imageUrl;

	public DownImage(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void loadImage(final ImageCallBack callBack) {
		// Bound to the main looper so the callback may touch views.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(imageUrl).openStream();
					final Drawable drawable = Drawable.createFromStream(in, "src");
					in.close();
					handler.post(new Runnable() {
						public void run() {
							callBack.getDrawable(drawable);
						}
					});
				} catch (Exception e) {
					// On any failure the callback is never called, so callers must not wait on it.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
