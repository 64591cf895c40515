package com.kwai.opensdk.view.coupon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A coupon half with shaped corners, given in the order left top, left bottom, right top, right
 * bottom: a positive radius rounds the corner, a negative one cuts a notch of that radius into it.
 * Corners chosen in setRoundPaintColor get a ring of the given colour around the notch, as wide as
 * their radius padding.
 */
public class CornerLayout extends FrameLayout {
    private final int[] radius = new int[4];
    private final int[] radiusPadding = new int[4];
    private final boolean[] painted = new boolean[4];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CornerLayout(Context context) {
        super(context);
    }

    public CornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int leftTop, int leftBottom, int rightTop, int rightBottom) {
        radius[0] = leftTop;
        radius[1] = leftBottom;
        radius[2] = rightTop;
        radius[3] = rightBottom;
        invalidate();
    }

    public void setRadiusPadding(int leftTop, int leftBottom, int rightTop, int rightBottom) {
        radiusPadding[0] = leftTop;
        radiusPadding[1] = leftBottom;
        radiusPadding[2] = rightTop;
        radiusPadding[3] = rightBottom;
        invalidate();
    }

    public void setRoundPaintColor(boolean leftTop, boolean leftBottom, boolean rightTop, boolean rightBottom, int color) {
        painted[0] = leftTop;
        painted[1] = leftBottom;
        painted[2] = rightTop;
        painted[3] = rightBottom;
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float[] x = {0, 0, w, w};
        float[] y = {0, h, 0, h};
        Path shape = new Path();
        shape.addRoundRect(new RectF(0, 0, w, h), new float[]{
                Math.max(radius[0], 0), Math.max(radius[0], 0), Math.max(radius[2], 0), Math.max(radius[2], 0),
                Math.max(radius[3], 0), Math.max(radius[3], 0), Math.max(radius[1], 0), Math.max(radius[1], 0)}, Path.Direction.CW);
        for (int i = 0; i < 4; i++) {
            if (radius[i] < 0) {
                Path notch = new Path();
                notch.addCircle(x[i], y[i], -radius[i], Path.Direction.CW);
                shape.op(notch, Path.Op.DIFFERENCE);
            }
        }
        canvas.save();
        canvas.clipPath(shape);
        super.draw(canvas);
        for (int i = 0; i < 4; i++) {
            if (painted[i] && radius[i] < 0) {
                canvas.drawCircle(x[i], y[i], -radius[i] + radiusPadding[i], paint);
            }
        }
        canvas.restore();
    }
}
