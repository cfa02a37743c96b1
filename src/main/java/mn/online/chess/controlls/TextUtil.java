/*
 * Creates a text view for a RelativeLayout parent, placed and sized by multiplying x, y, width and
 * height by chess.ratio.
 */
package mn.online.chess.controlls;

import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import mn.online.chess.SpiritChess;

public class TextUtil extends AppCompatTextView {
	public TextUtil(SpiritChess chess, String text, int x, int y, int width, int height) {
		super(chess);
		setText(text);
		// Each size is cast to int after scaling, so width 55 with ratio 1.5 gives 82 pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (width * chess.ratio), (int) (height * chess.ratio));
		params.leftMargin = (int) (x * chess.ratio);
		params.topMargin = (int) (y * chess.ratio);
		setLayoutParams(params);
	}
}
