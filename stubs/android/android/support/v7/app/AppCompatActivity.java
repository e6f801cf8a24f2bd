/*
 * Stand-in for the support library's AppCompatActivity: the app only uses what the framework
 * Activity already has.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike the support library class.
 */
public class AppCompatActivity extends Activity {
}
