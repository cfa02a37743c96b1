/*
 * Drives the chess client's main menu: each menu position either fetches a user or game list from
 * the server, reads the local game history file, opens a create-game form, draws the board or asks
 * to exit. Server lists are fetched page by page through Retrofit into shared lists in
 * UserConstants, copied into a searchable dialog and then acted on when the user taps a row.
 * Joining or creating a game sets fields on the shared SpiritChess object, posts a request string
 * to the server and runs a one-second countdown on the ChessThreadPool. Several methods read or
 * change chess.userStatus, and the outcome of each action depends on its value at that moment.
 */
package mn.online.chess.controlls;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

import mn.online.chess.ChessThreadPool;
import mn.online.chess.R;
import mn.online.chess.RetrofitClient;
import mn.online.chess.SpiritChess;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Holds the state of the list dialog currently shown, so each new dialog replaces the fields below
 * and the handlers of the last dialog read them.
 */
public class GridUtil {
    /**
     * Shared activity whose fields (userStatus, langCode, uid, clocks, player names) all methods
     * here read and write; every text is chosen by langCode, with 0 picking the Mongolian string
     * and any other value the English one.
     */
    private SpiritChess chess;
    /**
     * Adapter for the match-game list, set only when menu position 3 is shown; the search watcher
     * notifies it after refiltering.
     */
    private MatchGamePanelAdapter matchGamePanelAdapter = null;
    /**
     * Adapter for every other list dialog; it is replaced when a history summary row is opened, so
     * later search notifications go to the game list adapter.
     */
    private SysPanelAdapter sysPanelAdapter = null;
    /**
     * Per-opponent history summary built in onMenuPosExecute for menus 4 and 5; the search watcher
     * uses it as the unfiltered source for those menus.
     */
    private List<Map<String, String>> histSummaryList = null;
    /**
     * Rows backing the visible list, after filtering; item click positions index into this list,
     * not into the UserConstants source list.
     */
    private List<Map<String, String>> searchList = null;
    /**
     * Search box at the top of the current list dialog, created anew each time onMenuPosExecute
     * runs.
     */
    private EditText inputSearch;
    /**
     * Opponent name field of the create-game form; it is assigned only in createAction, so the
     * available-players click handler and initCreateMode depend on that form having been opened
     * first.
     */
    private EditText chooseName;

    public GridUtil(SpiritChess chess){
        this.chess = chess;
    }

    /**
     * Dispatches a main-menu tap; the menu position is not the same as the list code passed on,
     * e.g. position 1 asks for list 2 and position 2 for list 3.
     */
    public void runMenuEvent(int position) {
        switch (position) {
            case 0: { // Entered users on the system
                // Server lists end in onMenuPosExecute once every page has arrived, so nothing is
                // shown synchronously here.
                retrieveMenuList(0);
                break;
            }
            case 1: { // Users who created a game
                retrieveMenuList(2);
                break;
            }
            case 2: { // Match games in progress
                retrieveMenuList(3);
                break;
            }
            case 3: { // Create new game
                // Status 1 opens the form at once; status 4 first asks to stop watching, and any
                // other status is refused with a toast.
                if (chess.userStatus == 1) {
                    createAction();
                } else if (chess.userStatus == 4) {
                    // The dialog cannot be dismissed by tapping outside, so the user must choose
                    // Yes or No.
                    AlertDialog dialog = new AlertDialog.Builder(chess).create();
                    dialog.setTitle(chess.langCode == 0 ? "Анхааруулга" : "Confirmation");
                    dialog.setMessage(chess.langCode == 0 ? "Та өргийг 'Үзэхээ болих' гэж байна!" : "Would you like to cancel to see this match?");
                    dialog.setCancelable(false);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, (chess.langCode == 0 ? "Тийм": "Yes"), (dialogInterface, which) -> {
                        // See mode and the current mode are ended before the form opens, so that
                        // the form starts from a clear board state.
                        chess.endSeeMode();
                        chess.endMode();
                        createAction();
                    });

                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, (chess.langCode == 0 ? "Үгүй": "No"), (dialogInterface, which) -> {

                    });

                    dialog.setIcon(android.R.drawable.ic_dialog_alert);
                    dialog.show();
                } else {
                    // Statuses other than 1 and 4 reach this toast.
                    chess.showToast(chess.langCode == 0 ? "Та шинэ өрөг үүсгэх боломжгүй байна!" : "Unable to create new game!");
                }
                break;
            }
            case 4: { // Help
                // Help is shown as a plain list of the strings from getHelpStr, one row per
                // string, using the help_row layout.
                ListView listView = new ListView(chess);
                listView.setBackgroundResource(R.drawable.bc_h);
                // Set Adapter
                ArrayAdapter<String> contextAdapter = new ArrayAdapter<>(chess, R.layout.help_row, getHelpStr());
                listView.setAdapter(contextAdapter);

                chess.showDialogBox(listView, (chess.langCode == 0 ? "Тусламж": "Help"), true);
                break;
            }
            case 5: { // Retrieve History
                // History is readable only in statuses -1, 1 and 6; each other listed status gets
                // its own refusal toast, and a status that is not listed does nothing.
                switch (chess.userStatus){
                    case -1:
                    case 1:
                    case 6:{
                        chess.isBack = false;
                        chess.showProgress();
                        // The shared history list is rebuilt from the file every time, so entries
                        // from an earlier read never pile up.
                        UserConstants.histList.clear();
                        // The history file holds one JSON object per line; opening, wrapping and
                        // reading all happen in try-with-resources, so the streams are closed on
                        // both success and failure.
                        try (FileInputStream in = chess.openFileInput("FHist001");
                             DataInputStream dIn = new DataInputStream(in);
                             BufferedReader br = new BufferedReader(new InputStreamReader(dIn)
                        )) {
                            String strLine;

                            // Blank lines are skipped, and each remaining line is parsed into a
                            // string-to-string map through a Gson TypeToken.
                            while ((strLine = br.readLine()) != null) {
                                if (!strLine.trim().equals("")) {
                                    Type type = new TypeToken<Map<String, String>>() {
                                    }.getType();
                                    Map<String, String> map = new Gson().fromJson(strLine.trim(), type);
                                    // A line is kept only when its "mn" equals the current uid and
                                    // both "bt" and "en" are present and not blank, so later code
                                    // can read those keys safely.
                                    if (Objects.equals(map.get("mn"),chess.uid) &&
                                            map.get("bt") != null && !Objects.requireNonNull(map.get("bt")).trim().equals("") &&
                                            map.get("en") != null && !Objects.requireNonNull(map.get("en")).trim().equals("")) {
                                        UserConstants.histList.add(map);
                                    }
                                }
                            }
                            // Position 5 leads into the history branch of onMenuPosExecute, which
                            // groups the games by opponent and dismisses the progress dialog.
                            onMenuPosExecute(5);
                        } catch (Exception e) {
                            // Any failure, such as a missing file or a line Gson cannot parse,
                            // ends up here: the spinner is closed and the same "no history" toast
                            // is shown as for an empty file.
                            if (chess.mDialog != null) {
                                chess.mDialog.dismiss();
                            }
                            chess.showToast(chess.langCode == 0 ? "Тоглолтын түүх байхгүй байна!" : "You have not any game history!");
                        }

                        break;
                    }
                    case 3:{
                        chess.showToast(chess.langCode == 0 ? "Та яг одоо тоглож байгаа тул үзэх боломжгүй!" : "Unable to see any match game at this moment due to you are playing right now!");
                        break;
                    }
                    case 0:{
                        chess.showToast(chess.langCode == 0 ? "Та нэвтрээгүй тул, тоглолтын түүх үзэх боломжгүй байна!" : "Unable to see your game history due to you have not entered the system!");
                        break;
                    }
                    case 2: {
                        chess.showToast(chess.langCode == 0 ? "Та шинэ өрөг үүсгэсэн байгаа тул үзэх боломжгүй!" : "Unable to see any match game at this moment due to you are waiting for someone right now!");
                        break;
                    }
                    case 5:{
                        chess.showToast(chess.langCode == 0 ? "Та '"+chess.joinDisplayNameString+"' тоглогчид хүсэлт илгээсэн байгаа тул үзэх боломжгүй!" : "Unable to see any match game at this moment due to you are waiting for someone right now!");
                        break;
                    }
                    case 4:{
                        chess.showToast(chess.langCode == 0 ? "Та яг одоо өрөг үзэж байгаа тул үзэх боломжгүй!" : "Unable to see other match game at this moment due to you are seeing right now!");
                        break;
                    }
                }
                break;
            }
            case 6: { // Top list
                retrieveMenuList(6);
                break;
            }
            case 7: { // Exit
                systemExit();
                break;
            }
            case 8: { // Chess board Mode
                chess.isBack = false;
                // A new board object is built before the UI work that follows, so the clock
                // highlight below can use it.
                chess.mainChessBoard = new MainChessBoard(chess);

                // The overlay buttons are views added to mainView, so they must be added on the UI
                // thread.
                chess.runOnUiThread(() -> {
                    if(chess.userStatus == 3) {
                        // Status 3 gets three buttons stacked 50 pixels apart below the board
                        // origin (y offsets 430, 480 and 530); status 4 gets two, and status 6
                        // gets one plus the auto-see element.
                        chess.mainView.addView(new FinishElement(chess, 1, chess.xCord + 320, chess.yCord + 430));
                        chess.mainView.addView(new FinishElement(chess, 2, chess.xCord + 320, chess.yCord + 480));
                        chess.mainView.addView(new FinishElement(chess, 4, chess.xCord + 320, chess.yCord + 530));
                    } else if(chess.userStatus == 4){
                        chess.mainView.addView(new FinishElement(chess, 3, chess.xCord + 320, chess.yCord + 430));
                        chess.mainView.addView(new FinishElement(chess, 5, chess.xCord + 320, chess.yCord + 480));
                    }else if(chess.userStatus == 6){
                        chess.mainView.addView(new FinishElement(chess, 3, chess.xCord + 320, chess.yCord + 430));
                        chess.mainView.addView(chess.autoSeeModeElement);
                    }

                    if(( chess.userStatus == 3 || chess.userStatus == 4 ) && chess.mainChessBoard != null) {
                        // Index 1 is picked when whiteMode and myTurn agree and 0 when they
                        // differ: white on its own turn gives 1, black waiting for white gives 1
                        // too, and white waiting gives 0; that clock is then painted red.
                        int i = (chess.whiteMode && chess.myTurn) || (!chess.whiteMode && !chess.myTurn) ? 1 : 0;
                        chess.mainChessBoard.setClockColor(i, Color.RED); // focus front of us
                    }
                });

                // drawChess runs on the calling thread right after the UI runnable is posted, not
                // inside it.
                if(chess.mainChessBoard != null){
                    chess.mainChessBoard.drawChess();
                }

                break;
            }
            case 9: {
                chess.showToast("Under Construction");
                break;
            }
        }
    }

    /**
     * Builds and shows the list dialog for a menu code: 0 system users, 1 available players, 2
     * created games, 3 match games, 4 and 5 history, and 6 top list; it also fits the search
     * filter and row-tap handling to that code.
     */
    private void onMenuPosExecute(final int menuPos) {
        final ListView listView = new ListView(chess);
        listView.setBackgroundResource(R.drawable.bc_h);
        // A search box on top of the list, in one vertical layout, forms the dialog body.
        inputSearch = new EditText(chess);
        LinearLayout dialogLayout = new LinearLayout(chess);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.addView(inputSearch);
        dialogLayout.addView(listView);

        // searchList starts as a copy of the source list, so filtering can clear and refill it
        // without touching the shared UserConstants list.
        if (menuPos == 0 || menuPos == 1 || menuPos == 2 || menuPos == 6) {
            searchList = new ArrayList<>();
            // The nested choice maps 0 to sysList, 1 to avList, 2 to createList and 6 (the only
            // remaining code in this branch) to topList.
            searchList.addAll((menuPos == 0 ? UserConstants.sysList : (menuPos == 1 ? UserConstants.avList : (menuPos == 2 ? UserConstants.createList : UserConstants.topList))));
            // The adapter mode is 6 for the top list, 7 for available players, 8 for created games
            // and 0 for system users.
            sysPanelAdapter = new SysPanelAdapter(chess, searchList, (menuPos == 6 ? 6 : (menuPos == 1 ? 7 : (menuPos == 2 ? 8 : 0))));
            listView.setAdapter(sysPanelAdapter);
        } else if (menuPos == 3) {
            searchList = new ArrayList<>();
            searchList.addAll(UserConstants.matchGameList);
            matchGamePanelAdapter = new MatchGamePanelAdapter(chess, searchList);
            listView.setAdapter(matchGamePanelAdapter);
        } else if (menuPos == 4 || menuPos == 5) {
            // The history rows are grouped by opponent: ngTotal counts the games per "en" value
            // and enc keeps that opponent's "enc" value.
            Map<String, Integer> ngTotal = new HashMap<>();
            Map<String, String> enc = new HashMap<>();
            for (Map<String, String> histData : UserConstants.histList) {
                String un = histData.get("en");
                String cc = histData.get("enc");
                // Three entries with en "bob" make the count go 1, 2, 3, so the summary row reads
                // ur "3".
                if (ngTotal.get(un) != null) {
                    int iTotal = ngTotal.get(un);
                    ngTotal.remove(un);
                    ngTotal.put(un, iTotal + 1);
                } else {
                    ngTotal.put(un, 1);
                }

                if (enc.get(un) != null) {
                    enc.remove(un);
                }

                // Each later entry overwrites the previous one, so the summary keeps the "enc" of
                // the last matching entry in histList order.
                enc.put(un, cc);
            }

            histSummaryList = new ArrayList<>();

            // HashMap key order decides the order of the summary rows, so it is not the order of
            // the file.
            for(String strKey: ngTotal.keySet()){
                Map<String, String> mNames = new HashMap<>();
                mNames.put("un", strKey);
                mNames.put("ur", ngTotal.get(strKey)+"");

                if(enc.get(strKey) != null){
                    mNames.put("enc", enc.get(strKey));
                }else{
                    // When the kept "enc" is null, the summary row gets this fixed value so the
                    // key is always present.
                    mNames.put("enc", "SSA");
                }

                histSummaryList.add(mNames);
            }

            searchList = new ArrayList<>();
            searchList.addAll(histSummaryList);
            sysPanelAdapter = new SysPanelAdapter(chess, searchList, 1);
            listView.setAdapter(sysPanelAdapter);
        }

        // The dialog opens only when the source list for this code is non-empty; otherwise a
        // "<list> has not" toast is shown, and the handlers below are still attached to the
        // unshown views.
        if ((menuPos == 0 && UserConstants.sysList.size() != 0) ||
                (menuPos == 1 && UserConstants.avList.size() != 0) ||
                (menuPos == 2 && UserConstants.createList.size() != 0) ||
                (menuPos == 3 && UserConstants.matchGameList.size() != 0) ||
                (menuPos == 6 && UserConstants.topList.size() != 0) ||
                ((menuPos == 4 || menuPos == 5) && UserConstants.histList.size() != 0)) {
            // The title is the localized list name followed by the size of the full source list,
            // not of the filtered rows, e.g. "Entered users: - 12".
            chess.showDialogBox(dialogLayout, (menuPos == 0 ? (chess.langCode == 0 ? "Нэвтэрсэн тоглогчид:": "Entered users:") + " - " : (menuPos == 1 ? (chess.langCode == 0 ? "Боломжит тоглогчид: - ": "Available players: - ") : (menuPos == 2 ? (chess.langCode == 0 ? "Шинэ өрөг үүсгэсэн тоглогчид": "Created users") + ": - " : (menuPos == 3 ? (chess.langCode == 0? "Одоо тоглогдож буй өргүүд": "Match games") + ": - " : (menuPos == 6 ? (chess.langCode == 0? "Чансаа": "Top ratings")+": - " : (chess.langCode == 0? "Таны тоглолтын түүх": "Game histories")+": - ")))))
                    + ((menuPos == 0 ? UserConstants.sysList.size() : (menuPos == 1 ? UserConstants.avList.size() : (menuPos == 2 ?
                    UserConstants.createList.size() : (menuPos == 3 ? UserConstants.matchGameList.size() : (menuPos == 4 || menuPos == 5 ? UserConstants.histList.size() : UserConstants.topList.size())))))) , true);
        } else {
            // Codes other than 0, 1, 2, 3 and 6 fall to the game-history wording.
            chess.showToast((menuPos == 0 ? (chess.langCode == 0? "Нэвтэрсэн байгаа тоглогчид" : "Entered users") :
                    (menuPos == 1 ? (chess.langCode == 0? "Боломжит тоглогчид": "Available user") :
                            (menuPos == 2 ? (chess.langCode == 0? "Шинэ өрөг үүсгэсэн байгаа тоглогчид": "Created users") :
                                    (menuPos == 3 ? (chess.langCode == 0? "Одоо тоглогдож буй өрөг": "Match games") :
                                            (menuPos == 6 ? (chess.langCode == 0? "Чансаа": "Top ratings") :
                                                    (chess.langCode == 0? "Тоглолтын түүх": "Game histories"))))))+" " + (chess.langCode == 0? "байхгүй байна!": " has not"));

        }

        // search
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Match games are matched by substring on either player field, "jn" or "cn"; the
                // match is case-sensitive, and null rows or fields are skipped.
                if (menuPos == 3) {
                    searchList.clear();

                    if (s.toString().trim().equals("")) {
                        searchList.addAll(UserConstants.matchGameList);
                    } else {
                        for (Map<String, String> map : UserConstants.matchGameList) {
                            // Typing "ann" keeps any game whose "jn" or "cn" contains "ann", such
                            // as "joanna".
                            if (map != null && ((map.get("jn") != null && Objects.requireNonNull(map.get("jn")).contains(s.toString())) ||
                                    (map.get("cn") != null && Objects.requireNonNull(map.get("cn")).contains(s.toString())))) {
                                searchList.add(map);
                            }
                        }
                    }

                    matchGamePanelAdapter.notifyDataSetChanged();
                } else {
                    searchList.clear();
                    if (s.toString().trim().equals("")) {
                        // An empty or blank query restores the full source list for the current
                        // menu code; history codes use histSummaryList as their source.
                        searchList.addAll((menuPos == 0 ? UserConstants.sysList : (menuPos == 1 ? UserConstants.avList : (menuPos == 2 ? UserConstants.createList : (menuPos == 6 ? UserConstants.topList : histSummaryList)))));
                    } else {
                        for (Map<String, String> map : (menuPos == 0 ? UserConstants.sysList : (menuPos == 1 ? UserConstants.avList : (menuPos == 2 ? UserConstants.createList : (menuPos == 6 ? UserConstants.topList : histSummaryList))))) {
                            // All lists other than match games are filtered only on the display
                            // name "dn", so rows without that key never match a non-empty query.
                            if (map.containsKey("dn") && map.get("dn") != null && Objects.requireNonNull(map.get("dn")).contains(s.toString())) {
                                searchList.add(map);
                            }
                        }
                    }

                    sysPanelAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A tapped position indexes searchList, so it points to the filtered row shown on screen.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (menuPos == 0) {
                sysListAction(position);
            } else if (menuPos == 1) {
                // An available player picked here becomes the join target for the create-game form
                // that opened this list via its Choose button.
                Map<String, String> mUserData = searchList.get(position);
                // choose user
                chess.joinNameString = mUserData.get("un");
                chess.joinDisplayNameString = mUserData.get("dn");
                chess.joinRating = mUserData.get("ur");
                chess.joinCountry = mUserData.get("gl");
                chess.createCountry = chess.country;

                // Fills the form's name field, which initCreateMode later checks for emptiness;
                // chooseName is set only by createAction.
                chooseName.setText(mUserData.get("dn"));

                if (chess.dialogBox != null && chess.dialogBox.isShowing()) {
                    chess.dialogBox.cancel();
                }
            } else if (menuPos == 3) {
                // The filtered row is mapped back to its index in the full match-game list with
                // indexOf, which compares maps by their contents.
                chess.checkAvailableSeeMode(UserConstants.matchGameList.indexOf(searchList.get(position)));
            } else if (menuPos == 2) {
                Map<String, String> mUserData = searchList.get(position);
                if (!Objects.equals(mUserData.get("un"), chess.uid)) {
                    checkAvailableRequest(mUserData);
                } else {
                    chess.showToast(chess.langCode == 0? "Та өөртэйгөө тоглох боломжгүй!" : "Unable to play with yourself!");
                }
            } else if (menuPos == 4 || menuPos == 5) {
                // All history entries against the tapped opponent are collected by matching "en"
                // to the summary row's "un".
                List<Map<String, String>> childHistUn = new ArrayList<>();
                Map<String, String> mName = searchList.get(position);

                for (Map<String, String> mUserData : UserConstants.histList) {
                    if (Objects.equals(mUserData.get("en"), mName.get("un"))) {
                        childHistUn.add(mUserData);
                    }
                }

                if (!childHistUn.isEmpty()) {
                    // dialogLayout is still attached to the old dialog, and Android will not add a
                    // view that already has a parent, so that parent's children are removed before
                    // the layout is reused.
                    ViewGroup oldParent = (ViewGroup) dialogLayout.getParent();
                    if (oldParent != null)
                        oldParent.removeAllViews();

                    // The new adapter uses mode 2 for individual games, and sysPanelAdapter is
                    // reassigned, so later search notifications go to this adapter.
                    sysPanelAdapter = new SysPanelAdapter(chess, childHistUn, 2);

                    ListView gameListView = new ListView(chess);
                    gameListView.setBackgroundResource(R.drawable.bc_h);
                    gameListView.setAdapter(sysPanelAdapter);
                    // Tapping a game asks to replay it, passing on the menu code, since only code
                    // 5 loads the stored moves.
                    gameListView.setOnItemClickListener((gameParent, gameView, gamePosition, gameId) -> executeHistSeeMode(childHistUn.get(gamePosition), menuPos));

                    dialogLayout.removeAllViews();
                    dialogLayout.addView(inputSearch);
                    dialogLayout.addView(gameListView);

                    if (chess.dialogBox != null && chess.dialogBox.isShowing()) {
                        chess.dialogBox.cancel();
                    }

                    // The title names the opponent and the number of games, e.g. "History with bob
                    // : - (3)".
                    chess.showDialogBox(dialogLayout, (chess.langCode == 0 ? "'" + mName.get("un") + "' тоглогчтой тоглосон тоглолтууд : - (" + childHistUn.size() + ")" : "History with " + mName.get("un") + " : - (" + childHistUn.size() + ")"), true);
                } else {
                    chess.showToast(chess.langCode == 0 ? "Тоглолтын түүх байхгүй байна!" : "You have not any game history!");
                }
            }else if(menuPos == 6){
                Map<String, String> map = searchList.get(position);
                // A top-list row's "st" holds three numbers joined by "-", read as won, lost and
                // drawn: "12-3-1" gives Won 12, Lost 3, Drawn 1.
                String str = Objects.requireNonNull(map.get("st"));
                // Indexes 0 to 2 are read without a length check, so "st" must have at least three
                // parts.
                String[] ss = str.split("-");

                chess.showToast((chess.langCode == 0 ? "Хожсон - "+ ss[0].trim() +", Хожигдсон - "+ ss[1].trim() +", Тэнцсэн - "+ ss[2].trim(): "Won - "+ ss[0].trim() +", Lost - "+ ss[1].trim() +", Drawn - " + ss[2].trim()));
            }
        });

        // The progress dialog from retrieveMenuList or the history read is closed only after the
        // list dialog is set up.
        if (chess.mDialog != null) {
            chess.mDialog.dismiss();
        }
    }

    /**
     * Acts on a tapped system user by the user's "us" value: 1 or 5 offers a message, 2 offers to
     * join that user's game, and other values do nothing.
     */
    private void sysListAction(int position) {
        Map<String, String> mUserData = searchList.get(position);
        // "us" must be present and numeric, or requireNonNull or parseInt throws inside the click
        // handler.
        if (Integer.parseInt(Objects.requireNonNull(mUserData.get("us"))) == 1 || Integer.parseInt(Objects.requireNonNull(mUserData.get("us"))) == 5) {
            if (!Objects.equals(mUserData.get("un"), chess.uid)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(chess);
                alert.setTitle((chess.langCode == 0 ? "'" + mUserData.get("dn") + "' тоглогчруу зурвас илгээх үү?" : "Would you like to send message to '" + mUserData.get("dn") + "'?"));
                // Set an EditText view to get user input
                final EditText input = new EditText(chess);
                alert.setView(input);

                // The message is trimmed, and a blank one is not sent.
                alert.setPositiveButton((chess.langCode == 0 ? "Илгээх": "Send"), (dialog, whichButton) -> {
                    Editable value = input.getText();

                    // A null Editable ends the handler without sending anything.
                    if (value == null) {
                        return;
                    }
                    String result = value.toString();

                    if (!result.trim().equals("")) {
                        chess.sendMessage(result.trim(), mUserData.get("un"));
                    }
                });

                alert.setNegativeButton((chess.langCode == 0 ? "Үгүй": "No"), (dialog, whichButton) -> {

                });

                alert.show();
            } else {
                chess.showToast(chess.langCode == 0 ? "Та өөрийн нэр дээр дарсан байна!" : "You have clicked on your name!");
            }
        } else if (Integer.parseInt(Objects.requireNonNull(mUserData.get("us"))) == 2) {
            // The current user's own created game is refused, so that no one sends a join request
            // to themselves.
            if (!Objects.equals(mUserData.get("un"), chess.uid)) {
                checkAvailableRequest(mUserData);
            } else {
                chess.showToast(chess.langCode == 0 ? "Та өөртэйгөө тоглох боломжгүй!" : "Unable to play with yourself!");
            }
        }
    }

    /**
     * A join request goes ahead only in status 1 or 4; statuses 2, 3, 5 and 6 get a reason toast,
     * and any other status is silently ignored.
     */
    private void checkAvailableRequest(Map<String, String> mUserData){
        switch (chess.userStatus) {
            case 1:
            case 4:
                // Status 4 is allowed here because prepareGame ends the watch mode once the user
                // confirms.
                prepareGame(mUserData);
                break;
            case 5:
                chess.showToast(chess.langCode == 0 ? "Та '"+ chess.joinDisplayNameString +"' тоглогчоос хариу ирэхийг хүлээж байгаа тул өөр өрөгт нэгдэх боломжгүй!" : "Unable to send joining request due to you are waiting for someone at this moment!");
                break;
            case 2:
                chess.showToast(chess.langCode == 0 ? "Та үүсгээд хүлээж байгаа тул өөр өрөгт нэгдэх боломжгүй!" : "Unable to send joining request due to you have created match game before!");
                break;
            case 3:
                chess.showToast(chess.langCode == 0 ? "Та яг одоо тоглож байгаа тул өөр өрөгт нэгдэх боломжгүй!" : "Unable to send joining request due to you are playing match game at this moment!");
                break;
            case 6:
                chess.showToast(chess.langCode == 0 ? "Та яг одоо тоглолтын түүхээ үзэж байгаа тул өрөгт нэгдэх боломжгүй!" : "Unable to send joining request due to you are seeing your game history at this moment!");
                break;
        }
    }

    /**
     * Asks to replay one stored game and, on Yes, sets up history mode (status 6) with the board
     * and player data taken from the entry.
     */
    private void executeHistSeeMode(Map<String, String> map, int menuPos) {
        // An active history replay is ended before the new prompt, even if the user then answers
        // No.
        if (chess.userStatus == 6) {
            chess.endMode();
        }

        // "m" equal to 1 means the user played white; "hs" equal to 1 reads as won, 3 as drawn and
        // any other number as lost; both keys must hold numbers.
        AlertDialog alertDialog = new AlertDialog.Builder(chess)
                .setMessage((chess.langCode == 0 ? "Та '" + map.get("en") + "' тоглогчтой '" + map.get("bt") + "'- нд '" + (Integer.parseInt(Objects.requireNonNull(map.get("m"))) == 1 ? "цагаан" : "хар") + "'- аар тоглоод '" + (Integer.parseInt(Objects.requireNonNull(map.get("hs"))) == 1 ? "хожсон" : (Integer.parseInt(Objects.requireNonNull(map.get("hs"))) == 3 ? "тэнцсэн" : "хожигдсон")) + "' өргөө үзэх гэж байна!"
                        : "Would you like to see your history of played with '" + map.get("en") +"' and side of '"+ (Integer.parseInt(Objects.requireNonNull(map.get("m"))) == 1 ? "white" : "black") +"' and '" + (Integer.parseInt(Objects.requireNonNull(map.get("hs"))) == 1 ? "won" : (Integer.parseInt(Objects.requireNonNull(map.get("hs"))) == 3 ? "drawn" : "lost")) + "'?"
                ))
                .setTitle((chess.langCode == 0 ? "Баталгаажуулах": "Confirmation"))
                .setCancelable(false)
                .setNegativeButton((chess.langCode == 0 ? "Үгүй" : "No"), (dialog, which) -> {

                })
                .setPositiveButton((chess.langCode == 0 ? "Тийм": "Yes"), (dialog, which) -> {
                    if (chess.dialogBox != null && chess.dialogBox.isShowing()) {
                        chess.dialogBox.cancel();
                    }

                    // Status 6 is set before the header refresh so the header shows the history
                    // mode.
                    chess.userStatus = 6;
                    chess.setHeaderStatus();

                    // clock information
                    chess.clockWhite = "00:00";
                    chess.clockBlack = "00:00";

                    // see game
                    final String strCountry = map.get("gl");
                    // "gl" must contain at least one ";", since its first part becomes the
                    // creator's country and its second the joiner's.
                    final String[] cc = Objects.requireNonNull(strCountry).split(";");

                    chess.createCountry = cc[0];
                    chess.joinCountry = cc[1];

                    // When the user was white, the user fills the creator fields and the opponent
                    // the join fields; otherwise the roles swap, and the opponent's rating comes
                    // from "er".
                    if (Integer.parseInt(Objects.requireNonNull(map.get("m"))) == 1) {
                        chess.whiteMode = true;
                        // create information
                        chess.createNameString = chess.uid;
                        chess.createDisplayNameString = chess.displayName;
                        chess.createRating = chess.userRating;

                        // join information
                        chess.joinDisplayNameString = map.get("en");
                        chess.joinRating = map.get("er")+"";
                    } else {
                        chess.whiteMode = false;
                        // create information
                        chess.createRating = map.get("er")+"";
                        chess.createDisplayNameString = map.get("en");

                        // join information
                        chess.joinNameString = chess.uid;
                        chess.joinDisplayNameString = chess.displayName;
                        chess.joinRating = chess.userRating;
                    }

                    // The board and overlay buttons are added right away, but past moves are
                    // loaded only for code 5.
                    chess.mainChessBoard = new MainChessBoard(chess);
                    // add end button and back endButton
                    chess.mainView.addView(new FinishElement(chess, 3, chess.xCord + 320, chess.yCord + 430));
                    chess.mainView.addView(chess.autoSeeModeElement);

                    // "sn" holds the move tokens and "iwt" equal to 1 sets the flag that decides
                    // whether a trailing unfinished move is kept.
                    if (menuPos ==5) {
                        initialHistSmallNomad(map.get("sn"), Integer.parseInt(Objects.requireNonNull(map.get("iwt"))) == 1);
                    }

                }).create();

        alertDialog.show();
    }

    /**
     * Fills the creator fields from a tapped created game and, on confirmation, sends a join
     * request and waits up to about 30 seconds for the creator's answer.
     */
    private void prepareGame(final Map<String, String> mUserData) {
        // user information
        chess.createNameString = mUserData.get("un");
        chess.createDisplayNameString = mUserData.get("dn");
        chess.createRating = mUserData.get("ur");

        // time information
        chess.clockWhite = mUserData.get("ct");

        // Both clocks take the game's "ct" value, so the two players start with equal time.
        chess.clockBlack = mUserData.get("ct");

        // The creator's country comes from the row and the joiner's is the local user's own
        // country.
        chess.createCountry = mUserData.get("gl");
        chess.joinCountry = chess.country;

        // show dialog
        AlertDialog alertDialog = new AlertDialog.Builder(chess)
                .setMessage((chess.langCode == 0? "Та '" + chess.createDisplayNameString + "' тоглогчийн үүсгэсэн өрөгт нэгдэх гэж байна! Хүсэлт илгээх үү?" :
                        "Would you like to send joining request to '"+ chess.createDisplayNameString +"'?"))
                .setTitle((chess.langCode == 0 ? "Баталгаажуулах" : "Confirmation"))
                .setCancelable(false)
                .setNegativeButton((chess.langCode == 0 ? "Үгүй" : "No"), (dialog, which) -> {

                })
                .setPositiveButton((chess.langCode == 0 ? "Тийм" : "Yes"), (dialog, which) -> {
                    if (chess.dialogBox != null && chess.dialogBox.isShowing()) {
                        chess.dialogBox.cancel();
                    }
                    // show dialog
                    chess.progressBar = new ProgressDialog(chess);

                    // The dialog shows horizontal progress where each unit is one second of
                    // waiting.
                    chess.progressBar.setMessage((chess.langCode == 0 ? "'" + chess.createDisplayNameString + "' тоглогчийг хүлээж байна ..." : "Waiting for '"+ chess.createDisplayNameString +"' user"));
                    // The maximum also decides the timeout test after the loop, so changing it
                    // changes both the bar and the timeout.
                    chess.progressBar.setMax(30); // 30 seconds
                    // join information
                    chess.joinRating = chess.userRating;
                    chess.joinNameString = chess.uid;
                    chess.joinDisplayNameString = chess.displayName;

                    // Watching another game is ended only after the user confirms the join.
                    if (chess.userStatus == 4) {
                        chess.endMode();
                    }

                    // send join information
                    chess.contactServiceTaskWithoutResponse(UserConstants.URL + "RecCreateModeData", chess.uid + ";" + "00:00" + ";" + chess.createNameString + ";" + "2");

                    // The wait dialog cannot be cancelled, so it closes only through the
                    // background loop below.
                    chess.progressBar.setCancelable(false);
                    chess.progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    chess.progressBar.setProgress(0);
                    chess.progressBar.show();

                    // The Handler is made on the UI thread inside the click handler, so progress
                    // updates posted from the pool thread run on the UI thread.
                    final Handler handler = new Handler();

                        // A one-element array lets the lambdas change the counter, which a plain
                        // local would not allow.
                        final int[] i = {0};
                        // The wait runs on the thread pool so that the one-second sleeps do not
                        // block the UI.
                        ChessThreadPool.getInstance().post(() -> {
                            // Without a break the loop makes max + 1 passes, leaving i at 31 for a
                            // max of 30, about 31 seconds.
                            while (i[0] <= chess.progressBar.getMax()) {
                                i[0]++;
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                handler.post(() -> chess.progressBar.setProgress(i[0]));

                                // Status 3 means the game has started, so the countdown stops
                                // early with i at or below max.
                                if (chess.userStatus == 3) {
                                    break;
                                }
                            }

                            // The dialog is dismissed right after the loop, whether it timed out
                            // or broke early.
                            if (chess.progressBar != null)
                                chess.progressBar.dismiss();

                            // The outcome check runs on the UI thread, reading userStatus as it is
                            // when the runnable executes.
                            chess.runOnUiThread(()->{
                                if (chess.userStatus == 1) {
                                    // Status 1 with i still at or below max means the loop broke
                                    // early and the status returned to 1, which is reported as the
                                    // creator declining.
                                    if (i[0] <= chess.progressBar.getMax()) {
                                        chess.showToast(chess.createDisplayNameString + (chess.langCode == 0 ? " тоглогч тоглохоос татгалзлаа!": " user has disagreed to play!"));
                                    }
                                    // i above max means the full wait passed in status 1, so the
                                    // pending request is removed on the server with mode 5.
                                    if (i[0] > chess.progressBar.getMax()) {
                                        // remove request
                                        chess.contactServiceTask(UserConstants.URL + "RemoveRequestMode",
                                                chess.uid, 5);

                                    }
                                } else if (chess.userStatus == 3) {
                                    chess.showToast("'"+chess.createDisplayNameString + (chess.langCode == 0 ? "' тоглогч зөвшөөрсөн байна!": "' user has agreed to play!"));
                                }
                            })
                            ;
                        });

                }).create();

        alertDialog.show();
    }

    /**
     * Rebuilds the list of moves of a stored game from a ";"-separated string in which every 10
     * tokens form one move: 5 white fields followed by 5 black fields.
     */
    private void initialHistSmallNomad(String mStr, boolean bChk) {
        // StringTokenizer skips empty tokens, so ";;" does not shift the 10-token grouping.
        StringTokenizer fstr = new StringTokenizer(mStr, ";");

        // Carries the move being filled across loop passes until its tenth token arrives.
        SmallNomadDataClass sndc = null;
        int tokenIndex = 0;
        // The shared move list is cleared first, so an earlier replay leaves no moves behind.
        UserConstants.smallNomadList.clear();

        while (fstr.hasMoreTokens()) {
            // The remainder picks the field: 0 starts a new move object, 1 to 4 fill the white
            // data and 5 to 9 fill the black data.
            switch (tokenIndex % 10) {
                case 0: {
                    // white chess info
                    sndc = new SmallNomadDataClass();
                    sndc.setWhiteElement(Integer.parseInt(fstr.nextToken()));
                    break;
                }
                case 1: {
                    // where chess will be put
                    sndc.setWhiteString(fstr.nextToken());
                    break;
                }
                case 2: {
                    // white before chess info
                    sndc.setWhiteBeforeElement(Integer.parseInt(fstr.nextToken()));
                    break;
                }
                case 3: {
                    // white before x cord info
                    sndc.setWhiteBeforeX(Integer.parseInt(fstr.nextToken()));
                    break;
                }
                case 4: {
                    // white before y cord info
                    sndc.setWhiteBeforeY(Integer.parseInt(fstr.nextToken()));
                    break;
                }
                case 5: {
                    // black chess info
                    sndc.setBlackElement(Integer.parseInt(fstr.nextToken()));
                    break;
                }
                case 6: {
                    // where chess will be put
                    sndc.setBlackString(fstr.nextToken());
                    break;
                }
                case 7: {
                    // black before chess info
                    sndc.setBlackBeforeElement(Integer.parseInt(fstr.nextToken()));
                    break;
                }
                case 8: {
                    // black before x cord info
                    sndc.setBlackBeforeX(Integer.parseInt(fstr.nextToken()));
                    break;
                }
                case 9: {
                    // black before y cord info
                    sndc.setBlackBeforeY(Integer.parseInt(fstr.nextToken()));
                    // A move is added only once all 10 tokens are read; with 15 tokens one move is
                    // added here and the second holds only white fields.
                    UserConstants.smallNomadList.add(sndc);
                    break;
                }
            }

            tokenIndex++;
        }

        // With bChk false the object last filled is added too; with 15 tokens that is the
        // white-only second move, while with a multiple of 10 it is the last full move added a
        // second time.
        if (!bChk) // keep the unfinished last move
            UserConstants.smallNomadList.add(sndc);

        // create chess board for history
        chess.isBack = false;
        chess.contact.drawMatchGameData();
    }

    /**
     * Confirms exit before calling the activity's own systemExit; in status 3 the warning says
     * that leaving counts as a loss.
     */
    private void systemExit() {
        new AlertDialog.Builder(chess)
                .setMessage((chess.userStatus == 3 ? (chess.langCode == 0 ? "Та яг одоо тоглож байгаа тул системээс гарвал хожигдоно!" :
                        "You are playing right now. Thus if you exit from system then you are going to lose!") :
                        (chess.langCode == 0 ? "Та системээс гарах гэж байна!": "Would you like to exit from system?")))
                .setTitle((chess.langCode == 0? "Баталгаажуулах": "Confirmation"))
                .setCancelable(false)
                .setNegativeButton((chess.langCode == 0? "Үгүй": "No"), (dialog, which) -> {

                })
                .setPositiveButton((chess.langCode == 0? "Тийм": "Yes"), (dialog, which) -> chess.systemExit()).create().show();
    }

    /**
     * Builds the help rows in the current language, one array element per list row, with embedded
     * CRLF breaks inside the longer entries.
     */
    private String[] getHelpStr() {
        // The entries are numbered from 2, and the last one is a thank-you line without a number.
        return new String[]{((chess.langCode == 0? "2. Нэвтэрсэн тоглогчдын жагсаалтаас аль нэг хүнийг сонгоод зурвас илгээх боломжтой.": "2. You able to send message to any entered user from list.") +" /Instant messenger/"),

                ((chess.langCode == 0? "3. Menu хэсэг дэх шинэ өрөг үүсгэх цэсийг сонгоод шинэ өрөг үүсгэнэ." : "3. You able to create new game using menu of Create_new_game, which is included in menu section.")+"\r\n"+
                        (chess.langCode == 0? "Тоглох хугацаагаа сонгоод" : "You able to choose time of game duration ")+"\r\n"+
                        (chess.langCode == 0? "Системд нэвтэрсэн бүх тоглогчид эсвэл\r\n" : "and send request to all available users or chosen one.") +
                        (chess.langCode == 0? "Зөвхөн нэг тоглогчийг сонгоод тоглох хүсэлт илгээж болно.": "")),
                // Help Information for Playing
                (chess.langCode == 0? "4. Тоглож байгаа үед дэлгэцийн баруун дээд буланд цэнхэр өнгийн сум байгаа бөгөөд, түүн дээр дарж үндсэн menu -рүү буцах боломжтой.": "4. In terms of playing, you able to use blue button for redirecting to main menu. which is located on top of the screen."), (chess.langCode == 0? "Системийг ашиглаж байгаа танд баярлалаа!": "Thank you for using our system.")+"\r\n" + "http://game-site.example"};
    }

    /**
     * Retrieve menu information
     */
    private void retrieveMenuList(final int menuPos) {
        // With no connection the progress dialog is closed and a toast is shown instead of sending
        // a request.
        if (chess.isOnline()) {
            chess.showProgress();
            sendMenuRequest(menuPos);
        } else {
            if (chess.mDialog != null) {
                chess.mDialog.dismiss();
            }
            chess.showToast(chess.langCode == 0 ? "h.Internet - н холболт байхгүй байна!" : "h.Unable to connect to the internet!");
        }
    }

    /**
     * Clears the target list so that the pages about to arrive build it from empty; codes 4 and 5
     * clear nothing here.
     */
    private void sendMenuRequest(final int menuPos) {
        // Each code has its own shared list, which also lets the available-player list be
        // refreshed from the create-game form.
        if(menuPos == 0) {
            UserConstants.sysList.clear();
        }else if(menuPos == 1) {
            UserConstants.avList.clear();
        }else if(menuPos == 2) {
            UserConstants.createList.clear();
        }else if(menuPos == 3) {
            UserConstants.matchGameList.clear();
        }else if(menuPos == 6) {
            UserConstants.topList.clear();
        }

        // Paging starts at page 0, and sendMenuRequestTask asks for the next page itself.
        sendMenuRequestTask(menuPos, 0);
    }

    /**
     * Fetches one page of a menu list and either asks for the next page or shows the dialog; count
     * is the zero-based page number.
     */
    private void sendMenuRequestTask(final int menuPos, final int count) {
        // The endpoint is picked by code: 0 MenuSysUser, 1 MenuAvailableName, 2 MenuCreateName, 3
        // MenuUrugData, 4 SendUserHistory, and any other code TopList.
        final String url = UserConstants.URL + (menuPos == 0 ? "MenuSysUser" : (menuPos == 1 ?  "MenuAvailableName" : (menuPos == 2 ?  "MenuCreateName" : (menuPos == 3 ? "MenuUrugData" : (menuPos ==4 ? "SendUserHistory" : "TopList")))));
        Retrofit retrofit = RetrofitClient.getClient(url);

        // A null Retrofit client ends the request with an error toast after the spinner is closed.
        if (retrofit == null) {
            if (chess.mDialog != null) {
                chess.mDialog.dismiss();
            }
            chess.showToast("Insufficient internet access!");
            return;
        }
        MenuSysListService service = retrofit.create(MenuSysListService.class);
        // The "q" query is the page number, prefixed by uid and ";" for codes 1 and 4: uid "u7" on
        // page 2 gives "u7;2".
        Call<List<Map<String, String>>> call = service.menuList(url, (menuPos == 1 || menuPos ==4 ? (chess.uid + ";"): "") + count);

        // enqueue runs the request asynchronously, and Retrofit on Android delivers its callbacks
        // on the main thread, so dialogs can be shown from them.
        call.enqueue(new Callback<List<Map<String, String>>>() {
            @Override
            public void onResponse(Call<List<Map<String, String>>> call, Response<List<Map<String, String>>> response) {
                // Only a successful response adds rows; the body is appended to the list for the
                // code, so pages pile up in order.
                if (response.isSuccessful()) {
                    if(response.body() == null)
                        return;
                    List<Map<String, String>> list = response.body();
                    if(menuPos == 0) {
                        UserConstants.sysList.addAll(list);
                    }else if(menuPos == 1) {
                        UserConstants.avList.addAll(list);
                    }else if(menuPos == 2) {
                        UserConstants.createList.addAll(list);
                    }else if(menuPos == 3) {
                        UserConstants.matchGameList.addAll(list);
                    }else if(menuPos == 6) {
                        UserConstants.topList.addAll(list);
                    }

                    // A full page of 50 or more rows triggers the next page; the top list (code 6)
                    // stops after page 1, so it holds at most two pages, while other codes go on
                    // until a short page arrives.
                    if (list.size() >= 50 && (menuPos != 6 || count != 1)){
                        sendMenuRequestTask(menuPos, count + 1);
                    }else{
                        onMenuPosExecute(menuPos);
                    }
                } else {
                    // A failed status is reported as lost connection when the device is offline,
                    // otherwise as the HTTP code and error body.
                    if (!chess.isOnline()) {
                        if (chess.mDialog != null) {
                            chess.mDialog.dismiss();
                        }
                        chess.showToast(chess.langCode == 0? "s1.Internet - н холболт байхгүй байна!": "Unable to connect to the internet!");
                    } else {
                        if (chess.mDialog != null) {
                            chess.mDialog.dismiss();
                        }

                        Log.e("Server Error",response.code() + " - " + response.errorBody());
                        chess.showToast(response.code() + " - " + response.errorBody());

                        // A 408 adds a retry hint after the raw error toast.
                        if (response.code() == 408) {
                            chess.showToast(chess.langCode == 0 ? "s2.Internet - н холболт асуудалтай байна. Та түр хүлээгээд дахин оролдоно уу!": "s2.Insufficient internet access. Thus try again!");
                        }
                    }
                }
            }

            // Network failures or bad responses close the spinner and show the exception message
            // as a toast.
            @Override
            public void onFailure(Call<List<Map<String, String>>> call, Throwable th) {
                if (chess.mDialog != null) {
                    chess.mDialog.dismiss();
                }
                th.printStackTrace();
                Log.e("ContentValues", "Unable to submit post to API." + th.getMessage());
                chess.showToast(th.getMessage());
            }
        });
    }

    private interface MenuSysListService {
        @POST
        Call<List<Map<String, String>>> menuList(@Url String mUrl, @Query(value = "q") String mLimit);
    }

    /**
     * Opens the create-game form: the clock radio buttons set both clocks, the recipient radio
     * buttons switch the name field on or off, and Create moves on to initCreateMode.
     */
    private void createAction() {
        // Both clocks default to five minutes, the same value the time5 button sets.
        chess.clockWhite = "05:00";
        chess.clockBlack = "05:00";

        // The dialog can be cancelled by back or by touching outside, which leaves the clocks as
        // already set.
        final Dialog dialog = new Dialog(chess);
        dialog.setTitle(chess.langCode == 0? "Шинэ өрөг үүсгэх": "Create new game");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.create_panel);
        // Stored in the field so the available-players list can fill it and initCreateMode can
        // read it after the form closes.
        chooseName = dialog.findViewById(R.id.choiseTxt);
        Button choiseBtn = dialog.findViewById(R.id.choiseBtn);
        Button createBtn = dialog.findViewById(R.id.createBtn);

        // set time
        chess.clockWhite = "05:00";

        // Each time button sets both clocks to the same value only when it ends up checked.
        RadioButton time5 = dialog.findViewById(R.id.time5);
        time5.setOnClickListener(v -> {
            if (time5.isChecked()) {
                chess.clockWhite = "05:00";
                chess.clockBlack = "05:00";
            }
        });

        RadioButton time10 = dialog.findViewById(R.id.time10);
        time10.setOnClickListener(v -> {
            if (time10.isChecked()) {
                chess.clockWhite = "10:00";
                chess.clockBlack = "10:00";
            }
        });

        // choose all player or some player
        RadioButton chooseAll = dialog.findViewById(R.id.chooseAll);
        // Choosing all users disables the name field, and initCreateMode reads that disabled state
        // as the "all" choice.
        chooseAll.setOnClickListener(v -> {
            if (chooseAll.isChecked()) {
                chooseName.setEnabled(false);
                choiseBtn.setEnabled(false);
            }
        });
        RadioButton chooseOne = dialog.findViewById(R.id.chooseOne);

        // The layout text is shown unless langCode is 1, in which case English labels are set in
        // code.
        if(chess.langCode == 1){
            time5.setText("5 minutes");
            time10.setText("10 minutes");
            chooseAll.setText("All available users");
            chooseOne.setText("Only one user");
            createBtn.setText("Create new game");
            choiseBtn.setText("Choose");
            ((TextView) dialog.findViewById(R.id.text1)).setText("Duration of game time:");
            ((TextView) dialog.findViewById(R.id.text4)).setText("Request to:");
        }

        // Choosing one user enables the name field and the Choose button, so a single opponent can
        // be picked.
        chooseOne.setOnClickListener(v -> {
            if (chooseOne.isChecked()) {
                chooseName.setEnabled(true);
                choiseBtn.setEnabled(true);
            }
        });

        // choose button
        choiseBtn.setOnClickListener(v -> {
            // Fetches the available players (code 1), whose list dialog fills chooseName when a
            // row is tapped; no connection check is made on this path.
            chess.showProgress();
            sendMenuRequest(1);
        });

        // create button
        createBtn.setOnClickListener(v -> {
            // The form is closed before the confirmation, and initCreateMode still reads its
            // fields afterwards.
            dialog.dismiss();
            initCreateMode();
        });

        dialog.show();
    }

    /**
     * Builds the create request string and the confirmation text, then hands both to
     * initCreateGame with mode 2 for all users or mode 5 for one user.
     */
    private void initCreateMode() {
        // The prefix is uid and clock joined by ";", e.g. "u7;10:00".
        String requestPrefix = chess.uid + ";" + chess.clockWhite;

        // A disabled name field means "all available users", giving "u7;10:00;all" and mode 2.
        if (!chooseName.isEnabled()) {
            String uPlus = requestPrefix + ";" + "all";
            initCreateGame((chess.langCode == 0? "Та 'боломжит бүх' тоглогчид '" : "Would you like to send match game request to 'all available' users with '")+chess.clockWhite + (chess.langCode == 0? "' минутын хугацаатай тоглох санал илгээх гэж байна?": "' time?"), uPlus, 2);
        } else // user name
        if (chooseName.getText() == null | Objects.requireNonNull(chooseName.getText()).toString().trim().equals("")) {
            chess.showToast(chess.langCode == 0? "Эсрэг тоглогчийн нэрийг сонгоно уу!": "Choose counter player name!");
        } else {
            // The target is joinNameString, which the available-players list set when the user
            // tapped a name, not the typed text.
            String uPlus = requestPrefix + ";" + chess.joinNameString;

            initCreateGame((chess.langCode == 0? "Та '" + chooseName.getText().toString().trim() + "' тоглогчид '" + chess.clockWhite + "' минутын хугацаатай тоглох санал илгээх гэж байна": "Would you like to send match game request to '"+chooseName.getText().toString().trim()+ "' user with '"+chess.clockWhite+"' time?"), uPlus, 5);
        }
    }

    /**
     * Confirms the create request and, on Yes, sets the new status, sends the request with mode
     * flag 1 and counts down, cancelling the game on the server if nobody joined.
     */
    private void initCreateGame(String mMsg, final String uPlus, final int uMode) {
        new AlertDialog.Builder(chess)
                .setMessage(mMsg)
                .setTitle((chess.langCode == 0? "Баталгаажуулах" : "Confirmation"))
                .setCancelable(false)
                .setNegativeButton((chess.langCode == 0? "Үгүй" : "No"), (dialog, which) -> {
                    // Both buttons cancel the activity's dialog field, when one is set, before
                    // going on.
                    if (chess.dialog != null) {
                        chess.dialog.cancel();
                    }
                })
                .setPositiveButton((chess.langCode == 0? "Тийм" : "Yes"), (dialog, which) -> {
                    if (chess.dialog != null) {
                        chess.dialog.cancel();
                    }

                    // The old status is kept so the code can tell whether a watch or history mode
                    // has to be ended.
                    chess.prevUserStatus = chess.userStatus;
                    chess.userStatus = uMode;

                    // Statuses 4 and 6 have a board mode in progress, which is ended before a new
                    // game is offered.
                    if (chess.prevUserStatus == 4 || chess.prevUserStatus == 6) {
                        chess.endMode();
                    }

                    // user status
                    chess.progressBar = new ProgressDialog(chess);

                    // An open offer to everyone (status 2) waits up to 60 seconds and a request to
                    // one user (status 5) up to 30.
                    if (chess.userStatus == 2) {
                        chess.progressBar.setMessage((chess.langCode == 0? "2 дахь тоглогчийг хүлээж байна": "Waiting for second player") + " ...");
                        chess.progressBar.setMax(60); // 60 seconds

                    } else {
                        chess.progressBar.setMessage((chess.langCode == 0? ("'" + chooseName.getText().toString().trim() + "' тоглогчийг хүлээж байна ..."): "Waiting for '"+chooseName.getText().toString().trim() + "' user.."));
                        chess.progressBar.setMax(30); // 30 seconds
                    }

                    // create information
                    chess.createNameString = chess.uid;
                    chess.createRating = chess.userRating;
                    chess.createDisplayNameString = chess.displayName;

                    // clock information
                    chess.clockBlack = chess.clockWhite;

                    // country information
                    chess.createCountry = chess.country;

                    // Only a single-user request knows the opponent's name in advance, taken from
                    // the form field.
                    if (chess.userStatus == 5) {
                        chess.joinDisplayNameString = chooseName.getText().toString().trim();
                    }

                    // The server receives the prefix plus target with ";1" added, e.g.
                    // "u7;10:00;all;1".
                    chess.contactServiceTaskWithoutResponse(UserConstants.URL + "RecCreateModeData", uPlus + ";" + "1");

                    chess.progressBar.setCancelable(false);
                    chess.progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    chess.progressBar.setProgress(0);
                    chess.progressBar.show();

                    final Handler handler = new Handler();

                        // Array holder so the pool thread can change the counter captured by the
                        // lambdas.
                        final int[] i = {0};
                        ChessThreadPool.getInstance().post(() -> {
                            // This loop has no status check, so it always runs max + 1 one-second
                            // passes, about 61 or 31 seconds, even after a game starts.
                            while (i[0] <= chess.progressBar.getMax()) {
                                i[0]++;
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                //Update the progress bar
                                handler.post(() -> chess.progressBar.setProgress(i[0]));
                            }

                            // The wait dialog closes once the full countdown ends.
                            if (chess.progressBar != null)
                                chess.progressBar.dismiss();

                            // Status still 2 or 5 after the wait means nobody took the game, so it
                            // is cancelled on the server and the user returns to status 1. Any
                            // other status at this point is left untouched, also one that a game
                            // started in the meantime set before the UI thread runs this.
                            if (chess.userStatus == 2
                                    || chess.userStatus == 5) {
                                chess.runOnUiThread(()->{
                                    if (chess.userStatus != 2 && chess.userStatus != 5) return;
                                    // Cancelling on the server uses uid twice followed by
                                    // joinNameString, separated by ";".
                                    chess.contactServiceTaskWithoutResponse(UserConstants.URL + "CancelCreateMode", chess.uid + ";" + chess.uid +";"+chess.joinNameString);

                                    if (chess.userStatus == 2) {
                                        if (chess.dialogBox != null) {
                                            chess.dialogBox.dismiss();
                                        }
                                    }

                                    // The user returns to status 1 and the header is redrawn, so a
                                    // new game or join can be started.
                                    chess.userStatus = 1;
                                    chess.setHeaderStatus();
                                });
                            }
                        });

                }).create().show();
    }

}
