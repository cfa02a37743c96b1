/*
 * Listens to three Realtime Database nodes (this user's channel, this user's game node and a
 * shared global channel), flattens each change into a list of string maps and hands it to one
 * dispatcher that acts on the SpiritChess activity according to the first map's mType. The
 * constructor registers the listeners at once, so messages can arrive as soon as it returns, and
 * removeListeners must be called to detach them. Outgoing messages are written to another user's
 * channel or game node as a one-element list. A lock and a few remembered values drop messages
 * that repeat the last one handled.
 */
package mn.online.chess;

import android.app.AlertDialog;
import android.graphics.Color;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import mn.online.chess.controlls.SysPanelAdapter;
import mn.online.chess.controlls.UserConstants;

public class FireBaseHandler {
    /**
     * The activity whose fields and methods every handler reads and changes; all dialogs and
     * toasts are built on it.
     */
    private final SpiritChess chess;
    /**
     * Serializes the check-and-set of message in receiveMsg and the whole of readEnemyMessage, so
     * two deliveries cannot both pass the same duplicate check.
     */
    private final ReentrantLock reentrantLock;
    /**
     * Sender key plus text of the last chat message shown; an identical next message is dropped.
     */
    private String userMsg = "hi";
    /**
     * Size of the last viewer list and of the last request list handled; a list of the same size
     * as the last one is ignored.
     */
    private int seeCounter = 0;
    private int requestCounter = 0;
    /**
     * The three nodes with their listeners, kept so that they can be removed with the activity.
     */
    private final Map<DatabaseReference, ValueEventListener> listeners = new HashMap<>();

    /**
     * Registers the listeners before returning, so a message may be dispatched to chess right
     * after construction.
     */
    FireBaseHandler(SpiritChess chess, String uid) {
        this.chess = chess;
        reentrantLock = new ReentrantLock();
        initFireBaseListener(uid);
    }

    /**
     * Replaces whatever is at channels/<uid>/setData, adding a rand key to the caller's map. The
     * random value makes every write differ, so listeners fire again and receiveMsg's duplicate
     * check passes even for an unchanged payload: {mType=7, m=hi} is stored as [{mType=7, m=hi,
     * rand=<uuid>}].
     */
    public void sendMessageToChannels(String uid, Map<String, String> data) {
        DatabaseReference channelReference = FirebaseDatabase.getInstance().getReference("channels/" + uid + "/setData");
        data.put("rand", UUID.randomUUID().toString());
        channelReference.setValue(Collections.singletonList(data));
    }

    /**
     * Same as sendMessageToChannels, but under games/<uid>/setData.
     */
    public void sendMessageToGames(String uid, Map<String, String> data) {
        DatabaseReference channelReference = FirebaseDatabase.getInstance().getReference("games/" + uid + "/setData");
        data.put("rand", UUID.randomUUID().toString());
        channelReference.setValue(Collections.singletonList(data));
    }

    private void initFireBaseListener(String uid) {
        // Brings the client back online in case it was put offline before listeners are attached.
        FirebaseDatabase.getInstance().goOnline();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference channelReference = database.getReference("channels/" + uid + "/setData");
        DatabaseReference gameReference = database.getReference("games/" + uid + "/setData");
        // One node shared by every user, so its path does not include uid.
        DatabaseReference globalReference = database.getReference("channels/global121/setData");
        // addValueEventListener returns the listener it registered; it is kept under its reference
        // so removeListeners can detach exactly this pair.
        listeners.put(channelReference, channelReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A null value means the node is absent or was deleted; nothing is dispatched
                // then.
                if (dataSnapshot.getValue() == null) return;
                processSnapshot(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listener is only logged and shown as a toast; it is not registered
                // again.
                Log.w("OnError-1", databaseError.toString());
                chess.showToast(databaseError.toString());
            }
        }));
        listeners.put(gameReference, gameReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) return;
                processSnapshot(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("OnError-2", databaseError.toString());
                chess.showToast(databaseError.toString());
            }
        }));
        listeners.put(globalReference, globalReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) return;
                processSnapshot(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("OnError-3", databaseError.toString());
                chess.showToast(databaseError.toString());
            }
        }));
    }

    /**
     * Called when the activity is destroyed: the listeners hold it, and would hand it messages.
     */
    void removeListeners() {
        // Detaches each stored pair; clearing the map makes a second call do nothing.
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : listeners.entrySet())
            entry.getKey().removeEventListener(entry.getValue());
        listeners.clear();
    }

    /**
     * setData holds a list, so each child is either one message map or a list of maps; both shapes
     * are flattened into one list in child order, and children of any other type are skipped.
     */
    private void processSnapshot(DataSnapshot dataSnapshot) {
        if (dataSnapshot == null) return;
        // Type indicators keep the generic map and list types, which a plain Class argument would
        // lose.
        GenericTypeIndicator<Map<String, String>> mapType = new GenericTypeIndicator<Map<String, String>>() {
        };
        GenericTypeIndicator<List<Map<String, String>>> listType = new GenericTypeIndicator<List<Map<String, String>>>() {
        };
        List<Map<String, String>> firebaseData = new ArrayList<>();
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            if (snapshot == null || snapshot.getValue() == null) continue;
            if (snapshot.getValue() instanceof Map) {
                firebaseData.add(snapshot.getValue(mapType));
            } else if (snapshot.getValue() instanceof List) {
                if (snapshot.getValue(listType) != null) {
                    firebaseData.addAll(Objects.requireNonNull(snapshot.getValue(listType)));
                }
            }
        }
        // The list may be empty if no child had a usable shape; receiveMsg drops it.
        receiveMsg(firebaseData);
    }

    /**
     * String form of the last dispatched list; the same list delivered again, by a repeated
     * callback or through another node, is dropped.
     */
    private String message = "";
    private void receiveMsg(List<Map<String, String>> lMap) {
        reentrantLock.lock();
        try {
            // Only the duplicate check holds the lock; the dispatch below runs unlocked.
            if (lMap == null || lMap.isEmpty() || message.equals(lMap.toString())) {
                return;
            }
            message = lMap.toString();
        } finally {
            reentrantLock.unlock();
        }
        // Only the first map chooses the handler, but "f" and "g" pass the whole list on, one map
        // per user.
        Map<String, String> mMap = lMap.get(0);
        if (mMap != null) {
            if (mMap.containsKey("mType") && mMap.get("mType") != null) {
                // An unknown mType matches no case and is ignored.
                switch (Objects.requireNonNull(mMap.get("mType"))) {
                    case "1":
                        chess.contact.readUserStatusData(mMap);
                        break;
                    case "3":
                        // A missing or non-numeric nc becomes null, and the move is then ignored.
                        Integer nc = parseIntOrNull(mMap.get("nc"));
                        // A move is accepted only with a non-empty sn, an nc that is 0 or above
                        // the stored enemyID, and while it is not this player's turn. With enemyID
                        // 5, nc 6 passes and nc 5 is dropped.
                        if ((mMap.get("sn") != null && !Objects.equals(mMap.get("sn"), "") && nc != null && (nc == 0 || nc > chess.enemyID)) && !chess.myTurn) {
                            // The first move arriving while the waiting progress bar shows
                            // switches this player into game mode as black.
                            if (chess.userStatus != 3 && chess.progressBar != null && chess.progressBar.isShowing()) {
                                chess.whiteMode = false;
                                chess.myTurn = false;
                                chess.userStatus = 3;
                                chess.gameMode();
                            }
                            // Storing nc makes a later move with the same or a lower counter fail
                            // the check above.
                            chess.enemyID = nc;
                            chess.contact.readEnemyNomad(mMap);
                        }
                        break;
                    case "6":
                        // A challenge is shown only in status 1, 4 or 6 and while no draw offer is
                        // waiting for an answer.
                        if ((chess.userStatus == 1 || chess.userStatus == 4 || chess.userStatus == 6) && !chess.isAsked) {
                            chess.contact.createProfMode(mMap);
                            chess.vibrateAction();
                        }
                        break;
                    case "7":
                        readEnemyMessage(mMap);
                        break;
                    case "8":
                        // Shows the three counts sent as ouc, uc and cuc.
                        notifier((chess.langCode == 0 ? "Нэвтэрсэн тоглочид" : "Entered users") + " - (" + mMap.get("ouc") + ")\r\n" + (chess.langCode == 0 ? "Тоглож буй өрөг" : "Match games") + " - (" + mMap.get("uc") + ")\r\n" + (chess.langCode == 0 ? "Шинэ өрөг үүсгэсэн тоглогчид" : "Created users") + " - (" + mMap.get("cuc") + ")");
                        break;
                    case "9":
                        chess.showToast(chess.langCode == 0 ? "Та вебээр орсон байна!" : "You have entered via Web!");
                        // The activity closes after the toast.
                        chess.finish();
                        break;
                    case "a":
                        // The end-of-game message is acted on only during a game, status 3.
                        if (chess.userStatus == 3) {
                            chess.endAction();
                            chess.vibrateAction();
                        }
                        break;
                    case "s":
                        // Starts the game in any status.
                        chess.startGameAction();
                        break;
                    case "f":
                        seeUserList(lMap);
                        break;
                    case "c":
                        // A draw offer is ignored outside a game or while another offer is still
                        // unanswered.
                        if (chess.userStatus == 3 && !chess.isAsked) {
                            recDrawRequest();
                            chess.vibrateAction();
                        }
                        break;
                    case "d":
                        if (chess.userStatus == 3) {
                            // The opponent refused this player's offer, so the timer waiting for
                            // an answer is stopped.
                            chess.stopDrawTimer();
                            chess.showToast((chess.langCode == 0 ? ("'Эсрэг' тоглогч тэнцэхээс татгалзсан байна!") : ("Counter player has disagreed to draw!")));
                        }
                        break;
                    case "e":
                        if (chess.userStatus == 3 && !chess.isAsked) {
                            chess.victoryAction();
                            chess.vibrateAction();
                        }
                        break;
                    case "g":
                        recRequestNames(lMap);
                        break;
                    case "h":
                        getClock(mMap);
                        break;
                }
            }
        }
    }

    private void recDrawRequest() {
        // Setting isAsked before the dialog blocks further "c", "e" and "6" messages until either
        // button clears it.
        chess.isAsked = true;
        if (chess.isFinishing()) return;
        // The dialog is built on the UI thread and cannot be cancelled, so only a button can clear
        // isAsked.
        chess.runOnUiThread(() -> new AlertDialog.Builder(chess).setMessage(chess.langCode == 0 ? "Эсрэг тоглогчоос 'Тэнцэх' санал ирсэн байна. Зөвшөөрөх үү?" : "You have received offer to draw from counter player. Do you agree?").setTitle(chess.langCode == 0 ? "Анхааруулга" : "Confirmation").setCancelable(false).setNegativeButton(chess.langCode == 0 ? "Үгүй" : "No", (dialogInterface, i) -> {
            chess.isAsked = false;
            // The answer payload is createNameString; then joinNameString when this user's uid
            // equals createNameString, else createNameString again; then 2 to refuse or, in the
            // Yes branch, 1 to accept.
            chess.contactServiceTaskWithoutResponse(UserConstants.URL + "RecTentsehAnswer", chess.createNameString + ";" + (chess.createNameString.equals(chess.uid) ? chess.joinNameString : chess.createNameString) + ";" + "2");
        }).setPositiveButton(chess.langCode == 0 ? "Тийм" : "Yes", (dialogInterface, i) -> {
            chess.isAsked = false;
            // The clock is stopped before endMode so no time runs down after the draw is agreed.
            chess.stopClockRunTask();
            chess.endGameStatus = 3;
            chess.contactServiceTaskWithoutResponse(UserConstants.URL + "RecTentsehAnswer", chess.createNameString + ";" + (chess.createNameString.equals(chess.uid) ? chess.joinNameString : chess.createNameString) + ";" + "1");
            chess.endMode();
            chess.showToast((chess.langCode == 0 ? "Та 'Тэнцэх' саналыг зөвшөөрсөн байна!" : "You agreed drawn request!"));
        }).create().show());
    }

    private void getClock(Map<String, String> mMap) {
        // Clock messages outside a game are ignored, as are those with a missing or non-numeric m
        // or s.
        if (chess.userStatus != 3) return;
        Integer minutes = parseIntOrNull(mMap.get("m"));
        Integer seconds = parseIntOrNull(mMap.get("s"));
        if (minutes == null || seconds == null) return;
        // With whiteMode true the black clock is set, otherwise the white one; m=4, s=30 stores
        // calcClock(4, 30).
        if (chess.whiteMode) {
            chess.clockBlack = chess.calcClock(minutes, seconds);
        } else {
            chess.clockWhite = chess.calcClock(minutes, seconds);
        }
    }

    /**
     * Returns null for null or non-numeric text; "12" gives 12, and " 12" gives null because
     * parseInt does not trim.
     */
    private static Integer parseIntOrNull(String value) {
        if (value == null) return null;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void recRequestNames(List<Map<String, String>> lMap) {
        // Duplicates are detected only by size: after a list of two requests, another list of two
        // is ignored even if its names differ, and a list of three is shown.
        if (requestCounter != lMap.size()) {
            requestCounter = lMap.size();
        } else {
            return;
        }
        // Any open dialog is closed so only the new list shows.
        if (chess.dialogBox != null) chess.dialogBox.dismiss();
        if (lMap.size() != 0) {
            ListView listView = new ListView(chess);
            listView.setBackgroundColor(Color.WHITE);
            SysPanelAdapter adapter = new SysPanelAdapter(chess, lMap, 3);
            listView.setAdapter(adapter);
            chess.showDialogBox(listView, ((chess.langCode == 0) ? "Хүсэлт ирүүлсэн тоглогчид - " : "You have received request from following users - ") + lMap.size(), false);
            // Positions match lMap because the adapter was built from the same list.
            listView.setOnItemClickListener((parent, itemView, position, id) -> {
                Map<String, String> map = lMap.get(position);
                // The chosen user's fields are stored before confirming and stay set if the user
                // answers No.
                chess.joinNameString = map.get("un");
                chess.joinRating = map.get("ur");
                chess.joinDisplayNameString = map.get("dn");
                chess.joinCountry = map.get("gl");
                AlertDialog myDialog = new AlertDialog.Builder(chess).create();
                myDialog.setMessage((chess.langCode == 0) ? "Та '" + chess.joinDisplayNameString + " - {" + chess.joinRating + "}' тоглогчтой тоглох гэж байна!" : "Would you like to play with '" + chess.joinDisplayNameString + " - {" + chess.joinRating + "}' user?");
                myDialog.setTitle((chess.langCode == 0) ? "Анхааруулга" : "Confirmation");
                myDialog.setCancelable(false);
                myDialog.setButton(AlertDialog.BUTTON_POSITIVE, (chess.langCode == 0) ? "Тийм" : "Yes", (dialogInterface, which) -> {
                    if (chess.dialogBox != null) chess.dialogBox.dismiss();
                    if (chess.progressBar != null) chess.progressBar.dismiss();
                    // Both dialogs are dismissed before agreeAction runs.
                    chess.contact.agreeAction();
                });
                myDialog.setButton(AlertDialog.BUTTON_NEGATIVE, (chess.langCode == 0) ? "Үгүй" : "No", (dialog, which) -> {
                });
                myDialog.setIcon(android.R.drawable.ic_dialog_alert);
                myDialog.show();
            });
        }
        // Vibrates whenever a request list of a new size arrives.
        chess.vibrateAction();
    }

    private void seeUserList(List<Map<String, String>> lMap) {
        // Same size-only duplicate check as recRequestNames, using its own counter.
        if (seeCounter != lMap.size()) {
            seeCounter = lMap.size();
        } else {
            return;
        }
        if (chess.dialogBox != null) chess.dialogBox.dismiss();
        if (lMap.size() == 0) {
            chess.showToast((chess.langCode == 0) ? "Үзэж байгаа тоглогч байхгүй байна.." : "Match game has not any seeing user..");
        } else {
            StringBuilder st = new StringBuilder((chess.langCode == 0) ? ("Үзэж байгаа тоглогчид - " + lMap.size()) : ("Seeing user list - " + lMap.size()));
            for (int x = 0; x < lMap.size(); x++) {
                Map<String, String> mm = lMap.get(x);
                // One line per viewer: un, ur and gl separated by dashes.
                st.append("\r\n").append(mm.get("un")).append(" - ").append(mm.get("ur")).append(" - ").append(mm.get("gl"));
            }
            notifier(st.toString());
        }
    }

    private void readEnemyMessage(Map<String, String> mMap) {
        reentrantLock.lock();
        try {
            if (chess.isFinishing()) return;
            // The key is n followed by m; a missing part appears as "null", so two messages both
            // without n and m also count as duplicates.
            if (userMsg.equals(mMap.get("n") + mMap.get("m"))) {
                return;
            } else {
                userMsg = mMap.get("n") + mMap.get("m");
            }
            String msg = mMap.get("m");
            if (msg != null)
                msg = msg.replaceAll("'", "\"").replaceAll("gueh", "\"'").replaceAll("guto", "'\"").replaceAll("chagt", "#");
            final EditText editText = new EditText(chess);
            AlertDialog.Builder builder = new AlertDialog.Builder(chess);
            builder.setTitle((chess.langCode == 0) ? ("'" + mMap.get("dn") + "' тоглогчоос зурвас ирлээ.") : ("You have received msg from '" + mMap.get("dn") + "'"));
            builder.setMessage(msg);
            builder.setView(editText);
            // The reply is trimmed, goes back to the sender key n, and is not sent if it is blank.
            builder.setPositiveButton((chess.langCode == 0) ? "Илгээх" : "Send", (dialog, which) -> {
                if (editText.getText() == null) return;
                String text = editText.getText().toString();
                if (!text.trim().equals("")) {
                    chess.sendMessage(text.trim(), mMap.get("n"));
                }
            });
            builder.setNegativeButton((chess.langCode == 0) ? "Цуцлах" : "Cancel", (dialog, which) -> {});
            builder.show();
            // Besides the dialog, the text is also shown as a toast with the sender's display
            // name.
            notifier((chess.langCode == 0) ? ("Монгол online шатар - \r\n") + mMap.get("dn") + " - " + msg : ("Mongolian online chess - \r\n ") + mMap.get("dn") + " - " + msg);
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Every notice to the user goes through this one toast helper.
     */
    private void notifier(String msg) {
        if (chess != null) {
            chess.showToast(msg);
        }
    }
}
