/*
 * Drives the chess rules through the board UI as white against Dorj, then reads the outcome from
 * the shared UserConstants grids and from the messages sent to the game's outbox. position lays
 * out a custom board and marks taps a piece and counts what it marked; lastSent gives the notation
 * of the newest outgoing move. Coordinates are (x, y) with x the column and y the row, so for
 * white (0,0) is a8 and (4,7) is e1. playAsWhite comes first in each test that uses position,
 * since position writes into the activity's board.
 */
package mn.online.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

import mn.online.chess.controlls.UserConstants;

/** The rules the play rests on: piece moves, king safety, castling, en passant, promotion, check and mate, notation. */
public class RulesTest extends AppTestBase {
    /**
     * What GameTest.createAndPick gives back for Dorj; it keys the games outbox and is the last
     * field of the FinishGameWithMate call.
     */
    private String dorj;
    /**
     * Messages written under games/<dorj>; the newest is the last element, which lastSent reads.
     */
    private List<Map<String, String>> sent;

    private void playAsWhite(String name) {
        start(name);
        dorj = GameTest.createAndPick(this, "Dorj");
        sent = outbox("games/" + dorj);
    }

    /** Puts pieces {x, y, code} on an empty board, white to move, and draws it. */
    private void position(int[]... pieces) {
        // Zeroes every cell of the shared grid before placing pieces, so nothing from the starting
        // position or an earlier call stays behind.
        for (int[] row : UserConstants.gameArray) java.util.Arrays.fill(row, 0);
        clearBoard();
        for (int[] p : pieces) {
            UserConstants.gameArray[p[0]][p[1]] = p[2];
            // Codes 4 and 10 also set the king-square fields, which the activity keeps apart from
            // the grid, so they match the placed kings.
            if (p[2] == 4) {
                chess.whKingCurrentX = p[0];
                chess.whKingCurrentY = p[1];
            } else if (p[2] == 10) {
                chess.blKingCurrentX = p[0];
                chess.blKingCurrentY = p[1];
            }
        }
        // Redraws from the grid and lets the main looper settle before any tap.
        chess.mainChessBoard.drawChess();
        idle();
    }

    /**
     * Counts the cells equal to mark; marks uses 13 in nomadArray for plain moves and 14 in
     * eatArray for captures.
     */
    private static int count(int[][] grid, int mark) {
        int n = 0;
        for (int[] row : grid) for (int cell : row) if (cell == mark) n++;
        return n;
    }

    /** Taps the piece on (x, y) and gives its marked moves and captures. */
    private List<Integer> marks(int x, int y) {
        tap(x, y);
        return List.of(count(UserConstants.nomadArray, 13), count(UserConstants.eatArray, 14));
    }

    private String lastSent() {
        // The "sn" field carries the move's notation, for example "0-0" after short castling.
        return sent.get(sent.size() - 1).get("sn");
    }

    @Test
    public void eachPieceMarksItsMovesAndCaptures() {
        playAsWhite("Bat");
        int[] kings = {4, 7, 4}, blackKing = {4, 0, 10};
        // From (3,4) the code-1 piece gets 7 squares along row 4, 2 up column 3 to the code-12
        // piece it can take on (3,1), and 3 down, so 12 moves and 1 capture.
        position(kings, blackKing, new int[]{3, 4, 1}, new int[]{3, 1, 12});
        assertEquals(List.of(12, 1), marks(3, 4));
        // Code 2 has 8 target squares from (3,4); the one at (5,3) holds a code-9 piece, so 7
        // moves and 1 capture.
        position(kings, blackKing, new int[]{3, 4, 2}, new int[]{5, 3, 9});
        assertEquals(List.of(7, 1), marks(3, 4));
        // 13 are the diagonal squares from (3,4); 27 adds the 14 of row 4 and column 3, none of
        // them held by a king.
        position(kings, blackKing, new int[]{3, 4, 3});
        assertEquals(List.of(13, 0), marks(3, 4));
        position(kings, blackKing, new int[]{3, 4, 5});
        assertEquals(List.of(27, 0), marks(3, 4));
        // Alone on (4,4) the king reaches all 8 neighbours.
        position(new int[]{4, 4, 4}, blackKing);
        assertEquals(List.of(8, 0), marks(4, 4));
        // Code 6 on (2,6) gets two steps up column 2 and takes the code-12 and code-11 pieces on
        // both forward diagonals; with (2,5) held it gets nothing.
        position(kings, blackKing, new int[]{2, 6, 6}, new int[]{1, 5, 12}, new int[]{3, 5, 11});
        assertEquals(List.of(2, 2), marks(2, 6));
        position(kings, blackKing, new int[]{2, 6, 6}, new int[]{2, 5, 12});
        assertEquals(List.of(0, 0), marks(2, 6));
    }

    @Test
    public void kingSafetyHoldsPinnedPiecesAndAttackedSquares() {
        playAsWhite("Bat");
        // The code-2 piece stands between the king on (4,7) and a code-7 piece on (4,0) in the
        // same column, so it is given no marks and a toast explains why.
        position(new int[]{4, 7, 4}, new int[]{4, 6, 2}, new int[]{4, 0, 7}, new int[]{0, 0, 10});
        assertEquals(List.of(0, 0), marks(4, 6));
        assertTrue(toasted("Unable to move due to your king will be opened!"));
        // From (4,7) the king has 5 neighbours; the code-7 piece on column 3 covers (3,7) and
        // (3,6), leaving 3.
        position(new int[]{4, 7, 4}, new int[]{3, 0, 7}, new int[]{0, 0, 10});
        assertEquals(List.of(3, 0), marks(4, 7));
        assertEquals(0, UserConstants.nomadArray[3][7]);
        assertEquals(0, UserConstants.nomadArray[3][6]);
    }

    @Test
    public void castlingOnBothSidesMovesTheRookUnlessAPassedSquareIsAttacked() {
        playAsWhite("Bat");
        // With the squares between king and both rooks empty, the king is offered (6,7) and (2,7).
        position(new int[]{4, 7, 4}, new int[]{7, 7, 1}, new int[]{0, 7, 1}, new int[]{4, 0, 10});
        tap(4, 7);
        assertEquals(13, UserConstants.nomadArray[6][7]);
        assertEquals(13, UserConstants.nomadArray[2][7]);
        tap(6, 7);
        assertEquals(List.of(4, 1, 0), List.of(UserConstants.gameArray[6][7], UserConstants.gameArray[5][7], UserConstants.gameArray[7][7]));
        assertEquals("0-0", lastSent());

        // Each case starts again with another user name and a new game.
        playAsWhite("Saraa");
        position(new int[]{4, 7, 4}, new int[]{0, 7, 1}, new int[]{4, 0, 10});
        tap(4, 7);
        tap(2, 7);
        assertEquals(List.of(4, 1, 0), List.of(UserConstants.gameArray[2][7], UserConstants.gameArray[3][7], UserConstants.gameArray[0][7]));
        assertEquals("0-0-0", lastSent());

        playAsWhite("Tuul");
        // The code-7 piece on (5,0) covers column 5, so neither (5,7), which the king passes, nor
        // (6,7) is offered.
        position(new int[]{4, 7, 4}, new int[]{7, 7, 1}, new int[]{5, 0, 7}, new int[]{0, 0, 10});
        tap(4, 7);
        assertEquals(0, UserConstants.nomadArray[5][7]);
        assertEquals(0, UserConstants.nomadArray[6][7]);
    }

    @Test
    public void enPassantTakesThePassedPawnAndReplays() {
        playAsWhite("Bat");
        // This test plays from the starting position: the taps move the pawn from e2 to e4.
        tap(4, 6);
        tap(4, 4);
        opponentMoves(12, 7, 6, "a6");
        tap(4, 4);
        tap(4, 3);
        // The opponent's two-square step to d5 lands beside the pawn on (4,3), so the activity
        // asks whether to take en passant.
        opponentMoves(12, 4, 6, "d5");
        assertEquals("Would you like to move according to En Passant rule?", alertMessage());
        yes();
        assertEquals(List.of(6, 0, 0), List.of(UserConstants.gameArray[3][2], UserConstants.gameArray[3][3], UserConstants.gameArray[4][3]));
        assertEquals("e:d6", lastSent());
        // Receiving the next move keeps the capture: the earlier squares stay as they were and a5
        // lands on (0,3).
        opponentMoves(12, 7, 5, "a5");
        assertEquals(List.of(6, 0, 0, 12), List.of(UserConstants.gameArray[3][2], UserConstants.gameArray[3][3],
                UserConstants.gameArray[4][3], UserConstants.gameArray[0][3]));
    }

    @Test
    public void promotionGivesTheChosenPiece() {
        playAsWhite("Bat");
        // The code-6 piece on (0,1) steps to (0,0), a8, which opens the choice of pieces.
        position(new int[]{4, 7, 4}, new int[]{0, 1, 6}, new int[]{6, 2, 10});
        tap(0, 1);
        tap(0, 0);
        // choose[0] sits at childCount - 4 of mainView, on top of the views added before it.
        assertEquals(4, chess.mainView.getChildCount() - chess.mainView.indexOfChild(UserConstants.choose[0]));
        UserConstants.choose[0].performClick();
        idle();
        assertEquals(5, UserConstants.gameArray[0][0]);
        // The sent move records the new code in "e", the old one in "be" and the square in "sn".
        Map<String, String> move = sent.get(sent.size() - 1);
        assertEquals(List.of("5", "6", "a8"), List.of(move.get("e"), move.get("be"), move.get("sn")));
    }

    @Test
    public void checkDoubleCheckAndMateAreNoted() {
        playAsWhite("Bat");
        // The code-1 piece moves from (0,5) to (4,5), into the column of the king on (4,0); the
        // check adds "nem" to "e3".
        position(new int[]{0, 7, 4}, new int[]{0, 5, 1}, new int[]{4, 0, 10});
        tap(0, 5);
        tap(4, 5);
        assertEquals("e3nem", lastSent());

        playAsWhite("Saraa");
        // Moving the code-2 piece off column 4 opens the code-1 piece on (4,6) onto the king at
        // (4,0), and from (3,2) it reaches that king too, so the suffix grows to "nemeh".
        position(new int[]{0, 7, 4}, new int[]{4, 6, 1}, new int[]{4, 4, 2}, new int[]{4, 0, 10});
        tap(4, 4);
        tap(3, 2);
        assertEquals("d6nemeh", lastSent());

        playAsWhite("Tuul");
        // The black king on (7,0) is hemmed in by its own pieces on (6,1) and (7,1), so the move
        // to (0,0) along row 0 mates and the notation ends in "x".
        position(new int[]{4, 7, 4}, new int[]{0, 7, 1}, new int[]{7, 0, 10}, new int[]{6, 1, 12}, new int[]{7, 1, 12});
        tap(0, 7);
        tap(0, 0);
        assertEquals("a8x", lastSent());
        assertEquals("Congratulation, you won!", alertMessage());
        // The win is reported as this user, 1, then the dorj value.
        waitForCall("FinishGameWithMate", uid + ";1;" + dorj);
    }

    @Test
    public void notationNamesCapturesAndTwinPiecesAndReplays() {
        playAsWhite("Bat");
        tap(4, 6);
        tap(4, 4);
        opponentMoves(12, 4, 6, "d5");
        tap(4, 4);
        // Taking with the pawn from (4,4) onto (3,3) is written as the two files, "ed".
        tap(3, 3);
        assertEquals("ed", lastSent());
        opponentMoves(12, 7, 6, "a6");
        tap(1, 7);
        tap(2, 5);
        opponentMoves(12, 7, 5, "a5");
        // The code-2 piece moved from (1,7) now sits on (2,5) and also reaches e2, so the move
        // from (6,7) names its starting file: "ge2".
        tap(6, 7);
        tap(4, 6);
        assertEquals("ge2", lastSent());
        opponentMoves(12, 7, 4, "a4");
        int[][] board = UserConstants.gameArray;
        // After the opponent's a4 the board still holds every earlier move, checked square by
        // square.
        assertEquals(List.of(6, 0, 2, 0, 2, 12), List.of(board[3][3], board[4][4], board[4][6], board[6][7], board[2][5], board[0][4]));
    }

    @Test
    public void historyMenuReadsOnlyTheUsersCompleteLines() throws Exception {
        start("Bat");
        // One history record; the %s slots fill the opponent "en", the start time "bt" and the
        // owner "mn".
        String line = "{\"en\":\"%s\",\"bt\":\"%s\",\"et\":\"2026-12-01 10:20:00\",\"hs\":\"1\",\"m\":\"1\",\"er\":\"1650\","
                + "\"iwt\":\"1\",\"es\":\"0\",\"gl\":\"MN;MN\",\"sn\":\"\",\"mn\":\"%s\",\"enc\":\"MN\"}\r\n";
        // Four records: Dorj with hs 1, Tuul owned by someone else, Saraa with a blank start time,
        // and Dorj again with hs 3; an empty line follows the first.
        try (FileOutputStream out = chess.openFileOutput("FHist001", 0)) {
            out.write((String.format(line, "Dorj", "2026-12-01 10:00:00", uid) + "\r\n"
                    + String.format(line, "Tuul", "2026-12-01 11:00:00", "someone")
                    + String.format(line, "Saraa", " ", uid)
                    + String.format(line, "Dorj", "2026-12-02 10:00:00", uid).replace("\"hs\":\"1\"", "\"hs\":\"3\"")).getBytes());
        }
        menu(5);
        android.widget.ListView opponents = dialogList();
        // Only Dorj is listed: the other owner's record and the blank-start record are left out,
        // and "ur" counts Dorj's two games.
        assertEquals(1, opponents.getAdapter().getCount());
        Map<?, ?> row = (Map<?, ?>) opponents.getAdapter().getItem(0);
        assertEquals(List.of("Dorj", "2", "MN"), List.of(row.get("un"), row.get("ur"), row.get("enc")));
        opponents.performItemClick(null, 0, 0);
        idle();
        android.widget.ListView games = dialogList();
        IntFunction<String> result = i -> ((TextView) games.getAdapter().getView(i, null, games).findViewById(R.id.sys_txt_rating)).getText().toString();
        // hs 1 shows as won and hs 3 as drawn, each with the end time.
        assertEquals(List.of("won - {2026-12-01 10:20:00}", "drawn - {2026-12-01 10:20:00}"), List.of(result.apply(0), result.apply(1)));
    }

    /** Black taps a move on the board as black sees it (turned half a circle). */
    private void blackTaps(int fromX, int fromY, int toX, int toY) {
        tap(fromX, fromY);
        tap(toX, toY);
    }

    @Test
    public void aMateOrAStalemateOnReceiptEndsTheGame() {
        playAsWhite("Bat");
        tap(5, 6);
        tap(5, 5);
        opponentMoves(12, 3, 6, "e5");
        tap(6, 6);
        tap(6, 4);
        // After f3 and g4 the received "h4x" mates white, which shows the loss and returns
        // userStatus to 1.
        opponentMoves(11, 4, 7, "h4x");
        assertEquals("You fall!", alertMessage());
        assertEquals(1, chess.userStatus);
        yes();

        start("Saraa");
        // Saraa plays black against Dorj, who moves first; blackTaps gives the squares in the
        // turned view.
        String white = GameTest.acceptOffer(this, "Dorj");
        opponentMoves(6, 4, 6, "e3");
        blackTaps(7, 6, 7, 4);
        opponentMoves(5, 3, 7, "h5");
        blackTaps(7, 7, 7, 5);
        opponentMoves(5, 7, 3, ":a5");
        blackTaps(0, 6, 0, 4);
        opponentMoves(6, 7, 6, "h4");
        blackTaps(7, 5, 0, 5);
        opponentMoves(5, 0, 3, ":c7");
        blackTaps(2, 6, 2, 5);
        opponentMoves(5, 2, 1, ":d7nem");
        blackTaps(3, 7, 2, 6);
        opponentMoves(5, 3, 1, ":b7");
        blackTaps(4, 7, 4, 2);
        opponentMoves(5, 1, 1, ":b8");
        blackTaps(4, 2, 0, 6);
        opponentMoves(5, 1, 0, ":c8");
        blackTaps(2, 6, 1, 5);
        opponentMoves(5, 2, 0, "e6");
        // After "e6" black has no move left and the game ends drawn on receipt, with
        // RecTentsehAnswer carrying the white player's id twice and 1.
        assertEquals("Match game has been ended by draw due to you have not any available movement!", alertMessage());
        waitForCall("RecTentsehAnswer", white + ";" + white + ";1");
        assertEquals(1, chess.userStatus);
    }
}
