/*
 * Checks that a ShowcaseView placed around a button tells its listener "show" when shown. A touch
 * outside it, with hide-on-touch-outside set, then brings "hide" followed by "didHide", by which
 * time the view has left its parent. Main-looper work is run after each step so the posted show
 * and hide steps finish before the assertions.
 */
package com.mirodor.showcaseview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseViewTest {

    @Test
    public void showAndHideTellTheListenerInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button target = new Button(activity);
        activity.setContentView(target);
        final List<String> told = new ArrayList<>();
        ShowcaseDrawer.ShowcaseView showcase = new ShowcaseDrawer.ShowcaseView(activity, target);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            public void onShowcaseViewHide(ShowcaseDrawer.ShowcaseView view) { told.add("hide"); }
            // Records whether the view is already detached when didHide arrives; the test expects
            // true.
            public void onShowcaseViewDidHide(ShowcaseDrawer.ShowcaseView view) { told.add("didHide " + (view.getParent() == null)); }
            public void onShowcaseViewShow(ShowcaseDrawer.ShowcaseView view) { told.add("show"); }
        });
        // Enables the outside-touch hiding that the second half of the test depends on.
        showcase.setHideOnTouchOutside(true);
        showcase.show();
        // Runs the work queued on the main looper so the show has finished before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showcase.isShowing());
        assertEquals("[show]", told.toString());

        // A touch in a corner, far from the target's centre, is outside the showcase.
        long now = SystemClock.uptimeMillis();
        // The event is an ACTION_DOWN at x=1, y=1 with no meta keys, and down time and event time
        // are both now.
        showcase.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Lets the queued hide steps run, so both hide and didHide are recorded before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(showcase.isShowing());
        assertEquals("[show, hide, didHide true]", told.toString());
    }
}
