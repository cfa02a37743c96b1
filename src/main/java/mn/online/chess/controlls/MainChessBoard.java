/*
 * Draws a chess board UI onto the activity's mainView and keeps it in step with game state held in
 * UserConstants. The constructor allocates five 32-slot view arrays and then draws the board:
 * squares, a frame and, for user statuses 3, 4 and 6, a side panel with sNomadTable, four
 * SNomadButtons, player labels, flags and two clocks. drawChess later redraws pieces and marker
 * overlays from the UserConstants arrays, drawSmallNomad refills sNomadTable from smallNomadList,
 * and the clock setters update the clock labels. Every view change is posted with runOnUiThread,
 * so a call may return before its views change.
 */
package mn.online.chess.controlls;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import mn.online.chess.R;
import mn.online.chess.SpiritChess;

public class MainChessBoard {
    /**
     * Views added by the last drawChess, kept so the next call can remove them: shag holds markers
     * where shagArray is 15, nomad where nomadArray is 13, elem the pieces, eatElem markers where
     * eatArray is 14 and active where activeArray is 16.
     */
    private ChessElement[] shag;
    private ChessElement[] nomad;
    private ChessElement[] elem;
    private ChessElement[] eatElem;
    private ChessElement[] active;
    /**
     * Both clock labels exist only after drawMainBoard ran with user status 3, 4 or 6; otherwise
     * they stay null and the clock setters do nothing.
     */
    private TextView whiteClock;
    private TextView blackClock;
    private SpiritChess chess;
    private TableLayout sNomadTable;

    /**
     * chess must already hold mainView, the start coordinates and the player fields that
     * drawMainBoard reads, since drawing starts here.
     */
    public MainChessBoard(SpiritChess chess) {
        this.chess = chess;
        this.elem = new ChessElement[32];
        this.nomad = new ChessElement[32];
        this.eatElem = new ChessElement[32];
        this.shag = new ChessElement[32];
        this.active = new ChessElement[32];
        this.drawMainBoard();
    }

    private void drawMainBoard() {
        chess.runOnUiThread(() -> {
            // Clearing mainView drops every view from any earlier drawing, old pieces included, so
            // only the header is added back before the board.
            chess.mainView.removeAllViews();
            if (chess.mainHeader != null) {
                chess.mainView.addView(chess.mainHeader);
            }

            BoardElement[] brd = new BoardElement[68];
            int k = 0;

            // Squares are 53 units wide and placed left to right from chess.xCord and chess.yCord;
            // the loop moves those shared coordinates on chess itself.
            for(int i = 0; i < 8; ++i) {
                for(int j = 0; j < 8; ++j) {
                    int dw;
                    // A square is light when row and column have the same parity: row 0 column 0
                    // is white_board, row 0 column 1 black_board, row 1 column 1 white_board
                    // again.
                    if (i % 2 == 0 && j % 2 == 0 || i % 2 == 1 && j % 2 == 1) {
                        dw = R.drawable.white_board;
                    } else {
                        dw = R.drawable.black_board;
                    }

                    brd[k] = new BoardElement(chess, dw, chess.xCord, chess.yCord, 53, 53);
                    chess.mainView.addView(brd[k]);
                    chess.xCord += 53;
                }

                // Each row starts again at the left edge (xCordStart). After row 7, yCord returns
                // to yCordStart, so the frames below are placed from the board's top-left corner.
                chess.xCord = chess.xCordStart;
                if (i != 7) {
                    chess.yCord += 53;
                } else {
                    chess.yCord = chess.yCordStart;
                }

                ++k;
            }

            // The frame strips surround the 424-unit board (8 squares of 53): left at x-25 and
            // right at x+424, each 25 wide; top at y-25 and bottom at y+424, each 470 long.
            // whiteMode picks the wh_ or bl_ set; side strips are 429 tall at density 2.0 and 428
            // otherwise.
            brd[64] = new BoardElement(chess, chess.whiteMode ? R.drawable.wh_too_huree : R.drawable.bl_zuun_huree, chess.xCord - 25, chess.yCord - 2, 25, chess.density == 2.0F ? 429 : 428);
            chess.mainView.addView(brd[64]);
            brd[65] = new BoardElement(chess, chess.whiteMode ? R.drawable.wh_deed_huree : R.drawable.bl_deed_huree, chess.xCord - 23, chess.yCord - 25, 470, 25);
            chess.mainView.addView(brd[65]);
            brd[66] = new BoardElement(chess, chess.whiteMode ? R.drawable.wh_baruun_huree : R.drawable.bl_too_huree, chess.xCord + 424, chess.yCord - 2, 25, chess.density == 2.0F ? 429 : 428);
            chess.mainView.addView(brd[66]);
            brd[67] = new BoardElement(chess, chess.whiteMode ? R.drawable.wh_dood_huree : R.drawable.bl_dood_huree, chess.xCord - 23, chess.yCord + 424, 470, 25);
            chess.mainView.addView(brd[67]);
            // Other user statuses get no side panel and leave whiteClock, blackClock and
            // sNomadTable null.
            if (chess.userStatus == 3 || chess.userStatus == 4 || chess.userStatus == 6) {
                // The BoardElement and TextUtil calls get unscaled coordinates, but this table's
                // size and margins are multiplied by chess.ratio here.
                RelativeLayout.LayoutParams paramsMain = new RelativeLayout.LayoutParams((int)(180 * chess.ratio), (int)(140 * chess.ratio));
                paramsMain.leftMargin = (int)((chess.xCord + 180) * chess.ratio);
                paramsMain.topMargin = (int)((chess.yCord + 450) * chess.ratio);
                sNomadTable = new TableLayout(chess);
                sNomadTable.setLayoutParams(paramsMain);
                chess.mainView.addView(sNomadTable);
                SNomadButton[] bt = new SNomadButton[4];
                bt[0] = new SNomadButton(chess, R.drawable.first, 1, chess.xCord + 15, chess.yCord + 625);
                chess.mainView.addView(bt[0]);
                bt[1] = new SNomadButton(chess, R.drawable.left, 2, chess.xCord + 100, chess.yCord + 625);
                chess.mainView.addView(bt[1]);
                bt[2] = new SNomadButton(chess, R.drawable.right, 3, chess.xCord + 185, chess.yCord + 625);
                chess.mainView.addView(bt[2]);
                bt[3] = new SNomadButton(chess, R.drawable.end, 4, chess.xCord + 270, chess.yCord + 625);
                chess.mainView.addView(bt[3]);
                BoardElement[] color = new BoardElement[2];
                TextView create;
                TextView join;
                // The creator label always sits beside the white king icon and the joiner label
                // beside the black one; whiteMode only decides which pair is lower, white at y+514
                // in whiteMode and at y+454 otherwise.
                if (chess.whiteMode) {
                    color[0] = new BoardElement(chess, R.drawable.s_wh_king, chess.xCord - 20, chess.yCord + 514, 20, 20);
                    color[1] = new BoardElement(chess, R.drawable.s_bl_king, chess.xCord - 20, chess.yCord + 454, 20, 20);
                    create = new TextUtil(chess, "", chess.xCord + 10, chess.yCord + 514, 180, 30);
                    join = new TextUtil(chess, "", chess.xCord + 10, chess.yCord + 454, 180, 30);
                } else {
                    color[0] = new BoardElement(chess, R.drawable.s_wh_king, chess.xCord - 20, chess.yCord + 454, 20, 20);
                    color[1] = new BoardElement(chess, R.drawable.s_bl_king, chess.xCord - 20, chess.yCord + 514, 20, 20);
                    create = new TextUtil(chess, "", chess.xCord + 10, chess.yCord + 454, 180, 30);
                    join = new TextUtil(chess, "", chess.xCord + 10, chess.yCord + 514, 180, 30);
                }

                create.setTextColor(Color.BLACK);
                join.setTextColor(Color.BLACK);
                if (chess.createDisplayNameString != null) {
                    // Names longer than 10 characters are cut to 10 before the rating is added:
                    // "PlayerNameLong" with rating 1500 shows "PlayerName (1500)". A null name
                    // leaves the label empty.
                    create.setText(String.format("%s (%s)", chess.createDisplayNameString.length() > 10 ? chess.createDisplayNameString.substring(0, 10) : chess.createDisplayNameString, chess.createRating));
                }

                if (chess.joinDisplayNameString != null) {
                    join.setText(String.format("%s (%s)", chess.joinDisplayNameString.length() > 10 ? chess.joinDisplayNameString.substring(0, 10) : chess.joinDisplayNameString, chess.joinRating));
                }

                chess.mainView.addView(color[1]);
                chess.mainView.addView(color[0]);
                chess.mainView.addView(create);
                chess.mainView.addView(join);
                BoardElement createFlag;
                BoardElement joinFlag;
                // The creator's flag and the white clock go with the white king's row, the
                // joiner's flag and black clock with the black one, 26 and 31 units below the king
                // icon: y+540 and y+545 against y+514 in whiteMode.
                if (chess.whiteMode) {
                    createFlag = new BoardElement(chess, UserConstants.getCountry(chess.createCountry), chess.xCord - 20, chess.yCord + 540, 30, 30);
                    joinFlag = new BoardElement(chess, UserConstants.getCountry(chess.joinCountry), chess.xCord - 20, chess.yCord + 480, 30, 30);
                    whiteClock = new TextUtil(chess, "", chess.xCord + 25, chess.yCord + 545, 150, 30);
                    blackClock = new TextUtil(chess, "", chess.xCord + 25, chess.yCord + 485, 150, 30);
                } else {
                    createFlag = new BoardElement(chess, UserConstants.getCountry(chess.createCountry), chess.xCord - 20, chess.yCord + 480, 30, 30);
                    joinFlag = new BoardElement(chess, UserConstants.getCountry(chess.joinCountry), chess.xCord - 20, chess.yCord + 540, 30, 30);
                    whiteClock = new TextUtil(chess, "", chess.xCord + 25, chess.yCord + 485, 150, 30);
                    blackClock = new TextUtil(chess, "", chess.xCord + 25, chess.yCord + 545, 150, 30);
                }

                whiteClock.setTextColor(Color.BLACK);
                blackClock.setTextColor(Color.BLACK);
                chess.mainView.addView(whiteClock);
                chess.mainView.addView(blackClock);
                chess.mainView.addView(createFlag);
                chess.mainView.addView(joinFlag);
            }

        });
    }

    /**
     * clock == 1 selects the white clock and any other value selects the black clock. The color
     * argument is applied as a text color.
     */
    public void setClockColor(final int clock, final int color) {
        // The null check runs on the calling thread before posting, so a call made before the
        // panel is drawn is dropped, not queued.
        if (whiteClock != null && blackClock != null) {
            chess.runOnUiThread(() -> {
                if (clock == 1) {
                    whiteClock.setTextColor(color);
                } else {
                    blackClock.setTextColor(color);
                }

            });
        }

    }

    public void setClockTime(final int clock, final String text) {
        if (whiteClock != null && blackClock != null) {
            chess.runOnUiThread(() -> {
                if (clock == 1) {
                    whiteClock.setText(text);
                } else {
                    blackClock.setText(text);
                }

            });
        }

    }

    /**
     * Shows at most five entries of UserConstants.smallNomadList around chess.viewRow; an empty
     * list does nothing. It clears sNomadTable, so drawMainBoard must have created it first.
     */
    public void drawSmallNomad() {
        if (!UserConstants.smallNomadList.isEmpty()) {
            chess.runOnUiThread(() -> {
                int to;
                int j;
                // In view mode the GameViewer is made once, on first need, then reset and redrawn
                // at the current viewRow and chooseMode on every call.
                if (chess.isView) {
                    if (chess.gameViewer == null) {
                        chess.gameViewer = new GameViewer(chess);
                    }

                    chess.gameViewer.initialViewer();
                    chess.gameViewer.drawGameView(chess.viewRow, chess.chooseMode);
                }

                sNomadTable.removeAllViews();
                // From viewRow 4 on, the window ends at viewRow: viewRow 7 shows entries 3 to 7,
                // and viewRow must then be a valid list index. Below 4 it shows entries 0 to 4, or
                // fewer for a short list: 3 entries give 0 to 2.
                if (chess.viewRow < 4) {
                    to = Math.min(4, UserConstants.smallNomadList.size() - 1);
                    j = 0;
                } else {
                    to = chess.viewRow;
                    j = chess.viewRow - 4;
                }

                for(; j <= to; ++j) {
                    SmallNomadDataClass sc = UserConstants.smallNomadList.get(j);
                    TableRow row = new TableRow(chess);
                    // A string of "0" hides that half of the row; the row number is added only
                    // with the white half, so a row with white "0" starts with the black part.
                    if (!sc.getWhiteString().equals("0")) {
                        TextView cell = new TextView(chess);
                        cell.setText(String.format("%s", "" + (j + 1)));
                        cell.setTextColor(Color.BLACK);
                        row.addView(cell);
                        ImageView iv;
                        // Code 6 (12 for black) gets a blank text cell instead of an icon; other
                        // codes use the small drawable from getElementID, 23 units square scaled
                        // by ratio.
                        if (sc.getWhiteElement() != 6) {
                            iv = new ImageView(chess);
                            iv.setImageResource(getElementID(sc.getWhiteElement(), true));
                            row.addView(iv, (int)(23 * chess.ratio), (int)(23 * chess.ratio));
                        } else {
                            cell = new TextView(chess);
                            cell.setText(" ");
                            cell.setTextColor(Color.BLACK);
                            row.addView(cell);
                        }

                        cell = new TextView(chess);
                        cell.setText(sc.getWhiteString());
                        // The entry at viewRow is shown in red on the side chooseMode selects: 1
                        // for white, 2 for black.
                        if (j == chess.viewRow && chess.chooseMode == 1) {
                            cell.setTextColor(Color.RED);
                        } else {
                            cell.setTextColor(Color.BLACK);
                        }

                        row.addView(cell);
                    }

                    if (!sc.getBlackString().equals("0")) {
                        ImageView iv;
                        if (sc.getBlackElement() != 12) {
                            iv = new ImageView(chess);
                            iv.setImageResource(getElementID(sc.getBlackElement(), true));
                            row.addView(iv, (int)(23 * chess.ratio), (int)(23 * chess.ratio));
                        } else {
                            TextView cell = new TextView(chess);
                            cell.setText(" ");
                            cell.setTextColor(Color.BLACK);
                            row.addView(cell);
                        }

                        TextView cell = new TextView(chess);
                        cell.setText(sc.getBlackString());
                        if (j == chess.viewRow && chess.chooseMode == 2) {
                            cell.setTextColor(Color.RED);
                        } else {
                            cell.setTextColor(Color.BLACK);
                        }

                        row.addView(cell);
                    }

                    sNomadTable.addView(row);
                }

            });
        }
    }

    /**
     * Removes every view recorded by the previous call, then rebuilds overlays and pieces by
     * scanning the 8x8 UserConstants arrays. Within one square, views are added in the order
     * active, shag, piece, eat, nomad.
     */
    public void drawChess() {
        chess.runOnUiThread(() -> {
            int ic = 0;
            int fc = 0;
            int sh = 0;
            int no = 0;
            int ea = 0;

            int i;
            int j;
            for(i = 0; i < 32; ++i) {
                if (eatElem[i] != null) {
                    chess.mainView.removeView(eatElem[i]);
                }

                if (nomad[i] != null) {
                    chess.mainView.removeView(nomad[i]);
                }

                if (shag[i] != null) {
                    chess.mainView.removeView(shag[i]);
                }

                if (elem[i] != null) {
                    chess.mainView.removeView(elem[i]);
                }

                if (active[i] != null) {
                    chess.mainView.removeView(active[i]);
                }
            }

            for(i = 0; i < 8; ++i) {
                for(j = 0; j < 8; ++j) {
                    if (UserConstants.activeArray[i][j] == 16) {
                        active[ic] = new ChessElement(chess, R.drawable.active, 16, i, j, 0);
                        chess.mainView.addView(active[ic]);
                        ++ic;
                    }

                    if (UserConstants.shagArray[i][j] == 15) {
                        shag[fc] = new ChessElement(chess, R.drawable.shag, 15, i, j, 0);
                        chess.mainView.addView(shag[fc]);
                        ++fc;
                    }

                    // A piece is any non-zero gameArray code; the length check skips columns
                    // beyond row 0's width and sh < elem.length stops at 32 pieces. Pieces pass 1
                    // as the last ChessElement argument, markers pass 0.
                    if (UserConstants.gameArray[0].length > j && UserConstants.gameArray[i][j] != 0 && elem != null && sh < elem.length) {
                        elem[sh] = new ChessElement(chess, getElementID(UserConstants.gameArray[i][j], false), UserConstants.gameArray[i][j], i, j, 1);
                        chess.mainView.addView(elem[sh]);
                        ++sh;
                    }

                    if (UserConstants.eatArray[i][j] == 14) {
                        eatElem[ea] = new ChessElement(chess, R.drawable.ideh, 14, i, j, 0);
                        chess.mainView.addView(eatElem[ea]);
                        ++ea;
                    }

                    if (UserConstants.nomadArray[i][j] == 13) {
                        nomad[no] = new ChessElement(chess, R.drawable.nomad, 13, i, j, 0);
                        chess.mainView.addView(nomad[no]);
                        ++no;
                    }
                }
            }

        });
    }

    /**
     * Codes 1 to 5 map to the wh_ castle, horse, camel, king and perz drawables and 7 to 11 to the
     * bl_ ones, small choosing the s_ variant. Codes 6 and 12 return wh_spawn and bl_spawn
     * whatever small is, and any other code returns 0.
     */
    private int getElementID(int number, boolean small) {
        int tmp = 0;
        switch(number) {
            case 1:
                if (small) {
                    tmp = R.drawable.s_wh_castle;
                } else {
                    tmp = R.drawable.wh_castle;
                }
                break;
            case 2:
                if (small) {
                    tmp = R.drawable.s_wh_horse;
                } else {
                    tmp = R.drawable.wh_horse;
                }
                break;
            case 3:
                if (small) {
                    tmp = R.drawable.s_wh_camel;
                } else {
                    tmp = R.drawable.wh_camel;
                }
                break;
            case 4:
                if (small) {
                    tmp = R.drawable.s_wh_king;
                } else {
                    tmp = R.drawable.wh_king;
                }
                break;
            case 5:
                if (small) {
                    tmp = R.drawable.s_wh_perz;
                } else {
                    tmp = R.drawable.wh_perz;
                }
                break;
            case 6:
                tmp = R.drawable.wh_spawn;
                break;
            case 7:
                if (small) {
                    tmp = R.drawable.s_bl_castle;
                } else {
                    tmp = R.drawable.bl_castle;
                }
                break;
            case 8:
                if (small) {
                    tmp = R.drawable.s_bl_horse;
                } else {
                    tmp = R.drawable.bl_horse;
                }
                break;
            case 9:
                if (small) {
                    tmp = R.drawable.s_bl_camel;
                } else {
                    tmp = R.drawable.bl_camel;
                }
                break;
            case 10:
                if (small) {
                    tmp = R.drawable.s_bl_king;
                } else {
                    tmp = R.drawable.bl_king;
                }
                break;
            case 11:
                if (small) {
                    tmp = R.drawable.s_bl_perz;
                } else {
                    tmp = R.drawable.bl_perz;
                }
                break;
            case 12:
                tmp = R.drawable.bl_spawn;
        }

        return tmp;
    }
}
