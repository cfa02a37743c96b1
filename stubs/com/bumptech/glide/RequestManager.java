package com.bumptech.glide;

import android.widget.ImageView;

/**
 * Stand-in for Glide's RequestManager: starts a request for one address, or cancels a view's.
 */
public class RequestManager {
    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }

    /** Cancels the view's pending request, so its picture is not shown there. */
    public void clear(ImageView view) {
        RequestBuilder.PENDING.remove(view);
    }
}
