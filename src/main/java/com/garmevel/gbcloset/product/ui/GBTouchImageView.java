/*
 * Three matrices make up the drawn image. mBaseMatrix fits the drawable into the view, mZoomMatrix
 * holds the user's zoom and pan, and mDrawMatrix is their product, passed to setImageMatrix.
 * Gesture callbacks change mZoomMatrix and mScale, then applyMatrix rebuilds mDrawMatrix and
 * clamps the pan. fitImage rebuilds the base whenever the drawable or the size changes and clears
 * the zoom. canScrollHorizontally reads the drawn bounds, so a parent can tell whether the image
 * still has room to pan.
 */
package com.garmevel.gbcloset.product.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The gallery's image view: the picture fits the view, a pinch zooms it (up to MAX_SCALE), a drag
 * pans the zoomed picture and a double tap toggles between fit and DOUBLE_TAP_SCALE. While zoomed
 * in, horizontal drags stay with the image until its edge is reached, so the gallery pager only
 * turns the page at the edges.
 */
public class GBTouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Total zoom held in mZoomMatrix; zoomBy keeps it between 1 and MAX_SCALE, and 1 means the
     * fitted picture.
     */
    private float mScale = 1f;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public GBTouchImageView(Context context) {
        super(context);
        init(context);
    }

    public GBTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GBTouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With the MATRIX scale type the view draws with the matrix given to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector go on to report scrolls and taps
                // for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags pan only when zoomed in; at scale 1 applyMatrix would centre the picture
                // again anyway.
                if (mScale > 1f) {
                    // GestureDetector reports distance as previous minus current position, so it
                    // is negated to move the image with the finger.
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mScale > 1f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Routes a confirmed single tap through performClick, so an OnClickListener and
                // accessibility clicks still work.
                return performClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // With two or more fingers down the parent may not intercept, so a pinch is not taken
            // for a page swipe; with one finger the parent may intercept again.
            getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1);
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mScale <= 1f) {
            return false;
        }
        RectF bounds = getImageBounds();
        if (bounds == null) {
            return false;
        }
        // The half-pixel slack absorbs float rounding after clamping, so an image resting exactly
        // at its edge reports no room to scroll.
        return direction > 0 ? bounds.right > getWidth() + 0.5f : bounds.left < -0.5f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture needs a new base matrix and drops any zoom from the old one.
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so the base matrix is rebuilt on each resize.
        fitImage();
    }

    public void resetZoom() {
        mZoomMatrix.reset();
        mScale = 1f;
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The applied factor is recomputed from the clamped scale: at scale 3 a pinch factor of 2
        // asks for 6, is clamped to 4, and applies 4/3, so mScale keeps matching the matrix.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        factor = newScale / mScale;
        mScale = newScale;
        mZoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** Centres the picture and scales it to fit inside the view, then clears any zoom. */
    private void fitImage() {
        if (mBaseMatrix == null) {
            // called from the super constructor, before this view's fields exist
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        mBaseMatrix.reset();
        // Without a drawable, a laid-out size or an intrinsic size, the base matrix stays the
        // identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // resetZoom ends in applyMatrix, so the new base matrix is drawn at once.
        resetZoom();
    }

    private RectF getImageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // Maps the drawable's intrinsic rectangle through the current draw matrix to get its
        // bounds in view coordinates.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.mapRect(rect);
        return rect;
    }

    /** Keeps the zoomed picture covering the view (or centred where it is smaller) and draws it. */
    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        RectF bounds = getImageBounds();
        if (bounds != null) {
            float dx = 0;
            float dy = 0;
            // An axis smaller than the view is centred; a larger one has any gap closed by pulling
            // that side to the edge. A 1000 px wide picture in a 1080 px view, with its left edge
            // at 0, gives dx 40.
            if (bounds.width() <= getWidth()) {
                dx = (getWidth() - bounds.width()) / 2f - bounds.left;
            } else if (bounds.left > 0) {
                dx = -bounds.left;
            } else if (bounds.right < getWidth()) {
                dx = getWidth() - bounds.right;
            }
            if (bounds.height() <= getHeight()) {
                dy = (getHeight() - bounds.height()) / 2f - bounds.top;
            } else if (bounds.top > 0) {
                dy = -bounds.top;
            } else if (bounds.bottom < getHeight()) {
                dy = getHeight() - bounds.bottom;
            }
            if (dx != 0 || dy != 0) {
                // The correction also goes into mZoomMatrix, so the next pan or zoom starts from
                // the clamped position.
                mZoomMatrix.postTranslate(dx, dy);
                mDrawMatrix.postTranslate(dx, dy);
            }
        }
        setImageMatrix(mDrawMatrix);
    }
}
