/*
 * A grid layout manager with spanCount columns whose smooth scroll moves at a fixed 150 ms per
 * inch and stops with the target item aligned to the top. Each smoothScrollToPosition call builds
 * a new scroller that reuses the manager's own scroll-direction computation.
 */
package com.garmevel.gbcloset.common.ui;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends GridLayoutManager {

    public CustomLinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       final int position) {

        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            private static final float MILLISECONDS_PER_INCH = 150f;

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Converts per-inch to per-pixel time: at 480 dpi each pixel takes 150 / 480 =
                // 0.3125 ms, so a 960 px scroll lasts about 300 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegates to the layout manager so the scroller knows which direction the target
                // lies in before it is laid out.
                return CustomLinearLayoutManager.this
                    .computeScrollVectorForPosition(targetPosition);
            }

            /**
             * Returns -1 so the target view snaps to the start (top) of the list.
             */
            @Override
            protected int getVerticalSnapPreference() {
                return -1;
            }
        };

        smoothScroller.setTargetPosition(position);
        // startSmoothScroll stops any smooth scroll already running and starts this one.
        startSmoothScroll(smoothScroller);
    }
}
