/*
 * Builds a square image button for a RelativeLayout, 55 units a side scaled by chess.ratio and
 * placed by scaled margins. Each click first sets chess.isView to true and chess.isShuudDraw to
 * false, then calls one SpiritChess method chosen by the action code 1 to 4.
 */
package mn.online.chess.controlls;

import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import mn.online.chess.SpiritChess;

public class SNomadButton extends AppCompatImageView {
    public SNomadButton(final SpiritChess chess, int src, final int action, int leftMargin, int topMargin) {
        super(chess);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (55 * chess.ratio),(int) (55 * chess.ratio));

        params.leftMargin = (int) (leftMargin * chess.ratio);
        // The top margin moves 25 unscaled units up before scaling, so topMargin 100 with ratio 2
        // gives (100 - 25) * 2 = 150 pixels.
        topMargin -= 25;
        params.topMargin = (int) (topMargin * chess.ratio);
        setImageResource(src);
        setLayoutParams(params);
        setOnClickListener(v -> {
            // The flags are set before the switch, so an action code outside 1 to 4 still changes
            // both flags but calls nothing.
            chess.isView = true;
            chess.isShuudDraw = false;
            switch (action) {
            case 1:
                chess.calcFirstNomad();
                break;
            case 2:
                chess.calcRemoveNomad();
                break;
            case 3:
                chess.calcAddNomad();
                break;
            case 4:
                chess.directDrawSNomad();
                break;
            }
        });
    }
}
