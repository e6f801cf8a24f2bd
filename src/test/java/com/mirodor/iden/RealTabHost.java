package com.mirodor.iden;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost and TabActivity run, tab indicators in the TabWidget as on a device, in place of
 * Robolectric's shadow, which keeps the tabs to itself.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * No methods are implemented here, so the framework's TabActivity code runs.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    /**
     * Same for TabSpec, so each tab builds its indicator as on a device.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
