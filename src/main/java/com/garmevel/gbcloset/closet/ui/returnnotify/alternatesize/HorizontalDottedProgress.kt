package com.garmevel.gbcloset.closet.ui.returnnotify.alternatesize

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation

import com.garmevel.gbcloset.R

import kotlin.math.max
import kotlin.math.min

/**
 * Horizontal progress indicator drawn as a row of dots, with one highlighted dot moving along the row
 */
class HorizontalDottedProgress : View {
    /** Position for large dot  */
    private var mDotPosition: Int = 0

    /** Max number of dots  */
    private var mDotCount = DEF_COUNT

    /** Delay between each stage  */
    private var mTimeout = DEF_TIMEOUT

    /** Dot color  */
    private var mDotColor = Color.parseColor("#cccccc")

    /** Active dot color  */
    private val mBigDotColor = Color.parseColor("#000000")

    /** The distance between dots  */
    private var mDotStep = 20
    /** The base radius for small dot  */
    private var mDotRadius = 5
    /** The base radius for large dot  */
    private var mBigDotRadius = 5

    /**
     * The simple constructor which is using for instantiate progress view programmatically.
     *
     * @param context context
     */
    constructor(context: Context) : super(context) {
        // Built in code, so no XML attributes apply and the defaults stay: 10 dots, 500 ms per
        // step.
        initDotSize()
    }

    /**
     * This constructor is using by using for instantiate progress form XML.
     *
     * @param context  context
     * @param attrs    attributes set
     * @param defStyle style res
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : super(context, attrs, defStyle) {
        initDotSize()
        applyAttrs(context, attrs)
    }

    /**
     * The method for estimate dimens.
     */
    private fun initDotSize() {
        // Converts the base sizes from dp to pixels once, with the fractions dropped. At density
        // 2.0 the step becomes 40 px and both radii become 10 px. Running it again would scale the
        // sizes twice.
        val density = resources.displayMetrics.density
        mDotStep = (mDotStep.toFloat() * density).toInt()
        mDotRadius = (mDotRadius.toFloat() * density).toInt()
        mBigDotRadius = (mBigDotRadius.toFloat() * density).toInt()
    }

    /**
     * This method extracts params from attrs.
     *
     * @param context context
     * @param attrs   attr
     */
    private fun applyAttrs(context: Context, attrs: AttributeSet?) {
        val type = context.theme.obtainStyledAttributes(attrs, R.styleable.ToolDotProgress, 0, 0)
        try {
            mDotColor = type.getColor(R.styleable.ToolDotProgress_elDotColor, mDotColor)
            mDotCount = type.getInteger(R.styleable.ToolDotProgress_elDotCount, mDotCount)
            // Clamps the dot count to 1..100, so 0 becomes 1 and 250 becomes 100.
            mDotCount = min(max(mDotCount, MIN_COUNT), MAX_COUNT)
            mTimeout = type.getInteger(R.styleable.ToolDotProgress_elDotTimeout, mTimeout)
            // Clamps the step delay to 100..3000 ms.
            mTimeout = min(max(mTimeout, MIN_TIMEOUT), MAX_TIMEOUT)
        } finally {
            // Recycled in finally, so the typed array is released even if reading an attribute
            // throws.
            type.recycle()
        }
    }

    /**
     * The basic method which is using for create complex shape.
     *
     * @param canvas Canvas
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Skips drawing while this view or an ancestor is not visible.
        if (isShown) {

            val dotPainter = Paint()
            dotPainter.color = mDotColor

            val bigDotPainter = Paint()
            bigDotPainter.color = mBigDotColor

            createDots(canvas, dotPainter, bigDotPainter)

        }
    }

    /**
     * The main animation access point.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new repeating animation starts every time the view is attached.
        startAnimation()
    }

    /**
     * The method which is using for create dots.
     *
     * @param canvas     Canvas
     * @param dotPainter dot painter
     * @param bigDotPainter Big dot painter
     */
    private fun createDots(canvas: Canvas, dotPainter: Paint, bigDotPainter: Paint) {
        for (i in 0 until mDotCount) {
            if (i == mDotPosition) {
                // The x center is i * step + step / 2, with integer halving. At step 40, dot 2 is
                // centered at 100. The y center equals the big radius, which keeps every dot
                // centered in the measured height.
                canvas.drawCircle(
                    ((i * mDotStep).toFloat() + mDotStep / 2).toFloat(),
                    mBigDotRadius.toFloat(),
                    mBigDotRadius.toFloat(), bigDotPainter
                )
            } else {
                canvas.drawCircle(
                    ((i * mDotStep).toFloat() + mDotStep / 2).toFloat(),
                    mBigDotRadius.toFloat(),
                    mDotRadius.toFloat(), dotPainter
                )
            }
        }
    }

    /**
     * Measuring all layout space.
     *
     * @param widthMeasureSpec  width rule
     * @param heightMeasureSpec height rule
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Replaces the size from super and ignores the measure specs. Ten dots at a 40 px step and
        // a 10 px big radius measure 400 x 20 px.
        setMeasuredDimension(mDotStep * mDotCount, mBigDotRadius * 2)
    }

    /**
     * The main animation method.
     */
    private fun startAnimation() {
        val animation = BounceAnimation()
        animation.duration = mTimeout.toLong()
        // -1 repeats forever. Each repeat, after mTimeout ms, moves the highlight one dot.
        animation.repeatCount = -1
        animation.interpolator = LinearInterpolator()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {
                // Wraps back to the first dot, so the position stays in 0 until mDotCount.
                mDotPosition++
                if (mDotPosition >= mDotCount) {
                    mDotPosition = 0
                }
            }
        })
        startAnimation(animation)
    }

    /**
     * The internal animation base class.
     *
     */
    private inner class BounceAnimation : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            super.applyTransformation(interpolatedTime, t)
            // The transformation is not used. Invalidating on every frame is what triggers onDraw.
            invalidate()
        }
    }

    companion object {

        private val MIN_COUNT = 1
        private val MAX_COUNT = 100

        private val DEF_COUNT = 10
        private val MIN_TIMEOUT = 100
        private val MAX_TIMEOUT = 3000
        private val DEF_TIMEOUT = 500

    }
}
