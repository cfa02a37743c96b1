package mn.online.chess;

import android.os.Handler;
import android.os.Looper;

import mn.online.chess.controlls.UserConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;

    /**
     * The first successful build fixes the base URL, so later url arguments are ignored. A failed
     * build returns null. Callbacks run on the main looper, where the app builds its views.
     */
    public static Retrofit getClient(String url) {
        if (retrofit == null)
            try {
                retrofit = new Retrofit.Builder().baseUrl((url == null || url.trim().equals("")) ? UserConstants.URL : url).addConverterFactory(GsonConverterFactory.create())
                        .callbackExecutor(new Handler(Looper.getMainLooper())::post).build();
            } catch (Exception e) {
                retrofit = null;
            }
        return retrofit;
    }
}
