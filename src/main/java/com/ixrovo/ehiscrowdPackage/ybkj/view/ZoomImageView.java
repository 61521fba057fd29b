/*
 * Pinch zoom and one-finger drag both edit a single Matrix that is set as the image matrix. scale
 * tracks the total zoom so the pinch can be clamped. lastX and lastY hold the last point used for
 * drag deltas and are reset whenever a pointer goes down or up.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose picture can be pinched to zoom (1x to 4x) and dragged while zoomed.
 */
public class ZoomImageView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The requested factor is clamped through the total: at scale 3.5 a factor of 1.5
                // wants 5.25, the target becomes 4, and only 4 / 3.5 ≈ 1.14 is applied.
                float factor = detector.getScaleFactor();
                float target = Math.max(1f, Math.min(4f, scale * factor));
                factor = target / scale;
                scale = target;
                useMatrix();
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * Copies the matrix the current scale type produced before switching to MATRIX, so the picture
     * keeps its place on the first gesture instead of jumping.
     */
    private void useMatrix() {
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag only while zoomed in and not mid-pinch, so a pinch does not also pan the
                // picture.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    useMatrix();
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The next MOVE must measure from a finger that is still down; if index 0 lifts,
                // the other finger becomes index 0 in later events.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Always true, so the view keeps receiving the rest of each gesture.
        return true;
    }
}
