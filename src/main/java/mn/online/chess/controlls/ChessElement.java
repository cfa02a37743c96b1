/*
 * Board square view that turns taps into move selection while userStatus is 3 and beginPerz is
 * false. A first tap on one of the player's own pieces computes its reachable squares, runs
 * checkValidChance on them and marks the square with 16. Taps on squares valued 13 or 14 go to
 * moveElement. All state lives in SpiritChess and the static UserConstants arrays, which the
 * handler reads and writes before redrawing the board.
 */
package mn.online.chess.controlls;

import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import mn.online.chess.SpiritChess;

// chess area element control
public class ChessElement extends AppCompatImageView {
    /**
     * Recomputed on every tap from activeArray: true unless an earlier tap marked this square 16.
     */
    public boolean firstClick = true;

    public ChessElement(SpiritChess global, int imgid, int val, int coordiX, int coordiY, int shapeType) {
        super (global);
        setImageResource (imgid);
        // Pieces (shapeType 0) fill a 53-unit cell; other shapes are 48 units and share the cell's
        // top-left corner, so they are not centered.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams ((int) ((shapeType == 0 ? 53 : 48) * global.ratio), (int) ((shapeType == 0 ? 53 : 48) * global.ratio));
        // Cells step 53 units from the origin xCord, yCord; column 2 with xCord 10 gives 116 units
        // before scaling.
        lp.leftMargin = (int) ((global.xCord + coordiX * 53) * global.ratio);
        lp.topMargin = (int) ((global.yCord + coordiY * 53) * global.ratio);

        setLayoutParams (lp);
        setOnClickListener (view -> {
            if (global.userStatus == 3 && global.beginPerz == false) {
                // In this state a tap only calls directDrawSNomad and shows a hint, never a
                // selection; the else branch clears isView.
                if (global.isShuudDraw == false && global.isView == true) {
                    global.directDrawSNomad ();
                    if (global.myTurn == true) {
                        global.showToast (global.langCode == 0 ? "Элемэнт дээр дахин дарна уу!" : "Pls, click the element again!");
                    } else {
                        global.showToast (global.langCode == 0 ? "Таны ээлж биш байна!" :  "It is not your turn!");
                    }
                } else {
                    global.isView = false;
                    if (global.myTurn == false) {
                        global.showToast (global.langCode == 0 ? "Таны ээлж биш байна!" : "It is not your turn!");
                    } else {
                        firstClick = UserConstants.activeArray[coordiX][coordiY] != 16;
                        // Values 13 and 14 are handed to moveElement whatever the colour, before
                        // the own-piece check below.
                        if (val == 13 || val == 14) global.moveElement (coordiX, coordiY);
                        // && binds tighter than ||, so this reads: a white piece (1-6) in
                        // whiteMode, or a black piece (7-12) otherwise.
                        if (val >= 1 && val <= 6 && global.whiteMode || val >= 7 && val <= 12 && !global.whiteMode) {
                            // Cleared on every own-piece tap, so a second tap on a marked square
                            // removes the highlights without recomputing them.
                            global.clearServiceArrays();
                            if (firstClick) {
                                // White pieces pass 6 and 13, black ones 0 and 7; the spawn
                                // calculators take no trailing 1.
                                switch (val) {
                                    case 1: global.calcCastleNomad (coordiX, coordiY, 6, 13, 1); break;
                                    case 2: global.calcHorseNomad (coordiX, coordiY, 6, 13, 1); break;
                                    case 3: global.calcCamelNomad (coordiX, coordiY, 6, 13, 1); break;
                                    case 4: global.calcKingNomad (coordiX, coordiY, 6, 13, 1); break;
                                    case 5: global.calcPerzNomad (coordiX, coordiY, 6, 13, 1); break;
                                    case 6: global.calcSpawnNomad (coordiX, coordiY, 6, 13); break;
                                    case 7: global.calcCastleNomad(coordiX, coordiY, 0, 7, 1); break;
                                    case 8: global.calcHorseNomad(coordiX, coordiY, 0, 7, 1); break;
                                    case 9: global.calcCamelNomad(coordiX, coordiY, 0, 7, 1); break;
                                    case 10: global.calcKingNomad (coordiX, coordiY, 0, 7, 1); break;
                                    case 11: global.calcPerzNomad(coordiX, coordiY, 0, 7, 1); break;
                                    case 12: global.calcSpawnNomad(coordiX, coordiY, 0, 7); break;
                                }
                                // cannot put your king to danger
                                global.checkValidChance (coordiX, coordiY, val, 1, true);
                                // The mark makes the next tap on this square a second click.
                                UserConstants.activeArray[coordiX][coordiY] = 16;
                            }
                            if (global.mainChessBoard != null) global.mainChessBoard.drawChess();
                        }
                    }
                }
            } else if (global.userStatus == 4) {
                global.showToast (global.langCode == 0 ? "Та өрөг үзэж байна!" : "You are seeing match game!");
            }
        });
    }
}
