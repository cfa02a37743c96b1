package mn.online.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import mn.online.chess.controlls.UserConstants;

/** Jobs 13, 15 and 16: watching a match game, the top list and help. */
public class MenuTest extends AppTestBase {

    @Test
    public void aMatchGameFoundBySearchIsWatched() {
        String altan = otherPlayer("Altan"), bold = otherPlayer("Bold");
        String chimeg = otherPlayer("Chimeg"), delger = otherPlayer("Delger");
        // Two games run on the server, and the search below must pick out only Chimeg against
        // Delger.
        SERVER.answer("StartGame", altan + ";" + bold + ";0;05:00", null);
        SERVER.answer("StartGame", chimeg + ";" + delger + ";0;10:00", null);
        start("Bat");
        menu(2);
        ListView games = dialogList();
        // The filter is Delger's uid minus its last character, a prefix that matches only Delger's
        // game.
        find(dialog().getWindow().getDecorView(), EditText.class).setText(delger.substring(0, delger.length() - 1));
        idle();
        assertEquals(1, games.getAdapter().getCount());
        games.performItemClick(null, 0, 0);
        idle();
        assertEquals("Would you like to see match game of created user of 'Chimeg' and joined user of 'Delger'?", alertMessage());
        yes();
        waitForCall("SeeModeUpdate", uid + ";" + chimeg);
        assertEquals("Bat {Seeing}", chess.headerStatus.getText().toString());
        assertTrue(screenTexts().containsAll(List.of("Chimeg (1650)", "Delger (1650)")));
        assertEquals(32, pieces());
        // A clock showing 09:59 means the watched game's 10:00 clock has started running.
        waitFor(() -> screenTexts().contains("09:59"));

        tapButton("Reverse");
        assertEquals(false, chess.whiteMode);
        // Each calcClock call advances clockCounter; the request sent on reaching 30 ticks is
        // dropped, and the test waits until it was made and the dialog has closed.
        DROPPED.add("SendGameModeUrugData");
        while (chess.clockCounter < 30) chess.calcClock(1);
        waitFor(() -> CALLS.contains("SendGameModeUrugData " + chimeg) && !chess.mDialog.isShowing());
        // After 60 ticks the request goes out again and is answered, setting the clocks to 09:59
        // and 10:00.
        DROPPED.clear();
        while (chess.clockCounter < 60) chess.calcClock(1);
        waitForCall("SendGameModeUrugData", chimeg);
        waitFor(() -> chess.clockWhite.equals("09:59"));
        assertEquals("10:00", chess.clockBlack);
        assertEquals(32, pieces());
        // This cell is read while the view is reversed; the one after the second Reverse is read
        // in white's orientation.
        assertEquals(10, UserConstants.gameArray[3][7]);
        tapButton("Reverse");
        assertEquals(4, UserConstants.gameArray[4][7]);
        tapButton("Cancel");
        assertEquals("Would you like to cancel to see this match?", alertMessage());
        yes();
        waitForCall("EndSeeMode", uid);
        assertEquals(1, chess.userStatus);

        // A user who is playing may not watch: Saraa accepts an offer first, so picking any game
        // is refused.
        start("Saraa");
        GameTest.acceptOffer(this, "Dorj");
        menu(2);
        dialogList().performItemClick(null, 0, 0);
        idle();
        assertTrue(toasted("Unable to see match game due to you are playing match game at this moment!"));
    }

    @Test
    public void topListRowShowsTheRecord() {
        // The suffix keeps the name apart from top list rows that other tests leave in the same
        // server run.
        String winner = "Winner" + System.nanoTime() % 100000;
        String one = otherPlayer(winner), two = otherPlayer("Loser");
        SERVER.answer("StartGame", one + ";" + two + ";0;05:00", null);
        // One finished game gives the winner the single win that the toast below reports.
        SERVER.answer("FinishGameWithMate", one + ";1;" + two, null);
        start("Bat");
        DROPPED.add("TopList");
        menu(6);
        // The first TopList request, sent with 0, is dropped; once the dialog has closed, the list
        // is opened again.
        waitFor(() -> CALLS.contains("TopList 0") && !chess.mDialog.isShowing());
        DROPPED.clear();
        menu(6);
        ListView top = dialogList();
        for (int i = 0; i < top.getAdapter().getCount(); i++) {
            if (winner.equals(((Map<?, ?>) top.getAdapter().getItem(i)).get("dn"))) top.performItemClick(null, i, 0);
        }
        idle();
        assertTrue(toasted("Won - 1, Lost - 0, Drawn - 0"));
    }

    @Test
    public void helpShowsItsTexts() {
        start("Bat");
        menu(4);
        assertEquals("Help", shadowOf(dialog()).getTitle().toString());
        ListView help = dialogList();
        // Four help entries, the first starting with item 2.
        assertEquals(4, help.getAdapter().getCount());
        assertTrue(help.getAdapter().getItem(0).toString().startsWith("2. You able to send message to any entered user"));
    }
}
