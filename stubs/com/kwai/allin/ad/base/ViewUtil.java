/*
 * Stand-in for the ad SDK's view helpers (com.kwai.allin.ad.base.ViewUtil): the real size of the
 * screen that the context shows on.
 */
package com.kwai.allin.ad.base;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ViewUtil {
    public static Point getRealScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }
}
