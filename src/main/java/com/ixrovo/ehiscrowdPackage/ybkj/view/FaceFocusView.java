/*
 * Draws a translucent dark mask over the whole view with a transparent circular hole, meant for
 * placing a face inside. Each constructor prepares a paint with CLEAR blending and switches the
 * view to a software layer. onDraw then fills the mask colour, rebuilds the circle path, and draws
 * that path with the clearing paint to punch the hole.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DimensionUtil;

public class FaceFocusView extends View {

    /**
     * Black at alpha 38 of 255, about 15% opacity.
     */
    private int maskColor = Color.argb(38, 0, 0, 0);
    private Paint eraser;
    private Path path;

    public FaceFocusView(Context context) {
        super(context);
        eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        //使用软件绘制，使CLEAR混合模式能在遮罩上挖出透明区域
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public FaceFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        //使用软件绘制，使CLEAR混合模式能在遮罩上挖出透明区域
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public FaceFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        //使用软件绘制，使CLEAR混合模式能在遮罩上挖出透明区域
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is 260dp across, centred on the screen width rather than the view width, with
        // its top 185dp below the view's top; if dpToPx(260) returns 780 on a 1080px-wide screen,
        // circleViewX is 150 and the circle spans x 150 to 930.
        int circleViewWidth = DimensionUtil.dpToPx(260);
        int circleViewHeight = DimensionUtil.dpToPx(260);
        int circleViewX = (DeviceUtil.getScreenWidth() - circleViewWidth) / 2;
        int circleViewY = DimensionUtil.dpToPx(185);
        canvas.drawColor(maskColor);
        fillRectRound(circleViewX, circleViewY, circleViewX + circleViewWidth, circleViewY + circleViewHeight);
        // CLEAR makes the pixels under the path fully transparent, removing the mask inside the
        // circle.
        canvas.drawPath(path, eraser);
    }

    private void fillRectRound(float x, float y, float x1, float y1) {
        path.reset();
        // The centre is the box midpoint and the radius is half the box width, so the bottom edge
        // moves only the centre's y, not the size.
        path.addCircle(x + (x1 - x) / 2, y + (y1 - y) / 2, (x1 - x) / 2, Path.Direction.CW);
        path.close();
    }
}
