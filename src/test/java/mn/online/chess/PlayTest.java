/*
 * Plays games as Bat, who is white after GameTest.createAndPick, while Dorj exists only as
 * messages. His moves are pushed with opponentMoves, and what Bat sends is read through outbox
 * listeners. Bat's moves are tapped squares of his own view, and the results are read from
 * UserConstants.gameArray, screen texts and server calls. Clocks are advanced by calling calcClock
 * directly.
 */
package mn.online.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import mn.online.chess.controlls.SNomadButton;
import mn.online.chess.controlls.UserConstants;

/** Jobs 7 to 12: playing as white against a pushed opponent, clocks, move list, draw, surrender, chat. */
public class PlayTest extends AppTestBase {
    /**
     * The current opponent's uid; a later acceptOffer replaces it, so it can hold the uid of the
     * player named Tuul.
     */
    private String dorj;

    private void startAsWhite() {
        start("Bat");
        dorj = GameTest.createAndPick(this, "Dorj");
    }

    /** 1. e4 e5 2. Nf3 Nc6: white's moves tapped, black's pushed. */
    private void playE4E5Nf3Nc6() {
        // Squares are (column, row) with row 7 on Bat's side, so (4,6) to (4,4) is e2-e4.
        tap(4, 6);
        tap(4, 4);
        // The opponent's squares are mirrored on both axes: their (3,6) is (7-3, 7-6) = (4,1)
        // here, the square ownMoveIsMarkedMadeAndSentAndTheReplyApplied expects empty after e5.
        opponentMoves(12, 3, 6, "e5");
        tap(6, 7);
        tap(5, 5);
        opponentMoves(8, 6, 7, "c6");
    }

    private static int at(int x, int y) {
        // gameArray is indexed [column][row].
        return UserConstants.gameArray[x][y];
    }

    @Test
    public void ownMoveIsMarkedMadeAndSentAndTheReplyApplied() {
        startAsWhite();
        List<Map<String, String>> sent = outbox("games/" + dorj);
        tap(4, 6);
        // Selecting the pawn marks both squares it can reach with 13 in nomadArray.
        assertEquals(13, UserConstants.nomadArray[4][5]);
        assertEquals(13, UserConstants.nomadArray[4][4]);
        tap(4, 4);
        assertEquals(6, at(4, 4));
        Map<String, String> move = sent.get(sent.size() - 1);
        // The move carries the piece value in e and be, the from square (4,6) in bx and by, the
        // notation, move count 1 and a 05:00 clock in m and s.
        assertEquals(List.of("3", "6", "6", "4", "6", "e4", "1", "05", "00"), List.of(move.get("mType"), move.get("e"),
                move.get("be"), move.get("bx"), move.get("by"), move.get("sn"), move.get("nc"), move.get("m"), move.get("s")));
        assertTrue(screenTexts().contains("e4"));
        assertFalse(chess.myTurn);
        // While it is the opponent's turn, a tap only gives a toast.
        tap(3, 6);
        assertTrue(toasted("It is not your turn!"));

        opponentMoves(12, 3, 6, "e5");
        assertEquals(12, at(4, 3));
        assertEquals(0, at(4, 1));
        assertTrue(chess.myTurn);
        assertTrue(screenTexts().contains("e5"));
    }

    @Test
    public void clocksCountDownSendAndEndTheGame() {
        startAsWhite();
        List<Map<String, String>> games = outbox("games/" + dorj);
        List<Map<String, String>> channel = outbox("channels/" + dorj);
        tap(4, 6);
        tap(4, 4);
        // The count taken here lets the check below see exactly one more message.
        int sentMoves = games.size();
        // The clock's timer ticks too, so the ticks are counted by clockCounter.
        while (chess.clockCounter < 15) chess.calcClock(2);
        // After 15 ticks without a reply, the app sends its last move e4 again.
        idle();
        assertEquals(sentMoves + 1, games.size());
        assertEquals("e4", games.get(games.size() - 1).get("sn"));
        while (chess.clockCounter < 20) chess.calcClock(2);
        idle();
        // Black's clock ran 20 ticks: 05:00 minus 20 seconds is 04:40.
        assertEquals("04:40", chess.clockBlack);
        assertEquals(List.of("h", "05", "00"), List.of(channel.get(0).get("mType"), channel.get(0).get("m"), channel.get(0).get("s")));
        while (chess.clockCounter < 90) chess.calcClock(2);
        idle();
        // At 90 ticks the app asks the server whether the game has ended and offers to cancel it,
        // which the test declines.
        waitForCall("CheckIsEndGame", uid);
        assertEquals("Counter player has been delaying for long time. Thus would you like to cancel the match game?", alertMessage());
        answer(AlertDialog.BUTTON_NEGATIVE);

        // A type "h" message sets black's clock to 00:01, so two more ticks run it out.
        push("channels/" + uid, "mType", "h", "m", "00", "s", "01");
        assertEquals("00:01", chess.clockBlack);
        chess.calcClock(2);
        chess.calcClock(2);
        idle();
        assertEquals("You won due to counter user's game time has been lapsed!", alertMessage());
        // Time running out is reported with 1, where surrender reports 4.
        waitForCall("NewEndGame", uid + ";" + dorj + ";1;" + uid);
        assertEquals(1, chess.userStatus);
    }

    @Test
    public void moveListStepsThroughThePlayedMoves() {
        startAsWhite();
        playE4E5Nf3Nc6();
        List<SNomadButton> buttons = new ArrayList<>();
        for (int i = 0; i < chess.mainView.getChildCount(); i++)
            if (chess.mainView.getChildAt(i) instanceof SNomadButton) buttons.add((SNomadButton) chess.mainView.getChildAt(i));
        // SNomadButtons are the move list entries, in the main view's child order; the assertions
        // show which position each click restores.
        buttons.get(0).performClick();
        idle();
        // Entry 0: e4 is played, while black's e-pawn and white's g1 knight are still on their
        // first squares.
        assertEquals(List.of(6, 12, 2), List.of(at(4, 4), at(4, 1), at(6, 7)));
        buttons.get(2).performClick();
        idle();
        assertEquals(List.of(12, 0), List.of(at(4, 3), at(4, 1)));
        buttons.get(1).performClick();
        idle();
        assertEquals(12, at(4, 1));
        buttons.get(3).performClick();
        idle();
        // Entry 3: all four moves are played, with the knights on (5,5) and (2,2) and their first
        // squares empty.
        assertEquals(List.of(2, 8, 0, 0), List.of(at(5, 5), at(2, 2), at(6, 7), at(1, 0)));
    }

    @Test
    public void drawOfferedAcceptedRefusedAndAnswered() {
        startAsWhite();
        List<Map<String, String>> channel = outbox("channels/" + dorj);
        tap(4, 6);
        tap(4, 4);
        tapButton("Draw");
        assertEquals("Would you like to send draw request to counter player?", alertMessage());
        yes();
        // Bat's offer goes out as type "c"; the same type pushed to Bat further down is an offer
        // to Bat.
        assertEquals("c", channel.get(0).get("mType"));
        assertTrue(chess.progressBar.isShowing());
        // A type "1" reply accepts, ending the game with status 1.
        push("channels/" + uid, "mType", "1", "us", "1", "ic", "1");
        waitForToast("Counter player has agreed to draw!");
        assertEquals(1, chess.userStatus);

        // From here dorj holds Tuul's uid, and Bat plays black.
        dorj = GameTest.acceptOffer(this, "Tuul");
        tapButton("Draw");
        yes();
        push("channels/" + uid, "mType", "d");
        assertTrue(toasted("Counter player has disagreed to draw!"));
        assertFalse(chess.progressBar.isShowing());
        // The wait is ended and the pool's tasks are let finish, to show that no "not answered"
        // toast follows a refusal.
        chess.progressBar.setMax(0);
        ThreadPoolExecutor pool = ReflectionHelpers.getField(ChessThreadPool.getInstance(), "mThreadPoolExec");
        waitFor(() -> pool.getActiveCount() == 0);
        idle();
        assertFalse(toasted("Counter player has not answered to your draw request!"));
        assertEquals(3, chess.userStatus);

        push("channels/" + uid, "mType", "c");
        assertEquals("You have received offer to draw from counter player. Do you agree?", alertMessage());
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Declining is reported with 2 and agreeing with 1, each with the opponent's uid twice.
        waitForCall("RecTentsehAnswer", dorj + ";" + dorj + ";2");
        push("channels/" + uid, "mType", "c");
        yes();
        waitForCall("RecTentsehAnswer", dorj + ";" + dorj + ";1");
        assertTrue(toasted("You agreed drawn request!"));
        assertEquals(1, chess.userStatus);
    }

    @Test
    public void surrenderEndsTheGameAndTheOthersIsAWin() {
        startAsWhite();
        tapButton("Fall");
        assertEquals("Do you agree, you might be fall?", alertMessage());
        yes();
        waitForCall("NewEndGame", uid + ";" + dorj + ";4;" + uid);
        assertEquals(1, chess.userStatus);

        GameTest.acceptOffer(this, "Tuul");
        // An "e" on Bat's games node is the opponent's surrender; yes only closes the notice.
        push("games/" + uid, "mType", "e");
        assertEquals("You won due to counter player has surrendered!", alertMessage());
        yes();
        assertEquals(1, chess.userStatus);
    }

    @Test
    public void chatMessagesAreSentAndAnswered() {
        startAsWhite();
        List<Map<String, String>> channel = outbox("channels/" + dorj);
        tapButton("Message");
        assertEquals("Would you like to send message to 'Dorj'?", alertMessage());
        find(alert().getWindow().getDecorView(), EditText.class).setText("Good luck!");
        yes();
        // "Good luck!" is expected without its exclamation mark, alongside Bat's uid and display
        // name.
        assertEquals(List.of("7", uid, "Good luck", "Bat"), List.of(channel.get(0).get("mType"), channel.get(0).get("n"),
                channel.get(0).get("m"), channel.get(0).get("dn")));
        tapButton("Message");
        // Text of spaces only is not sent, so the channel keeps one message.
        find(alert().getWindow().getDecorView(), EditText.class).setText("   ");
        yes();
        assertEquals(1, channel.size());

        push("channels/" + uid, "mType", "7", "n", dorj, "m", "Sain uu gueh", "dn", "Dorj");
        assertEquals("You have received msg from 'Dorj'", org.robolectric.Shadows.shadowOf(alert()).getTitle().toString());
        assertEquals("Sain uu \"'", alertMessage());
        // The reply typed in the received message's dialog goes to Dorj's channel.
        find(alert().getWindow().getDecorView(), EditText.class).setText("Fine");
        yes();
        assertEquals("Fine", channel.get(1).get("m"));
        assertEquals(uid, channel.get(1).get("n"));
    }

    @Test
    public void endedGamesAreWrittenToTheHistoryAndReplayed() {
        start("Bat");
        menu(5);
        // With no finished game, menu item 5 only gives a toast.
        assertTrue(toasted("You have not any game history!"));
        dorj = GameTest.createAndPick(this, "Dorj");
        playE4E5Nf3Nc6();
        // Bc4, then the king from (4,7) to (6,7); the value expected on (5,7) shows the castle
        // moved a second piece.
        tap(5, 7);
        tap(2, 4);
        opponentMoves(9, 2, 7, "c5");
        tap(4, 7);
        tap(6, 7);
        assertEquals(List.of(4, 1), List.of(at(6, 7), at(5, 7)));
        opponentMoves(12, 4, 6, "d6");
        // Dorj surrenders; accepting the notice ends the game and writes the history file
        // FHist001.
        push("games/" + uid, "mType", "e");
        yes();
        waitFor(() -> new java.io.File(chess.getFilesDir(), "FHist001").exists());

        menu(5);
        android.widget.ListView opponents = dialogList();
        assertEquals(1, opponents.getAdapter().getCount());
        Map<?, ?> row = (Map<?, ?>) opponents.getAdapter().getItem(0);
        assertEquals(List.of("Dorj", "1"), List.of(row.get("un"), row.get("ur")));
        opponents.performItemClick(null, 0, 0);
        idle();
        dialogList().performItemClick(null, 0, 0);
        idle();
        assertEquals("Would you like to see your history of played with 'Dorj' and side of 'white' and 'won'?", alertMessage());
        yes();
        assertEquals("Bat {Seeing history}", chess.headerStatus.getText().toString());
        assertEquals(4, UserConstants.smallNomadList.size());
        // The replay opens on the game's final position, castled pair and both sides' moves
        // included.
        assertEquals(List.of(4, 1, 12, 9, 8, 3), List.of(at(6, 7), at(5, 7), at(3, 2), at(2, 3), at(2, 2), at(2, 4)));

        tapButton("Auto");
        // 11 is above the range and 123456789012 is beyond int; both are refused with the same
        // toast.
        find(alert().getWindow().getDecorView(), EditText.class).setText("11");
        yes();
        assertTrue(toasted("Enter value between 1 and 10"));
        tapButton("Auto");
        find(alert().getWindow().getDecorView(), EditText.class).setText("123456789012");
        yes();
        assertEquals(2, java.util.Collections.frequency(toastTexts(), "Enter value between 1 and 10"));
        tapButton("Auto");
        find(alert().getWindow().getDecorView(), EditText.class).setText("1");
        yes();
        // With 1 the replay restarts from e4 and moves on by itself until e5 shows.
        assertEquals(List.of(6, 12), List.of(at(4, 4), at(4, 1)));
        waitFor(() -> at(4, 3) == 12);
        // Cancel stops the replay, returns to status 1 and ends with a toast.
        tapButton("Cancel");
        yes();
        assertEquals(1, chess.userStatus);
        waitForToast("End of auto movement!");
    }
}
