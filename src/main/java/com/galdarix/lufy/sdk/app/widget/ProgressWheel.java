/*
 * Draws a stroked three-quarter arc starting at the top. It asks to be measured at the diameter
 * plus the stroke width, and when drawing it shrinks the radius to fit the size it actually got.
 */
package com.galdarix.lufy.sdk.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A spinner: an open ring of the bar colour; the view that holds it turns it.
 */
public class ProgressWheel extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int circleRadius = 28;
    private int barWidth = 4;

    public ProgressWheel(Context context) {
        super(context);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        requestLayout();
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        barPaint.setStrokeWidth(barWidth);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: radius 28 and width 4 ask for 60 px, because the centred stroke sticks out by
        // half its width on each side.
        int size = circleRadius * 2 + barWidth;
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 40x40 view with width 4 draws radius min(28, 18) = 18, so the stroke stays
        // inside the view.
        float radius = Math.min(circleRadius, (Math.min(getWidth(), getHeight()) - barWidth) / 2f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees is the top and a 270-degree sweep leaves a quarter gap; false draws an open
        // arc with no lines to the centre.
        canvas.drawArc(bounds, -90, 270, false, barPaint);
    }
}
