/*
 * Scales and moves only the first child, through its scale and translation properties, so the
 * child's own layout is untouched. The scale comes from a ScaleGestureDetector fed every event.
 * One-finger moves shift the child by the change since the last event, which lastX and lastY keep.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * While zoom is enabled, takes the touches from its child: a pinch scales the child and a drag
 * moves it. Otherwise touches go to the child as usual.
 */
public class ZoomLayout extends FrameLayout {
    private static final float MAX_SCALE = 5f;
    private final ScaleGestureDetector scaleDetector;
    private boolean zoomEnabled;
    private float lastX;
    private float lastY;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                View child = getChildAt(0);
                // Keeps the scale between 1 and 5 and equal on both axes. For example, 4 times a
                // factor of 1.5 gives 6, which becomes 5.
                float scale = Math.max(1f, Math.min(child.getScaleX() * detector.getScaleFactor(), MAX_SCALE));
                child.setScaleX(scale);
                child.setScaleY(scale);
                return true;
            }
        });
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While zoom is enabled, the layout takes each gesture from its first event, so the child
        // receives none of it.
        return zoomEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed.
        if (!zoomEnabled)
            return false;
        scaleDetector.onTouchEvent(event);
        View child = getChildAt(0);
        // After a pinch, the finger that stays down goes on moving from where it is.
        int pointer = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        // Only one-finger moves pan, so a pinch only scales.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            child.setTranslationX(child.getTranslationX() + event.getX() - lastX);
            child.setTranslationY(child.getTranslationY() + event.getY() - lastY);
        }
        lastX = event.getX(pointer);
        lastY = event.getY(pointer);
        return true;
    }
}
