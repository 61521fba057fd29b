/*
 * Full-window FrameLayout that holds one inner view which tiles the watermark text at a slant.
 * onMeasure sizes the inner view as a square whose side is the diagonal of the measured area, with
 * negative margins that centre it, so after a 45° rotation about its centre it still covers every
 * corner. The inner view draws rows of text and staggers alternate rows, and stamps the current
 * time onto the text each time the text is set. The public setters forward to the inner view,
 * which invalidates itself after each change.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.view.windowoperation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 重写FrameLayout,添加水印的View, 并设置旋转.
 */
public class WatermarkView extends FrameLayout {
    public final static float DEFAULT_ROTATE = 45f;
    /**
     * ARGB value with a low alpha byte, so the text shows faintly over content.
     */
    public final static int DEFAULT_TEXT_COLOR = 0x33989898;
    /**
     * Replaced in init by setTextSize, which runs after the inner view's own init.
     */
    public final static float DEFAULT_TEXT_SIZE = 44f;

    /**
     * 水印的TextView
     */
    private WatermarkTextView mTextView;

    public WatermarkView(Context context) {
        super(context);
        init();
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /**
         * 重新设置TextView的大小.
         * 目的：1.确保TextView能容纳所有文字。
         * 2.计算绘制的起始坐标。
         */
        int start = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: 1080×1920 gives sqrt(1166400+3686400) ≈ 2202.9, truncated to 2202.
        int length = getDiagonal(width, height);
        LayoutParams params = (LayoutParams) mTextView.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(length, length);
        } else {
            params.width = length;
            params.height = length;
        }
        // With 2202, topMargin = (2202-1920)/-2 = -141 and leftMargin = (2202-1080)/-2 = -561,
        // centring the square over the view.
        params.topMargin = (length - height) / -2 + start;
        params.leftMargin = (length - width) / -2 + start;
        mTextView.setLayoutParams(params);
    }

    private void init() {
        mTextView = new WatermarkTextView(getContext());
        // Rotation uses the view's default centre pivot, which the centring margins rely on.
        mTextView.setRotation(DEFAULT_ROTATE);
        addView(mTextView);
        // These replace the inner view's defaults of 300 spacing and 44 text size.
        setSpacing(DeviceUtil.dip2px(100));
        setTextSize(DeviceUtil.dip2px(15));
    }

    /**
     * 获取变长后的正方形边长
     */
    private int getDiagonal(int width, int height) {
        return (int) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setTextSize(float size) {
        mTextView.setTextSize(size);
    }

    public void setSpacing(int spacing) {
        mTextView.setSpacing(spacing);
    }

    public void setRotate(float rotate) {
        mTextView.setRotation(rotate);
    }

    /**
     * 具体画水印的TextView。
     */
    class WatermarkTextView extends View {
        /**
         * Empty default lets onDraw call toString and measure before any text is set.
         */
        private CharSequence text = "";
        private int spacing = 300;
        private TextPaint mPaint;

        public WatermarkTextView(Context context) {
            super(context);
            init();
        }

        public WatermarkTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            mPaint = new TextPaint();
            mPaint.setColor(DEFAULT_TEXT_COLOR);
            mPaint.setTextSize(DEFAULT_TEXT_SIZE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            String result = text.toString();
            Rect bound = getTextRect(result);
            // Rows and columns are both counted from canvas width; e.g. width 2202, text height
            // 40, spacing 300 gives 2202/340+1 = 7 rows.
            for (int i = 0; i < (canvas.getWidth() / (bound.height() + spacing) + 1); i++) {
                for (int j = 0; j < (canvas.getWidth() / (bound.width() + spacing) + 1); j++) {
                    // Even rows start at x=0; odd rows shift left by bound.right to stagger the
                    // tiles; row 0 has its baseline at y=0.
                    if (i % 2 == 0) {
                        canvas.drawText(result, (bound.width() + spacing) * j, (bound.height() + spacing) * i, mPaint);
                    } else {
                        canvas.drawText(result, (bound.width() + spacing) * j - bound.right, (bound.height() + spacing) * i, mPaint);
                    }
                }
            }
        }

        private Rect getTextRect(String text) {
            Rect bound = new Rect();
            mPaint.getTextBounds(text, 0, text.length(), bound);
            return bound;
        }

        private void setText(CharSequence text) {
            if (text == null) {
                this.text = "";
            } else {
                // The time is fixed when the text is set, not refreshed on each draw, and uses the
                // default locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                this.text = text + " " + sdf.format(new Date());
            }
            // invalidate schedules a redraw with the new text.
            invalidate();
        }

        private void setTextSize(float size) {
            mPaint.setTextSize(size);
            invalidate();
        }

        private void setTextColor(int color) {
            mPaint.setColor(color);
            invalidate();
        }

        private void setSpacing(int spacing) {
            this.spacing = spacing;
            invalidate();
        }
    }
}
