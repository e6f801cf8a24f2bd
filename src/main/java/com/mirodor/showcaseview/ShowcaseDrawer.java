/*
 * Provides the painter for a showcase overlay and, nested in it, the overlay view itself.
 * ShowcaseView adds itself to the activity's decor view on show and finds the centre of its target
 * in window coordinates. ShowcaseDrawer then paints the dimmed screen with a hole and ring there,
 * before the children (a title and text block and an OK button) draw on top. Fading and moving the
 * circle go through AnimatorAnimationFactory, which reads and writes the shared mX and mY. Hide
 * removes the view from its parent when the fade-out ends.
 */
package com.mirodor.showcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Draws the showcase: the whole screen dimmed, a clear circle around the target point and a ring
 * in the style colour around that circle.
 */
public class ShowcaseDrawer {

    /**
     * Fills the whole view except the circle.
     */
    private final Paint mDim = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke-only paint for the ring; its colour follows setStyle.
     */
    private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused and reset on every draw, so no path is allocated per frame.
     */
    private final Path mPath = new Path();
    private final float mRadius;

    public ShowcaseDrawer(float density) {
        // Sizes are in density-independent units: at density 2.0 the radius is 96 pixels and the
        // ring is 8 pixels wide.
        mRadius = 48 * density;
        mDim.setColor(0xB4000000);
        mRing.setStyle(Paint.Style.STROKE);
        mRing.setStrokeWidth(4 * density);
        mRing.setColor(Color.WHITE);
    }

    public void setShowcaseColor(int color) {
        mRing.setColor(color);
    }

    public float getRadius() {
        return mRadius;
    }

    /**
     * x and y are the circle's centre in this view's pixels.
     */
    public void draw(Canvas canvas, int width, int height, float x, float y) {
        // Even-odd fill leaves the circle out of the dimmed rectangle.
        mPath.reset();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, width, height, Path.Direction.CW);
        mPath.addCircle(x, y, mRadius, Path.Direction.CW);
        canvas.drawPath(mPath, mDim);
        // The ring is drawn after the dim so it sits on the edge of the hole; a stroke is centred
        // on its path, so half the ring's width lies inside the hole.
        canvas.drawCircle(x, y, mRadius, mRing);
    }

    /**
     * Covers the activity, showcasing the centre of a target view with a title, a text and an OK
     * button.
     */
    public static class ShowcaseView extends RelativeLayout implements ShowcaseViewApi {

        /**
         * Length of both the fade-in and the fade-out, in milliseconds.
         */
        private static final long FADE_MS = 300;

        private final View mTarget;
        private final ShowcaseDrawer mDrawer;
        private final AnimationFactory mAnimationFactory = new AnimatorAnimationFactory();
        private final LinearLayout mTexts;
        private final TextView mTitle;
        private final TextView mText;
        private final Button mButton;
        /**
         * Starts as NONE so show and hide can call it without a null check, as long as null is not
         * set later.
         */
        private OnShowcaseEventListener mListener = OnShowcaseEventListener.NONE;
        private boolean mHideOnTouch;
        private boolean mBlockTouches;
        /**
         * Guards hide, so a second call, such as a button press and an outside touch together,
         * does nothing.
         */
        private boolean mShowing;
        /**
         * Circle centre in this view's pixels; -1 means not yet placed, which makes the first
         * placement jump instead of animate.
         */
        int mX = -1;
        int mY = -1;

        public ShowcaseView(Activity activity, View target) {
            super(activity);
            mTarget = target;
            float density = getResources().getDisplayMetrics().density;
            // 16 dp of padding, for example 32 pixels at density 2.0.
            int pad = (int) (16 * density);
            mDrawer = new ShowcaseDrawer(density);
            setWillNotDraw(false);

            mTitle = new TextView(activity);
            mTitle.setTextColor(Color.WHITE);
            mTitle.setTextSize(24);
            mText = new TextView(activity);
            mText.setTextColor(Color.WHITE);
            mText.setTextSize(16);
            mTexts = new LinearLayout(activity);
            mTexts.setOrientation(LinearLayout.VERTICAL);
            mTexts.setPadding(pad, pad, pad, pad);
            mTexts.addView(mTitle);
            mTexts.addView(mText);
            addView(mTexts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            mButton = new Button(activity);
            mButton.setText(android.R.string.ok);
            // The OK button hides the showcase through the same guarded path as an outside touch.
            mButton.setOnClickListener(v -> hide());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Puts the button at the bottom right unless setButtonPosition replaces these params.
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.setMargins(pad, pad, pad, pad);
            addView(mButton, lp);
        }

        @Override
        public void setContentTitle(CharSequence title) {
            mTitle.setText(title);
        }

        @Override
        public void setContentText(CharSequence text) {
            mText.setText(text);
        }

        @Override
        public boolean isShowing() {
            return mShowing;
        }

        @Override
        public void setButtonPosition(RelativeLayout.LayoutParams layoutParams) {
            mButton.setLayoutParams(layoutParams);
        }

        @Override
        public void setStyle(int showcaseColor) {
            mDrawer.setShowcaseColor(showcaseColor);
            mButton.setBackgroundColor(showcaseColor);
            mButton.setTextColor(Color.WHITE);
            // Redraws so the ring takes the new colour at once.
            invalidate();
        }

        @Override
        public void setHideOnTouchOutside(boolean hideOnTouch) {
            mHideOnTouch = hideOnTouch;
        }

        @Override
        public void setBlocksTouches(boolean shouldBlock) {
            mBlockTouches = shouldBlock;
        }

        public void setOnShowcaseEventListener(OnShowcaseEventListener listener) {
            mListener = listener;
        }

        @Override
        public void show() {
            mShowing = true;
            // Added invisible and made visible only when the fade-in starts.
            setVisibility(INVISIBLE);
            ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this,
                    new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            updatePoint();
            // A target with zero width has not been measured yet, so the point is worked out again
            // from a posted runnable; mX is set by then, so that second placement animates to the
            // real centre.
            if (mTarget.getWidth() == 0) {
                post(this::updatePoint);
            }
            mAnimationFactory.fadeInView(this, FADE_MS, () -> setVisibility(VISIBLE));
            // The listener hears of the show right away, before the fade completes.
            mListener.onShowcaseViewShow(this);
        }

        @Override
        public void hide() {
            if (!mShowing) {
                return;
            }
            mShowing = false;
            // onShowcaseViewHide fires at once, onShowcaseViewDidHide only after the fade-out and
            // the removal.
            mListener.onShowcaseViewHide(this);
            mAnimationFactory.fadeOutView(this, FADE_MS, () -> {
                setVisibility(GONE);
                ((ViewGroup) getParent()).removeView(this);
                mListener.onShowcaseViewDidHide(this);
            });
        }

        /** The decor view starts at the window's origin, so window coordinates are ours. */
        private void updatePoint() {
            int[] loc = new int[2];
            mTarget.getLocationInWindow(loc);
            // A target at window position (100, 600) sized 80 by 40 gives the centre (140, 620).
            Point p = new Point(loc[0] + mTarget.getWidth() / 2, loc[1] + mTarget.getHeight() / 2);
            if (mX < 0) {
                setShowcasePosition(p.x, p.y);
            } else {
                mAnimationFactory.animateTargetToPoint(this, p);
            }
            // Texts below the circle for a target in the upper half, else at the top.
            LayoutParams lp = (LayoutParams) mTexts.getLayoutParams();
            // With a root 1920 high, a centre y of 620 is in the upper half, so at density 2.0 the
            // texts start at 620 plus 96, which is 716; a centre at 1200 puts them at the top.
            lp.topMargin = p.y < mTarget.getRootView().getHeight() / 2
                    ? (int) (p.y + mDrawer.getRadius()) : 0;
            mTexts.setLayoutParams(lp);
        }

        /**
         * Package-visible so that the animation factory can drive it on each frame.
         */
        void setShowcasePosition(int x, int y) {
            mX = x;
            mY = y;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The overlay is painted before the children so the texts and button show over the
            // dim.
            mDrawer.draw(canvas, getWidth(), getHeight(), mX, mY);
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only a press outside the circle hides it; for example, with centre (140, 620) and
            // radius 96, a press at (300, 620) is 160 away and hides it.
            if (mHideOnTouch && event.getAction() == MotionEvent.ACTION_DOWN
                    && Math.hypot(event.getX() - mX, event.getY() - mY) > mDrawer.getRadius()) {
                hide();
            }
            // Returning true claims the whole gesture, so views under the overlay get none of it;
            // false lets the press pass on to them.
            return mBlockTouches;
        }
    }
}
