package com.evdavia.face.componet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Masks everything outside the face circle and draws the detection progress as an arc around it.
 */
public class DrawArcView extends View {
    private float circleX;
    private float circleY;
    private float radius;
    private float progress;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF oval = new RectF();

    public DrawArcView(Context context) {
        this(context, null);
    }

    public DrawArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(10f);
    }

    public void setCirclePosition(float x, float y) {
        circleX = x;
        circleY = y;
        radius = Math.min(x, y) * 0.75f;
        invalidate();
    }

    public float getCircleX() {
        return circleX;
    }

    public float getCircleY() {
        return circleY;
    }

    public float getRadius() {
        return radius;
    }

    /** progress as a fraction (0..1) or a percentage (above 1). */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress > 1f ? progress / 100f : progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) {
            return;
        }
        maskPath.reset();
        maskPath.addCircle(circleX, circleY, radius, Path.Direction.CW);
        maskPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        canvas.drawPath(maskPath, maskPaint);
        oval.set(circleX - radius, circleY - radius, circleX + radius, circleY + radius);
        ringPaint.setColor(Color.rgb(224, 224, 224));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(255, 122, 58));
        canvas.drawArc(oval, -90, 360 * progress, false, ringPaint);
    }
}
