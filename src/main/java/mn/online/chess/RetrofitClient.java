package mn.online.chess;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;

    /**
     * The first successful build fixes the base URL, so later url arguments are ignored. A failed
     * build returns null.
     */
    public static Retrofit getClient(String url) {
        if (retrofit == null)
            try {
                retrofit = new Retrofit.Builder().baseUrl((url == null || url.trim().equals("")) ? "https://game-service.example/" : url).addConverterFactory(GsonConverterFactory.create()).build();
            } catch (Exception e) {
                retrofit = null;
            }
        return retrofit;
    }
}
