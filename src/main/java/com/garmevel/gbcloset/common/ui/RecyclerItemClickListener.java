/*
 * Turns single taps on RecyclerView rows into callbacks carrying a fragment tag, the tapped child
 * view and its adapter position. Tap detection comes from a GestureDetector that reports only
 * single tap-ups, so scrolls and drags pass through to the list.
 */
package com.garmevel.gbcloset.common.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.common.utils.GBLogger;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private static final GBLogger LOG = new GBLogger(RecyclerItemClickListener.class);

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;
    /**
     * Passed back unchanged on each callback so one listener can tell which fragment's list was
     * tapped.
     */
    private String mFragmentTag;

    public interface OnItemClickListener {
        public void onItemClick(String fragmentTag, View view, int position);
    }

    public RecyclerItemClickListener(Context context, String fragmentTag, OnItemClickListener listener) {
        mListener = listener;
        mFragmentTag = fragmentTag;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent report true only when a single
                // tap ends.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // A touch on empty space between rows finds no child, and no callback is made.
        View childView = view.findChildViewUnder(e.getX(), e.getY());

        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            LOG.debug("RecyclerItemClickListener >> Calling onItemClick() from " + mFragmentTag + " and " + mListener);
            mListener.onItemClick(mFragmentTag, childView, view.getChildPosition(childView));
            // Intercepting the finished tap consumes it, so the RecyclerView does not also handle
            // it.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
