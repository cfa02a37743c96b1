/*
 * Covers start-up, sign-in, the menu and its language, leaving the system, resuming a game at
 * login and the server's notices, each driven through the activity with server answers set before
 * start and channel pushes after. start signs a user in and builds the activity; push delivers a
 * message on a channel path, and toastTexts, alertMessage and CALLS show what the activity made of
 * it. Several tests restart or rebuild the activity in one process to check that login, listening
 * and game state come back once and not twice.
 */
package mn.online.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;

import mn.online.chess.controlls.UserConstants;

/** Jobs 1, 2, 17, 18 and 19: start, menu and language, exit, resume and the server's notices. */
public class StartTest extends AppTestBase {

    @Test
    public void withoutUserTheSignInIsAskedAndACancelToasts() {
        // With no chess.user.uid, FirebaseAuth.getCurrentUser returns null, so the activity has to
        // ask for sign-in.
        System.clearProperty("chess.user.uid");
        chess = Robolectric.buildActivity(SpiritChess.class).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(chess).getNextStartedActivityForResult();
        assertNotNull("the sign-in is not started for its result", signIn);
        // A cancel with an empty Intent has no extras, so IdpResponse.fromResultIntent gives null
        // and the sign-in counts as failed; userStatus stays 0.
        shadowOf(chess).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        waitForToast("Authentication failed.");
        assertEquals(0, chess.userStatus);
    }

    @Test
    public void signedInUserIsGreetedLoggedInAndListenedOnceAlsoAfterARestart() {
        start("Bat");
        String login = "SendLoginName Bat;bat@mail.mn;" + uid;
        // The login call is posted exactly once, with name, mail and uid separated by semicolons.
        assertEquals(1, Collections.frequency(CALLS, login));
        assertEquals("Bat {Entered}", chess.headerStatus.getText().toString());
        assertTrue(screenTexts().contains("Click the blue button on top of the screen.."));
        assertEquals(1, Collections.frequency(toastTexts(), "Hello: Bat!"));
        assertEquals(1, Collections.frequency(toastTexts(), "Welcome Bat! First login."));
        // A count message on each of the three listened channels gives one toast each; two toasts
        // for one push would mean a channel was listened twice.
        push("channels/" + uid, "mType", "8", "ouc", "1", "uc", "0", "cuc", "0");
        push("games/" + uid, "mType", "8", "ouc", "2", "uc", "0", "cuc", "0");
        push("channels/global121", "mType", "8", "ouc", "3", "uc", "0", "cuc", "0");
        for (String users : new String[]{"1", "2", "3"})
            assertEquals(1, Collections.frequency(toastTexts(), "Entered users - (" + users + ")\r\nMatch games - (0)\r\nCreated users - (0)"));

        // Stopping posts SystemExit; restarting logs in again, now with a last-login greeting, so
        // CALLS holds the login twice.
        controller.pause().stop();
        waitForCall("SystemExit", uid);
        controller.restart().resume();
        waitFor(() -> toastTexts().stream().anyMatch(t -> t.startsWith("Welcome Bat! Last login: ")));
        assertEquals(2, Collections.frequency(CALLS, login));
        // After the restart one push still gives one toast, so the listeners were not added a
        // second time.
        push("channels/" + uid, "mType", "8", "ouc", "4", "uc", "0", "cuc", "0");
        assertEquals(1, Collections.frequency(toastTexts(), "Entered users - (4)\r\nMatch games - (0)\r\nCreated users - (0)"));
    }

    @Test
    public void languageChoiceRelabelsTheMenuAndIsKept() {
        start("Bat");
        chess.mainHeader.findViewById(R.id.he_btn).performClick();
        idle();
        GridView grid = find(chess.mainView, GridView.class);
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("Entered users", label(grid, 0));
        // Passing the view of position 0 back in for position 1 checks that a recycled view is
        // relabelled.
        View recycled = grid.getAdapter().getView(0, null, grid);
        assertEquals("Created users", ((TextView) grid.getAdapter().getView(1, recycled, grid).findViewById(R.id.grid_item_label)).getText().toString());
        // The image button opens the language list; its first entry turns the labels to Mongolian.
        find(chess.mainView, ImageButton.class).performClick();
        idle();
        dialogList().performItemClick(null, 0, 0);
        idle();
        grid = find(chess.mainView, GridView.class);
        assertEquals("Нэвтэрсэн байгаа", label(grid, 0));
        assertEquals("Гарах", label(grid, 7));

        // Starting again as another user keeps the chosen language.
        start("Dorj");
        chess.mainHeader.findViewById(R.id.he_btn).performClick();
        idle();
        assertEquals("Нэвтэрсэн байгаа", label(find(chess.mainView, GridView.class), 0));
    }

    private static String label(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.grid_item_label)).getText().toString();
    }

    @Test
    public void exitConfirmedFinishesPostsSystemExitAndGoesOffline() {
        start("Bat");
        menu(7);
        assertEquals("Would you like to exit from system?", alertMessage());
        yes();
        assertTrue(chess.isFinishing());
        controller.pause().stop();
        waitForCall("SystemExit", uid);
        // Once offline, a further count push adds no toast.
        int before = toastTexts().size();
        push("channels/" + uid, "mType", "8", "ouc", "5", "uc", "0", "cuc", "0");
        assertEquals(before, toastTexts().size());
    }

    @Test
    public void backKeyConfirmsTheLossWhilePlayingAndEndsWatching() {
        start("Bat");
        String other = GameTest.acceptOffer(this, "Dorj");
        // While playing, the back key warns of a loss; yes sends NewEndGame with the opponent,
        // this user, 4 and this user again, and returns userStatus to 1.
        chess.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("You are playing right now. Thus if you exit from the System then you are going to lose!", alertMessage());
        yes();
        waitForCall("NewEndGame", other + ";" + uid + ";4;" + uid);
        assertEquals(1, chess.userStatus);

        // The next StartGame answer names two other players, so choosing the first game from menu
        // 2 puts the user in userStatus 4.
        SERVER.answer("StartGame", otherPlayer("Altan") + ";" + otherPlayer("Bold") + ";0;05:00", null);
        menu(2);
        dialogList().performItemClick(null, 0, 0);
        idle();
        yes();
        assertEquals(4, chess.userStatus);
        // In that mode back asks to stop watching, and yes sends EndSeeMode.
        chess.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("Would you like to finish to see this match game?", alertMessage());
        yes();
        waitForCall("EndSeeMode", uid);
        assertEquals(1, chess.userStatus);
    }

    @Test
    public void loginInAGameReloadsItOnEitherSide() {
        String me = newUid("Bat");
        String other = otherPlayer("Dorj");
        SERVER.answer("SendLoginName", "Bat;bat@mail.mn;" + me, null);
        // The login answer comes with a game under way, this user first, then 0 and a 10:00 clock,
        // so the activity resumes it with this user as white and on turn.
        SERVER.answer("StartGame", me + ";" + other + ";0;10:00", null);
        start("Bat", me);
        waitFor(() -> chess.userStatus == 3 && chess.joinDisplayNameString.equals("Dorj"));
        waitForCall("SendGameModeUrugData", me);
        assertEquals("Bat {Playing}", chess.headerStatus.getText().toString());
        assertTrue(toasted("U've been playing!"));
        assertTrue(chess.whiteMode);
        assertTrue(chess.myTurn);
        assertEquals("10:00", chess.clockBlack);
        assertTrue(screenTexts().containsAll(List.of("Bat (1650)", "Dorj (1650)", "Draw")));

        String tuul = otherPlayer("Tuul"), saraa = newUid("Saraa");
        SERVER.answer("SendLoginName", "Saraa;saraa@mail.mn;" + saraa, null);
        // Here this user is second with 1, so Saraa resumes as black and not on turn, with the
        // board turned: the black king on (3,7) and the white one on (3,0).
        SERVER.answer("StartGame", tuul + ";" + saraa + ";1;05:00", null);
        start("Saraa", saraa);
        waitFor(() -> chess.userStatus == 3 && chess.createDisplayNameString.equals("Tuul"));
        assertFalse(chess.whiteMode);
        assertFalse(chess.myTurn);
        assertTrue(screenTexts().containsAll(List.of("Tuul (1650)", "Saraa (1650)")));
        assertEquals(32, pieces());
        assertEquals(List.of(10, 4), List.of(UserConstants.gameArray[3][7], UserConstants.gameArray[3][0]));

        // Two move pairs are played before the activity is rebuilt, to see that they survive.
        opponentMoves(6, 4, 6, "e4");
        tap(7, 6);
        tap(7, 4);
        opponentMoves(6, 3, 6, "d4");
        tap(7, 7);
        tap(7, 5);
        // The activity is made anew in the same process: the moves are still held and replayed.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(SpiritChess.class).setup();
        chess = controller.get();
        waitFor(() -> chess.userStatus == 3 && chess.createDisplayNameString.equals("Tuul"));
        // The piece from (7,7) is on (7,5) and the one from (7,6) on (7,4); moving the (7,7) piece
        // cleared longSelgee while shortSelgee stays set.
        assertEquals(List.of(7, 12), List.of(UserConstants.gameArray[7][5], UserConstants.gameArray[7][4]));
        assertFalse(chess.king.longSelgee);
        assertTrue(chess.king.shortSelgee);
        // The rebuilt activity listens to Saraa's channel once, so one toast shows the counts 6
        // and 1.
        push("channels/" + saraa, "mType", "8", "ouc", "6", "uc", "1", "cuc", "0");
        assertEquals(1, Collections.frequency(toastTexts(), "Entered users - (6)\r\nMatch games - (1)\r\nCreated users - (0)"));
    }

    @Test
    public void serverNoticesAreShown() {
        start("Bat");
        // An "f" message lists the users being seen, with rating and country.
        push("channels/" + uid, "mType", "f", "un", "Tuul", "ur", "1700", "gl", "MN");
        assertTrue(toasted("Seeing user list - 1\r\nTuul - 1700 - MN"));
        GameTest.offerToOne(this, "Tuul");
        // After an offer to Tuul, mType 1 with us 1 is a refusal and drops the user back to status
        // 1.
        push("channels/" + uid, "mType", "1", "us", "1");
        assertTrue(toasted("Counter player has disagreed to play with you!"));
        assertEquals(1, chess.userStatus);
        chess.progressBar.setMax(0);
        GameTest.acceptOffer(this, "Dorj");
        // mType a ends the game on time with an alert.
        push("channels/" + uid, "mType", "a");
        assertEquals("You fall due to your game time has lapsed!", alertMessage());
        yes();
        GameTest.acceptOffer(this, "Saraa");
        // mType 1 with ic 0 instead cancels the game for a lost connection; the activity keeps
        // running.
        push("channels/" + uid, "mType", "1", "us", "1", "ic", "0");
        assertTrue(toasted("Match game has been canceled due to counter player unable to connect to the internet!"));
        assertEquals(1, chess.userStatus);
        assertFalse(chess.isFinishing());
        // mType 9, a login from the web, toasts and finishes the activity.
        push("channels/" + uid, "mType", "9");
        assertTrue(toasted("You have entered via Web!"));
        assertTrue(chess.isFinishing());
    }
}
