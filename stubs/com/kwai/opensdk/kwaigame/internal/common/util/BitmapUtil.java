/*
 * Stand-in for the channel SDK's bitmap request (com.kwai.opensdk.kwaigame.internal.common.util.BitmapUtil):
 * decodes the image at a URL (a file or a loopback server) off the main thread and hands it, or
 * null when it cannot be read, to the listener on the main thread.
 */
package com.kwai.opensdk.kwaigame.internal.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.kwai.common.utils.ThreadUtil;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtil {
    public interface BitmapListener {
        void handleBitmap(Bitmap bitmap);
    }

    public static void requestBitmap(final String url, final BitmapListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    android.util.Log.e("BitmapUtil", "cannot read " + url, e);
                }
                final Bitmap result = bitmap;
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.handleBitmap(result);
                    }
                });
            }
        }).start();
    }
}
