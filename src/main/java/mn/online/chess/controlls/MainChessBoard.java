package mn.online.chess.controlls;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import mn.online.chess.R;
import mn.online.chess.SpiritChess;

/**
 * Draws the board and player panel, and redraws piece overlays from the UserConstants arrays. All
 * view work is posted to the UI thread, so the methods can be called from any thread.
 */
public class MainChessBoard {
    /**
     * Each overlay array has 32 slots, filled from index 0 by drawChess. The old contents are
     * removed from mainView before each redraw.
     */
    private ChessElement[] shag;
    private ChessElement[] nomad;
    private ChessElement[] elem;
    private ChessElement[] eatElem;
    private ChessElement[] active;
    private TextView whiteClock;
    private TextView blackClock;
    private SpiritChess chess;
    private TableLayout sNomadTable;

    public MainChessBoard(SpiritChess chess) {
        this.chess = chess;
        this.elem = new ChessElement[32];
        this.nomad = new ChessElement[32];
        this.eatElem = new ChessElement[32];
        this.shag = new ChessElement[32];
        this.active = new ChessElement[32];
        // drawMainBoard only posts work to the UI thread. The clock fields stay null until that
        // work runs, so earlier setClock* calls are dropped.
        this.drawMainBoard();
    }

    private void drawMainBoard() {
        this.chess.runOnUiThread(() -> {
            // Clears everything, including old overlays, before rebuilding. The header is re-added
            // first so it sits beneath the board views.
            MainChessBoard.this.chess.mainView.removeAllViews();
            if (this.chess.mainHeader != null) {
                MainChessBoard.this.chess.mainView.addView(MainChessBoard.this.chess.mainHeader);
            }

            BoardElement[] brd = new BoardElement[68];
            int k = 0;

            for(int i = 0; i < 8; ++i) {
                for(int j = 0; j < 8; ++j) {
                    int dw;
                    // A square is white when i and j have the same parity, that is when i + j is
                    // even. So (0,0) is white and (0,1) is black.
                    if (i % 2 == 0 && j % 2 == 0 || i % 2 == 1 && j % 2 == 1) {
                        dw = R.drawable.white_board;
                    } else {
                        dw = R.drawable.black_board;
                    }

                    brd[k] = new BoardElement(this.chess, dw, this.chess.xCord, this.chess.yCord, 53, 53);
                    MainChessBoard.this.chess.mainView.addView(brd[k]);
                    // Each square is 53 units, so eight columns span 424 units. The right and
                    // bottom frames below are placed at +424 for this reason.
                    this.chess.xCord += 53;
                }

                // Each row starts again at the left edge (xCord1). After row 7, yCord returns to
                // yCord1, so the frames below are placed from the board's top-left corner.
                this.chess.xCord = this.chess.xCord1;
                if (i != 7) {
                    this.chess.yCord += 53;
                } else {
                    this.chess.yCord = this.chess.yCord1;
                }

                ++k;
            }

            // The side frames are 25 wide and 428 tall, or 429 when density is exactly 2.0. The
            // top and bottom frames are 470 wide and start 23 units left of the board.
            brd[64] = new BoardElement(this.chess, MainChessBoard.this.chess.whiteMode ? R.drawable.wh_too_huree : R.drawable.bl_zuun_huree, this.chess.xCord - 25, this.chess.yCord - 2, 25, MainChessBoard.this.chess.density == 2.0F ? 429 : 428);
            MainChessBoard.this.chess.mainView.addView(brd[64]);
            brd[65] = new BoardElement(this.chess, MainChessBoard.this.chess.whiteMode ? R.drawable.wh_deed_huree : R.drawable.bl_deed_huree, this.chess.xCord - 23, this.chess.yCord - 25, 470, 25);
            MainChessBoard.this.chess.mainView.addView(brd[65]);
            brd[66] = new BoardElement(this.chess, MainChessBoard.this.chess.whiteMode ? R.drawable.wh_baruun_huree : R.drawable.bl_too_huree, this.chess.xCord + 424, this.chess.yCord - 2, 25, MainChessBoard.this.chess.density == 2.0F ? 429 : 428);
            MainChessBoard.this.chess.mainView.addView(brd[66]);
            brd[67] = new BoardElement(this.chess, MainChessBoard.this.chess.whiteMode ? R.drawable.wh_dood_huree : R.drawable.bl_dood_huree, this.chess.xCord - 23, this.chess.yCord + 424, 470, 25);
            MainChessBoard.this.chess.mainView.addView(brd[67]);
            // The move table, navigation buttons, names, flags and clocks are built only for
            // userStatus 3, 4 or 6. For other statuses the clocks and sNomadTable stay null.
            if (this.chess.userStatus == 3 || this.chess.userStatus == 4 || this.chess.userStatus == 6) {
                // Only this table's layout params are scaled here by ratio. The other elements get
                // raw coordinates.
                RelativeLayout.LayoutParams paramsMain = new RelativeLayout.LayoutParams((int)(180.0D * this.chess.ratio), (int)(140.0D * this.chess.ratio));
                paramsMain.leftMargin = (int)((this.chess.xCord + 180) * this.chess.ratio);
                paramsMain.topMargin = (int)((this.chess.yCord + 450) * this.chess.ratio);
                MainChessBoard.this.sNomadTable = new TableLayout(MainChessBoard.this.chess);
                MainChessBoard.this.sNomadTable.setLayoutParams(paramsMain);
                this.chess.mainView.addView(MainChessBoard.this.sNomadTable);
                SNomadButton[] bt = new SNomadButton[4];
                // The four buttons share one row, 85 units apart, with ids 1 to 4 passed to
                // SNomadButton.
                bt[0] = new SNomadButton(this.chess, R.drawable.first, 1, this.chess.xCord + 15, this.chess.yCord + 625);
                MainChessBoard.this.chess.mainView.addView(bt[0]);
                bt[1] = new SNomadButton(this.chess, R.drawable.left, 2, this.chess.xCord + 100, this.chess.yCord + 625);
                MainChessBoard.this.chess.mainView.addView(bt[1]);
                bt[2] = new SNomadButton(this.chess, R.drawable.right, 3, this.chess.xCord + 185, this.chess.yCord + 625);
                MainChessBoard.this.chess.mainView.addView(bt[2]);
                bt[3] = new SNomadButton(this.chess, R.drawable.end, 4, this.chess.xCord + 270, this.chess.yCord + 625);
                MainChessBoard.this.chess.mainView.addView(bt[3]);
                BoardElement[] color = new BoardElement[2];
                TextView create;
                TextView join;
                // In whiteMode the creator's king, name, flag and clock sit on the lower line
                // (514/540/545) and the joiner's on the upper line (454/480/485). Otherwise the
                // two lines are swapped.
                if (MainChessBoard.this.chess.whiteMode) {
                    color[0] = new BoardElement(this.chess, R.drawable.s_wh_king, MainChessBoard.this.chess.xCord - 20, this.chess.yCord + 514, 20, 20);
                    color[1] = new BoardElement(this.chess, R.drawable.s_bl_king, MainChessBoard.this.chess.xCord - 20, this.chess.yCord + 454, 20, 20);
                    create = new TextUtil(this.chess, "", MainChessBoard.this.chess.xCord + 10, this.chess.yCord + 514, 180, 30);
                    join = new TextUtil(this.chess, "", MainChessBoard.this.chess.xCord + 10, this.chess.yCord + 454, 180, 30);
                } else {
                    color[0] = new BoardElement(this.chess, R.drawable.s_wh_king, MainChessBoard.this.chess.xCord - 20, this.chess.yCord + 454, 20, 20);
                    color[1] = new BoardElement(this.chess, R.drawable.s_bl_king, MainChessBoard.this.chess.xCord - 20, this.chess.yCord + 514, 20, 20);
                    create = new TextUtil(this.chess, "", MainChessBoard.this.chess.xCord + 10, this.chess.yCord + 454, 180, 30);
                    join = new TextUtil(this.chess, "", MainChessBoard.this.chess.xCord + 10, this.chess.yCord + 514, 180, 30);
                }

                create.setTextColor(Color.BLACK);
                join.setTextColor(Color.BLACK);
                if (MainChessBoard.this.chess.createDisplayNameString != null) {
                    // Names longer than 10 characters are cut to 10 before the rating is added.
                    // For example, a 14-character name shows its first 10 characters followed by "
                    // (rating)".
                    create.setText(String.format("%s (%s)", MainChessBoard.this.chess.createDisplayNameString.length() > 10 ? MainChessBoard.this.chess.createDisplayNameString.substring(0, 10) : MainChessBoard.this.chess.createDisplayNameString, MainChessBoard.this.chess.createRating));
                }

                if (MainChessBoard.this.chess.joinDisplayNameString != null) {
                    join.setText(String.format("%s (%s)", MainChessBoard.this.chess.joinDisplayNameString.length() > 10 ? MainChessBoard.this.chess.joinDisplayNameString.substring(0, 10) : MainChessBoard.this.chess.joinDisplayNameString, MainChessBoard.this.chess.joinRating));
                }

                MainChessBoard.this.chess.mainView.addView(color[1]);
                MainChessBoard.this.chess.mainView.addView(color[0]);
                MainChessBoard.this.chess.mainView.addView(create);
                MainChessBoard.this.chess.mainView.addView(join);
                BoardElement c1;
                BoardElement c2;
                if (MainChessBoard.this.chess.whiteMode) {
                    c1 = new BoardElement(this.chess, UserConstants.getCountry(MainChessBoard.this.chess.createCountry), MainChessBoard.this.chess.xCord - 20, this.chess.yCord + 540, 30, 30);
                    c2 = new BoardElement(this.chess, UserConstants.getCountry(MainChessBoard.this.chess.joinCountry), MainChessBoard.this.chess.xCord - 20, this.chess.yCord + 480, 30, 30);
                    MainChessBoard.this.whiteClock = new TextUtil(this.chess, "", MainChessBoard.this.chess.xCord + 25, this.chess.yCord + 545, 150, 30);
                    MainChessBoard.this.blackClock = new TextUtil(this.chess, "", MainChessBoard.this.chess.xCord + 25, this.chess.yCord + 485, 150, 30);
                } else {
                    c1 = new BoardElement(this.chess, UserConstants.getCountry(MainChessBoard.this.chess.createCountry), MainChessBoard.this.chess.xCord - 20, this.chess.yCord + 480, 30, 30);
                    c2 = new BoardElement(this.chess, UserConstants.getCountry(MainChessBoard.this.chess.joinCountry), MainChessBoard.this.chess.xCord - 20, this.chess.yCord + 540, 30, 30);
                    MainChessBoard.this.whiteClock = new TextUtil(this.chess, "", MainChessBoard.this.chess.xCord + 25, this.chess.yCord + 485, 150, 30);
                    MainChessBoard.this.blackClock = new TextUtil(this.chess, "", MainChessBoard.this.chess.xCord + 25, this.chess.yCord + 545, 150, 30);
                }

                // The clock views are always replaced together, so the null checks in
                // setClockColor/setClockTime cover both.
                MainChessBoard.this.whiteClock.setTextColor(Color.BLACK);
                MainChessBoard.this.blackClock.setTextColor(Color.BLACK);
                MainChessBoard.this.chess.mainView.addView(MainChessBoard.this.whiteClock);
                MainChessBoard.this.chess.mainView.addView(MainChessBoard.this.blackClock);
                MainChessBoard.this.chess.mainView.addView(c1);
                MainChessBoard.this.chess.mainView.addView(c2);
            }

        });
    }

    /**
     * color == 1 selects the white clock and any other value selects the black clock. The textView
     * argument is applied as a text color.
     */
    public void setClockColor(final int color, final int textView) {
        // The check runs on the calling thread before posting. If drawMainBoard has not created
        // the clocks, the update is silently skipped.
        if (MainChessBoard.this.whiteClock != null && MainChessBoard.this.blackClock != null) {
            this.chess.runOnUiThread(() -> {
                if (color == 1) {
                    MainChessBoard.this.whiteClock.setTextColor(textView);
                } else {
                    MainChessBoard.this.blackClock.setTextColor(textView);
                }

            });
        }

    }

    /**
     * Same clock selection as setClockColor: 1 is white and anything else is black.
     */
    public void setClockTime(final int color, final String text) {
        if (MainChessBoard.this.whiteClock != null && MainChessBoard.this.blackClock != null) {
            this.chess.runOnUiThread(() -> {
                if (color == 1) {
                    MainChessBoard.this.whiteClock.setText(text);
                } else {
                    MainChessBoard.this.blackClock.setText(text);
                }

            });
        }

    }

    /**
     * Rebuilds the move table as a window of at most five rows ending at viewRow. Nothing happens
     * when smallNomadList is empty.
     */
    public void drawSmallNomad() {
        if (!UserConstants.smallNomadList.isEmpty()) {
            this.chess.runOnUiThread(() -> {
                int to;
                int j;
                if (MainChessBoard.this.chess.isView) {
                    // The viewer is created on first use only and then reinitialised on every
                    // redraw.
                    if (MainChessBoard.this.chess.gameViewer == null) {
                        MainChessBoard.this.chess.gameViewer = new GameViewer(MainChessBoard.this.chess);
                    }

                    MainChessBoard.this.chess.gameViewer.initialViewer();
                    MainChessBoard.this.chess.gameViewer.drawGameView(MainChessBoard.this.chess.viewRow, MainChessBoard.this.chess.chooseMode);
                }

                MainChessBoard.this.sNomadTable.removeAllViews();
                // Near the start the window is rows 0..min(4, size-1). For example, with 3 moves
                // it shows rows 0..2. Later it is viewRow-4..viewRow, so viewRow 9 shows rows
                // 5..9.
                if (MainChessBoard.this.chess.viewRow < 4) {
                    to = Math.min(4, UserConstants.smallNomadList.size() - 1);
                    j = 0;
                } else {
                    to = MainChessBoard.this.chess.viewRow;
                    j = MainChessBoard.this.chess.viewRow - 4;
                }

                for(; j <= to; ++j) {
                    SmallNomadDataClass sc = UserConstants.smallNomadList.get(j);
                    TableRow row = new TableRow(this.chess);
                    // A move string of "0" means that side has no entry in this row, so its cells
                    // are left out.
                    if (!sc.getWhiteString().equals("0")) {
                        TextView text2 = new TextView(MainChessBoard.this.chess);
                        // Move numbers are 1-based.
                        text2.setText(String.format("%s", "" + (j + 1)));
                        text2.setTextColor(Color.BLACK);
                        row.addView(text2);
                        ImageView iv;
                        // Code 6 gets a blank cell instead of an icon. The same applies to code 12
                        // on the black side below.
                        if (sc.getWhiteElement() != 6) {
                            iv = new ImageView(MainChessBoard.this.chess);
                            iv.setImageResource(MainChessBoard.this.getSmallElementID(sc.getWhiteElement(), true));
                            row.addView(iv, (int)(23.0D * MainChessBoard.this.chess.ratio), (int)(23.0D * MainChessBoard.this.chess.ratio));
                        } else {
                            text2 = new TextView(MainChessBoard.this.chess);
                            text2.setText(" ");
                            text2.setTextColor(Color.BLACK);
                            row.addView(text2);
                        }

                        text2 = new TextView(MainChessBoard.this.chess);
                        text2.setText(sc.getWhiteString());
                        // The current row is highlighted red on the white half when chooseMode is
                        // 1 and on the black half when chooseMode is 2.
                        if (j == MainChessBoard.this.chess.viewRow && MainChessBoard.this.chess.chooseMode == 1) {
                            text2.setTextColor(Color.RED);
                        } else {
                            text2.setTextColor(Color.BLACK);
                        }

                        row.addView(text2);
                    }

                    if (!sc.getBlackString().equals("0")) {
                        ImageView iv;
                        if (sc.getBlackElement() != 12) {
                            iv = new ImageView(MainChessBoard.this.chess);
                            iv.setImageResource(MainChessBoard.this.getSmallElementID(sc.getBlackElement(), true));
                            row.addView(iv, (int)(23.0D * MainChessBoard.this.chess.ratio), (int)(23.0D * MainChessBoard.this.chess.ratio));
                        } else {
                            TextView text2 = new TextView(MainChessBoard.this.chess);
                            text2.setText(" ");
                            text2.setTextColor(Color.BLACK);
                            row.addView(text2);
                        }

                        TextView text3 = new TextView(MainChessBoard.this.chess);
                        text3.setText(sc.getBlackString());
                        if (j == MainChessBoard.this.chess.viewRow && MainChessBoard.this.chess.chooseMode == 2) {
                            text3.setTextColor(Color.RED);
                        } else {
                            text3.setTextColor(Color.BLACK);
                        }

                        row.addView(text3);
                    }

                    MainChessBoard.this.sNomadTable.addView(row);
                }

            });
        }
    }

    /**
     * Removes every overlay added by the previous call, then re-adds one view per matching cell.
     * Active is 16, shag is 15, any non-zero gameArray value is a piece, eat is 14 and nomad is
     * 13.
     */
    public void drawChess() {
        this.chess.runOnUiThread(() -> {
            int ic = 0;
            int fc = 0;
            int sh = 0;
            int no = 0;
            int ea = 0;

            int i;
            int j;
            // All 32 slots of each array are scanned, because the counts from the previous draw
            // are not kept.
            for(i = 0; i < 32; ++i) {
                if (MainChessBoard.this.eatElem[i] != null) {
                    MainChessBoard.this.chess.mainView.removeView(MainChessBoard.this.eatElem[i]);
                }

                if (MainChessBoard.this.nomad[i] != null) {
                    MainChessBoard.this.chess.mainView.removeView(MainChessBoard.this.nomad[i]);
                }

                if (MainChessBoard.this.shag[i] != null) {
                    MainChessBoard.this.chess.mainView.removeView(MainChessBoard.this.shag[i]);
                }

                if (MainChessBoard.this.elem[i] != null) {
                    MainChessBoard.this.chess.mainView.removeView(MainChessBoard.this.elem[i]);
                }

                if (MainChessBoard.this.active[i] != null) {
                    MainChessBoard.this.chess.mainView.removeView(MainChessBoard.this.active[i]);
                }
            }

            // Views are added in the order active, shag, piece, eat, nomad. In a RelativeLayout
            // later children draw on top, so eat and nomad markers cover the pieces.
            for(i = 0; i < 8; ++i) {
                for(j = 0; j < 8; ++j) {
                    if (UserConstants.activeArray[i][j] == 16) {
                        MainChessBoard.this.active[ic] = new ChessElement(MainChessBoard.this.chess, R.drawable.active, 16, i, j, 0);
                        MainChessBoard.this.chess.mainView.addView(MainChessBoard.this.active[ic]);
                        ++ic;
                    }

                    if (UserConstants.shagArray[i][j] == 15) {
                        MainChessBoard.this.shag[fc] = new ChessElement(MainChessBoard.this.chess, R.drawable.shag, 15, i, j, 0);
                        MainChessBoard.this.chess.mainView.addView(MainChessBoard.this.shag[fc]);
                        ++fc;
                    }

                    // Pieces are capped at elem.length (32). Any extra non-zero cells are not
                    // drawn.
                    if (UserConstants.gameArray[0].length > j && UserConstants.gameArray[i][j] != 0 && MainChessBoard.this.elem != null && sh < MainChessBoard.this.elem.length) {
                        // gameArray uses the same piece codes as the move list, drawn here at full
                        // size.
                        MainChessBoard.this.elem[sh] = new ChessElement(MainChessBoard.this.chess, MainChessBoard.this.getSmallElementID(UserConstants.gameArray[i][j], false), UserConstants.gameArray[i][j], i, j, 1);
                        MainChessBoard.this.chess.mainView.addView(MainChessBoard.this.elem[sh]);
                        ++sh;
                    }

                    if (UserConstants.eatArray[i][j] == 14) {
                        MainChessBoard.this.eatElem[ea] = new ChessElement(MainChessBoard.this.chess, R.drawable.ideh, 14, i, j, 0);
                        MainChessBoard.this.chess.mainView.addView(MainChessBoard.this.eatElem[ea]);
                        ++ea;
                    }

                    if (UserConstants.nomadArray[i][j] == 13) {
                        MainChessBoard.this.nomad[no] = new ChessElement(MainChessBoard.this.chess, R.drawable.nomad, 13, i, j, 0);
                        MainChessBoard.this.chess.mainView.addView(MainChessBoard.this.nomad[no]);
                        ++no;
                    }
                }
            }

        });
    }

    /**
     * Codes 1–5 are white pieces and 7–11 are black pieces, each with a small and a full-size
     * drawable. Codes 6 and 12 return the same drawable for both sizes. Any other number returns
     * 0.
     */
    private int getSmallElementID(int number, boolean small) {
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
