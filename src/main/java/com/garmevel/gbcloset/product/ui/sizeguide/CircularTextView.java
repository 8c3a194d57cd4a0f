/*
 * Draws a filled circle with a ring around it behind the normal text of a TextView. Callers set
 * the ring width and both colors through the setters, and draw reads those fields each time the
 * view is drawn.
 */
package com.garmevel.gbcloset.product.ui.sizeguide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircularTextView extends TextView {
    private float strokeWidth;
    int strokeColor;
    int solidColor;

    public CircularTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircularTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(final Context context) {
        super(context);

    }

    @Override
    public void draw(final Canvas canvas) {
        Paint circlePaint = new Paint();
        circlePaint.setColor(solidColor);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        Paint strokePaint = new Paint();

        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        /*
         * make a round shape
         */
        int height = this.getHeight();
        int width = this.getWidth();
        // The circle takes the larger side: a 40 by 60 view gives dimension 60 and radius 30, and
        // the view is then asked to become 60 by 60.
        int dimension = height > width ? height : width;
        int radius = dimension / 2;
        this.setHeight(dimension);
        this.setWidth(dimension);
        // The stroke color fills the whole circle, then the solid color covers it inset by
        // strokeWidth, leaving a ring strokeWidth pixels wide. Both are drawn before super.draw so
        // the text appears on top.
        canvas.drawCircle(radius, radius, radius, strokePaint);
        canvas.drawCircle(radius, radius, radius - strokeWidth, circlePaint);

        super.draw(canvas);
    }

    public void setStrokeWidth(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels: 2 dp at density 3.0 gives 6 px.
        strokeWidth = dp * scale;
    }

    public void setStrokeColor(String color) {
        strokeColor = Color.parseColor(color);
    }

    public void setSolidColor(String color) {
        solidColor = Color.parseColor(color);
    }
}
