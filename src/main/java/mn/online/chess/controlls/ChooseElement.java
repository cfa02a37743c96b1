/*
 * Menu tile for picking a replacement piece at square (x, y): a tap stops the clock, writes the
 * chosen piece code for the current colour into gameArray, records a side string when
 * capturedElement is set, clears beginPerz, builds the move string and removes the menu.
 */
package mn.online.chess.controlls;

import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import mn.online.chess.SpiritChess;

public class ChooseElement extends AppCompatImageView {

    public ChooseElement(SpiritChess global, int imgid, int val, int x, int y) {
        super (global);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams ((int) (120.0 * global.ratio), (int) (120.0 * global.ratio));
        lp.leftMargin = 0;
        // Tiles stack 120 units apart from a 20-unit top margin; val 3 sits at 260 units before
        // scaling.
        lp.topMargin = (int) (((val - 1) * 120 + 20) * global.ratio);
        setImageResource (imgid);
        setLayoutParams (lp);
        setOnClickListener (view -> {
            global.stopClockRunTask ();
            switch (val) {
                // val 1 maps to 5 or 11, vals 2-4 to 1-3 or 7-9; any other val leaves gameArray
                // unchanged.
                case 1: if (global.whiteMode) UserConstants.gameArray[x][y] = 5; else UserConstants.gameArray[x][y] = 11; break;
                case 2: if (global.whiteMode) UserConstants.gameArray[x][y] = 1; else UserConstants.gameArray[x][y] = 7; break;
                case 3: if (global.whiteMode) UserConstants.gameArray[x][y] = 2; else UserConstants.gameArray[x][y] = 8; break;
                case 4: if (global.whiteMode) UserConstants.gameArray[x][y] = 3; else UserConstants.gameArray[x][y] = 9; break;
            }
            if (global.capturedElement != 0) {
                // Black mirrors both axes: x 0, y 0 gives coordinate[7] with rank 1, while white
                // gives coordinate[0] with rank 8.
                if (global.whiteMode) global.whiteString = ":" + UserConstants.coordinate[x] + (8 - y);
                else global.blackString = ":" + UserConstants.coordinate[7 - x] + (y + 1);
            }
            global.beginPerz = false;
            // The side string is set before calcMoveString, and only when capturedElement is not 0.
            global.calcMoveString(x, y);
            global.removeChooseElement ();
        });
    }
}
