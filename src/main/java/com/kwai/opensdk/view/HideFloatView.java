package com.kwai.opensdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwai.common.utils.KwaiUtil;

/**
 * The drop target shown at the bottom centre of the screen while the float ball is dragged. A drop
 * inside its area hides the ball; it turns red while the finger is inside.
 */
public class HideFloatView extends TextView {
    private final int size = KwaiUtil.dp2px(80);

    public HideFloatView(Context context) {
        super(context);
        setText("隐藏");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.GRAY);
        setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void floatViewLocation(float x, float y) {
        setBackgroundColor(isInFloatViewLocation(x, y) ? Color.RED : Color.GRAY);
    }

    public boolean isInFloatViewLocation(float x, float y) {
        int screenWidth = FloatView.getScreenWidth(getContext());
        int screenHeight = FloatView.getScreenHeight(getContext());
        return y >= screenHeight - size && Math.abs(x - screenWidth / 2f) <= size / 2f;
    }
}
