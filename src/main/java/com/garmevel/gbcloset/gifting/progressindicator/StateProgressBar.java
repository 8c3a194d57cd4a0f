/*
 * Draws a row of numbered circles joined by lines, with an optional text under each circle. The
 * description array sets the number of steps, at least one, and each step gets an equal share of
 * the width. A step, and the line leading into it, is filled according to the current step number
 * and the all-completed flag. Setters store a value and redraw; the description setters also
 * request a new measure.
 */
package com.garmevel.gbcloset.gifting.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The step indicator of the gifting flow: numbered circles joined by a line, each with its
 * description underneath. Steps up to the current one are filled; with all states completed every
 * step is filled.
 */
public class StateProgressBar extends View {

    /**
     * Values run from 1 to 5 and are not checked against the step count: FIVE on three steps fills
     * all three.
     */
    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Paint mDonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTodoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDescriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Its length sets the step count; a null entry leaves its step without text.
     */
    private String[] mStateDescriptionData = new String[0];
    /**
     * One-based: step i+1 is filled while i+1 is at most this value.
     */
    private int mCurrentStateNumber = 1;
    private boolean mAllStatesCompleted;

    public StateProgressBar(Context context) {
        this(context, null);
    }

    public StateProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDonePaint.setColor(Color.rgb(0x6A, 0x2C, 0x91));
        // Paints keep the default fill style, so circles are drawn solid; the stroke width only
        // matters for the joining lines.
        mDonePaint.setStrokeWidth(dp(2));
        mTodoPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        mTodoPaint.setStrokeWidth(dp(2));
        mNumberPaint.setColor(Color.WHITE);
        mNumberPaint.setTextAlign(Paint.Align.CENTER);
        mNumberPaint.setTextSize(sp(12));
        mDescriptionPaint.setColor(Color.DKGRAY);
        mDescriptionPaint.setTextAlign(Paint.Align.CENTER);
        mDescriptionPaint.setTextSize(sp(11));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setStateDescriptionData(String[] stateDescriptionData) {
        mStateDescriptionData = stateDescriptionData == null ? new String[0] : stateDescriptionData;
        requestLayout();
        invalidate();
    }

    public String[] getStateDescriptionData() {
        return mStateDescriptionData;
    }

    /** The description text size, in sp. */
    public void setStateDescriptionSize(float stateDescriptionSize) {
        mDescriptionPaint.setTextSize(sp(stateDescriptionSize));
        requestLayout();
        invalidate();
    }

    public void setCurrentStateNumber(StateNumber stateNumber) {
        mCurrentStateNumber = stateNumber.getValue();
        invalidate();
    }

    public int getCurrentStateNumber() {
        return mCurrentStateNumber;
    }

    public void setAllStatesCompleted(boolean allStatesCompleted) {
        mAllStatesCompleted = allStatesCompleted;
        invalidate();
    }

    private int stateCount() {
        // An empty description array still draws one step.
        return Math.max(mStateDescriptionData.length, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the 24 dp circle, an 8 dp gap and 1.5 description text sizes; resolveSize lets
        // an exact or smaller limit override it.
        int height = (int) (dp(24) + dp(8) + mDescriptionPaint.getTextSize() * 1.5f);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = stateCount();
        float radius = dp(12);
        // For example, a width of 900 with 3 steps gives 300-wide cells with centres at 150, 450
        // and 750.
        float cellWidth = getWidth() / (float) count;
        float cy = radius;
        for (int i = 0; i < count; i++) {
            float cx = cellWidth * i + cellWidth / 2f;
            // i is zero-based: with current step 2, the first two circles are filled.
            boolean done = mAllStatesCompleted || i + 1 <= mCurrentStateNumber;
            if (i > 0) {
                float prevCx = cellWidth * (i - 1) + cellWidth / 2f;
                // Runs from the previous circle's right edge to this circle's left edge and takes
                // this step's state, so the line into the current step is filled.
                canvas.drawLine(prevCx + radius, cy, cx - radius, cy, done ? mDonePaint : mTodoPaint);
            }
            canvas.drawCircle(cx, cy, radius, done ? mDonePaint : mTodoPaint);
            // ascent is negative, so subtracting half of descent + ascent puts the middle of the
            // digit on the circle's centre.
            canvas.drawText(String.valueOf(i + 1), cx, cy - (mNumberPaint.descent() + mNumberPaint.ascent()) / 2f, mNumberPaint);
            if (i < mStateDescriptionData.length && mStateDescriptionData[i] != null) {
                // The baseline sits one text size below the circle's bottom plus 8 dp.
                canvas.drawText(mStateDescriptionData[i], cx, cy + radius + dp(8) + mDescriptionPaint.getTextSize(), mDescriptionPaint);
            }
        }
    }
}
