/*
 * Runs an online chess game as one Android activity: it signs the player in with FirebaseUI, shows
 * a menu grid, and moves between idle, create, wait, play and watch states kept in userStatus.
 * Board and move marks live in the static UserConstants arrays. The calc*Nomad methods mark
 * reachable empty squares with 13 and captures with 14, checkValidChance tries each marked move on
 * gameArray and unmarks those that leave the own king attacked, and moveElement applies the chosen
 * move, writes its notation and hands it to calcMoveString. Moves and heartbeats go to the
 * opponent through FireBaseHandler, server calls are Retrofit POSTs whose replies return through
 * onPostExecute, and a one-second Timer drives the clocks, resends and end-of-game checks. endMode
 * writes a finished game to a local history file and resets everything back to the menu.
 */
package mn.online.chess;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import mn.online.chess.controlls.AttentionButton;
import mn.online.chess.controlls.ChooseElement;
import mn.online.chess.controlls.ContactServer;
import mn.online.chess.controlls.FinishElement;
import mn.online.chess.controlls.GameViewer;
import mn.online.chess.controlls.GridUtil;
import mn.online.chess.controlls.MainChessBoard;
import mn.online.chess.controlls.MainGridAdapter;
import mn.online.chess.controlls.SmallNomadDataClass;
import mn.online.chess.controlls.SysPanelAdapter;
import mn.online.chess.controlls.UserConstants;
import mn.online.chess.elements.Camel;
import mn.online.chess.elements.Castle;
import mn.online.chess.elements.Horse;
import mn.online.chess.elements.King;
import mn.online.chess.elements.Spawn;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class SpiritChess extends AppCompatActivity {

    /**
     * Request code given to startActivityForResult in initiateSignOn; onActivityResult ignores
     * results that carry any other code.
     */
    private static final int RC_SIGN_IN = 123;
    public FireBaseHandler fireBaseHandler;
    private SpiritChess chess;
    public RelativeLayout mainView;
    /**
     * Design-space offsets. Every layout adds fixed amounts to them and multiplies by ratio, e.g.
     * the menu grid's left margin is (25 - 20) * ratio.
     */
    public int xCord = 25;
    public int yCord = 70;
    public int xCordStart = 25;
    public int yCordStart = 70;
    public ProgressDialog mDialog;
    public ContactServer contact;
    /**
     * Piece helpers that write their reachable squares into UserConstants.nomadArray and eatArray.
     * The King helper also carries the two castling flags reset in initialGameMode.
     */
    public Spawn spawn = new Spawn();
    public Horse horse = new Horse();
    public Camel camel = new Camel();
    public Castle castle = new Castle();
    public King king = new King(this);
    public Dialog dialog;
    public Dialog dialogBox;
    public ProgressDialog progressBar;
    public MainChessBoard mainChessBoard;
    public GameViewer gameViewer = new GameViewer(this);
    /**
     * Result code. calcClock sets 2 when white's clock runs out and 1 when black's does,
     * victoryAction and endAction pick 1 or 2 from the own side, askEnPassant's neighbour
     * askEndGame and drawAnswerTask set 3, and quitting a game sets 4, which generateHist turns
     * into 1 or 2. 0 means no result yet.
     */
    public int endGameStatus = 0;
    /**
     * True when this device plays white. The creator plays white (startGameAction), and case 5 of
     * onPostExecute switches to black. Notation, piece-code bounds and castling squares are
     * mirrored when false.
     */
    public boolean whiteMode = true;
    /**
     * Source square and piece code of the move being built. The calc*Nomad methods set them in
     * mode 1, and moveElement, checkSimilar and calcMoveString read them.
     */
    public int beforeX = 0;
    public int beforeY = 0;
    public int beforeElement = 0;
    public boolean myTurn = true;
    /**
     * Set by checkKingShag for the last king it scanned; checkArrayEmpty reads them to pick its
     * toast and clearShagArray resets both.
     */
    public boolean isWhiteKingShag = false;
    public boolean isBlackKingShag = false;
    public FinishElement autoSeeModeElement;
    /**
     * Board coordinates of both kings. moveElement and calcKingNomad in mode 1 update them, and
     * checkValidChance moves them for a trial move and puts them back.
     */
    public int whKingCurrentX = 4;
    public int whKingCurrentY = 7;
    public int blKingCurrentX = 4;
    public int blKingCurrentY = 0;
    /**
     * Code of whatever stood on the target square when moveElement ran; 0 for an empty square.
     */
    public int capturedElement = 0;
    public boolean beginPerz = false;
    /**
     * The running clock Timer. Only one exists at a time: startClockRunTask cancels the old one
     * before creating a new one.
     */
    private Timer clockRunTask = null;
    public String whiteString = "";
    public String blackString = "";
    public String startTime = "";
    /**
     * Cursor over UserConstants.smallNomadList for the move list: viewRow is the row and
     * chooseMode 1 or 2 selects its white or black half.
     */
    public int viewRow = 0;
    public int chooseMode = 1;
    /**
     * Ticks since startClockRunTask last reset it. calcClock uses its multiples to schedule
     * resends, heartbeats and server checks.
     */
    public int clockCounter = 0;
    public boolean isView = false;
    public boolean isShuudDraw = false;
    /**
     * nomadID numbers this player's outgoing moves, so the first move sends "nc" = 1. enemyID is
     * the highest "nc" accepted from the server, so a repeated or older move is skipped.
     */
    public int nomadID = 0;
    public int enemyID = 0;

    public LayoutInflater inflater = null;
    public LinearLayout mainHeader = null;
    public TextView headerStatus = null;
    /**
     * Scale from design units to pixels, computed once in onCreate from the display density.
     */
    public Double ratio = 1.0;
    /**
     * True while mainMenu(1) has replaced the board during a session; refreshMode then leaves the
     * board unbuilt.
     */
    public boolean isBack = false;
    public boolean isAsked = false;
    public Float density = 0f;
    private GridView gridView = null;
    /**
     * Set once generateHist has built the history map, so endMode writes one history record per
     * game.
     */
    public boolean histGenerate = false;
    private GridUtil gridUtil = new GridUtil(this);
    /**
     * Guards startGameAction against starting the same game twice; endMode clears it.
     */
    private boolean isStarted = false;

    public String uid = "user1";
    public String displayName = "user1";
    public String email = "user1";
    public String userRating = "1650";
    /**
     * Session state, also the index into UserConstants.statMapEng/statMapMon. From the messages in
     * this class: 2 created a game, 3 playing, 4 watching a match, 5 waiting for someone, 6
     * watching own history, 1 after endMode, 0 after onStop.
     */
    public int userStatus = 0;
    /**
     * Status held before switching into watching. endMode checks it besides userStatus, so a game
     * or history view left this way is still closed down.
     */
    public int prevUserStatus = 1;

    public String createNameString = "create_name";
    public String createRating = "1650";
    public String joinNameString = "join_name";
    public String joinDisplayNameString = "user2";
    public String createDisplayNameString = "user1";
    public String joinRating = "1650";

    public String loginMsg = "hi";
    public String createCountry = "MN";
    public String joinCountry = "MN";
    public String country = "MN";

    /**
     * mm:ss strings counted down by calcClock. gameMode copies clockWhite into clockBlack, so both
     * sides start with the same time.
     */
    public String clockWhite = "05:00";
    public String clockBlack = "05:00";

    public int langCode = 1; // 1-English, 0-Mongolian

    /**
     * Last move message built by calcMoveString. calcClock resends it every 15 ticks while the
     * opponent is to move.
     */
    private Map<String, String> movementMap;
    /**
     * Timer started by startDrawTimerTask and cancelled by stopDrawTimer.
     */
    private Timer timerForDraw;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while the activity is visible, so the board and running clocks are
        // not interrupted by the display timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mainView = new RelativeLayout(this);
        mainView.setBackgroundResource(R.drawable.main_back);
        // Every screen is built by replacing this layout's children; no XML layout is used for the
        // activity itself.
        setContentView(mainView);
        chess = this;
        contact = new ContactServer(chess);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Log.w("Metrics", metrics.toString());
        density = metrics.density;
        // Base scale is density / 1.5; the listed densities then get a fixed addition. For
        // example, density 2.0 gives 1.333 + 0.19 ≈ 1.523, so the 475-unit grid becomes 723 px. An
        // unlisted density such as 1.0 keeps the plain quotient 0.667. The float comparisons match
        // only these exact values.
        ratio = metrics.density / 1.5;
        if (metrics.density == 1.5f) ratio = (metrics.density / 1.5) + 0.14;
        if (metrics.density == 2.0f) ratio = (metrics.density / 1.5) + 0.19;
        if (metrics.density == 2.625f)
            ratio = (metrics.density / 1.5) + 0.47;
        if (metrics.density == 3.0f) ratio = (metrics.density / 1.5) + 0.25;
        if (metrics.density == 3.5f) ratio = (metrics.density / 1.5) + 0.52;
        if (metrics.density == 4.0f) ratio = (metrics.density / 1.5) + 0.37;

        // Layout coordinates assume portrait, so the orientation is fixed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A signed-in user is logged in by onStart, which always follows.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser == null) {
            initiateSignOn();
        }
    }

    /**
     * Launches FirebaseUI's sign-in screen with Google and Facebook, the latter asking for email
     * and public_profile. The outcome arrives in onActivityResult under RC_SIGN_IN.
     */
    private void initiateSignOn() {
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.FacebookBuilder()
                        .setPermissions(Arrays.asList("email", "public_profile")).build());
        Intent signInIntent = AuthUI.getInstance().createSignInIntentBuilder()
                .setAvailableProviders(providers).build();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // On success the user is read again from FirebaseAuth rather than from the intent; a
            // null user leaves the screen unchanged.
            if (resultCode == RESULT_OK) {
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                if (currentUser != null) {
                    successfullyAuth(currentUser);
                }
            } else {
                // Every other result code shows the failure toast. The error detail is logged only
                // when FirebaseUI supplies one.
                Toast.makeText(this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                IdpResponse response = IdpResponse.fromResultIntent(data);
                if (response != null && response.getError() != null) {
                    Log.w("Failed", "FB Auth has been failed - " + response.getError().getErrorCode() + " - " + response.getError().getMessage());
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Statuses above 1 (creating, playing, watching, waiting) keep their state and connection
        // while in the background. Only 0 or 1 leads to the exit notice and offline switch.
        if (userStatus > 1) return;
        userStatus = 0;
        try {
            // SystemExit is sent only when a network is reported. Exceptions from either step are
            // swallowed, so onStop itself never throws from here.
            if (isOnline()) {
                contactServiceTaskWithoutResponse(UserConstants.URL + "SystemExit", uid);
            }
        } catch (Exception ex) {
        }
        try {
            // Database traffic stops here; successfullyAuth brings it back with goOnline when the
            // handler already exists.
            FirebaseDatabase.getInstance().goOffline();
        } catch (Exception ex) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the handler's listeners so no messages are delivered to a destroyed activity.
        if (fireBaseHandler != null) fireBaseHandler.removeListeners();
    }

    /**
     * ChessAuth is created anew on every call. The FireBaseHandler is made once; a later call only
     * brings the database online again, so each message is handled once.
     */
    @SuppressLint("SetTextI18n")
    private void successfullyAuth(FirebaseUser user) {
        showToast((langCode == 0 ? "Сайн уу: " : "Hello: ") + user.getDisplayName() + "!");
        // uid becomes the player key in every server query and the sender id in sendMessage;
        // displayName is shown in the header.
        uid = user.getUid();
        displayName = user.getDisplayName();
        email = user.getEmail();
        if (fireBaseHandler == null) fireBaseHandler = new FireBaseHandler(this, user.getUid());
        else FirebaseDatabase.getInstance().goOnline();

        new ChessAuth(chess, user);
    }

    public void mainMenu(final int mode) {
        String[] menuList;
        // mode 0, or mode 1 while userStatus is 1, gives the 8-item idle menu. Any other mode 1
        // call adds a ninth "right" item.
        if (mode == 0 || (mode == 1 && userStatus == 1)) {
            isBack = false;
            menuList = new String[]{"login_list", "create_list", "urug_list", "new_game", "help", "history", "top_list", "exit"};
        } else menuList = new String[]{"login_list", "create_list", "urug_list", "new_game", "help", "history", "top_list", "exit", "right"};

        // Leaving a history view through the menu stops its auto-play timer first.
        if (mode == 1 && userStatus == 6) {
            autoSeeModeElement.stopHistorySeeTimer();
        }
        // Overrides the false set above: only a menu opened over a session (mode 1) marks isBack,
        // which refreshMode checks.
        isBack = mode == 1;
        // The grid is 475×560 design units placed at (xCord - 20, yCord + 70). At ratio 1.0 that
        // is a 475×560 px grid at left 5, top 140.
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams((int) (475 * ratio), (int) (560 * ratio));
        gridParams.leftMargin = (int) ((xCord - 20) * ratio);
        gridParams.topMargin = (int) ((yCord + 70) * ratio);
        gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(new MainGridAdapter(this, menuList));
        gridView.setLayoutParams(gridParams);
        // Positions reach GridUtil unchanged, except position 8. It is passed as 9 when the
        // short-menu condition holds at click time and as 8 otherwise. mode is captured, but
        // userStatus is read when clicked.
        gridView.setOnItemClickListener((parent, v, position, id) -> gridUtil.runMenuEvent((position == 8 ? ((mode == 0 || (mode == 1 && userStatus == 1)) ? 9 : position) : position)));
        // Only the view swap runs on the UI thread; the grid and its adapter are built on the
        // calling thread.
        chess.runOnUiThread(
                () -> {
                    RelativeLayout.LayoutParams waterMarkParams = new RelativeLayout.LayoutParams((int) (450 * ratio), (int) (30 * ratio));
                    waterMarkParams.leftMargin = 0;
                    waterMarkParams.topMargin = (int) ((yCord + 610) * ratio);
                    String str = String.format("© Spirit Chess %s 1.0.1", langCode == 0 ? "/Монгол шатар/" : "/Mongolian chess/");
                    TextView watermark = new TextView(chess);
                    watermark.setTextColor(Color.BLACK);
                    watermark.setGravity(Gravity.CENTER);
                    watermark.setText(str);
                    watermark.setLayoutParams(waterMarkParams);
                    // Removing all children discards the board, header and buttons of the previous
                    // screen before the menu is added.
                    mainView.removeAllViews();
                    mainView.addView(langChangeView(mode));
                    mainView.addView(gridView);
                    mainView.addView(watermark);
                }
        );
    }

    /**
     * Returns true for a connected or connecting active network. A missing ConnectivityManager or
     * no active network counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the flag-and-label row shown above the menu; tapping the flag opens a dialog listing
     * the two languages.
     */
    private LinearLayout langChangeView(final int menuMode) {
        // Reloads the saved code, so each menu rebuild shows the stored language.
        langCode = getLangCode();
        Map<String, String> mongolian = new HashMap<>();
        mongolian.put("name", "Mongolian");
        Map<String, String> english = new HashMap<>();
        english.put("name", "English");
        ListView lv = new ListView(this);
        // List order fixes the code: position 0 is Mongolian and 1 is English, matching langCode.
        lv.setAdapter(new SysPanelAdapter(this, Arrays.asList(mongolian, english), 5));
        lv.setBackgroundResource(R.drawable.bc_h);

        ImageButton countryImg = new ImageButton(this);
        countryImg.setImageResource(langCode == 0 ? R.drawable.mn : R.drawable.en);

        TextView txt = new TextView(this);
        txt.setText(langCode == 0 ? "Монгол" : "English");
        txt.setTextSize(16);
        txt.setTextColor(Color.BLUE);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(countryImg);
        ll.addView(txt);

        countryImg.setOnClickListener(view -> {
            // A view can have only one parent. After the first dialog the list is still attached
            // there, so it is detached before the new dialog takes it as content.
            ViewGroup parent = (ViewGroup) lv.getParent();
            if (parent != null) parent.removeAllViews();
            showDialogBox(lv, "Хэлний сонголт /Language choice", false);
        });

        // The chosen position becomes langCode, is saved, closes the dialog and rebuilds the menu
        // in the same mode so every label switches language.
        lv.setOnItemClickListener((parent, view, position, id) -> {
            langCode = position;
            countryImg.setImageResource(position == 0 ? R.drawable.mn : R.drawable.en);
            txt.setText(langCode == 0 ? "Монгол" : "English");
            setLangCode();
            if (dialogBox != null) dialogBox.cancel();
            mainMenu(menuMode);
        });

        LinearLayout main = new LinearLayout(chess);
        main.setOrientation(LinearLayout.VERTICAL);
        main.addView(ll);
        main.setGravity(Gravity.CENTER);

        return main;
    }

    /**
     * Stored as a string under "lang_code"; apply writes asynchronously.
     */
    private void setLangCode() {
        SharedPreferences.Editor editor = getAppPreferences().edit();
        editor.putString("lang_code", langCode + "");
        editor.apply();
    }

    /**
     * Returns 1 (English) when nothing is stored or the stored text does not parse, e.g. "" → 1,
     * "0" → 0.
     */
    private int getLangCode() {
        int mode = 1;
        try {
            String code = getAppPreferences().getString("lang_code", "");
            if (Objects.requireNonNull(code).length() == 0) {
                return mode;
            }
            mode = Integer.parseInt(code);
        } catch (Exception ex) {
        }
        return mode;
    }

    /**
     * This follows onCreate, so a signed-in user is logged in here once at start. After that it
     * logs in again on every return to the foreground while userStatus is 0 or 1.
     */
    @Override
    public void onStart() {
        super.onStart();
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null && userStatus < 2) {
            successfullyAuth(currentUser);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both open a confirmation and consume the key. Other keys go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            // The message follows userStatus: 6 history view, 4 watching, 3 playing (warns that
            // leaving loses), anything else exit.
            new AlertDialog.Builder(chess).setMessage(userStatus == 6 ? ((langCode == 0) ? "Та тоглолтын түүх үзэхээ болих гэж байна!" : "Would you like to finish to see your game history?") : (userStatus == 4 ? ((langCode == 0) ? "Та өргийг 'Үзэхээ болих' гэж байна!" : "Would you like to finish to see this match game?") : (userStatus == 3 ? ((langCode == 0) ? "Та яг одоо тоглож байгаа тул системээс гарвал хожигдоно!" : "You are playing right now. Thus if you exit from the System then you are going to lose!") : ((langCode == 0) ? "Та системээс гарах гэж байна!" : "Would you like to exit from system?")))
            ).setTitle((langCode == 0) ? "Баталгаажуулах" : "Confirmation").setCancelable(false)
                    .setNegativeButton((langCode == 0) ? "Үгүй" : "No",
                            (dialog, id) -> {

                            }
                    ).setPositiveButton((langCode == 0) ? "Тийм" : "Yes",
                    (dialog, id) -> {
                        // The "Yes" action mirrors the message. History view just ends. Watching
                        // first tells the server with EndSeeMode. Playing sends result 4 before
                        // endMode. Otherwise the app finishes.
                        if (userStatus == 6) {
                            endMode();
                        } else if (userStatus == 4) {
                            endSeeMode();
                            endMode();
                        } else if (userStatus == 3) {
                            // endGame reports 4 to the server, and generateHist inside endMode
                            // turns it into a loss for this player's colour, since the creator
                            // plays white.
                            endGameStatus = 4;
                            endGame();
                            endMode();
                        } else systemExit();
                    }).create().show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Sets status 0 and cancels the clock before finishing so no tick runs against a closing
     * activity.
     */
    public void systemExit() {
        userStatus = 0;
        if (clockRunTask != null) {
            clockRunTask.cancel();
            clockRunTask = null;
        }
        finish();
    }

    private interface ContactServiceWithoutResponse {
        @POST
        Call<Void> contact(@Url String url, @Query("q") String q);
    }

    /**
     * Fire-and-forget request. Failures surface only as toasts and logs, and the progress dialog
     * in mDialog is dismissed whatever the outcome.
     */
    public void contactServiceTaskWithoutResponse(final String URL, final String queryString) {
        Retrofit retrofit = RetrofitClient.getClient(URL);
        // A null client means no request is made; the user is told and any progress dialog is
        // closed.
        if (retrofit == null) {
            if (chess.mDialog != null) chess.mDialog.dismiss();
            chess.showToast("Insufficient internet access!");
            return;
        }
        ContactServiceWithoutResponse service = retrofit.create(ContactServiceWithoutResponse.class);
        Call<Void> call = service.contact(URL, queryString);
        call.enqueue(new Callback<Void>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (chess.mDialog != null) chess.mDialog.dismiss();
                // A non-2xx reply is explained as no internet when offline; otherwise the code and
                // error body are shown, and 408 adds a retry hint.
                if (!response.isSuccessful()) {
                    if (!chess.isOnline()) {
                        chess.showToast((langCode == 0) ? "s1.Internet - н холболт байхгүй байна!" : "Unable to connect to the internet!");
                    } else {
                        Log.e("Server Error", response.code() + " - " + response.errorBody());
                        chess.showToast(response.code() + " - " + response.errorBody());
                        if (response.code() == 408) {
                            chess.showToast((langCode == 0) ? "s2.Internet - н холболт асуудалтай байна. Та түр хүлээгээд дахин оролдоно уу!" : "s2.Insufficient internet access. Thus try again!");
                        }
                    }
                } else {
                    Log.w(URL, queryString);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                if (chess.mDialog != null) chess.mDialog.dismiss();
                t.printStackTrace();
                Log.e("ContentValues", "Unable to submit post to API." + t.getMessage());
                chess.showToast(t.getMessage());
            }
        });
    }

    /**
     * Same POST shape, but the reply is parsed as a list of string maps, which onPostExecute
     * interprets.
     */
    private interface ContactService {
        @POST
        Call<List<Map<String, String>>> contact(@Url String url, @Query("q") String q);
    }

    /**
     * serverMode tells onPostExecute how to read the reply: 1 match data, 3 end-of-game check, 4
     * opponent move, 5 start as black, 6 opponent cancel.
     */
    public void contactServiceTask(final String url, final String queryString, final int serverMode) {
        Retrofit retrofit = RetrofitClient.getClient(url);
        if (retrofit == null) {
            if (chess.mDialog != null) chess.mDialog.dismiss();
            chess.showToast("Insufficient internet access!");
            return;
        }
        ContactService service = retrofit.create(ContactService.class);
        Call<List<Map<String, String>>> call = service.contact(url, queryString);
        call.enqueue(new Callback<List<Map<String, String>>>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(@NonNull Call<List<Map<String, String>>> call, @NonNull Response<List<Map<String, String>>> response) {
                if (!response.isSuccessful()) {
                    if (!chess.isOnline()) {
                        if (chess.mDialog != null) chess.mDialog.dismiss();
                        chess.showToast((langCode == 0) ? "s1.Internet - н холболт байхгүй байна!" : "Unable to connect to the internet!");
                    } else {
                        if (chess.mDialog != null) chess.mDialog.dismiss();
                        Log.e("Server Error", response.code() + " - " + response.errorBody());
                        chess.showToast(response.code() + " - " + response.errorBody());
                        if (response.code() == 408) {
                            chess.showToast((langCode == 0) ? "s2.Internet - н холболт асуудалтай байна. Та түр хүлээгээд дахин оролдоно уу!" : "s2.Insufficient internet access. Thus try again!");
                        }
                    }
                } else {
                    // Only a non-empty list reaches onPostExecute. A null or empty body returns
                    // here and leaves the progress dialog to whatever shows or dismisses it next.
                    if (response.body() == null) return;
                    List<Map<String, String>> list = response.body();
                    if (list.isEmpty()) return;
                    chess.onPostExecute(serverMode, list);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Map<String, String>>> call, @NonNull Throwable t) {
                if (chess.mDialog != null) chess.mDialog.dismiss();
                t.printStackTrace();
                Log.e("ContentValues", "Unable to submit post to API." + t.getMessage());
                chess.showToast(t.getMessage());
            }
        });
    }

    /**
     * Dispatches a server reply by serverMode. Each case reads the first row's string fields and
     * parses them as integers, so a missing key throws NullPointerException and a non-numeric
     * value throws NumberFormatException.
     */
    private void onPostExecute(int serverMode, List<Map<String, String>> list) {
        if (mDialog != null) mDialog.dismiss();
        switch (serverMode) {
            case 1: {
                contact.readMatchGameData(list);
                break;
            }
            case 4: {
                Map<String, String> map = list.get(0);
                // A move is accepted only while waiting for the opponent, with non-empty "sn", and
                // when "nc" is 0 or newer than enemyID. With enemyID 3, "nc" 3 is skipped as a
                // repeat and "nc" 4 is read; "nc" 0 is read and resets enemyID to 0.
                if (map != null && !myTurn && map.get("sn") != null && !Objects.equals(map.get("sn"), "")
                        && (Integer.parseInt(Objects.requireNonNull(map.get("nc"))) == 0 || Integer.parseInt(Objects.requireNonNull(map.get("nc"))) > enemyID)) {
                    enemyID = Integer.parseInt(Objects.requireNonNull(map.get("nc")));
                    contact.readEnemyNomad(map);
                }
                break;
            }
            case 3: {
                // "uc" 1 means the game has ended; the player then loses, with 2 when white and 1
                // when black, matching the codes calcClock uses for each side's time running out.
                if (Integer.parseInt(Objects.requireNonNull(list.get(0).get("uc"))) != 1)
                    break;
                endGameStatus = whiteMode ? 2 : 1;
                new AttentionButton(chess, langCode == 0 ? "Таны цаг дуусч хожигдлоо!" : "You have lost due to your game time ended!");
                break;
            }
            case 5: {
                // Starts the game as black, not to move, unless it is not confirmed or a game is
                // already in progress.
                if (Integer.parseInt(Objects.requireNonNull(list.get(0).get("uc"))) != 1 || userStatus == 3)
                    break;
                whiteMode = false;
                myTurn = false;
                gameMode();
                break;
            }
            case 6: {
                // "ouc" 0 means the other side cancelled, so the session ends and the player is
                // told.
                if (Integer.parseInt(Objects.requireNonNull(list.get(0).get("ouc"))) != 0)
                    break;
                chess.endMode();
                chess.showToast(langCode == 0 ? "Эсрэг тоглогч өргөө цуцалсан байна!" : "Counter player has canceled the match game!");
                break;
            }
        }
    }

    /**
     * Builds the history record for a finished game. It returns null when fewer than 4 rows exist;
     * that return comes before histGenerate is set, so endMode would try again.
     */
    private Map<String, String> generateHist() {
        if (UserConstants.smallNomadList.size() < 4) return null;
        boolean isBreak = false;
        StringBuilder builder = new StringBuilder();
        histGenerate = true;
        // Each row adds its white half as element;string;beforeElement;beforeX;beforeY, then the
        // black half in the same order. A complete row therefore adds 10 fields.
        for (SmallNomadDataClass small : UserConstants.smallNomadList) {
            if (small.getWhiteElement() != 0) {
                String bodyStr = small.getWhiteElement() + ";" + small.getWhiteString() + ";" + small.getWhiteBeforeElement() + ";" + small.getWhiteBeforeX() + ";" + small.getWhiteBeforeY();
                if (small.getBlackElement() != 0) {
                    bodyStr += ";" + small.getBlackElement() + ";" + small.getBlackString() + ";" + small.getBlackBeforeElement() + ";" + small.getBlackBeforeX() + ";" + small.getBlackBeforeY();
                } else isBreak = true;
                // A row whose text equals the tail already written is skipped, so a repeated final
                // row appears once.
                if (!builder.toString().endsWith(bodyStr)) {
                    builder.append(!builder.toString().equals("") ? ";" + bodyStr : bodyStr);
                }
            } else isBreak = true;
            if (isBreak) break;
        }
        // Result 4 (this player left) becomes a loss for the player's colour: 2 (white lost) for
        // the creator and 1 for the joiner. The field itself is changed, not just the record.
        if (endGameStatus == 4) endGameStatus = createNameString.equals(uid) ? 2 : 1;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        Map<String, String> map = new HashMap<>();
        // "en", "er" and "enc" hold the opponent's name, rating and country, chosen by colour.
        map.put("en", whiteMode ? joinDisplayNameString : createDisplayNameString);
        map.put("et", dateFormat.format(new Date()));
        map.put("bt", startTime);
        // White stores the result as is. Black swaps 1 and 2 and stores 3 for anything else. For
        // example, black with endGameStatus 2 stores "1", and black with 0 stores "3".
        map.put("hs", "" + (whiteMode ? endGameStatus : (endGameStatus == 1 ? 2 : (endGameStatus == 2 ? 1 : 3))));
        map.put("m", "" + (whiteMode ? 1 : 0));
        map.put("er", whiteMode ? joinRating : createRating);
        // 1 when it is white's turn at save time, that is when the last row written is complete.
        map.put("iwt", "" + (isBreak ? 0 : 1));
        map.put("es", "" + 0);
        map.put("gl", createCountry + ";" + joinCountry);
        map.put("sn", builder.toString());
        map.put("mn", uid);
        map.put("enc", whiteMode ? joinCountry : createCountry);
        return map;
    }

    /**
     * Opens a listed match for watching, only from status 1. Statuses 2 to 6 each get their own
     * refusal toast, and 0 does nothing.
     */
    @SuppressLint("SetTextI18n")
    public void checkAvailableSeeMode(final int listPos) {
        switch (userStatus) {
            case 4: {
                showToast((langCode == 0) ? "Та яг одоо өрөг үзэж байгаа тул үзэх боломжгүй!" : "Unable to see match game due to you are seeing other match game at this moment!");
                break;
            }
            case 3: {
                showToast((langCode == 0) ? "Та яг одоо тоглож байгаа тул үзэх боломжгүй!" : "Unable to see match game due to you are playing match game at this moment!");
                break;
            }
            case 5: {
                showToast((langCode == 0) ? "Та тоглох хүсэлт илгээсэн байгаа тул үзэх боломжгүй!" : "Unable to see match game due to you are waiting for someone at this moment!");
                break;
            }
            case 6: {
                showToast((langCode == 0) ? "Та яг одоо тоглолтын түүхээ үзэж байгаа тул үзэх боломжгүй!" : "Unable to see match game due to you are seeing your game history at this moment!");
                break;
            }
            case 2: {
                showToast((langCode == 0) ? "Та шинэ өрөг үүсгэсэн байгаа тул үзэх боломжгүй!" : "Unable to see match game due to you are waiting for someone at this moment!");
                break;
            }
            case 1: {
                // -1 means the match data is already loaded; any other value picks that entry of
                // UserConstants.matchGameList.
                if (listPos != -1) {
                    contact.readMatchGameData(UserConstants.matchGameList.get(listPos));
                }
                new AlertDialog.Builder(chess).setMessage((langCode == 0) ? "Та '" + createDisplayNameString + "' тоглогчийн үүсгэсэн '" + joinDisplayNameString + "' тоглогчийн нэгдсэн өргийг үзэх гэж байна" : "Would you like to see match game of created user of '" + createDisplayNameString + "' and joined user of '" + joinDisplayNameString + "'?").setTitle((langCode == 0) ? "Баталгаажуулах" : "Confirmation").setCancelable(false)
                        .setNegativeButton((langCode == 0) ? "Үгүй" : "No", (dialog, id) -> {

                                }
                        ).setPositiveButton((langCode == 0) ? "Тийм" : "Yes", (dialog, id) -> {

                    if (dialogBox != null) dialogBox.cancel();
                    isBack = false;
                    // Watching always starts from white's side; the board is not flipped.
                    whiteMode = true;
                    // A status left from an earlier game must not have endMode write this one.
                    prevUserStatus = userStatus;
                    userStatus = 4;
                    setHeaderStatus();

                    mainChessBoard = new MainChessBoard(chess);
                    contact.drawMatchGameData();
                    // The running clock is the side to move: 1 (white) when myTurn is true after
                    // loading, 2 (black) otherwise.
                    if (myTurn) startClockRunTask(1);
                    else startClockRunTask(2);
                    runOnUiThread(() -> {
                        // Buttons 3 and 5 are the watch-mode controls, at 430 and 480 design units
                        // below yCord.
                        mainView.addView(new FinishElement(chess, 3, xCord + 320, yCord + 430));
                        mainView.addView(new FinishElement(chess, 5, xCord + 320, yCord + 480));
                    });
                    // Tells the server this uid is now watching the creator's game.
                    contactServiceTaskWithoutResponse(UserConstants.URL + "SeeModeUpdate", uid + ";" + createNameString);
                }).create().show();
                break;
            }
        }
    }

    /**
     * Shows any view as a modal dialog and keeps it in dialogBox so later code can cancel it.
     * isNeedClose controls both back-key and outside-touch dismissal. A finishing activity shows
     * nothing.
     */
    public void showDialogBox(final View view, final String title, final boolean isNeedClose) {
        if (chess.isFinishing()) return;
        runOnUiThread(() -> {
            dialogBox = new Dialog(chess);
            if (!title.equals("")) dialogBox.setTitle(title);
            dialogBox.setCancelable(isNeedClose);
            dialogBox.setCanceledOnTouchOutside(isNeedClose);
            dialogBox.setContentView(view);
            dialogBox.show();
        });
    }

    /**
     * Called when the opponent surrenders: the player wins (1 for white, 2 for black) and can no
     * longer move.
     */
    public void victoryAction() {
        isAsked = true;
        runOnUiThread(() -> {
            myTurn = false;
            endGameStatus = whiteMode ? 1 : 2;
            new AttentionButton(chess, langCode == 0 ? "Эсрэг тоглогч буусан тул та хожлоо!" : "You won due to counter player has surrendered!");
        });
    }

    /**
     * Called when this player's time has lapsed: the mirror of victoryAction, recording a loss (2
     * for white, 1 for black).
     */
    public void endAction() {
        isAsked = true;
        runOnUiThread(() -> {
            myTurn = false;
            endGameStatus = whiteMode ? 2 : 1;
            new AttentionButton(chess, langCode == 0 ? "Таны цаг дууссан тул, та хожигдлоо!" : "You fall due to your game time has lapsed!");
        });
    }

    /**
     * Builds the header bar after sign-in and then the first screen. autoSeeModeElement is created
     * here, so history controls exist before any endMode or mainMenu call needs them.
     */
    public void initial() {
        autoSeeModeElement = new FinishElement(this, 6, xCord + 320, yCord + 480);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams((int) (480 * ratio), (int) (40 * ratio));
        headerParams.leftMargin = 0;
        headerParams.topMargin = (int) (10 * ratio);
        // Inflating with a null root drops the layout parameters of the XML root, so explicit ones
        // are set next.
        mainHeader = (LinearLayout) inflater.inflate(R.layout.header, null);
        mainHeader.setLayoutParams(headerParams);
        headerStatus = mainHeader.findViewById(R.id.txt_he_status);
        ImageView imgMenu = mainHeader.findViewById(R.id.he_btn);
        imgMenu.setOnClickListener(view -> mainMenu(1));
        setHeaderStatus();
        initialFirstMode();
        if (mDialog != null) mDialog.dismiss();
    }

    /**
     * One-second vibration; nothing happens when the device has no vibrator service.
     */
    public void vibrateAction() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) v.vibrate(1000);
    }

    /**
     * Appends one history line to the private file FHist001, as work posted to ChessThreadPool.
     */
    private void checkFile(final String msg) {
        ChessThreadPool.getInstance().post(() -> {
            FileOutputStream fos = null;
            try {
                try {
                    // Opening the file for reading only tests that it exists. If it does, the
                    // stream appends; if opening fails, the file is created with MODE_PRIVATE.
                    openFileInput("FHist001").close();
                    fos = openFileOutput("FHist001", MODE_APPEND);
                } catch (Exception ex) {
                    fos = openFileOutput("FHist001", MODE_PRIVATE);
                }
                if (fos == null) return;
                // try-with-resources closes the stream even when the write throws. Each record is
                // one line ended by CRLF.
                try (FileOutputStream out = fos) {
                    out.write((msg + "\r\n").getBytes());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void setHeaderStatus() {
        runOnUiThread(() -> {
            if (headerStatus != null) {
                if (UserConstants.statMapEng != null && UserConstants.statMapMon != null) {
                    String str = String.format("%s {%s}", displayName.length() <= 14 ? displayName : displayName.substring(0, 13), langCode == 0 ? UserConstants.statMapMon[userStatus] : UserConstants.statMapEng[userStatus]);
                    headerStatus.setText(str);
                }
            }
        });
    }

    /**
     * Draws an empty board. When the server reports an open game (3) or watch (4), it reloads that
     * game for this uid; otherwise it shows a hint under the board.
     */
    private void initialFirstMode() {
        mainChessBoard = new MainChessBoard(chess);
        mainChessBoard.drawChess();
        if (userStatus == 3 || userStatus == 4) {
            // A resumed game gets a fresh start time; the earlier one is not kept.
            if (userStatus == 3) startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            showProgress();
            contact.getMatchGameData(uid);
            showToast((userStatus == 3) ? ((langCode == 0) ? "Та тоглож байсан байна!" : "U've been playing!") : ((langCode == 0) ? "Та үзэж байсан байна!" : "U've been seeing!"));
        } else {
            RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams((int) (450 * ratio), (int) (30 * ratio));
            rowParams.leftMargin = 0;
            rowParams.topMargin = (int) (570 * ratio);
            final TextView startText = new TextView(chess);
            String str = langCode == 0 ? "Дээрх цэнхэр сум дээр дарна уу.." : "Click the blue button on top of the screen..";
            startText.setText(str);
            startText.setTextColor(Color.BLUE);
            startText.setGravity(Gravity.CENTER);
            startText.setLayoutParams(rowParams);
            runOnUiThread(() -> {
                mainView.addView(startText);
            });
        }
        // The server's login message is shown once the first screen is up; an empty message shows
        // nothing.
        if (!loginMsg.equals("")) showToast(loginMsg);
    }

    /**
     * Starts the agreed game once. The creator plays white and moves first; the joiner plays black
     * and waits.
     */
    public void startGameAction() {
        if (isStarted) return;
        isStarted = true;
        if (progressBar != null) progressBar.dismiss();
        if (createNameString.equals(uid)) {
            whiteMode = true;
            myTurn = true;
            showToast(langCode == 0 ? "'" + joinDisplayNameString + "' тоглогч зөвшөөрсөн байна!" : "Counter player agreed to play!");
        } else {
            whiteMode = false;
            myTurn = false;
        }
        gameMode();
    }

    /**
     * Resets counters and status for a new game and builds its board with buttons 1, 2 and 4. The
     * clock is stopped here, not started.
     */
    public void gameMode() {
        isBack = false;
        histGenerate = false;
        nomadID = 0;
        enemyID = 0;
        userStatus = 3;
        setHeaderStatus();
        if (clockRunTask != null) {
            clockRunTask.cancel();
            clockRunTask = null;
        }
        if (progressBar != null) progressBar.dismiss();
        // Both sides get the same starting time, e.g. "05:00" for each.
        clockBlack = clockWhite;
        startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // A black player's board is flipped by the viewer before it is drawn.
        if (!whiteMode && gameViewer != null) gameViewer.blackMode();

        mainChessBoard = new MainChessBoard(chess);
        mainChessBoard.drawChess();
        runOnUiThread(() -> {
            mainView.addView(new FinishElement(chess, 1, xCord + 320, yCord + 430));
            mainView.addView(new FinishElement(chess, 2, xCord + 320, yCord + 480));
            mainView.addView(new FinishElement(chess, 4, xCord + 320, yCord + 530));
        });
    }

    /**
     * Reports the result as create;join;status;uid, but only when both player names are known.
     */
    public void endGame() {
        if (!createNameString.equals("") && !joinNameString.equals(""))
            contactServiceTaskWithoutResponse(UserConstants.URL + "NewEndGame", createNameString + ";" + joinNameString + ";" + endGameStatus + ";" + uid);
    }

    /**
     * Tells the server this uid has stopped watching.
     */
    public void endSeeMode() {
        contactServiceTaskWithoutResponse(UserConstants.URL + "EndSeeMode", uid);
    }

    /**
     * Ends any session and returns to the idle menu. The history is built first, because the move
     * list and endGameStatus are cleared further down and in initialGameMode.
     */
    public void endMode() {
        // A history view (now or before watching) stops its auto-play; anything else stops the
        // game clock.
        if (userStatus == 6 || prevUserStatus == 6) {
            if (autoSeeModeElement.isAutoViewer) autoSeeModeElement.stopHistorySeeTimer();
        } else stopClockRunTask();

        // History is saved only for a game played, now or before watching, and only once per game.
        if ((userStatus == 3 || prevUserStatus == 3) && !histGenerate) {
            Map<String, String> map = generateHist();
            if (map != null) checkFile(new Gson().toJson(map));
        }
        if (clockRunTask != null) {
            clockRunTask.cancel();
            clockRunTask = null;
        }
        userStatus = 1;
        setHeaderStatus();
        isStarted = false;
        // All six 8×8 arrays are zeroed. gameArray is left as is; the next board setup rebuilds
        // it.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                UserConstants.nomadArray[i][j] = 0;
                UserConstants.eatArray[i][j] = 0;
                UserConstants.savedNomadArray[i][j] = 0;
                UserConstants.savedEatArray[i][j] = 0;
                UserConstants.shagArray[i][j] = 0;
                UserConstants.activeArray[i][j] = 0;
            }
        }
        gameViewer.initialViewer();
        whiteMode = true;
        UserConstants.smallNomadList.clear();
        initialGameMode();
    }

    /**
     * Starts the one-second clock for side mode (1 white, 2 black). The first tick comes after one
     * second. The Timer runs its task on its own thread, so calcClock must post UI changes.
     */
    public void startClockRunTask(final int mode) {
        if (clockRunTask != null) {
            clockRunTask.cancel();
            clockRunTask = null;
        }
        // clockCounter restarts with every new clock, so resend and check intervals count from the
        // last move.
        clockCounter = 0;
        if (mainChessBoard != null) mainChessBoard.setClockColor(mode, Color.RED);
        clockRunTask = new Timer();
        clockRunTask.schedule(new TimerTask() {
            @Override
            public void run() {
                calcClock(mode);
            }
        }, 1000, 1000);
    }

    /**
     * After mainMenu(1) has replaced the board, isBack is true and the board and buttons are not
     * rebuilt. Otherwise the board is drawn anew with the loaded names. The clock chosen is the
     * side to move: white with myTurn → 1, black with myTurn → 2.
     */
    public void refreshMode() {
        if (!isBack) {
            mainChessBoard = new MainChessBoard(chess);
            contact.drawMatchGameData();

            runOnUiThread(() -> {
                mainView.addView(new FinishElement(chess, (userStatus == 4) ? 3 : 1, xCord + 320, yCord + 430));
                mainView.addView(new FinishElement(chess, (userStatus == 4) ? 5 : 2, xCord + 320, yCord + 480));
                if (userStatus == 3)
                    mainView.addView(new FinishElement(chess, 4, xCord + 320, yCord + 530));
            });
        }
        if (whiteMode) startClockRunTask(myTurn ? 1 : 2);
        else startClockRunTask(!myTurn ? 1 : 2);
        // The progress dialog from the load that called this is closed once the board and clock
        // are set.
        if (mDialog != null) mDialog.dismiss();

    }

    /**
     * Restores both clock displays to the normal style and cancels the Timer. Both steps run later
     * on the UI thread, not at the call.
     */
    public void stopClockRunTask() {
        chess.runOnUiThread(
                () -> {
                    if (mainChessBoard != null) {
                        mainChessBoard.setClockColor(0, R.style.clock);
                        mainChessBoard.setClockColor(1, R.style.clock);
                    }
                    if (clockRunTask != null) {
                        clockRunTask.cancel();
                        clockRunTask = null;
                    }
                }
        );
    }

    /**
     * One tick for side mode (1 white, 2 black): decrements that clock and, while playing or
     * watching, drives the periodic network work.
     */
    public void calcClock(int mode) {
        String[] arr;
        int min, sec;
        if (mode == 1) {
            arr = clockWhite.split(":");
            min = Integer.parseInt(arr[0]);
            sec = Integer.parseInt(arr[1]);
            // "05:00" → "04:59", "04:59" → "04:58". At "00:00" the clock stays there and the
            // time-out result is posted to the UI thread.
            if (sec == 0) {
                if (min > 0) {
                    min--;
                    sec = 59;
                } else {
                    runOnUiThread(
                            () -> {
                                // White's time is out: result 2. A player is told they lost or won
                                // by colour and the server is told; a watcher is told black won.
                                endGameStatus = 2;
                                if (userStatus == 3) {
                                    endGame();
                                    if (whiteMode) {
                                        new AttentionButton(chess, langCode == 0 ? "Таны цаг дуусч хожигдлоо!" : "You fall due to your game time has been lapsed!");
                                    } else
                                        new AttentionButton(chess, langCode == 0 ? "Баяр хүргэе эсрэг тоглогчийн цаг дуусч, та хожлоо!" : "You won due to counter user's game time has been lapsed!");
                                } else if (userStatus == 4) {
                                    new AttentionButton(chess, langCode == 0 ? "Цагаан талын цаг дуусч, хар тал хожлоо!" : "White side's game time has been lapsed, Thus side of black has won!");
                                }
                            }
                    );
                    sec = 0;
                }
            } else sec--;
            clockWhite = calcClock(min, sec);
            if (mainChessBoard != null) mainChessBoard.setClockTime(1, clockWhite);
        } else if (mode == 2) {
            arr = clockBlack.split(":");
            min = Integer.parseInt(arr[0]);
            sec = Integer.parseInt(arr[1]);
            if (sec == 0) {
                if (min > 0) {
                    min--;
                    sec = 59;
                } else {
                    runOnUiThread(
                            () -> {
                                // Black's time is out: result 1, with messages mirrored from the
                                // white case.
                                endGameStatus = 1;
                                if (userStatus == 3) {
                                    endGame();
                                    if (whiteMode) {
                                        new AttentionButton(chess, langCode == 0 ? "Баяр хүргэе эсрэг тоглогчийн цаг дуусч, та хожлоо!" : "You won due to counter user's game time has been lapsed!");
                                    } else
                                        new AttentionButton(chess, langCode == 0 ? "Таны цаг дуусч хожигдлоо!" : "You fall due to your game time has been lapsed!");
                                } else if (userStatus == 4) {
                                    new AttentionButton(chess, langCode == 0 ? "Хар талын цаг дуусч, цагаан тал хожлоо!" : "Black side's game time has been lapsed, Thus side of white has won!");
                                }
                            }
                    );
                    sec = 0;
                }
            } else sec--;
            clockBlack = calcClock(min, sec);
            if (mainChessBoard != null) mainChessBoard.setClockTime(0, clockBlack);
        }
        // Periodic work runs only while waiting for the opponent. Ticks are counted only then.
        if (userStatus == 3) {
            if (!myTurn) {
                clockCounter++;
                // Every 15 ticks the last move is sent again. Other multiples of 20 (20, 40, 80,
                // 100, 140) send a heartbeat with this player's own clock as "m"/"s" and "mType"
                // "h"; 60 and 120 go to the resend instead.
                if (clockCounter % 15 == 0) sendMovement(movementMap);
                else if (clockCounter % 20 == 0) {
                    String[] ownClock = (whiteMode ? clockWhite : clockBlack).split(":");
                    Map<String, String> map = new HashMap<>();
                    map.put("m", ownClock[0]);
                    map.put("s", ownClock[1]);
                    map.put("mType", "h");
                    fireBaseHandler.sendMessageToChannels((whiteMode ? joinNameString : createNameString), map);
                    if (clockRunTask == null) startClockRunTask((!whiteMode ? 1 : 2));
                }
                // From tick 90 and then every 15 ticks (105, 120, ...), the server is asked
                // whether the game ended and the player is offered to cancel. Each check opens a
                // new dialog.
                if (clockCounter == 90 || (clockCounter > 90 && (clockCounter % 15) == 0)) {
                    contactServiceTask(UserConstants.URL + "CheckIsEndGame", createNameString, 3);
                    askEndGame();
                }
            }
        } else if (userStatus == 4) {
            // A watcher reloads the match from the server every 30 ticks, stopping the clock while
            // it waits.
            clockCounter++;
            if ((clockCounter % 30) == 0) {
                stopClockRunTask();
                showProgress();
                contact.getMatchGameData(createNameString);
            }
        }
    }

    /**
     * Pads to mm:ss, e.g. (4, 5) → "04:05", (12, 5) → "12:05", (4, 30) → "04:30"; minutes from 100
     * up keep all their digits.
     */
    public String calcClock(int min, int sec) {
        if (sec < 10 && min < 10) return "0" + min + ":0" + sec;
        if (sec < 10) return min + ":0" + sec;
        if (min < 10) return "0" + min + ":" + sec;
        return min + ":" + sec;
    }

    /**
     * Offers to cancel a game whose opponent has not moved for a long time.
     */
    private void askEndGame() {
        runOnUiThread(() -> {
            AlertDialog alertDialog = new AlertDialog.Builder(chess).create();
            alertDialog.setMessage((langCode == 0) ? "Эсрэг тоглогч нүүхгүй удаж байгаа тул тоглолтыг цуцлах уу?" : "Counter player has been delaying for long time. Thus would you like to cancel the match game?");
            alertDialog.setTitle((langCode == 0) ? "Баталгаажуулах" : "Confirmation");
            alertDialog.setCancelable(false);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, (langCode == 0) ? "Тийм" : "Yes", (dialogInterface, i) -> {
                // The answer is acted on only if the game is still running when tapped. It sends
                // creator;opponent;1, records result 3 and ends the session.
                if (userStatus == 3) {
                    stopClockRunTask();
                    String ans = createNameString + ";" + (uid.equals(createNameString) ? joinNameString : createNameString) + ";" + 1;
                    contactServiceTaskWithoutResponse(UserConstants.URL + "RecTentsehAnswer", ans);
                    endGameStatus = 3;
                    endMode();
                    showToast((langCode == 0) ? "Өрөг цуцлагдлаа!" : "Match game has been canceled!");
                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, (langCode == 0) ? "Үгүй" : "No",
                    (dialog, which) -> dialog.dismiss());
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.show();
        });
    }

    /**
     * Resets per-game state and shows the idle menu. The reset is posted to the UI thread;
     * runOnUiThread runs it at once when already on that thread, otherwise mainMenu(0) may build
     * before it runs.
     */
    public void initialGameMode() {
        runOnUiThread(() -> {
            for (int i = 0; i < 8; i++) {
                // All eight firstHuu flags of the pawn helper and both castling flags are restored
                // for the next game.
                spawn.firstHuu[i] = true;
            }
            king.shortSelgee = true;
            king.longSelgee = true;

            myTurn = false;
            createNameString = "";
            joinNameString = "";
            createRating = "";
            joinRating = "";
            UserConstants.seeHelpList.clear();
            isView = false;
            isBack = false;
            endGameStatus = 0;
            beforeX = 0;
            beforeY = 0;
            nomadID = 0;
            enemyID = 0;
            beforeElement = 0;
            isWhiteKingShag = false;
            isBlackKingShag = false;
            capturedElement = 0;
            whiteString = "";
            blackString = "";
            viewRow = 0;
        });
        mainMenu(0);
    }

    /**
     * Moves the move-list cursor to the newest half-move and redraws. chooseMode becomes 2 when
     * white is to move, since black's half of the last row is then newest, and 1 when black is to
     * move.
     */
    public void directDrawSNomad() {
        isShuudDraw = true;
        viewRow = UserConstants.smallNomadList.size() - 1;
        if ((whiteMode && myTurn) || (!whiteMode && !myTurn))
            chooseMode = 2;
        if ((whiteMode && !myTurn) || (!whiteMode && myTurn))
            chooseMode = 1;
        drawSmallNomad();
    }

    public void drawSmallNomad() {
        if (mainChessBoard != null)
            mainChessBoard.drawSmallNomad();
    }

    /**
     * Jumps the cursor to white's half of the first row.
     */
    public void calcFirstNomad() {
        viewRow = 0;
        chooseMode = 1;
        drawSmallNomad();
    }

    /**
     * Steps the cursor forward one half-move and returns true when there is nothing further. With
     * 3 rows, row 1 black → row 2 white. On the last row, white → black only when black's half
     * exists, i.e. white is to move. An empty list returns true at once.
     */
    public boolean calcAddNomad() {
        if (UserConstants.smallNomadList.size() == 0) return true;
        if (viewRow == UserConstants.smallNomadList.size() - 1) {
            if (chooseMode == 1) {
                if ((whiteMode && myTurn) || (!whiteMode && !myTurn)) {
                    chooseMode = 2;
                } else return true;
            } else return true;
        } else {
            if (chooseMode == 1) {
                chooseMode = 2;
            } else {
                chooseMode = 1;
                viewRow++;
            }
        }
        drawSmallNomad();
        return false;
    }

    /**
     * Steps the cursor back one half-move, e.g. row 2 white → row 1 black. At row 0 it stops on
     * white's half but still redraws. An empty list does nothing.
     */
    public void calcRemoveNomad() {
        if (UserConstants.smallNomadList.size() == 0) return;
        if (viewRow == 0) {
            if (chooseMode == 2) {
                chooseMode = 1;
            }
        } else {
            if (chooseMode == 2) {
                chooseMode = 1;
            } else {
                chooseMode = 2;
                viewRow--;
            }
        }
        drawSmallNomad();
    }

    /**
     * Returns true when the side this device plays has no legal move: each own piece is expanded,
     * filtered by checkValidChance and tested for any mark left. Whether the king is attacked now
     * is not looked at.
     */
    public boolean checkIsDraw() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                int element = UserConstants.gameArray[i][j];
                // White pieces are codes 1 to 6 and black ones 7 to 12. The bounds passed below
                // let a white piece capture codes 7 to 12 and a black piece 1 to 6.
                if ((element >= 1 && element <= 6 && whiteMode) || (element >= 7 && element <= 12 && !whiteMode)) {
                    clearServiceArrays();
                    // Mode 1 is used, so beforeX, beforeY and beforeElement end up describing the
                    // last piece scanned.
                    switch (element) {
                        case 6:
                            calcSpawnNomad(i, j, 6, 13);
                            break;
                        case 1:
                            calcCastleNomad(i, j, 6, 13, 1);
                            break;
                        case 2:
                            calcHorseNomad(i, j, 6, 13, 1);
                            break;
                        case 3:
                            calcCamelNomad(i, j, 6, 13, 1);
                            break;
                        case 5:
                            calcPerzNomad(i, j, 6, 13, 1);
                            break;
                        case 4:
                            calcKingNomad(i, j, 6, 13, 1);
                            break;
                        case 12:
                            calcSpawnNomad(i, j, 0, 7);
                            break;
                        case 7:
                            calcCastleNomad(i, j, 0, 7, 1);
                            break;
                        case 8:
                            calcHorseNomad(i, j, 0, 7, 1);
                            break;
                        case 9:
                            calcCamelNomad(i, j, 0, 7, 1);
                            break;
                        case 11:
                            calcPerzNomad(i, j, 0, 7, 1);
                            break;
                        case 10:
                            calcKingNomad(i, j, 0, 7, 1);
                            break;
                    }

                    checkValidChance(i, j, element, 1, false);
                    for (int k = 0; k < 8; k++) {
                        for (int l = 0; l < 8; l++) {
                            if (UserConstants.nomadArray[k][l] == 13 || UserConstants.eatArray[k][l] == 14) {
                                clearServiceArrays();
                                return false;
                            }
                        }
                    }
                }
            }
        }
        clearServiceArrays();
        return true;
    }

    /**
     * Asks whether to capture en passant and, if accepted, performs it as a pawn move from row 3
     * to row 2 through moveElement. Modes 1 and 2 move a white pawn from the column left or right
     * of the passed pawn; modes 3 and 4 do the same for black.
     */
    private void askEnPassant(final int mode, SmallNomadDataClass smallDataClass) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle((langCode == 0) ? "Анхааруулга" : "Confirmation");
        alertDialog.setMessage((langCode == 0) ? "En Passant дүрмийн дагуу, айлын хүүг идэх үү?" : "Would you like to move according to En Passant rule?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, (langCode == 0) ? "Тийм" : "Yes", (dialog, which) -> {
            beforeY = 3;
            if (mode == 1) {
                beforeElement = 6;
                beforeX = smallDataClass.getBlackBeforeX() - 1;
                // The passed pawn's column is the target. moveElement sees a pawn changing column
                // onto an empty square and clears that column's rows 1 and 3, removing the passed
                // pawn.
                moveElement(smallDataClass.getBlackBeforeX(), 2);
            } else if (mode == 2) {
                beforeElement = 6;
                beforeX = smallDataClass.getBlackBeforeX() + 1;
                moveElement(smallDataClass.getBlackBeforeX(), 2);
            } else if (mode == 3) {
                beforeElement = 12;
                beforeX = smallDataClass.getWhiteBeforeX() - 1;
                moveElement(smallDataClass.getWhiteBeforeX(), 2);
            } else {
                beforeElement = 12;
                beforeX = smallDataClass.getWhiteBeforeX() + 1;
                moveElement(smallDataClass.getWhiteBeforeX(), 2);
            }
            showToast((langCode == 0) ? "En Passant - дүрмээр идлээ!" : "According to En Passant rule!");
            dialog.dismiss();
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, (langCode == 0) ? "Үгүй" : "No",
                (dialog, which) -> dialog.dismiss());
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.show();
    }

    /**
     * Offers en passant only when the opponent's last half-move was a pawn (12 for black, 6 for
     * white) leaving row 6 with notation ending in "5" or "4". Own pawns on row 3 next to it are
     * then looked for.
     */
    public void checkEnPassant(SmallNomadDataClass smallDataClass) {
        if ((whiteMode) && (smallDataClass.getBlackElement() == 12) && (smallDataClass.getBlackBeforeY() == 6) && smallDataClass.getBlackString().endsWith("5")) {
            // The stored column is mirrored into this board's orientation, e.g. 2 → 5, and saved
            // back into the row, so a second call on the same row flips it back. Edge columns
            // check only their one inward neighbour, and the left neighbour wins when both
            // qualify.
            smallDataClass.setBlackBeforeX(7 - smallDataClass.getBlackBeforeX());
            if (smallDataClass.getBlackBeforeX() == 0) {
                if (UserConstants.gameArray[smallDataClass.getBlackBeforeX() + 1][3] == 6) {
                    askEnPassant(2, smallDataClass);
                }
            } else if (smallDataClass.getBlackBeforeX() == 7) {
                if (UserConstants.gameArray[smallDataClass.getBlackBeforeX() - 1][3] == 6) {
                    askEnPassant(1, smallDataClass);
                }
            } else {
                if (UserConstants.gameArray[smallDataClass.getBlackBeforeX() - 1][3] == 6) {
                    askEnPassant(1, smallDataClass);
                } else if (UserConstants.gameArray[smallDataClass.getBlackBeforeX() + 1][3] == 6) {
                    askEnPassant(2, smallDataClass);
                }
            }
        } else if ((!whiteMode) && (smallDataClass.getWhiteElement() == 6) && (smallDataClass.getWhiteBeforeY() == 6) && smallDataClass.getWhiteString().endsWith("4")) {
            smallDataClass.setWhiteBeforeX(7 - smallDataClass.getWhiteBeforeX());
            if (smallDataClass.getWhiteBeforeX() == 0) {
                if (UserConstants.gameArray[smallDataClass.getWhiteBeforeX() + 1][3] == 12) {
                    askEnPassant(4, smallDataClass);
                }
            } else if (smallDataClass.getWhiteBeforeX() == 7) {
                if (UserConstants.gameArray[smallDataClass.getWhiteBeforeX() - 1][3] == 12) {
                    askEnPassant(3, smallDataClass);
                }
            } else {
                if (UserConstants.gameArray[smallDataClass.getWhiteBeforeX() - 1][3] == 12) {
                    askEnPassant(3, smallDataClass);
                } else if (UserConstants.gameArray[smallDataClass.getWhiteBeforeX() + 1][3] == 12) {
                    askEnPassant(4, smallDataClass);
                }
            }
        }
    }

    /**
     * Marks a pawn's moves and captures. Unlike the other calc methods it always records the
     * source square and piece.
     */
    public void calcSpawnNomad(int row, int col, int small, int big) {
        beforeX = row;
        beforeY = col;
        beforeElement = (whiteMode) ? 6 : 12;
        spawn.nomad(row, col);
        spawn.ideh(row, col, small, big);
    }

    /**
     * mode 1 records the piece as the one being moved; mode 2 only adds marks, for checks and
     * disambiguation.
     */
    public void calcHorseNomad(int row, int col, int small, int big, int mode) {
        if (mode == 1) {
            beforeX = row;
            beforeY = col;
            beforeElement = whiteMode ? 2 : 8;
        }
        horse.nomad(row, col, small, big);
    }

    public void calcCamelNomad(int row, int col, int small, int big, int mode) {
        if (mode == 1) {
            beforeX = row;
            beforeY = col;
            beforeElement = whiteMode ? 3 : 9;
        }
        camel.nomadUpLeft(row, col, small, big);
        camel.nomadDownLeft(row, col, small, big);
        camel.nomadUpRight(row, col, small, big);
        camel.nomadDownRight(row, col, small, big);
    }

    public void calcCastleNomad(int row, int col, int small, int big, int mode) {
        if (mode == 1) {
            beforeX = row;
            beforeY = col;
            beforeElement = (whiteMode) ? 1 : 7;
        }
        castle.nomadDown(row, col, small, big);
        castle.nomadUp(row, col, small, big);
        castle.nomadRight(row, col, small, big);
        castle.nomadLeft(row, col, small, big);
    }

    /**
     * Tests every square with king.nomad: enemy pieces strictly between small and big get 14 in
     * eatArray, empty squares get 13 in nomadArray. The last argument is 1 for white and 2 for
     * black.
     */
    public void calcKingNomad(int row, int col, int small, int big, int mode) {
        if (mode == 1) {
            beforeX = row;
            beforeY = col;
            if (whiteMode) {
                whKingCurrentX = row;
                whKingCurrentY = col;
                beforeElement = 4;
            } else {
                blKingCurrentX = row;
                blKingCurrentY = col;
                beforeElement = 10;
            }
        }
        for (int k = 0; k < 8; k++) {
            for (int l = 0; l < 8; l++) {
                if (small < UserConstants.gameArray[k][l] && UserConstants.gameArray[k][l] < big) {
                    if (king.nomad(row, col, k, l, (whiteMode) ? 1 : 2))
                        UserConstants.eatArray[k][l] = 14;
                }
                if (UserConstants.gameArray[k][l] == 0) {
                    if (king.nomad(row, col, k, l, (whiteMode) ? 1 : 2))
                        UserConstants.nomadArray[k][l] = 13;
                }
            }
        }
    }

    /**
     * Marks the union of the castle's straight lines and the camel's diagonals from the same
     * square.
     */
    public void calcPerzNomad(int row, int col, int small, int big, int mode) {
        if (mode == 1) {
            beforeX = row;
            beforeY = col;
            beforeElement = whiteMode ? 5 : 11;
        }
        castle.nomadDown(row, col, small, big);
        castle.nomadUp(row, col, small, big);
        castle.nomadRight(row, col, small, big);
        castle.nomadLeft(row, col, small, big);

        camel.nomadUpLeft(row, col, small, big);
        camel.nomadDownLeft(row, col, small, big);
        camel.nomadUpRight(row, col, small, big);
        camel.nomadDownRight(row, col, small, big);
    }

    /**
     * mode 1 saves nomadArray/eatArray into savedNomadArray/savedEatArray, and mode 2 restores them.
     */
    public void copyArrays(int mode) {
        for (int k = 0; k < 8; k++) {
            for (int l = 0; l < 8; l++) {
                if (mode == 1) {
                    UserConstants.savedNomadArray[k][l] = UserConstants.nomadArray[k][l];
                    UserConstants.savedEatArray[k][l] = UserConstants.eatArray[k][l];
                }
                if (mode == 2) {
                    UserConstants.nomadArray[k][l] = UserConstants.savedNomadArray[k][l];
                    UserConstants.eatArray[k][l] = UserConstants.savedEatArray[k][l];
                }
            }
        }
    }

    /**
     * Clears move, capture and highlight marks; the saved copies and shagArray are left alone.
     */
    public void clearServiceArrays() {
        for (int k = 0; k < 8; k++) {
            for (int l = 0; l < 8; l++) {
                UserConstants.nomadArray[k][l] = 0;
                UserConstants.eatArray[k][l] = 0;
                UserConstants.activeArray[k][l] = 0;
            }
        }
    }

    /**
     * Empties the save slot used by copyArrays.
     */
    public void clearKingArray() {
        for (int k = 0; k < 8; k++) {
            for (int l = 0; l < 8; l++) {
                UserConstants.savedNomadArray[k][l] = 0;
                UserConstants.savedEatArray[k][l] = 0;
            }
        }
    }

    /**
     * Clears the check marks and both king flags; moveElement calls it before each move.
     */
    public void clearShagArray() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                UserConstants.shagArray[i][j] = 0;
            }
        }
        isWhiteKingShag = false;
        isBlackKingShag = false;
    }

    /**
     * Builds the disambiguation prefix for the move to (row, col). For each other piece with the
     * same code that can also reach the target, it writes a file or rank into the move string
     * before moveElement appends the square. It must run while the moving piece still stands on
     * its source square, since only that square is excluded.
     */
    public void checkSimilar(int row, int col) {

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if ((UserConstants.gameArray[i][j] == beforeElement) && !((i + "." + j).equals(beforeX + "." + beforeY))) {
                    if (whiteMode) {
                        switch (beforeElement) {
                            case 1:
                                // A second castle only adds the file, e.g. castles on (0,7) and
                                // (5,7) both reaching (3,7) give coordinate[0].
                                calcCastleNomad(i, j, 6, 13, 2);
                                if (UserConstants.nomadArray[row][col] == 13 || UserConstants.eatArray[row][col] == 14)
                                    whiteString = UserConstants.coordinate[beforeX];
                                break;
                            case 2:
                                calcHorseNomad(i, j, 6, 13, 2);
                                break;
                            case 3:
                                calcCamelNomad(i, j, 6, 13, 2);
                                break;

                            case 5:
                                calcPerzNomad(i, j, 6, 13, 2);
                                break;
                        }
                        // Horse, camel and perz use the file when the other piece stands in
                        // another column; in the same column they use the rank 8 - beforeY, e.g.
                        // beforeY 7 → "1".
                        if ((beforeElement == 2 || beforeElement == 3 || beforeElement == 5) && (UserConstants.nomadArray[row][col] == 13 || UserConstants.eatArray[row][col] == 14)) {
                            if (i != beforeX) whiteString = UserConstants.coordinate[beforeX];
                            else whiteString = (8 - beforeY) + "";
                        }
                    } else {
                        switch (beforeElement) {
                            case 7:
                                calcCastleNomad(i, j, 0, 7, 2);
                                if (UserConstants.nomadArray[row][col] == 13 || UserConstants.eatArray[row][col] == 14)
                                    blackString = UserConstants.coordinate[7 - beforeX];
                                break;
                            case 8:
                                calcHorseNomad(i, j, 0, 7, 2);
                                break;
                            case 9:
                                calcCamelNomad(i, j, 0, 7, 2);
                                break;
                            case 11:
                                calcPerzNomad(i, j, 0, 7, 2);
                                break;
                        }
                        if ((beforeElement == 8 || beforeElement == 9 || beforeElement == 11) && (UserConstants.nomadArray[row][col] == 13 || UserConstants.eatArray[row][col] == 14)) {
                            if (i != beforeX) blackString = UserConstants.coordinate[7 - beforeX];
                            else blackString = (beforeY + 1) + "";
                        }
                    }
                }
            }
        }
    }

    /**
     * shagArray holds the attacked king's square plus every attacker found, so 3 or more marks
     * mean at least two attackers. For example, king plus 2 attackers → true ("++"), king plus 1 →
     * false ("+").
     */
    private boolean checkManyShag() {
        int count = 0;
        for (int k = 0; k < 8; k++) {
            for (int l = 0; l < 8; l++) {
                if (UserConstants.shagArray[k][l] == 15) count++;
            }
        }
        return count >= 3;
    }

    /**
     * Finishes a move already applied to gameArray. It checks whether the opponent's king is now
     * attacked or has no legal move, records the half-move, sends it and redraws.
     */
    public void calcMoveString(int row, int col) {
        myTurn = false;
        boolean isFail = false;
        if (whiteMode) {
            // Check on the opponent's king uses operation 2 for pawn patterns; from 1 marks the
            // attackers in shagArray.
            if (checkKingShag(blKingCurrentX, blKingCurrentY, 0, 2, 1)) {
                UserConstants.shagArray[blKingCurrentX][blKingCurrentY] = 15;
                whiteString += checkManyShag() ? "++" : "+";
                isFail = checkBlackKingFail(2);
                // No legal reply means mate: the "+" or "++" suffix is replaced by "x", white wins
                // (1), and status drops to 1.
                if (isFail) {
                    if (whiteString.substring(whiteString.length() - 2).equals("++")) {
                        whiteString = whiteString.substring(0, whiteString.length() - 2);
                    } else if (whiteString.substring(whiteString.length() - 1).equals("+")) {
                        whiteString = whiteString.substring(0, whiteString.length() - 1);
                    }
                    endGameStatus = 1;
                    userStatus = 1;
                    whiteString += "x";
                }
            }
            // White starts a new row in the move list; black fills the last row, so each row holds
            // one white and one black half-move.
            SmallNomadDataClass smallDataClass = new SmallNomadDataClass();
            smallDataClass.setWhiteElement(UserConstants.gameArray[row][col]);
            smallDataClass.setWhiteString(whiteString);
            smallDataClass.setWhiteBeforeElement(beforeElement);
            smallDataClass.setWhiteBeforeX(beforeX);
            smallDataClass.setWhiteBeforeY(beforeY);
            UserConstants.smallNomadList.add(smallDataClass);
        } else {
            if (checkKingShag(whKingCurrentX, whKingCurrentY, 6, 2, 1)) {
                UserConstants.shagArray[whKingCurrentX][whKingCurrentY] = 15;
                blackString += (checkManyShag() ? "++" : "+");
                isFail = checkWhiteKingFail(2);
                if (isFail) {
                    if (blackString.substring(blackString.length() - 2).equals("++")) {
                        blackString = blackString.substring(0, blackString.length() - 2);
                    } else if (blackString.substring(blackString.length() - 1).equals("+")) {
                        blackString = blackString.substring(0, blackString.length() - 1);
                    }
                    blackString += "x";
                    endGameStatus = 2;
                    userStatus = 1;
                }
            }
            int pos = UserConstants.smallNomadList.size() - 1;
            SmallNomadDataClass smallDataClass = UserConstants.smallNomadList.get(pos);
            smallDataClass.setBlackElement(UserConstants.gameArray[row][col]);
            smallDataClass.setBlackString(blackString);
            smallDataClass.setBlackBeforeElement(beforeElement);
            smallDataClass.setBlackBeforeX(beforeX);
            smallDataClass.setBlackBeforeY(beforeY);
        }
        // The message carries the mover's clock, the moved piece code, its source square and the
        // notation; nomadID is incremented first, so the first move is "nc" 1.
        String[] arr = (whiteMode ? clockWhite : clockBlack).split(":");
        Map<String, String> map = new HashMap<>();
        map.put("mType", "3");
        map.put("m", arr[0]);
        map.put("s", arr[1]);
        map.put("e", UserConstants.gameArray[row][col] + "");
        map.put("be", beforeElement + "");
        map.put("bx", beforeX + "");
        map.put("by", beforeY + "");
        map.put("sn", changeSmallNomad(whiteMode ? whiteString : blackString));
        map.put("nc", (++nomadID) + "");
        // Kept for the resend every 15 ticks in calcClock.
        movementMap = map;
        sendMovement(map);
        clearServiceArrays();
        // Both the source and the target square get the highlight mark 16 after all other marks
        // are cleared.
        UserConstants.activeArray[beforeX][beforeY] = 16;
        UserConstants.activeArray[row][col] = 16;
        directDrawSNomad();

        if (mainChessBoard != null)
            mainChessBoard.drawChess();
        // After mate, the server is told who won and the player gets the winning message.
        if (isFail) {
            endGameStatus = whiteMode ? 1 : 2;
            contactServiceTaskWithoutResponse(UserConstants.URL + "FinishGameWithMate", createNameString + ";" + (whiteMode ? 1 : 2) + ";" + (uid.equals(createNameString) ? joinNameString : createNameString));
            new AttentionButton(this, langCode == 0 ? "Баяр хүргэе та хожлоо!" : "Congratulation, you won!");
        }
    }

    /**
     * Sends a move to the opponent, which is the joiner when this uid created the game and the
     * creator otherwise. A mating move ("x") is still sent after status has dropped from 3, and
     * the opponent's clock is then started if none runs.
     */
    private void sendMovement(Map<String, String> movement) {
        if (movement != null && movement.containsKey("sn")) {
            if (userStatus == 3 || (movement.get("sn") != null && Objects.requireNonNull(movement.get("sn")).endsWith("x"))) {
                fireBaseHandler.sendMessageToGames(uid.equals(createNameString) ? joinNameString : createNameString, movement);
                readEnemyClock();
            }
        }
    }

    /**
     * Starts the opponent's clock (2 for a white player, 1 for black) unless one already runs, the
     * last half-move was mate or the game is over. A last row with both strings "0" is skipped for
     * the row before it.
     */
    private void readEnemyClock() {
        if (clockRunTask != null) return;
        SmallNomadDataClass smallNomadDataClass = UserConstants.smallNomadList.get(UserConstants.smallNomadList.size() - 1);
        boolean isStartTimer = true;
        if (smallNomadDataClass == null || (smallNomadDataClass.getWhiteString().equals("0") && smallNomadDataClass.getBlackString().equals("0"))) {
            smallNomadDataClass = UserConstants.smallNomadList.get(UserConstants.smallNomadList.size() - 2);
        }
        if (smallNomadDataClass.getWhiteString().endsWith("x") || smallNomadDataClass.getBlackString().endsWith("x"))
            isStartTimer = false;
        if (userStatus == 3 && isStartTimer) startClockRunTask(whiteMode ? 2 : 1);
    }

    /**
     * Applies the move from (beforeX, beforeY) to (x, y). It resets state, keeps the castling
     * flags, moves the piece, writes notation and castles, then either opens the promotion choice
     * or finishes with calcMoveString.
     */
    public void moveElement(int x, int y) {
        stopClockRunTask();
        clearShagArray();
        clearServiceArrays();
        isView = false;
        beginPerz = false;
        whiteString = "";
        blackString = "";
        if (whiteMode) {
            if (beforeElement == 1 || beforeElement == 2 || beforeElement == 3 || beforeElement == 5) {
                checkSimilar(x, y);
            }
            // Castling rights are checked on the source square before it is emptied. White's
            // castle leaving (0,7) ends long castling and leaving (7,7) ends short; for black the
            // two corners swap.
            if (king.longSelgee && (UserConstants.gameArray[beforeX][beforeY] == 1) && (beforeX == 0 && beforeY == 7)) {
                king.longSelgee = false;
            }
            if (king.shortSelgee && (UserConstants.gameArray[beforeX][beforeY] == 1) && (beforeX == 7 && beforeY == 7)) {
                king.shortSelgee = false;
            }
        } else {
            if (beforeElement == 7 || beforeElement == 8 || beforeElement == 9 || beforeElement == 11) {
                checkSimilar(x, y);
            }
            if (king.longSelgee && (UserConstants.gameArray[beforeX][beforeY] == 7) && (beforeX == 7 && beforeY == 7)) {
                king.longSelgee = false;
            }
            if (king.shortSelgee && (UserConstants.gameArray[beforeX][beforeY] == 7) && (beforeX == 0 && beforeY == 7)) {
                king.shortSelgee = false;
            }
        }

        capturedElement = UserConstants.gameArray[x][y];
        // A move onto an own piece is not made: the board stays as it is and the move list is
        // redrawn.
        if (capturedElement == 0 || (whiteMode && capturedElement > 6 && capturedElement < 13) || (!whiteMode && capturedElement > 0 && capturedElement < 7)) {
            UserConstants.gameArray[beforeX][beforeY] = 0;
            UserConstants.gameArray[x][y] = beforeElement;
        } else {
            directDrawSNomad();
            return;
        }

        if (whiteMode) {
            if (capturedElement == 0) {
                // A quiet move appends the square, e.g. x 4, y 4 → coordinate[4] + "4". A pawn
                // changing column onto an empty square is an en passant capture: column rows 1 and
                // 3 are cleared and the source file is put in front with ":".
                whiteString += (UserConstants.coordinate[x] + (8 - y));
                if ((UserConstants.gameArray[x][y] == 6) && (beforeX != x)) {
                    UserConstants.gameArray[x][1] = 0;
                    UserConstants.gameArray[x][3] = 0;
                    whiteString = UserConstants.coordinate[beforeX] + ":" + whiteString;
                }
            } else {
                // A pawn capture is written as the two files; any other capture puts ":" in front
                // and the square after any disambiguation prefix.
                if (UserConstants.gameArray[x][y] == 6)
                    whiteString = UserConstants.coordinate[beforeX] + UserConstants.coordinate[x];
                else whiteString = ":" + whiteString + UserConstants.coordinate[x] + (8 - y);
            }

            if (UserConstants.gameArray[x][y] == 1) {
                if ((king.shortSelgee) && (beforeX == 7 && beforeY == 7)) {
                    king.shortSelgee = false;
                    showToast((langCode == 0) ? "Ноёнг богино сэлгэх боломжгүй боллоо!" : "Unable to make short displacement!");
                } else if ((king.longSelgee) && (beforeX == 0 && beforeY == 7)) {
                    king.longSelgee = false;
                    showToast((langCode == 0) ? "Ноёнг урт сэлгэх боломжгүй боллоо!" : "Unable to make long displacement!");
                }
            } else if (UserConstants.gameArray[x][y] == 4) {
                whKingCurrentX = x;
                whKingCurrentY = y;
                // The king reaching (2,7) with long rights moves the castle (0,7) → (3,7) and
                // writes "0-0-0"; (6,7) with short rights moves (7,7) → (5,7) and writes "0-0".
                // Any king move then ends both rights.
                if ((king.longSelgee) && (x == 2 && y == 7)) {
                    UserConstants.gameArray[0][7] = 0;
                    UserConstants.gameArray[3][7] = 1;
                    whiteString = "0-0-0";
                }
                if ((king.shortSelgee) && (x == 6 && y == 7)) {
                    UserConstants.gameArray[7][7] = 0;
                    UserConstants.gameArray[5][7] = 1;
                    whiteString = "0-0";
                }
                king.longSelgee = false;
                king.shortSelgee = false;
            }

            // On this device the player's own pawns promote on row 0. The promotion choice is
            // shown and calcMoveString is left for after the choice, so the own clock is restarted
            // meanwhile.
            if ((y == 0) && (beforeElement == 6)) {
                beginPerz = true;
                chooseElement(x, y);
            }
        } else {
            if (capturedElement == 0) {
                blackString += (UserConstants.coordinate[7 - x] + (y + 1));
                if ((UserConstants.gameArray[x][y] == 12) && (beforeX != x)) {
                    UserConstants.gameArray[x][1] = 0;
                    UserConstants.gameArray[x][3] = 0;
                    blackString = UserConstants.coordinate[7 - beforeX] + ":" + blackString;
                }
            } else {
                if (UserConstants.gameArray[x][y] == 12)
                    blackString = UserConstants.coordinate[7 - beforeX] + UserConstants.coordinate[7 - x];
                else blackString = ":" + blackString + UserConstants.coordinate[7 - x] + (y + 1);
            }
            if (UserConstants.gameArray[x][y] == 7) {
                if ((king.shortSelgee) && (beforeX == 0 && beforeY == 7)) {
                    king.shortSelgee = false;
                    showToast((langCode == 0) ? "Ноёнг богино сэлгэх боломжгүй боллоо!" : "Unable to make short displacement!");
                } else if ((king.longSelgee) && (beforeX == 7 && beforeY == 7)) {
                    king.longSelgee = false;
                    showToast((langCode == 0) ? "Ноёнг урт сэлгэх боломжгүй боллоо!" : "Unable to make long displacement!");
                }
            } else if (UserConstants.gameArray[x][y] == 10) {
                blKingCurrentX = x;
                blKingCurrentY = y;
                // Black castling mirrors white's: short lands the king on (1,7) and moves (0,7) →
                // (2,7); long lands on (5,7) and moves (7,7) → (4,7).
                if ((king.shortSelgee) && (x == 1 && y == 7)) {
                    UserConstants.gameArray[0][7] = 0;
                    UserConstants.gameArray[2][7] = 7;
                    blackString = "0-0";
                }
                if ((king.longSelgee) && (x == 5 && y == 7)) {
                    UserConstants.gameArray[7][7] = 0;
                    UserConstants.gameArray[4][7] = 7;
                    blackString = "0-0-0";
                }
                king.shortSelgee = false;
                king.longSelgee = false;
            }

            if ((y == 0) && (beforeElement == 12)) {
                beginPerz = true;
                chooseElement(x, y);
            }
        }
        if (!beginPerz) calcMoveString(x, y);
        else startClockRunTask((whiteMode ? 1 : 2));
    }

    /**
     * Replaces a trailing "++" with "nemeh" and a trailing "+" with "nem", e.g. "abc+" → "abcnem".
     * Other strings are returned unchanged; the input needs at least two characters.
     */
    private String changeSmallNomad(String snString) {
        if (snString.substring(snString.length() - 2).equals("++")) {
            return snString.substring(0, snString.length() - 2) + "nemeh";
        } else {
            if (snString.substring(snString.length() - 1).equals("+")) {
                return snString.substring(0, snString.length() - 1) + "nem";
            } else {
                return snString;
            }
        }
    }

    /**
     * Returns true when no white piece has a move that passes checkValidChance. operation 2 uses
     * spawn.idehDown/nomadDown instead of ideh/nomad. Every square is tried, empty ones included; those
     * mark nothing and pass straight through.
     */
    public boolean checkWhiteKingFail(int operation) {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                clearServiceArrays();
                switch (UserConstants.gameArray[i][j]) {
                    case 6:
                        if (operation == 1) {
                            spawn.ideh(i, j, 6, 13);
                            spawn.nomad(i, j);
                        } else if (operation == 2) {
                            spawn.idehDown(i, j, 6, 13);
                            spawn.nomadDown(i, j);
                        }
                        break;
                    case 1:
                        calcCastleNomad(i, j, 6, 13, 2);
                        break;
                    case 2:
                        calcHorseNomad(i, j, 6, 13, 2);
                        break;
                    case 3:
                        calcCamelNomad(i, j, 6, 13, 2);
                        break;
                    case 5:
                        calcPerzNomad(i, j, 6, 13, 2);
                        break;
                    case 4:
                        calcKingNomad(i, j, 6, 13, 2);
                        break;
                }
                checkValidChance(i, j, UserConstants.gameArray[i][j], operation, false);
                for (int k = 0; k < 8; k++) {
                    for (int l = 0; l < 8; l++) {
                        if (UserConstants.nomadArray[k][l] == 13 || UserConstants.eatArray[k][l] == 14) {
                            clearServiceArrays();
                            return false;
                        }
                    }
                }
            }
        }
        clearServiceArrays();
        return true;
    }

    /**
     * Returns true when no black piece has a move that passes checkValidChance. It mirrors
     * checkWhiteKingFail with black codes 7 to 12 and capture bounds (0, 7).
     */
    public boolean checkBlackKingFail(int operation) {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                clearServiceArrays();
                switch (UserConstants.gameArray[i][j]) {
                    case 12:
                        if (operation == 1) {
                            spawn.ideh(i, j, 0, 7);
                            spawn.nomad(i, j);
                        } else if (operation == 2) {
                            spawn.idehDown(i, j, 0, 7);
                            spawn.nomadDown(i, j);
                        }
                        break;
                    case 7:
                        calcCastleNomad(i, j, 0, 7, 2);
                        break;
                    case 8:
                        calcHorseNomad(i, j, 0, 7, 2);
                        break;
                    case 9:
                        calcCamelNomad(i, j, 0, 7, 2);
                        break;
                    case 11:
                        calcPerzNomad(i, j, 0, 7, 2);
                        break;
                    case 10:
                        calcKingNomad(i, j, 0, 7, 2);
                        break;
                }
                checkValidChance(i, j, UserConstants.gameArray[i][j], operation, false);
                for (int k = 0; k < 8; k++) {
                    for (int l = 0; l < 8; l++) {
                        if (UserConstants.nomadArray[k][l] == 13 || UserConstants.eatArray[k][l] == 14) {
                            clearServiceArrays();
                            return false;
                        }
                    }
                }
            }
        }
        clearServiceArrays();
        return true;
    }

    /**
     * Saves nomadArray/eatArray into savedNomadArray/savedEatArray, scans outward from the king at (x, y)
     * with each piece pattern in a narrow code window, then restores them. The restore is what
     * lets checkValidChance call this while it is still walking nomadArray/eatArray.
     * clearKingArray empties the save slot afterwards, so these calls must not nest. hueno 0 gives
     * the windows (0,2), (1,3), (2,4), (3,5), (4,6), (5,7); hueno 6 gives (6,8) through (11,13).
     * Any 14 left in eatArray counts as an attack.
     */
    public boolean checkKingShag(int x, int y, int hueno, int operation, int from) {
        isWhiteKingShag = false;
        isBlackKingShag = false;
        copyArrays(1);
        clearServiceArrays();
        // Each open window admits exactly one code, so each pattern cast from the king can only
        // mark a piece that moves that way. With hueno 0, castle (0,2) finds only 1 and pawn (5,7)
        // only 6; with hueno 6, castle (6,8) finds only 7.
        calcCastleNomad(x, y, hueno, hueno + 2, 2);
        calcHorseNomad(x, y, hueno + 1, hueno + 3, 2);
        calcCamelNomad(x, y, hueno + 2, hueno + 4, 2);
        king.ideh(x, y, hueno + 3, hueno + 5);
        calcPerzNomad(x, y, hueno + 4, hueno + 6, 2);
        if (operation == 1) {
            spawn.ideh(x, y, hueno + 5, hueno + 7);
        } else if (operation == 2) {
            spawn.idehDown(x, y, hueno + 5, hueno + 7);
        }
        boolean isCheck = false;
        for (int k = 0; k < 8; k++) {
            for (int l = 0; l < 8; l++) {
                if (UserConstants.eatArray[k][l] == 14) {
                    if (from == 1) UserConstants.shagArray[k][l] = 15;
                    isCheck = true;
                }
            }
        }
        clearServiceArrays();
        copyArrays(2);
        clearKingArray();

        // hueno 0 looks for white attackers, so it reports black's king; hueno 6 reports white's.
        if (isCheck) {
            if (hueno == 0)
                isBlackKingShag = true;
            else if (hueno == 6)
                isWhiteKingShag = true;
        }
        return isCheck;
    }

    /**
     * Removes marked moves that would leave a king attacked. Each marked target is tried on
     * gameArray with the piece id moved there and its source emptied, king coordinates following a
     * king. A hit clears that mark, then the board and king coordinates are restored. operation 1
     * tests the own king, operation 2 the opponent's.
     */
    public void checkValidChance(int x, int y, int id, int operation, boolean isDialog) {
        if (!checkArrayEmpty(1, isDialog)) {
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    if (UserConstants.nomadArray[i][j] == 13 || UserConstants.eatArray[i][j] == 14) {
                        int elem = UserConstants.gameArray[i][j];
                        UserConstants.gameArray[i][j] = id;
                        UserConstants.gameArray[x][y] = 0;
                        if (id == 4) {
                            whKingCurrentX = i;
                            whKingCurrentY = j;
                        } else if (id == 10) {
                            blKingCurrentX = i;
                            blKingCurrentY = j;
                        }
                        if (whiteMode) {
                            if (operation == 1) {
                                if (checkKingShag(whKingCurrentX, whKingCurrentY, 6, 1, 2)) {
                                    if (UserConstants.nomadArray[i][j] == 13)
                                        UserConstants.nomadArray[i][j] = 0;
                                    if (UserConstants.eatArray[i][j] == 14)
                                        UserConstants.eatArray[i][j] = 0;
                                }
                            } else if (operation == 2) {
                                if (checkKingShag(blKingCurrentX, blKingCurrentY, 0, 2, 2)) {
                                    if (UserConstants.nomadArray[i][j] == 13)
                                        UserConstants.nomadArray[i][j] = 0;
                                    if (UserConstants.eatArray[i][j] == 14)
                                        UserConstants.eatArray[i][j] = 0;
                                }
                            }
                        } else {
                            if (operation == 1) {
                                if (checkKingShag(blKingCurrentX, blKingCurrentY, 0, 1, 2)) {
                                    if (UserConstants.nomadArray[i][j] == 13)
                                        UserConstants.nomadArray[i][j] = 0;
                                    if (UserConstants.eatArray[i][j] == 14)
                                        UserConstants.eatArray[i][j] = 0;
                                }
                            } else if (operation == 2) {
                                if (checkKingShag(whKingCurrentX, whKingCurrentY, 6, 2, 2)) {
                                    if (UserConstants.nomadArray[i][j] == 13)
                                        UserConstants.nomadArray[i][j] = 0;
                                    if (UserConstants.eatArray[i][j] == 14)
                                        UserConstants.eatArray[i][j] = 0;
                                }
                            }
                        }
                        if (id == 4) {
                            whKingCurrentX = x;
                            whKingCurrentY = y;
                        } else if (id == 10) {
                            blKingCurrentX = x;
                            blKingCurrentY = y;
                        }
                        UserConstants.gameArray[i][j] = elem;
                        UserConstants.gameArray[x][y] = id;
                    }
                }
            }
            // Only for the own side: when nothing is left, the toast tells whether the king is
            // already attacked or would be opened by the move.
            if (operation == 1) {

                if (whiteMode) {
                    if (checkKingShag(whKingCurrentX, whKingCurrentY, 6, 1, 2))
                        checkArrayEmpty(1, isDialog);
                    else checkArrayEmpty(2, isDialog);
                } else {
                    if (checkKingShag(blKingCurrentX, blKingCurrentY, 0, 1, 2))
                        checkArrayEmpty(1, isDialog);
                    else checkArrayEmpty(2, isDialog);
                }
            }
            if (whiteMode) {
                // Castling through an attacked square is removed. If the square the king passes
                // ((3,7) long, (5,7) short for white) was unmarked by the trial above while the
                // landing square is still marked, the landing square is cleared too.
                if ((id == 4) && (king.longSelgee) && (UserConstants.gameArray[0][7]) == 1) {
                    if ((x == 4 && y == 7) && (UserConstants.nomadArray[2][7] == 13) && (UserConstants.nomadArray[3][7] == 0)) {
                        UserConstants.nomadArray[2][7] = 0;
                        if (isDialog)
                            showToast((langCode == 0) ? "Урт сэлгээ хийх боломжгүй байна.." : "Unable to make long displacement..");
                        checkArrayEmpty(1, isDialog);
                    }
                }

                if ((id == 4) && (king.shortSelgee) && (UserConstants.gameArray[7][7]) == 1) {
                    if ((x == 4 && y == 7) && (UserConstants.nomadArray[6][7] == 13) && (UserConstants.nomadArray[5][7] == 0)) {
                        UserConstants.nomadArray[6][7] = 0;
                        if (isDialog)
                            showToast((langCode == 0) ? "Богино сэлгээ хийх боломжгүй байна.." : "Unable to make short displacement..");
                        checkArrayEmpty(1, isDialog);
                    }
                }
            } else {
                // For black the king starts the test on (3,7); long castling passes (4,7) to land
                // on (5,7), and short passes (2,7) to land on (1,7).
                if ((id == 10) && (king.longSelgee) && (UserConstants.gameArray[7][7]) == 7) {
                    if ((x == 3 && y == 7) && (UserConstants.nomadArray[5][7] == 13) && (UserConstants.nomadArray[4][7] == 0)) {
                        UserConstants.nomadArray[5][7] = 0;
                        if (isDialog)
                            showToast((langCode == 0) ? "Урт сэлгээ хийх боломжгүй байна.." : "Unable to make long displacement..");
                        checkArrayEmpty(1, isDialog);
                    }
                }

                if ((id == 10) && (king.shortSelgee) && (UserConstants.gameArray[0][7]) == 7) {
                    if ((x == 3 && y == 7) && (UserConstants.nomadArray[1][7] == 13) && (UserConstants.nomadArray[2][7] == 0)) {
                        UserConstants.nomadArray[1][7] = 0;
                        if (isDialog)
                            showToast((langCode == 0) ? "Богино сэлгээ хийх боломжгүй байна.." : "Unable to make short displacement..");
                        checkArrayEmpty(1, isDialog);
                    }
                }
            }
        }
    }

    /**
     * Returns false as soon as any 13 or 14 mark exists. Only when none is found and isDialog is
     * true does it show the toast for the operation: 1 no move (skipped when the opponent's king
     * is the one flagged), 2 king would be opened, 3 not this player's turn.
     */
    public boolean checkArrayEmpty(int operation, boolean isDialog) {
        for (int k = 0; k < 8; k++) {
            for (int l = 0; l < 8; l++) {
                if ((UserConstants.nomadArray[k][l] == 13) || (UserConstants.eatArray[k][l] == 14)) {
                    return false;
                }
            }
        }
        if (isDialog) {
            if (operation == 1) {
                if (!((whiteMode && isBlackKingShag) || (!whiteMode && isWhiteKingShag)))
                    showToast((langCode == 0) ? "Нүүх нүүдэлгүй байна!" : "Unable to move!");
            } else if (operation == 2) showToast((langCode == 0) ? "Ноёнг нээх тул нүүж болохгүй!" : "Unable to move due to your king will be opened!");
            else if (operation == 3) showToast((langCode == 0) ? "Таны ээлж биш байна!" : "It is not your turn");
        }
        return true;
    }

    /**
     * Shows four promotion choices for the square (x, y), carrying choice codes 1 to 4, and keeps
     * them in UserConstants.choose so removeChooseElement can take them off.
     */
    public void chooseElement(int x, int y) {
        UserConstants.choose[0] = new ChooseElement(this, R.drawable.choose_perz, 1, x, y);
        UserConstants.choose[1] = new ChooseElement(this, R.drawable.choose_castle, 2, x, y);
        UserConstants.choose[2] = new ChooseElement(this, R.drawable.choose_horse, 3, x, y);
        UserConstants.choose[3] = new ChooseElement(this, R.drawable.choose_camel, 4, x, y);

        mainView.addView(UserConstants.choose[0]);
        mainView.addView(UserConstants.choose[1]);
        mainView.addView(UserConstants.choose[2]);
        mainView.addView(UserConstants.choose[3]);
    }

    /**
     * Removes the four choice views, checking only that the first one was ever created.
     */
    public void removeChooseElement() {
        if (UserConstants.choose[0] != null) {
            mainView.removeView(UserConstants.choose[0]);
            mainView.removeView(UserConstants.choose[1]);
            mainView.removeView(UserConstants.choose[2]);
            mainView.removeView(UserConstants.choose[3]);
        }
    }

    /**
     * Null or blank text is not sent. channelName is the target; "n" is the sender's uid, which a
     * reply is sent back to.
     */
    public void sendMessage(String message, String channelName) {
        if (message == null || message.trim().equals("")) return;
        Map<String, String> map = new HashMap<>();
        map.put("n", uid);
        map.put("mType", "7");
        map.put("m", replaceDesc(message));
        map.put("dn", displayName);
        fireBaseHandler.sendMessageToChannels(channelName, map);
    }

    /**
     * Strips characters from chat text before sending. "\r\n" is replaced before "\n" and "\r", so
     * a CRLF becomes one space, and ";" becomes "-". For example, "a;b, c?" → "a-b c".
     */
    public String replaceDesc(String str) {
        return str.replaceAll("\\$", "").replaceAll("#", "").replaceAll("%", "").replaceAll("\\^", "").replaceAll("\\*", "").replaceAll("!", "").replaceAll("\\?", "").replaceAll("]", "").replaceAll("\\[", "").replaceAll("'", "").replaceAll("&", " ").replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ").replaceAll("\t", " ").replaceAll("/", " ").replaceAll(";", "-").replaceAll("\\\\", "").replaceAll(",", "");
    }

    /**
     * Blank or null text shows nothing. The toast is placed near the top-left, 570 design units
     * down, and any exception while posting it is dropped.
     */
    public void showToast(final String text) {
        try {
            if (text == null || text.trim().equals("")) return;
            runOnUiThread(
                    () -> {
                        Toast toast = Toast.makeText(chess, text, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP | Gravity.START, 30, (int) (570 * ratio));
                        toast.show();
                    }
            );
        } catch (Exception ignored) {
        }
    }

    /**
     * All settings share one private preferences file named after this class.
     */
    public SharedPreferences getAppPreferences() {
        return getSharedPreferences(SpiritChess.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Each call creates and shows a new non-cancelable dialog and replaces the mDialog reference;
     * every dismiss call elsewhere goes through that reference.
     */
    public void showProgress() {
        chess.runOnUiThread(
                () -> {
                    mDialog = new ProgressDialog(chess);
                    mDialog.setMessage((langCode == 0) ? "Түр хүлээнэ үү.." : "Please wait..");
                    mDialog.setCancelable(false);
                    mDialog.show();
                }
        );
    }

    /**
     * Cancels the draw-answer Timer and closes progressBar on the UI thread; either may be null.
     */
    public void stopDrawTimer() {
        runOnUiThread(
                () -> {
                    if (timerForDraw != null) timerForDraw.cancel();
                    if (progressBar != null) progressBar.dismiss();
                }
        );
    }

    /**
     * Creates a new Timer that runs DrawAnswerTimerTask every second after a one-second delay.
     */
    public void startDrawTimerTask() {
        runOnUiThread(
                () -> {
                    timerForDraw = new Timer();
                    timerForDraw.schedule(new DrawAnswerTimerTask(chess), 1000, 1000);
                }
        );
    }

    /**
     * Acts only once status has dropped to 1. It records a draw (3), sets prevUserStatus to 3 so a
     * later endMode takes the history branch for this game, stops the draw timer and tells the
     * player.
     */
    final void drawAnswerTask() {
        ChessThreadPool.getInstance().post(
                () -> {
                    if (userStatus == 1) {
                        prevUserStatus = 3;
                        endGameStatus = 3;
                        stopDrawTimer();
                        showToast((langCode == 0) ? "'Эсрэг' тоглогч тэнцэх саналыг зөвшөөрсөн байна!" : "Counter player has agreed to draw!");
                    }
                }
        );
    }
}
