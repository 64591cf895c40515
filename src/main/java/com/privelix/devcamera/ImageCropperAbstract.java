package com.privelix.devcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.privelix.application.delegate.IActivityDelegate;

/**
 * Photo flow that the game drives: init, then takeBigPicture or chooseBigPicture. The class is also
 * listed in lifecycle.properties; the instances that AppLifecycleManager makes hand the activity's
 * results (onOthers "onActivityResult") to onResult of the cropper that the game made last.
 */
public abstract class ImageCropperAbstract implements IActivityDelegate {
    private static ImageCropperAbstract current;
    /** The args of the result last handed on, as every delegate gets the same array. */
    private static Object[] handled;
    private final ImageCropperAbstract previous;

    protected Activity currentActivity;

    public ImageCropperAbstract() {
        previous = current;
        current = this;
    }

    public abstract void init(Activity activity, ICropFinishCallback callback);

    public abstract void onResult(int requestCode, int resultCode, Intent data);

    public abstract void takeBigPicture();

    public abstract void chooseBigPicture();

    public abstract void onCropFinish(String imagePath);

    /**
     * Only AppLifecycleManager's own instances get this, so the game's cropper stays current.
     */
    @Override
    public void onCreate(Context context) {
        if (current == this) {
            current = previous;
        }
    }

    @Override
    public void onOthers(Context context, String functionName, Object[] args) {
        if (functionName.equals("onActivityResult") && args != handled && current != null) {
            handled = args;
            current.onResult((int) args[0], (int) args[1], (Intent) args[2]);
        }
    }
}
