/*
 * Image view placed on a RelativeLayout, with size and margins given in design units and scaled by
 * global.ratio; the int casts truncate, so at ratio 1.5 a width of 53 becomes 79 pixels.
 */
package mn.online.chess.controlls;

import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import mn.online.chess.SpiritChess;

public class BoardElement extends AppCompatImageView {
    public BoardElement(SpiritChess global, int imgid, int left, int top, int width, int height) { // board element setup and plot
        super (global);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams ((int) (width * global.ratio), (int) (height * global.ratio));
        lp.leftMargin = (int) (left * global.ratio); lp.topMargin = (int) (top * global.ratio);
        setImageResource (imgid);
        setLayoutParams (lp);
    }
}
