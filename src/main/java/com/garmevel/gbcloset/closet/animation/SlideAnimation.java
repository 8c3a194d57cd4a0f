/*
 * Builds view animations for the closet screen. Two factory methods return horizontal slides of a
 * full parent width, linear and timed by the closet slide-duration constant. A third method starts
 * a one-second scale-up pulse directly on a given view.
 */
package com.garmevel.gbcloset.closet.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.garmevel.gbcloset.closet.objects.ClosetConstants;

public class SlideAnimation {

    /**
     * Animation to slide view left to right.
     *
     * @return animation
     */
    public static Animation moveToRightAnimation() {
        // The X offset goes from 0 to 1.0 times the parent width, moving the view one full parent
        // width right, while Y stays fixed.
        Animation animSlide = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.00f, Animation.RELATIVE_TO_PARENT,
                1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animSlide.setDuration(ClosetConstants.CLOSET_ANIMATION_SLIDE_DURATION);
        animSlide.setInterpolator(new LinearInterpolator());
        // Fill-after keeps the view drawn at its end offset once the animation finishes, instead
        // of snapping back.
        animSlide.setFillAfter(true);

        return animSlide;
    }

    /**
     * Animation to slide view right to left.
     *
     * @return animation
     */
    public static Animation moveToLeftAnimation() {
        // Mirrors the right slide with an end X of -1.0 parent widths, so the view leaves to the
        // left.
        Animation animSlide = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.00f, Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animSlide.setDuration(ClosetConstants.CLOSET_ANIMATION_SLIDE_DURATION);
        animSlide.setInterpolator(new LinearInterpolator());
        animSlide.setFillAfter(true);
        return animSlide;
    }

    /**
     * Scale animation for generally flash a view.
     *
     * @param pview Applys animation to view
     */
    public static void setScaleAnimationForUndoItem(View pview) {
        // The view scales from 75% to 100% in both axes around its own centre (0.5, 0.5), so it
        // grows in place for 1000 ms.
        ScaleAnimation animation = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f,  Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        pview.startAnimation(animation);
    }

}
