package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for AndroidX AppCompat's AppCompatImageView, which no registry here serves: the framework ImageView.
 */
public class AppCompatImageView extends ImageView {
    public AppCompatImageView(Context context) {
        super(context);
    }
}
