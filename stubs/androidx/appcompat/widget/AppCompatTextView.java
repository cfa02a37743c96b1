package androidx.appcompat.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for AndroidX AppCompat's AppCompatTextView, which no registry here serves: the framework TextView.
 */
public class AppCompatTextView extends TextView {
    public AppCompatTextView(Context context) {
        super(context);
    }
}
