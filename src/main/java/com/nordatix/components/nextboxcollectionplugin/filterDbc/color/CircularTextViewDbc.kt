/*
 * Text view that paints a filled circle with a ring in a second color behind its text, sized to
 * the larger of its width and height.
 */
package com.nordatix.components.nextboxcollectionplugin.filterDbc.color

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class CircularTextViewDbc : AppCompatTextView {
    internal var strokeColor: Int = 0
    internal var solidColor: Int = 0
    /**
     * Ring thickness in pixels, set from dp by setStrokeWidth; the default 0 leaves no visible
     * ring.
     */
    private var strokeWidth = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun draw(canvas: Canvas) {
        val fillPaint = Paint()
        fillPaint.color = solidColor
        fillPaint.flags = Paint.ANTI_ALIAS_FLAG

        val strokePaint = Paint()
        strokePaint.color = strokeColor
        strokePaint.flags = Paint.ANTI_ALIAS_FLAG

        var h = this.height
        val w = this.width

        // Example: width 40 and height 30 give h 40 and radius 20, so both circles are centered at
        // (20,20) and the view is asked to become 40 by 40.
        h = if (h > w) h else w

        val radius = h / 2

        setHeight(h)
        setWidth(h)

        canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius.toFloat(), strokePaint)
        // The fill circle is strokeWidth smaller than the stroke circle, so the stroke color shows
        // only as a ring of that width.
        canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius.toFloat() - strokeWidth, fillPaint)

        super.draw(canvas)
    }

    fun setStrokeWidth(dp: Int) {
        val d = context.resources.displayMetrics.density
        // 2 dp at density 3.0 gives 6 px.
        strokeWidth = dp * d
    }

    fun setStrokeColor(color: String) {
        // parseColor throws IllegalArgumentException for a string it cannot parse.
        strokeColor = Color.parseColor(color)
    }

    fun setSolidColor(color: String) {
        solidColor = Color.parseColor(color)
    }
}
