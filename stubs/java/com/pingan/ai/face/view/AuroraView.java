// Stand-in for the Ping An face SDK's aurora background (com.pingan.ai.face.view.AuroraView), which no registry
// serves. A plain View that keeps the circle it is given and draws nothing; it never switches to aurora
// mode, so its colour-change listener is kept but not called.
package com.pingan.ai.face.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AuroraView extends View {
    public interface AuroraColorChangeListener {
        void onAuroraColorChange(int newState);
    }

    private float circleX, circleY, circleRadius;
    private AuroraColorChangeListener listener;

    public AuroraView(Context context) {
        super(context);
    }

    public AuroraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleXY(float x, float y) {
        circleX = x;
        circleY = y;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setAuroraColorChangeListener(AuroraColorChangeListener listener) {
        this.listener = listener;
    }
}
