package com.kwai.opensdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The float ball's image; FloatView swaps its picture between the full and the small icon.
 */
public class FloatImageView extends ImageView {
    public FloatImageView(Context context) {
        super(context);
    }

    public FloatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
