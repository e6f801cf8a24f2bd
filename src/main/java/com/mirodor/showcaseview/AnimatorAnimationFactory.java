/*
 * Implements the showcase's animations with platform property animators. There is a fade-in from
 * fully transparent, a fade-out from the view's current alpha, and a slide of the showcase circle
 * from its current point to a new one. The fade-in reports when it starts and the fade-out when it
 * ends, which the showcase uses to make itself visible and to remove itself.
 */
package com.mirodor.showcaseview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;

/** Fades views with alpha animators and slides the showcase point. */
class AnimatorAnimationFactory implements AnimationFactory {

    @Override
    public void fadeInView(View view, long animDuration, final AnimationStartListener listener) {
        // Starts at alpha 0 whatever the view's alpha was before.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(animDuration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The showcase sets itself visible only once the fade begins.
                listener.onAnimationStart();
            }
        });
        anim.start();
    }

    @Override
    public void fadeOutView(View view, long animDuration, final AnimationEndListener listener) {
        // Starting from the current alpha means a fade-out begun mid fade-in does not jump back to
        // fully opaque.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f)
                .setDuration(animDuration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The showcase removes itself from its parent here, so nothing should use it after
                // this fires.
                listener.onAnimationEnd();
            }
        });
        anim.start();
    }

    @Override
    public void animateTargetToPoint(final ShowcaseDrawer.ShowcaseView showcaseView, Point point) {
        // Both coordinates run together from the stored mX and mY; each frame writes the pair
        // through setShowcasePosition, which redraws.
        ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("x", showcaseView.mX, point.x),
                PropertyValuesHolder.ofInt("y", showcaseView.mY, point.y));
        anim.addUpdateListener(a -> showcaseView.setShowcasePosition(
                (Integer) a.getAnimatedValue("x"), (Integer) a.getAnimatedValue("y")));
        anim.start();
    }
}
