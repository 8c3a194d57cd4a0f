/*
 * Lays out and draws a text that wraps around the layout's visible children, and sends taps on
 * link words to a listener. Each layout pass rebuilds the child rectangles, splits the text into
 * words and places them line by line, filling mWords and mLinks. Such a pass runs in onMeasure
 * when the height is not exact, and in every onLayout. onDraw only paints mWords and onTouchEvent
 * only hit-tests mLinks, so both show the result of the last layout. For that reason the setters
 * that change text metrics request a layout as well as a redraw.
 */
package com.garmevel.gbcloset.flowtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garmevel.gbcloset.flowtextview.helpers.CollisionHelper;
import com.garmevel.gbcloset.flowtextview.listeners.OnLinkClickListener;
import com.garmevel.gbcloset.flowtextview.models.HtmlLink;
import com.garmevel.gbcloset.flowtextview.models.Line;
import com.garmevel.gbcloset.flowtextview.models.Obstacle;

import java.util.ArrayList;

/**
 * A layout whose text flows around its child views: each line takes the widest gap that the
 * children leave free (see CollisionHelper). Links of a Spanned text (URLSpans, as Html.fromHtml
 * makes them) are drawn with the link paint, and a tap on one gives its URL to the
 * OnLinkClickListener.
 */
public class FlowTextView extends RelativeLayout {

    /**
     * Paint of the plain words; its space width also separates link words. Setters change this
     * object in place.
     */
    private final TextPaint mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Replaceable through setLinkPaint. Passing null there gives a copy of the text paint as it is
     * at that moment, so later text paint changes don't carry over to it.
     */
    private TextPaint mLinkPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence mText = "";
    private OnLinkClickListener mOnLinkClickListener;
    /**
     * Tap rectangles of link words, rebuilt by every layoutText call.
     */
    private final ArrayList<HtmlLink> mLinks = new ArrayList<>();
    /**
     * Rectangles of the visible children at the last layout pass.
     */
    private final ArrayList<Obstacle> mObstacles = new ArrayList<>();
    /**
     * Placed words in drawing order; onDraw reads only this list.
     */
    private final ArrayList<Word> mWords = new ArrayList<>();
    private float mTextHeight;

    /** One word of the text as laid out: where it is drawn and, for a link word, its URL. */
    private static class Word {
        String text;
        String url;
        /**
         * Left edge of the word; y below is its baseline.
         */
        float x;
        float y;
    }

    public FlowTextView(Context context) {
        this(context, null);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default; without this call no text would be drawn.
        setWillNotDraw(false);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(size);
        mTextPaint.setColor(Color.BLACK);
        mLinkPaint.setTextSize(size);
        mLinkPaint.setColor(Color.BLUE);
        mLinkPaint.setUnderlineText(true);
    }

    public void setText(CharSequence text) {
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public CharSequence getText() {
        return mText;
    }

    /** The text colour (same as setTextColor). */
    public void setColor(int color) {
        setTextColor(color);
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    /** The text size, in pixels. */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public float getTextsize() {
        return mTextPaint.getTextSize();
    }

    public void setTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public void setLinkPaint(TextPaint linkPaint) {
        mLinkPaint = linkPaint == null ? new TextPaint(mTextPaint) : linkPaint;
        requestLayout();
        invalidate();
    }

    public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        mOnLinkClickListener = onLinkClickListener;
    }

    /**
     * 1.3 times the larger of the two text sizes, rounded up: 14 sp at density 3 is 42 px, which
     * gives 54.6 and then 55.
     */
    private int lineHeight() {
        float size = Math.max(mTextPaint.getTextSize(), mLinkPaint.getTextSize());
        return (int) Math.ceil(size * 1.3f);
    }

    /**
     * Splits the text into words, each tagged with the URL of the link it belongs to.
     */
    private ArrayList<Word> splitWords() {
        ArrayList<Word> words = new ArrayList<>();
        String text = mText.toString();
        int i = 0;
        while (i < text.length()) {
            // Any whitespace run, line breaks included, collapses to one word gap: "Go  to\nshop"
            // gives "Go", "to", "shop".
            while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            int start = i;
            while (i < text.length() && !Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            // Skips the empty run left when the text ends in whitespace.
            if (i > start) {
                Word word = new Word();
                word.text = text.substring(start, i);
                if (mText instanceof Spanned) {
                    URLSpan[] spans = ((Spanned) mText).getSpans(start, i, URLSpan.class);
                    // A word takes the URL of the first URLSpan that getSpans reports for its
                    // range, so a word only partly inside a link counts wholly as a link.
                    if (spans.length > 0) {
                        word.url = spans[0].getURL();
                    }
                }
                words.add(word);
            }
        }
        return words;
    }

    /**
     * Places the words line by line in the given width, around the children, and returns the
     * height the text takes. Link words also get their tap areas.
     */
    private float layoutText(int width) {
        // Child bounds are in this layout's coordinates; GONE children leave no gap.
        mObstacles.clear();
        for (int c = 0; c < getChildCount(); c++) {
            View child = getChildAt(c);
            if (child.getVisibility() == GONE) {
                continue;
            }
            Obstacle obstacle = new Obstacle();
            obstacle.topLeftx = child.getLeft();
            obstacle.topLefty = child.getTop();
            obstacle.bottomRightx = child.getRight();
            obstacle.bottomRighty = child.getBottom();
            mObstacles.add(obstacle);
        }
        mWords.clear();
        mLinks.clear();
        ArrayList<Word> words = splitWords();
        int lineHeight = lineHeight();
        float usable = width - getPaddingLeft() - getPaddingRight();
        // y is the baseline of the current line; the first baseline sits one line height below the
        // top padding.
        float y = getPaddingTop() + lineHeight;
        int index = 0;
        int guard = 0;
        // A width of zero or less lays out nothing. The guard stops the loop after 10000 lines,
        // even if lines keep coming out empty.
        while (index < words.size() && usable > 0 && guard++ < 10000) {
            Line line = CollisionHelper.calculateLineSpaceForGivenYOffset(y, lineHeight, usable, mObstacles);
            float lineWidth = line.rightBound - line.leftBound;
            ArrayList<Word> lineWords = new ArrayList<>();
            float used = 0;
            float space = mTextPaint.measureText(" ");
            while (index < words.size()) {
                Word word = words.get(index);
                float w = paintFor(word).measureText(word.text);
                // Width of the line with this word added: the word alone when the line is empty,
                // otherwise used + space + w. For example, 100 + 4 + 30 gives 134.
                float needed = lineWords.isEmpty() ? w : used + space + w;
                // A word that doesn't fit ends a line that already holds words.
                if (needed > lineWidth && !lineWords.isEmpty()) {
                    break;
                }
                // A first word that doesn't fit waits for the next line only in gaps narrower than
                // a quarter of the usable width. In a wider gap it is placed and overflows, so a
                // very long word can't stall the layout. With usable 400, a 120 px word skips an
                // 80 px gap but is placed in a 150 px gap.
                if (needed > lineWidth && lineWidth < usable / 4) {
                    // Too narrow a gap for even one word: try the next line.
                    break;
                }
                lineWords.add(word);
                used = needed;
                index++;
            }
            // leftBound is measured from the padded area, so the left padding is added.
            float x = getPaddingLeft() + line.leftBound;
            if (getTextAlignment() == TEXT_ALIGNMENT_CENTER) {
                // The max(0, …) keeps an overflowing line from starting left of its gap; other
                // alignments start at the gap's left edge.
                x += Math.max(0, (lineWidth - used) / 2f);
            } else if (getTextAlignment() == TEXT_ALIGNMENT_VIEW_END || getTextAlignment() == TEXT_ALIGNMENT_TEXT_END) {
                x += Math.max(0, lineWidth - used);
            }
            for (Word word : lineWords) {
                TextPaint paint = paintFor(word);
                word.x = x;
                word.y = y;
                mWords.add(word);
                float w = paint.measureText(word.text);
                if (word.url != null) {
                    // Each link word gets its own rectangle, from one line height above the
                    // baseline down to the baseline. The spaces between the words of a multi-word
                    // link are therefore not tappable.
                    HtmlLink link = new HtmlLink(word.text, 0, word.text.length(), paint.getTextSize(), paint, word.url);
                    link.xOffset = x;
                    link.yOffset = y - lineHeight;
                    link.width = w;
                    link.height = lineHeight;
                    mLinks.add(link);
                }
                // Advances by one text-paint space, the same amount the fitting loop assumed.
                x += w + space;
            }
            // Moves down even after an empty line, so narrow gaps are skipped.
            y += lineHeight;
        }
        // y is one line past the last baseline. The result is that baseline, plus 0.3 line height
        // for descenders, plus the bottom padding. With lineHeight 55 and two lines the baselines
        // are 55 and 110, and the height is 110 + 16.5 + bottom padding.
        return y - lineHeight + (lineHeight * 0.3f) + getPaddingBottom();
    }

    private TextPaint paintFor(Word word) {
        return word.url != null ? mLinkPaint : mTextPaint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first and gives the width the text is laid out in. The child
        // positions read then are those of the previous layout pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An exact height is kept. Otherwise the height grows to fit the text, capped by an
        // AT_MOST size.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            mTextHeight = layoutText(getMeasuredWidth());
            int height = Math.max(getMeasuredHeight(), (int) Math.ceil(mTextHeight));
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Lays out again with the children in their final positions, so the drawn words avoid the
        // children as now placed.
        mTextHeight = layoutText(r - l);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Word word : mWords) {
            canvas.drawText(word.text, word.x, word.y, paintFor(word));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action inside a link rectangle is consumed, so the later events of the gesture
        // keep coming, but the listener runs only on ACTION_UP.
        if (mOnLinkClickListener != null) {
            HtmlLink link = linkAt(event.getX(), event.getY());
            if (link != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mOnLinkClickListener.onLinkClick(link.url);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private HtmlLink linkAt(float x, float y) {
        for (HtmlLink link : mLinks) {
            // The first rectangle that holds the point wins; the edges count as inside.
            if (x >= link.xOffset && x <= link.xOffset + link.width && y >= link.yOffset && y <= link.yOffset + link.height) {
                return link;
            }
        }
        return null;
    }
}
