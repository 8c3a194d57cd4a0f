/*
 * Draws a fixed A–Z plus '#' letter strip and scrolls a linked RecyclerView to the section under
 * the finger. setListData must run before any touch, because onTouchEvent dereferences the stored
 * list and layout manager. setListData casts the adapter to SectionIndexer and the layout manager
 * to LinearLayoutManager, so any other type throws there. The sections it copies only decide which
 * letters draw in the enabled paint, and updateListData re-reads them and redraws after the
 * adapter's data changes.
 */
package com.nordatix.components.nextboxcollectionplugin.filterDbc.brand

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.SectionIndexer

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nordatix.components.nextboxcollectionplugin.R

class SideSelectorDbc : View {
    private var paint: Paint? = null
    private var disablePaint: Paint? = null
    private var list: RecyclerView? = null
    private var selectionIndexer: SectionIndexer? = null
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Copy of the adapter's sections, each cast to Char; onDraw only checks whether a letter is in
     * it, so order does not matter here.
     */
    private var sections = ArrayList<Char>()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Height used for both drawing and touch mapping, leaving a bottom margin of BOTTOM_PADDING
     * pixels; the ALPHABET letters are spread evenly over it.
     */
    private val paddedHeight: Int
        get() = height - BOTTOM_PADDING

    /**
     * The enabled and disabled paints share size, font and center alignment, and differ only in
     * color.
     */
    private fun init() {
        paint = Paint()
        disablePaint = Paint()
        paint!!.textSize = resources.getDimension(R.dimen.brand_fast_scroll_text)
        disablePaint!!.textSize = paint!!.textSize

        paint!!.color = ContextCompat.getColor(context, R.color.filter_band_side_selector_enabled_text_color)
        disablePaint!!.color = ContextCompat.getColor(context, R.color.filter_band_side_selector_disabled_text_color)

        paint!!.typeface = ResourcesCompat.getFont(context, R.font.filter_side_selector_font)
        disablePaint!!.typeface = ResourcesCompat.getFont(context, R.font.filter_side_selector_font)

        paint!!.textAlign = Paint.Align.CENTER
        disablePaint!!.textAlign = paint!!.textAlign
    }

    fun updateListData () {
        // Does nothing until setListData has stored a list.
        val _list = list ?: return
        setListData(_list)
        invalidate()
    }

    fun setListData(_list: RecyclerView) {
        list = _list

        // Both casts throw if the list has a different adapter or layout manager type.
        selectionIndexer = _list.adapter as SectionIndexer
        layoutManager = _list.layoutManager as LinearLayoutManager

        val sections = selectionIndexer!!.sections
        this.sections = ArrayList(sections.size)
        // Each section object must be a Char, or the cast throws.
        sections.forEach { this.sections.add(it as Char) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        // Map the touch position to a letter index of the alphabet strip
        val y = (event.y.toInt() / paddedHeight.toFloat() * ALPHABET.size)
        // Only down and move events scroll; every action is still consumed by returning true.
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            if (selectionIndexer == null) {
                selectionIndexer = list!!.adapter as SectionIndexer
            }
            // Example: height 280 gives paddedHeight 270, so a touch at y=135 gives 135/270*27 =
            // 13.5, truncated to 13 ('N'); that ALPHABET index is what goes to
            // getPositionForSection.
            val position = selectionIndexer!!.getPositionForSection(y.toInt())
            // -1 from the indexer means no position for that section, so the list stays where it
            // is.
            if (position == -1) {
                return true
            }
            // Offset 0 places the section's first item at the top of the list.
            layoutManager!!.scrollToPositionWithOffset(position, 0)
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        // With paddedHeight 270, each of the 27 letters gets a 10 px slot and letter i's baseline
        // sits at the slot's bottom, (i+1)*10, so 'A' is at 10 and '#' at 270.
        val sectionHeight = paddedHeight / ALPHABET.size.toFloat()
        val middle = measuredWidth / 2

        for (i in ALPHABET.indices) {
            // A letter uses the enabled paint only when the adapter's sections contain it; text is
            // centered at half the measured width.
            canvas.drawText(
                ALPHABET[i].toString(),
                middle.toFloat(),
                (i * sectionHeight + sectionHeight).toFloat(),
                if (sections.indexOf(ALPHABET[i]) != -1) paint!! else disablePaint!!
            )
        }
        super.onDraw(canvas)
    }

    companion object {
        val ALPHABET = charArrayOf('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#')

        const val BOTTOM_PADDING = 10
    }
}
