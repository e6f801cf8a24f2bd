/*
 * Declares the animations the showcase view relies on: fading a view out or in over a duration,
 * with a callback at the end or at the start, and moving the showcase target to a point.
 */
package com.mirodor.showcaseview;

import android.graphics.Point;
import android.view.View;

/**
 * Creates the animations used by the showcase view.
 */
interface AnimationFactory {

    public void fadeOutView(View view, final long animDuration, final AnimationEndListener listener);

    public void fadeInView(View view, final long animDuration, final AnimationStartListener listener);

    public void animateTargetToPoint(ShowcaseDrawer.ShowcaseView showcaseView, Point point);

    public interface AnimationStartListener {
        public void onAnimationStart();
    }

    public interface AnimationEndListener {
        public void onAnimationEnd();
    }

}
