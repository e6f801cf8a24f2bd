package com.mirodor.showcaseview;

import android.widget.RelativeLayout;

/**
 * Public surface of a showcase view, for setting its text, style, button placement and touch
 * handling and for showing or hiding it.
 */
public interface ShowcaseViewApi {

    /**
     * Set the title text shown on the ShowcaseView.
     */
    public void setContentTitle(CharSequence title);

    /**
     * Set the descriptive text shown on the ShowcaseView.
     */
    public void setContentText(CharSequence text);

    /**
     * @return true if the ShowcaseView is visible, false otherwise
     */
    public boolean isShowing();

    /**
     * Set the layout position of the button
     */
    public void setButtonPosition(RelativeLayout.LayoutParams layoutParams);

    /**
     * Apply a style to the ShowcaseView.
     */
    public void setStyle(int showcaseColor);

    /**
     * Set whether a touch outside the showcase hides the ShowcaseView.
     */
    public void setHideOnTouchOutside(boolean hideOnTouch);

    /**
     * Sets whether touches are consumed by the ShowcaseView instead of reaching the views under
     * it.
     */
    public void setBlocksTouches(boolean shouldBlock);

    /**
     * Shows the ShowcaseView
     */
    public void show();

    /**
     * Hide the ShowcaseView
     */
    public void hide();

}
