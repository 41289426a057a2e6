package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for AndroidX AppCompat's activity, whose resources and themes only Android's Gradle
 * plugin builds: a plain Activity.
 */
public class AppCompatActivity extends Activity {
}
