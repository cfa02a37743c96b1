package com.bumptech.glide;

import android.content.Context;

/**
 * Stand-in for Glide, an image loader that no registry here serves: with(context).load(url)
 * .into(view) downloads the image off the main thread and shows the decoded bitmap.
 */
public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
