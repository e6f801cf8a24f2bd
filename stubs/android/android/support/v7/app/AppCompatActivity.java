package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity: the app only uses what the framework
 * Activity already has.
 */
public class AppCompatActivity extends Activity {
}
