/*
 * Stand-in for the channel SDK's image loader (com.kwai.common.utils.ImageLoader): decodes the
 * image at a URL (a file or a loopback server) off the main thread, keeps it in a memory cache of
 * the given size in bytes, and answers the callback on the main thread.
 */
package com.kwai.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class ImageLoader {
    private final LruCache<String, Bitmap> cache;

    public interface BitmapCallback {
        void onFinish(Bitmap bitmap);

        void onFaild();
    }

    public ImageLoader(Context context, int cacheBytes) {
        cache = new LruCache<String, Bitmap>(cacheBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void getBitmap(final String url, boolean unused, final BitmapCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = cache.get(url);
                if (bitmap == null) {
                    try (InputStream in = new URL(url).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        bitmap = null;
                    }
                    if (bitmap != null) {
                        cache.put(url, bitmap);
                    }
                }
                final Bitmap result = bitmap;
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onFinish(result);
                        } else {
                            callback.onFaild();
                        }
                    }
                });
            }
        }).start();
    }

    public void removeRefrence(Bitmap bitmap) {
        for (Map.Entry<String, Bitmap> entry : cache.snapshot().entrySet()) {
            if (entry.getValue() == bitmap) {
                cache.remove(entry.getKey());
            }
        }
    }
}
