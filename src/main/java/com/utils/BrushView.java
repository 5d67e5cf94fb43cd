/*
 * Draws one filled circle in the brush colour at the view's centre, with a diameter equal to the
 * brush size. setBrush redraws it at once.
 */
package com.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the brush as a dot of its colour and size.
 */
public class BrushView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float size;

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrush(int color, float size) {
        paint.setColor(color);
        this.size = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Size is a diameter, so size 10 gives radius 5.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2, paint);
    }
}
