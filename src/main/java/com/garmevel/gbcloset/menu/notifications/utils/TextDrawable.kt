/*
 * Draws the shape filled with the Builder's colour, then centres the text over it, sized to half
 * the shorter side of the bounds. The Builder picks the shape (square by default, oval after
 * round()), and build fixes the text and fill colour, while the text colour stays white.
 */
package com.garmevel.gbcloset.menu.notifications.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape

/**
 * A coloured shape (round or square) with a short text - the notification's first letter - in
 * its middle; used as the icon of an inbox row.
 */
class TextDrawable private constructor(builder: Builder) : ShapeDrawable(builder.shape) {

    private val text: String = builder.text
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = builder.textColor
        typeface = Typeface.DEFAULT_BOLD
        textAlign = Paint.Align.CENTER
    }

    init {
        paint.color = builder.color
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val r = bounds
        // Sized on every draw from the current bounds, e.g. 80x60 bounds give 30 px text.
        textPaint.textSize = Math.min(r.width(), r.height()) / 2f
        // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline
        // enough to centre the glyphs vertically.
        val y = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text, r.exactCenterX(), y, textPaint)
    }

    class Builder {
        internal var shape: android.graphics.drawable.shapes.Shape = RectShape()
        internal var text: String = ""
        internal var color: Int = Color.GRAY
        internal var textColor: Int = Color.WHITE

        fun round(): Builder {
            shape = OvalShape()
            return this
        }

        fun rect(): Builder {
            shape = RectShape()
            return this
        }

        fun build(text: String?, color: Int): TextDrawable {
            // Null text is stored as empty text, which draws nothing over the shape.
            this.text = text ?: ""
            this.color = color
            return TextDrawable(this)
        }
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
