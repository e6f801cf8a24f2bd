package com.mirodor.showcaseview.targets;

import android.view.View;
import android.view.ViewParent;

/**
 * Provides access to the action bar views.
 */
interface Reflector {
    /**
     * Kinds of action bar that an implementation may have to reach.
     */
    public enum ActionBarType {
        STANDARD,
        APP_COMPAT,
        ACTIONBAR_SHERLOCK
    }

    /**
     * Get the action bar from an activity
     */
    public ViewParent getActionBarView();

    /**
     * Get the Home view on the action bar
     */
    public View getHomeButton();

    /**
     * Showcase the action item with the given id
     */
    public void showcaseActionItem(int id);
}
