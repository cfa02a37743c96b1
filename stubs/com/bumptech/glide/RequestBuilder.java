package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Glide's RequestBuilder: downloads and decodes the image on a worker thread, then
 * sets the bitmap on the view on the main looper, unless the view was cleared or given a newer
 * request since. A failed download leaves the view as it was.
 */
public class RequestBuilder {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    /** Each view's newest request, on the main looper; only that one may show its picture. */
    static final Map<ImageView, RequestBuilder> PENDING = new WeakHashMap<>();
    private final String url;

    RequestBuilder(String url) {
        this.url = url;
    }

    public void into(ImageView view) {
        PENDING.put(view, this);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        LOADER.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) mainHandler.post(() -> {
                    if (PENDING.remove(view, this)) view.setImageBitmap(bitmap);
                });
            } catch (Exception e) {
                Log.w("Glide", "Unable to load " + url, e);
            }
        });
    }
}
