package com.garmevel.gbcloset.loyalty.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Fills an {@link ArcProgress} from empty up to its progress, and counts the points shown in its
 * middle up to the balance while it does.
 */
public class ArcAngleAnimation extends Animation {

    private final ArcProgress mArcProgress;
    private final int mProgress;
    private final int mBalance;

    public ArcAngleAnimation(ArcProgress arcProgress, int progress, int balance) {
        mArcProgress = arcProgress;
        mProgress = progress;
        mBalance = balance;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        mArcProgress.setDrawnProgress(mProgress * interpolatedTime);
        if (mBalance > 0) {
            mArcProgress.setmRewardEarned(Utils.addCommasToNumber(Math.round(mBalance * interpolatedTime)));
        }
    }
}
