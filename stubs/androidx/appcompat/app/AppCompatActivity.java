package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for AndroidX AppCompat's AppCompatActivity, which no registry here serves: the plain
 * framework Activity.
 */
public class AppCompatActivity extends Activity {
}
