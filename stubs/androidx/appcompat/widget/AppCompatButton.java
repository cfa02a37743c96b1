package androidx.appcompat.widget;

import android.content.Context;
import android.widget.Button;

/**
 * Stand-in for AndroidX AppCompat's AppCompatButton, which no registry here serves: the framework Button.
 */
public class AppCompatButton extends Button {
    public AppCompatButton(Context context) {
        super(context);
    }
}
