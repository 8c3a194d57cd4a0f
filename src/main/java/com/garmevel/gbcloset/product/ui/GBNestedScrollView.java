package com.garmevel.gbcloset.product.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * The page scroll view of the product screen (and of the loyalty summary). A listener decides, for
 * each nested scroll of an inner list, whether the page scrolls first, and whether a fling belongs
 * to the inner list or to the page; it is also told of every scroll change.
 */
public class GBNestedScrollView extends NestedScrollView {

    public interface INestedScrollListener {
        /**
         * Asked while an inner scrolling view moves its content up: true makes the page scroll
         * first, false leaves the movement to the inner view.
         */
        boolean onNestedScrollStart(View target);

        /**
         * Asked when an inner scrolling view is about to fling: true leaves the fling to the inner
         * view, false makes the page fling instead.
         */
        boolean onPreNestedFling(View target, float velocityY);

        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    private INestedScrollListener mNestedScrollListener;

    public GBNestedScrollView(Context context) {
        super(context);
    }

    public GBNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNestedScrollListener(INestedScrollListener listener) {
        mNestedScrollListener = listener;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        if (mNestedScrollListener != null && dy > 0 && canScrollVertically(1)
                && mNestedScrollListener.onNestedScrollStart(target)) {
            int before = getScrollY();
            scrollBy(0, dy);
            consumed[1] += getScrollY() - before;
            if (consumed[1] >= dy) {
                return;
            }
            int[] parentConsumed = new int[2];
            dispatchNestedPreScroll(dx, dy - consumed[1], parentConsumed, null, type);
            consumed[0] += parentConsumed[0];
            consumed[1] += parentConsumed[1];
            return;
        }
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (mNestedScrollListener == null) {
            return super.onNestedPreFling(target, velocityX, velocityY);
        }
        if (mNestedScrollListener.onPreNestedFling(target, velocityY)) {
            return false;
        }
        fling((int) velocityY);
        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mNestedScrollListener != null) {
            mNestedScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /** Scrolls to (x, y) over the given time instead of jumping there. */
    public void scrollToWihAnimation(int x, int y, long durationMs) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofInt("scrollX", getScrollX(), x),
                PropertyValuesHolder.ofInt("scrollY", getScrollY(), y));
        animator.setDuration(durationMs);
        animator.start();
    }

    /** Scrolls by (dx, dy) over the given time instead of jumping. */
    public void scrollByWithAnimation(int dx, int dy, long durationMs) {
        scrollToWihAnimation(getScrollX() + dx, getScrollY() + dy, durationMs);
    }

}
