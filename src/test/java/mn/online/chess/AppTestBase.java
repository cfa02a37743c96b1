package mn.online.chess;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import mn.online.chess.controlls.ChessElement;
import mn.online.chess.controlls.UserConstants;

/**
 * Starts SpiritChess under Robolectric against the game server stand-in (one for the whole run,
 * which the chess.server.url setting points at) and the in-memory Firebase of stubs/. Each test
 * signs in a user of its own, so the server's users and games of other tests don't meet it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Every call the server stand-in received, as "path q", oldest first. */
    static final List<String> CALLS = new CopyOnWriteArrayList<>();
    /** Paths whose calls the server stand-in drops unanswered, as a lost connection would. */
    static final Set<String> DROPPED = ConcurrentHashMap.newKeySet();
    static final GameServer SERVER = new GameServer() {
        @Override
        public synchronized List<Map<String, String>> answer(String path, String q, String picUrl) {
            CALLS.add(path + " " + q);
            if (DROPPED.contains(path)) throw new IllegalStateException("connection dropped");
            return super.answer(path, q, picUrl);
        }
    };
    private static int users;

    static {
        try {
            System.setProperty("chess.server.url", "http://127.0.0.1:" + SERVER.start(0) + "/");
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected ActivityController<SpiritChess> controller;
    protected SpiritChess chess;
    protected String uid;

    @Before
    public void clearBoard() {
        UserConstants.smallNomadList.clear();
        UserConstants.matchGameList.clear();
        for (int[][] grid : new int[][][]{UserConstants.nomadArray, UserConstants.eatArray, UserConstants.shagArray,
                UserConstants.activeArray, UserConstants.savedNomadArray, UserConstants.savedEatArray}) {
            for (int[] row : grid) java.util.Arrays.fill(row, 0);
        }
    }

    @After
    public void stopTimers() {
        DROPPED.clear();
        if (chess == null) return;
        chess.stopClockRunTask();
        chess.stopDrawTimer();
        idle();
    }

    /** A new unique uid for a player called name. */
    protected static String newUid(String name) {
        return name.toLowerCase() + (++users) + "t" + System.nanoTime() % 100000;
    }

    /** Signs name in and starts the app, waiting for the login answer. */
    protected SpiritChess start(String name) {
        return start(name, newUid(name));
    }

    /** A new start is a new app process: the board's static state starts empty. */
    protected SpiritChess start(String name, String id) {
        clearBoard();
        opponentMoveCount = 0;
        uid = id;
        System.setProperty("chess.user.uid", uid);
        System.setProperty("chess.user.name", name);
        System.setProperty("chess.user.email", name.toLowerCase() + "@mail.mn");
        long greeted = toastTexts().stream().filter(t -> t.startsWith("Welcome " + name + "!")).count();
        controller = Robolectric.buildActivity(SpiritChess.class).setup();
        chess = controller.get();
        waitFor(() -> toastTexts().stream().filter(t -> t.startsWith("Welcome " + name + "!")).count() == greeted + 1);
        return chess;
    }

    /** Another player logs in to the server, as their own app would; returns their uid. */
    protected static String otherPlayer(String name) {
        String other = newUid(name);
        SERVER.answer("SendLoginName", name + ";" + name + "@mail.mn;" + other, null);
        return other;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the server to get path with exactly q. */
    protected static void waitForCall(String path, String q) {
        waitFor(() -> CALLS.contains(path + " " + q));
    }

    protected static List<String> toastTexts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
            texts.add(ReflectionHelpers.getField(shadowOf(toast), "text"));
        return texts;
    }

    protected static boolean toasted(String text) {
        return toastTexts().contains(text);
    }

    protected static void waitForToast(String text) {
        waitFor(() -> toasted(text));
    }

    /** The newest dialog of this activity that is showing. */
    protected Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context context = d.getContext();
            while (context instanceof ContextWrapper && context != chess) context = ((ContextWrapper) context).getBaseContext();
            if (d.isShowing() && context == chess) return d;
        }
        return null;
    }

    protected AlertDialog alert() {
        Dialog d = dialog();
        assertNotNull("no dialog", d);
        return (AlertDialog) d;
    }

    protected String alertMessage() {
        return ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    protected void answer(int button) {
        alert().getButton(button).performClick();
        idle();
    }

    protected void yes() {
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /** Opens the menu with the header's button and taps the item at position. */
    protected void menu(int position) {
        chess.mainHeader.findViewById(R.id.he_btn).performClick();
        idle();
        GridView grid = find(chess.mainView, GridView.class);
        grid.performItemClick(null, position, 0);
        idle();
    }

    /** The list of the newest dialog, once a dialog with a list is the newest. */
    protected ListView dialogList() {
        waitFor(() -> dialog() != null && find(dialog().getWindow().getDecorView(), ListView.class) != null);
        return find(dialog().getWindow().getDecorView(), ListView.class);
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** How many pieces the board shows. */
    protected int pieces() {
        int pieces = 0;
        for (int i = 0; i < chess.mainView.getChildCount(); i++)
            if (chess.mainView.getChildAt(i) instanceof ChessElement) pieces++;
        return pieces;
    }

    /** Every text the main view shows, TextViews and buttons alike. */
    protected List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        collectTexts(chess.mainView, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    /** Taps the button of the main view that shows text. */
    protected void tapButton(String text) {
        for (int i = chess.mainView.getChildCount() - 1; i >= 0; i--) {
            View child = chess.mainView.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
                child.performClick();
                idle();
                return;
            }
        }
        fail("no button " + text);
    }

    /** Taps the topmost board element on square (x, y) of the board as this player sees it. */
    protected void tap(int x, int y) {
        int left = (int) ((chess.xCord + x * 53) * chess.ratio), top = (int) ((chess.yCord + y * 53) * chess.ratio);
        for (int i = chess.mainView.getChildCount() - 1; i >= 0; i--) {
            View child = chess.mainView.getChildAt(i);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child.getLayoutParams();
            if (child instanceof ChessElement && lp.leftMargin == left && lp.topMargin == top) {
                child.performClick();
                idle();
                return;
            }
        }
        fail("nothing on square " + x + "," + y);
    }

    private int opponentMoveCount;

    /** The opponent's move as their app sends it: squares in the opponent's own orientation. */
    protected void opponentMoves(int piece, int bx, int by, String sn) {
        push("games/" + uid, "mType", "3", "e", "" + piece, "be", "" + piece, "bx", "" + bx, "by", "" + by,
                "sn", sn, "nc", "" + (++opponentMoveCount), "m", "05", "s", "00");
    }

    /** Writes one message at node/setData as the server or the other player would. */
    protected static void push(String node, String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        map.put("rand", java.util.UUID.randomUUID().toString());
        FirebaseDatabase.getInstance().getReference(node + "/setData").setValue(Collections.singletonList(map));
        idle();
    }

    /** Collects every message written at node/setData from now on. */
    protected static List<Map<String, String>> outbox(String node) {
        List<Map<String, String>> messages = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference(node + "/setData").addValueEventListener(new ValueEventListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) messages.add((Map<String, String>) child.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return messages;
    }
}
