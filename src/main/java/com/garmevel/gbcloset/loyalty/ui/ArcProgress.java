/*
 * setmProgress stores a clamped target, but onDraw fills the arc from mDrawnProgress, so nothing
 * fills until setDrawnProgress is called, which ArcAngleAnimation does on each frame while also
 * updating the points text. Each setter invalidates the view, and onDraw rebuilds the square oval
 * from the current size every time. The three text lines come from their setters, and null is
 * stored as empty text. A tap on the view reaches its context only when that context implements
 * CustomViewClickListener.
 */
package com.garmevel.gbcloset.loyalty.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The loyalty points gauge: an open arc (270 degrees) filled to the progress (0..100) with three
 * lines of text in its middle - the points earned, and the two lines about the next reward. A tap
 * on the gauge tells a host that implements {@link CustomViewClickListener}.
 */
public class ArcProgress extends View {

    /**
     * Told when the user taps the gauge's text.
     */
    public interface CustomViewClickListener {
        void customTextClick();
    }

    /**
     * The 90 degrees left open sit centred at the bottom; see the start angle in onDraw.
     */
    private static final float ARC_ANGLE = 270f;
    private static final int MAX = 100;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEarnedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    /**
     * The target fill, clamped to 0..MAX; onDraw does not read it and draws mDrawnProgress
     * instead.
     */
    private int mProgress;
    /** The part of the progress drawn so far; ArcAngleAnimation moves it up to mProgress. */
    private float mDrawnProgress;
    private String mRewardEarned = "";
    private String mPointsTo = "";
    private String mRewardPrice = "";

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Track and fill share one stroke width; onDraw reads it back from mTrackPaint to inset
        // the oval so the round caps stay inside the view.
        float stroke = dp(10);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.rgb(0x6A, 0x2C, 0x91));
        mEarnedPaint.setTextAlign(Paint.Align.CENTER);
        mEarnedPaint.setTextSize(sp(34));
        mEarnedPaint.setColor(Color.BLACK);
        mEarnedPaint.setFakeBoldText(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(sp(13));
        mTextPaint.setColor(Color.DKGRAY);
        // The listener covers the whole view; the tap is passed on only when getContext() itself
        // implements CustomViewClickListener, else it does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof CustomViewClickListener) {
                    ((CustomViewClickListener) getContext()).customTextClick();
                }
            }
        });
    }

    /**
     * Conversion uses the display metrics, e.g. dp(10) is 30 px at a density of 3.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public int getmProgress() {
        return mProgress;
    }

    public void setmProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    /** Sets how much of the progress is drawn (0..mProgress); used by the fill animation. */
    public void setDrawnProgress(float drawnProgress) {
        // Not clamped; the animation passes mProgress times the interpolated time, rising from 0
        // to mProgress.
        mDrawnProgress = drawnProgress;
        invalidate();
    }

    public void setmRewardEarned(String rewardEarned) {
        // Null is stored as empty text so onDraw always has a string to draw; the two setters
        // below do the same.
        mRewardEarned = rewardEarned == null ? "" : rewardEarned;
        invalidate();
    }

    public void setmPointsTo(String pointsTo) {
        mPointsTo = pointsTo == null ? "" : pointsTo;
        invalidate();
    }

    public void setmRewardPrice(String rewardPrice) {
        mRewardPrice = rewardPrice == null ? "" : rewardPrice;
        invalidate();
    }

    public String getmRewardEarned() {
        return mRewardEarned;
    }

    public String getmPointsTo() {
        return mPointsTo;
    }

    public String getmRewardPrice() {
        return mRewardPrice;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit the gauge takes 220dp; the height is its exact spec when given, else
        // equal to the width so the arc gets a square.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) dp(220);
        }
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mTrackPaint.getStrokeWidth();
        // Fits the largest square, shrunk by one stroke for half a stroke of room on each side: a
        // 300x200 view with a 30 px stroke gets a 170 px oval at left 65, top 15.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mOval.set(left, top, left + size, top + size);
        // Angles run clockwise from three o'clock, so a start of 135 and a 270 sweep end at 45,
        // leaving the gap centred at the bottom.
        float start = 270f - ARC_ANGLE / 2f;
        canvas.drawArc(mOval, start, ARC_ANGLE, false, mTrackPaint);
        // The sweep follows the drawn progress: 40 gives 270 * 40 / 100 = 108 degrees.
        canvas.drawArc(mOval, start, ARC_ANGLE * mDrawnProgress / MAX, false, mProgressPaint);

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The points line has its baseline on the centre; with 39 px text the two lines below sit
        // 54.6 * 1.3 = 71 px and 54.6 * 2.3 = 125.6 px lower.
        canvas.drawText(mRewardEarned, centerX, centerY, mEarnedPaint);
        float line = mTextPaint.getTextSize() * 1.4f;
        canvas.drawText(mPointsTo, centerX, centerY + line * 1.3f, mTextPaint);
        canvas.drawText(mRewardPrice, centerX, centerY + line * 2.3f, mTextPaint);
    }
}
