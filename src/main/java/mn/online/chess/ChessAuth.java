/*
 * Sends a signed-in Firebase user's name, email, uid and device model to the SendLoginName
 * endpoint, then copies the server's reply into the shared SpiritChess instance and calls its
 * initial(). The constructor starts the request at once, and Retrofit's enqueue makes it
 * asynchronous, so the constructor returns before any reply arrives. Every outcome first dismisses
 * chess.mDialog if it is set, and failures are reported to the user as toasts.
 */
package mn.online.chess;

import android.os.Build;
import android.util.Log;

import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mn.online.chess.controlls.UserConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

class ChessAuth {
    private SpiritChess chess;

    private interface LoginService {
        @POST("SendLoginName")
        Call<List<Map<String, String>>> auth(@HeaderMap Map<String, String> headers, @Query("q") String q, @Query("d_info") String d_info);
    }

    ChessAuth(SpiritChess chess, FirebaseUser user) {
        this.chess = chess;
        // A missing photo URL is sent as an empty string, so the header map never holds null.
        sendLoginTask(user.getDisplayName(), user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : "");
    }

    private void sendLoginTask(String name, String photo) {
        String q = name + ";" + chess.email + ";" + chess.uid;
        String info = Build.MANUFACTURER + " " + Build.PRODUCT;
        Map<String, String> headers = new HashMap<>();
        headers.put("profilePicURL", photo);
        Retrofit retrofit = RetrofitClient.getClient(UserConstants.URL);
        // A null client is treated as no connectivity, and the request is skipped.
        if (retrofit == null) {
            if (chess.mDialog != null) chess.mDialog.dismiss();
            chess.showToast("Insufficient internet access!");
            return;
        }
        retrofit.create(LoginService.class).auth(headers, q, info)
                .enqueue(new Callback<List<Map<String, String>>>() {
                    @Override
                    public void onResponse(Call<List<Map<String, String>>> call,
                                           Response<List<Map<String, String>>> response) {
                        if (chess.mDialog != null) chess.mDialog.dismiss();
                        if (response.isSuccessful()) {
                            // A successful reply with no body leaves every chess field unchanged
                            // and skips initial().
                            if (response.body() == null) return;
                            // Only the first map in the list is read. An empty list throws
                            // IndexOutOfBoundsException. A missing "us" throws
                            // NullPointerException, and a non-numeric "us" throws
                            // NumberFormatException.
                            Map<String, String> user = response.body().get(0);
                            chess.userRating = user.get("ur");
                            chess.userStatus =
                                    Integer.parseInt(Objects.requireNonNull(user.get("us")));
                            chess.loginMsg = user.get("lm");
                            chess.country = user.get("gl");
                            // Runs only after rating, status, login message and country have all
                            // been stored.
                            chess.initial();
                        } else if (!chess.isOnline())
                            chess.showToast(chess.langCode == 0 ?
                                    "s1.Internet - н холболт байхгүй байна!" :
                                    "Unable to connect to the internet!");
                        else {
                            Log.e("Server Error", response.code() + " - " + response.errorBody());
                            chess.showToast(response.code() + " - " + response.errorBody());
                            // A 408 status shows a second, localized retry message after the raw
                            // code toast.
                            if (response.code() == 408) chess.showToast((chess.langCode == 0 ?
                                    "s2." + "Internet - н холболт асуудалтай байна. " +
                                            "Та түр хүлээгээд дахин оролдоно уу!" :
                                    "s2.Insufficient internet access. Thus try again!"));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Map<String, String>>> call, Throwable t) {
                        if (chess.mDialog != null) chess.mDialog.dismiss();
                        t.printStackTrace();
                        Log.e("ContentValues", "Unable to submit post to API." + t.getMessage());
                        chess.showToast(t.getMessage());
                    }
                });
    }

}
