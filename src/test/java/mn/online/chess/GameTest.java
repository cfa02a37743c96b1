package mn.online.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Jobs 3 to 6 and 20: entered users, joining, creating and accepting games, back to the board. */
public class GameTest extends AppTestBase {

    /** The other player offers a game and t accepts it: t plays black. Returns the other's uid. */
    static String acceptOffer(AppTestBase t, String name) {
        String other = otherPlayer(name);
        // The offer is put on the server before the app sees its channel message, in the same
        // creator;clock;target;1 form that offerToOne expects the app to send.
        SERVER.answer("RecCreateModeData", other + ";05:00;" + t.uid + ";1", null);
        push("channels/" + t.uid, "mType", "6", "cn", other, "cdn", name, "cr", "1650", "ct", "05:00", "gl", "MN");
        // The alert quotes the name and clock pushed in cdn and ct.
        assertEquals("You have received new game request from '" + name + "' with '05:00' minutes.", t.alertMessage());
        t.yes();
        waitForCall("StartGame", other + ";" + t.uid + ";1;05:00");
        // Accepting does not set the status at once, so the test polls until it is 3.
        waitFor(() -> t.chess.userStatus == 3);
        return other;
    }

    /** t creates a game for all players and picks the other's join request: t plays white. */
    static String createAndPick(AppTestBase t, String name) {
        String other = otherPlayer(name);
        // With its defaults left alone, the creation panel of menu item 3 offers a 05:00 game to
        // all players, as creationWithoutNameIsRefusedAndAnUnansweredOneCancelled confirms through
        // the server call.
        t.menu(3);
        ((Button) t.dialog().findViewById(R.id.createBtn)).performClick();
        idle();
        t.yes();
        // The join request goes on the server in the joiner;00:00;creator;2 form that askToJoin
        // expects the app to send.
        SERVER.answer("RecCreateModeData", other + ";00:00;" + t.uid + ";2", null);
        // A type "g" message on t's channel puts the joiner in the list that dialogList waits for,
        // and row 0 is the only joiner.
        push("channels/" + t.uid, "mType", "g", "un", other, "dn", name, "ur", "1650", "gl", "MN", "us", "5");
        t.dialogList().performItemClick(null, 0, 0);
        idle();
        t.yes();
        // Here t comes first in StartGame, the reverse of acceptOffer, and the clock is the
        // creator's 05:00, not the request's 00:00.
        waitForCall("StartGame", t.uid + ";" + other + ";0;05:00");
        // Setting the progress bar's maximum to 0 is how these tests end a wait early;
        // anUnansweredJoinIsWithdrawn shows what it triggers while nobody has answered.
        t.chess.progressBar.setMax(0);
        return other;
    }

    /** t offers a 5-minute game to the other player alone and waits for them (status 5). */
    static String offerToOne(AppTestBase t, String name) {
        String other = otherPlayer(name);
        t.menu(3);
        Dialog panel = t.dialog();
        // chooseOne switches the panel to a single opponent and choiseBtn opens the list to pick
        // them from.
        panel.findViewById(R.id.chooseOne).performClick();
        panel.findViewById(R.id.choiseBtn).performClick();
        tapRow(t.dialogList(), other);
        panel.findViewById(R.id.createBtn).performClick();
        idle();
        assertEquals("Would you like to send match game request to '" + name + "' user with '05:00' time?", t.alertMessage());
        t.yes();
        waitForCall("RecCreateModeData", t.uid + ";05:00;" + other + ";1");
        assertEquals(5, t.chess.userStatus);
        return other;
    }

    /** Taps the row of the list whose "un" is who. */
    private static void tapRow(ListView list, String who) {
        // Rows are matched on "un", which holds the uid, not the display name in "dn".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (who.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("un"))) {
                list.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no row for " + who);
    }

    @Test
    public void enteredUsersAreSearchedAndMessaged() {
        // Dorj also has an open game for all, which is why tapping him asks to join instead of
        // offering a message.
        String tuul = otherPlayer("Tuul");
        String dorj = otherPlayer("Dorj");
        SERVER.answer("RecCreateModeData", dorj + ";05:00;all;1", null);
        start("Bat");
        // The listener is attached before anything is sent, so index 0 is Bat's first message to
        // Tuul.
        List<Map<String, String>> tuulChannel = outbox("channels/" + tuul);
        menu(0);
        ListView list = dialogList();
        // After filtering on "Tuu", every row left must contain it; the loop passes on an empty
        // list too, so tapRow below is what proves Tuul is still listed.
        find(dialog().getWindow().getDecorView(), EditText.class).setText("Tuu");
        idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            assertTrue(((Map<?, ?>) list.getAdapter().getItem(i)).get("dn").toString().contains("Tuu"));
        tapRow(list, tuul);
        assertEquals("Would you like to send message to 'Tuul'?", shadowOf(alert()).getTitle().toString());
        find(alert().getWindow().getDecorView(), EditText.class).setText("Sain uu?");
        yes();
        assertEquals("7", tuulChannel.get(0).get("mType"));
        // The typed "Sain uu?" is expected to arrive without its question mark.
        assertEquals("Sain uu", tuulChannel.get(0).get("m"));
        assertEquals(uid, tuulChannel.get(0).get("n"));

        // Clearing the filter brings back every entered user, Bat's own row included.
        find(dialog().getWindow().getDecorView(), EditText.class).setText("");
        idle();
        tapRow(list, uid);
        assertTrue(toasted("You have clicked on your name!"));
        tapRow(list, dorj);
        assertEquals("Would you like to send joining request to 'Dorj'?", alertMessage());
    }

    /** Dorj creates a game of clock for all; Bat starts, picks it under Created users and asks to join. */
    private String askToJoin(String clock) {
        // Dorj's game is on the server before Bat signs in, so it is in the list that menu item 1
        // loads.
        String dorj = otherPlayer("Dorj");
        SERVER.answer("RecCreateModeData", dorj + ";" + clock + ";all;1", null);
        start("Bat");
        menu(1);
        tapRow(dialogList(), dorj);
        assertEquals("Would you like to send joining request to 'Dorj'?", alertMessage());
        yes();
        // The join carries a fixed 00:00 instead of the chosen clock, and 2 where an offer carries
        // 1.
        waitForCall("RecCreateModeData", uid + ";00:00;" + dorj + ";2");
        return dorj;
    }

    @Test
    public void joiningACreatedGameWaitsForTheCreatorsStart() {
        askToJoin("10:00");
        assertTrue(chess.progressBar.isShowing());
        // The creator's start arrives as type "s" on Bat's games node; Bat then plays black on the
        // clock of Dorj's game.
        push("games/" + uid, "mType", "s");
        assertEquals(3, chess.userStatus);
        assertFalse(chess.whiteMode);
        assertEquals("10:00", chess.clockWhite);
        assertEquals("Bat {Playing}", chess.headerStatus.getText().toString());
    }

    @Test
    public void anUnansweredJoinIsWithdrawn() {
        askToJoin("05:00");
        // With no answer, ending the wait makes the app remove its request on the server and go
        // back to status 1.
        chess.progressBar.setMax(0);
        waitForCall("RemoveRequestMode", uid);
        waitFor(() -> chess.userStatus == 1);
    }

    @Test
    public void gameForAllStartsWithAPickedJoinRequest() {
        start("Bat");
        String dorj = otherPlayer("Dorj");
        List<Map<String, String>> dorjGames = outbox("games/" + dorj);
        menu(3);
        Dialog panel = dialog();
        // time10 picks a 10:00 clock; status 2 and the showing progress bar follow the offer to
        // all.
        panel.findViewById(R.id.time10).performClick();
        panel.findViewById(R.id.createBtn).performClick();
        idle();
        assertEquals("Would you like to send match game request to 'all available' users with '10:00' time?", alertMessage());
        yes();
        waitForCall("RecCreateModeData", uid + ";10:00;all;1");
        assertEquals(2, chess.userStatus);
        assertTrue(chess.progressBar.isShowing());

        menu(1);
        // Bat's own created game is listed too, and picking it is refused with a toast.
        tapRow(dialogList(), uid);
        assertTrue(toasted("Unable to play with yourself!"));

        SERVER.answer("RecCreateModeData", dorj + ";00:00;" + uid + ";2", null);
        push("channels/" + uid, "mType", "g", "un", dorj, "dn", "Dorj", "ur", "1650", "gl", "MN", "us", "5");
        dialogList().performItemClick(null, 0, 0);
        idle();
        assertEquals("Would you like to play with 'Dorj - {1650}' user?", alertMessage());
        yes();
        // Picking the joiner writes type "s" to Dorj's games node, the message
        // joiningACreatedGameWaitsForTheCreatorsStart pushes to a joiner.
        assertEquals("s", dorjGames.get(0).get("mType"));
        waitForCall("StartGame", uid + ";" + dorj + ";0;10:00");
        assertEquals(3, chess.userStatus);
        assertTrue(chess.whiteMode);
        assertTrue(chess.myTurn);
        chess.progressBar.setMax(0);
    }

    @Test
    public void gameForOnePlayerStartsWhenTheyAccept() {
        start("Bat");
        offerToOne(this, "Tuul");
        push("games/" + uid, "mType", "s");
        assertTrue(toasted("Counter player agreed to play!"));
        assertEquals(3, chess.userStatus);
        assertTrue(chess.whiteMode);
        chess.progressBar.setMax(0);
    }

    @Test
    public void creationWithoutNameIsRefusedAndAnUnansweredOneCancelled() {
        start("Bat");
        menu(3);
        Dialog panel = dialog();
        // Without choiseBtn no opponent is picked.
        panel.findViewById(R.id.chooseOne).performClick();
        panel.findViewById(R.id.createBtn).performClick();
        idle();
        assertTrue(toasted("Choose counter player name!"));

        menu(3);
        dialog().findViewById(R.id.createBtn).performClick();
        idle();
        yes();
        waitForCall("RecCreateModeData", uid + ";05:00;all;1");
        chess.progressBar.setMax(0);
        waitFor(() -> chess.userStatus == 1);
        // Only the start of the call is checked: Bat's uid twice.
        waitFor(() -> CALLS.stream().anyMatch(c -> c.startsWith("CancelCreateMode " + uid + ";" + uid + ";")));
        assertEquals("Bat {Entered}", chess.headerStatus.getText().toString());
    }

    @Test
    public void anOfferAcceptedStartsAsBlackAndOneDeclinedIsCancelled() {
        start("Bat");
        // Dorj is used only after the restart, where his offer is pushed on the channel alone and
        // declined.
        String dorj = otherPlayer("Dorj");
        acceptOffer(this, "Tuul");
        assertFalse(chess.whiteMode);
        assertEquals("Bat {Playing}", chess.headerStatus.getText().toString());

        start("Saraa");
        push("channels/" + uid, "mType", "6", "cn", dorj, "cdn", "Dorj", "cr", "1650", "ct", "10:00", "gl", "MN");
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Declining reports Saraa;Dorj;0 to the server.
        waitForCall("CancelCreateMode", uid + ";" + dorj + ";0");
        assertEquals(1, chess.userStatus);
    }

    @Test
    public void backReturnsToTheBoardWithItsButtons() {
        start("Bat");
        createAndPick(this, "Dorj");
        chess.mainHeader.findViewById(R.id.he_btn).performClick();
        idle();
        GridView grid = find(chess.mainView, GridView.class);
        // The header menu has 9 items; the one at position 8 closes it and shows the board again.
        assertEquals(9, grid.getAdapter().getCount());
        grid.performItemClick(null, 8, 0);
        idle();
        assertTrue(screenTexts().containsAll(List.of("Draw", "Fall", "Message")));
        assertEquals(32, pieces());
    }
}
