package com.bumptech.glide;

/**
 * Stand-in for Glide's RequestManager: starts a request for one address.
 */
public class RequestManager {
    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }
}
