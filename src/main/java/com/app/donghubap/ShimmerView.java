/*
 * Draws a full-size rectangle filled with a horizontal white gradient, bright in the middle and
 * faint at both ends. The gradient is rebuilt whenever the view's size changes. setTranslateX
 * shifts the drawing sideways, and onDraw keeps requesting new frames.
 */
package com.app.donghubap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ShimmerView extends View {
    private Paint paint;
    private LinearGradient shader;
    private float shimmerWidth;
    private float translateX;

    public ShimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans from -w to +w, twice the view width, so at zero offset only its right
        // half is visible. For a 200px view it runs from -200 to 200, with the brightest point at
        // x=0.
        shimmerWidth = w;
        shader = new LinearGradient(-shimmerWidth, 0, shimmerWidth, 0,
                new int[]{0x33FFFFFF, 0xFFFFFFFF, 0x33FFFFFF},
                new float[]{0, 0.5f, 1},
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The whole rectangle moves with the offset. Parts pushed past the edges are clipped, and
        // the gap left behind is not painted.
        canvas.translate(translateX, 0);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        canvas.restore();

        // Invalidating at the end of every draw schedules another frame, so the view redraws
        // continuously for as long as it is shown.
        invalidate();
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
        invalidate();
    }
}
