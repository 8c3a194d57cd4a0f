/*
 * Draws a vertical A to Z plus '#' index strip beside a RecyclerView and scrolls the list when the
 * strip is touched. setListData must run first: it takes the adapter as a SectionIndexer and the
 * layout manager as a LinearLayoutManager, and copies the adapter's section characters so onDraw
 * can dim letters that have no section. A touch maps the finger's height to a slot in ALPHABET,
 * asks the indexer for that section's first position, and the layout manager scrolls that item to
 * the top.
 */
package com.garmevel.gbcloset.collections.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;

import java.util.ArrayList;

/**
 * Fast scroll bar for recycle view.
 *
 */
public class SideSelector extends View {
    /**
     * Fixed 27 slots drawn top to bottom; its length, not the adapter's section count, divides the
     * strip height in both drawing and touch handling.
     */
    public static final char[] ALPHABET = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
        'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};
    private SectionIndexer selectionIndexer = null;
    private RecyclerView list = null;

    /**
     * Section characters copied from the adapter; empty until setListData runs, so every letter
     * draws in the disabled colour before then.
     */
    private ArrayList<Character> sections = new ArrayList<Character>();

    /** Bottom padding to avoid bottom footer overlapping */
    public static final int BOTTOM_PADDING = 10;

    private Paint paint;
    private Paint disablePaint;
    private LinearLayoutManager layoutManager;

    public SideSelector(Context context) {
        super(context);
        init();
    }

    public SideSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SideSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.brand_fast_scroll_bg));

        paint = new Paint();
        disablePaint = new Paint();

        paint.setTextSize(getResources().getDimension(R.dimen.brand_fast_scroll_text));
        disablePaint.setTextSize(paint.getTextSize());

        paint.setColor(ContextCompat.getColor(getContext(), R.color.brand_fast_scroll_enabled));
        disablePaint.setColor(ContextCompat.getColor(getContext(), R.color.ttb_screen_divider_line_color));

        // The typeface style comes from a string resource parsed as an int, so a non-numeric value
        // throws NumberFormatException during construction.
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Integer.parseInt(getResources().getString(R.string.brand_fast_scroll))));
        disablePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Integer.parseInt(getResources().getString(R.string.brand_fast_scroll))));
        paint.setTextAlign(Paint.Align.CENTER);
        disablePaint.setTextAlign(paint.getTextAlign());
    }

    /**
     * Called when the data in the list's adapter changes; rebuilds the section data from the current list.
     */
    public void updateListData() {
        // Before any setListData call there is no list to re-read, so nothing is rebuilt or
        // redrawn.
        if (list == null) {
            return;
        }
        setListData(list);
        invalidate();
    }

    /**
     * Updates this widget with the recycler view given as param. Please call this method after configuring recycler view
     * with an adapter. adapter needs to be also a SectionIndexer.
     * @param lv the recycler view.
     */
    public void setListData(RecyclerView lv) {
        list = lv;
        // Both casts throw ClassCastException unless the adapter implements SectionIndexer and the
        // layout manager is a LinearLayoutManager; every section returned must also be a
        // Character.
        selectionIndexer = (SectionIndexer) list.getAdapter();
        layoutManager = (LinearLayoutManager) list.getLayoutManager();
        Object[] sectionsArr = selectionIndexer.getSections();
        sections = new ArrayList<Character>(sectionsArr.length);
        for (Object section : sectionsArr) {
            sections.add(((Character) section).charValue());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        int l = getPaddedHeight();
        // Maps the touch height to a slot: with a padded height of 540 px, y = 100 gives 100 / 540
        // * 27 = 5.0, truncated to 5, the slot for 'F'.
        float index = (float) (int) ev.getY() / (float) l * ALPHABET.length;
        index = (int) index;
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (null == selectionIndexer) {
                selectionIndexer = (SectionIndexer) list.getAdapter();
            }
            // The ALPHABET slot number is passed as the section number; a result of -1 leaves the
            // list where it is.
            int position = selectionIndexer.getPositionForSection((int) index);
            if (position == -1) {
                return true;
            }
            layoutManager.scrollToPositionWithOffset(position, 0);
        }

        // Consuming every event keeps the following MOVE events coming to this view, so dragging
        // along the strip keeps scrolling.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a padded height of 540 px each slot is 20 px tall and slot i's baseline sits at (i
        // + 1) * 20, so 'A' lands at 20 and '#' at 540, centred on half the measured width.
        float textHeight = (float) getPaddedHeight() / ((float) ALPHABET.length);
        float width = getMeasuredWidth() / 2;

        for (int i = 0; i < ALPHABET.length; i++) {
            // still want to display the character in disabled state.
            int index = sections.indexOf(ALPHABET[i]);
            Paint p = (index != -1) ? paint : disablePaint;
            canvas.drawText(String.valueOf(ALPHABET[i]), width, i * textHeight + textHeight, p);
        }
        super.onDraw(canvas);
    }

    /**
     * Calculates the height of the View after removing the padding.
     * @return padded height
     */
    private int getPaddedHeight() {
        // BOTTOM_PADDING is subtracted as raw pixels, not scaled by screen density.
        return (getHeight() - BOTTOM_PADDING);
    }
}
