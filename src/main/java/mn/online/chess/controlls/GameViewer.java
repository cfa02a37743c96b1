/*
 * Replays a recorded move list onto the shared UserConstants.gameArray, starting from the opening
 * position built by initialViewer. drawGameView walks UserConstants.smallNomadList row by row. For
 * each half-move, moveElement parses the notation string, works out the origin (x1, y1) and target
 * (x2, y2), moves the piece code, tracks both king squares on the SpiritChess parent and updates
 * shag marks in shagArray. After the requested row it highlights the last move in activeArray and
 * updates the parent's castling flags. When the parent is not in white mode, it also rotates the
 * board and the shag marks by 180 degrees. The coordinate fields and rowID persist between calls,
 * so a replay resumes where the previous call stopped.
 */
package mn.online.chess.controlls;

import mn.online.chess.SpiritChess;

/**
 * The board, highlight and shag arrays are static fields of UserConstants, so every instance reads
 * and writes the same board; an instance owns only the replay cursor and a scratch buffer.
 */
public class GameViewer {

    /**
     * The row being applied; its before-element and before-coordinate getters supply the origin
     * for pieces whose origin is not searched for.
     */
    private SmallNomadDataClass smallNomad;
    /**
     * rowID is the next row drawGameView applies, and element is the piece code of the half-move
     * in progress. x1,y1 is that move's origin and x2,y2 its target, in gameArray indices of file
     * then row, with row 0 for rank 8. None of these is reset per move, so a branch that assigns
     * none of them reuses the previous move's values.
     */
    private int rowID = 0, element = 0, x1, y1, x2, y2;
    /**
     * True while the white half of a row is applied; it decides which king gets marked and which
     * rows the four-character pawn form uses.
     */
    private boolean whiteTurn = true;
    private SpiritChess chess;
    /**
     * Scratch buffer for the 180-degree rotations; copying gameArray[7-i][7-j] in place would
     * overwrite cells before they are read.
     */
    private int helpArray[][];

    /**
     * initialViewer writes king squares on the parent, so parent must be non-null and assigned
     * before that call.
     */
    public GameViewer(SpiritChess parent) {
        x1 = y1 = x2 = y2 = 0;
        chess = parent;
        helpArray = new int[8][8];
        initialViewer();
    }

    /**
     * Resets the board to the opening position and rewinds the replay to row 0. The second index
     * is the row: row 0 holds codes 7 to 11 and row 1 holds code 12, while row 6 holds code 6 and
     * row 7 holds codes 1 to 5. King codes 10 and 4 sit on file 4, matching the king squares set
     * at the end.
     */
    public void initialViewer() {

        // Every square is cleared first, since a previous replay may have left pieces anywhere.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                UserConstants.gameArray[i][j] = 0;
            }
        }

        UserConstants.gameArray[0][0] = 7;
        UserConstants.gameArray[1][0] = 8;
        UserConstants.gameArray[2][0] = 9;
        UserConstants.gameArray[3][0] = 11;
        UserConstants.gameArray[4][0] = 10;
        UserConstants.gameArray[5][0] = 9;
        UserConstants.gameArray[6][0] = 8;
        UserConstants.gameArray[7][0] = 7;

        UserConstants.gameArray[0][7] = 1;
        UserConstants.gameArray[1][7] = 2;
        UserConstants.gameArray[2][7] = 3;
        UserConstants.gameArray[3][7] = 5;
        UserConstants.gameArray[4][7] = 4;
        UserConstants.gameArray[5][7] = 3;
        UserConstants.gameArray[6][7] = 2;
        UserConstants.gameArray[7][7] = 1;

        UserConstants.gameArray[0][1] = 12;
        UserConstants.gameArray[1][1] = 12;
        UserConstants.gameArray[2][1] = 12;
        UserConstants.gameArray[3][1] = 12;
        UserConstants.gameArray[4][1] = 12;
        UserConstants.gameArray[5][1] = 12;
        UserConstants.gameArray[6][1] = 12;
        UserConstants.gameArray[7][1] = 12;

        UserConstants.gameArray[0][6] = 6;
        UserConstants.gameArray[1][6] = 6;
        UserConstants.gameArray[2][6] = 6;
        UserConstants.gameArray[3][6] = 6;
        UserConstants.gameArray[4][6] = 6;
        UserConstants.gameArray[5][6] = 6;
        UserConstants.gameArray[6][6] = 6;
        UserConstants.gameArray[7][6] = 6;

        // Restarting at row 0 pairs with the fresh board; replaying from a later rowID on this
        // position would skip moves.
        rowID = 0;
        chess.whKingCurrentX = 4;
        chess.whKingCurrentY = 7;
        chess.blKingCurrentX = 4;
        chess.blKingCurrentY = 0;
    }

    /**
     * Applies rows from rowID up to toRow, recursing once per row. Rows before toRow get both
     * half-moves and advance rowID. At toRow the white move is always applied, the black move only
     * when status is 2, and rowID stays at toRow. Example: rowID 0, toRow 2, status 1 applies both
     * halves of rows 0 and 1, then only white of row 2. If the list ends before toRow, recursion
     * stops without the highlight step.
     */
    void drawGameView(int toRow, int status) {

        // Nothing happens when rowID is past the last row, which includes an empty list.
        if (rowID <= UserConstants.smallNomadList.size() - 1) {
            smallNomad = UserConstants.smallNomadList.get(rowID);
            whiteTurn = true;

            // element must be set before moveElement, which reads it to pick the parsing branch
            // and writes it onto the target square.
            element = smallNomad.getWhiteElement();
            moveElement(smallNomad.getWhiteString());

            if (rowID != toRow) {
                whiteTurn = false;

                element = smallNomad.getBlackElement();
                moveElement(smallNomad.getBlackString());
                // rowID advances only after both halves of a row are applied.
                rowID++;

                // Recursion depth grows with the number of rows replayed in one call.
                drawGameView(toRow, status);
            } else {
                if (status == 2) {
                    whiteTurn = false;

                    element = smallNomad.getBlackElement();
                    moveElement(smallNomad.getBlackString());
                }

                // The service arrays are cleared before the last move's squares are marked with 16
                // below.
                chess.clearServiceArrays();

                if (UserConstants.gameArray.length > x1 && UserConstants.gameArray[0].length > y1
                        && (UserConstants.gameArray.length > x2 || UserConstants.gameArray[0].length > y2)) {

                    // In white mode the stored coordinates already match the display, so they are
                    // marked directly.
                    if (chess.whiteMode) {
                        UserConstants.activeArray[x1][y1] = 16;
                        if (UserConstants.gameArray.length > x2 && UserConstants.gameArray[0].length > y2) {
                            UserConstants.activeArray[x2][y2] = 16;
                        }

                        // The source square is already cleared, so the moved piece is element.
                        if (chess.king.longSelgee) {
                            // Code 1 leaving file 0 of row 7 clears longSelgee, and leaving file 7
                            // of row 7 clears shortSelgee.
                            if (element == 1 && x1 == 0 && y1 == 7) {
                                chess.king.longSelgee = false;
                            }
                        }
                        if (chess.king.shortSelgee) {
                            if (element == 1 && x1 == 7 && y1 == 7) {
                                chess.king.shortSelgee = false;
                            }
                        }
                    } else {
                        // The board is still in white orientation here, so the highlight squares
                        // are mirrored to match the flip done by blackMode() below. Black's rooks
                        // start on row 0 of this orientation.
                        UserConstants.activeArray[7 - x1][7 - y1] = 16;
                        // Both squares are mirrored as 7 minus each value, so origin (4,6) is
                        // marked at (3,1).
                        UserConstants.activeArray[7 - x2][7 - y2] = 16;
                        if (chess.king.longSelgee) {
                            // The same rule applies to code 7 leaving row 0 at file 0 or file 7.
                            if (element == 7 && x1 == 0 && y1 == 0) {
                                chess.king.longSelgee = false;
                            }
                        }
                        if (chess.king.shortSelgee) {
                            if (element == 7 && x1 == 7 && y1 == 0) {
                                chess.king.shortSelgee = false;
                            }
                        }

                        // The rotation comes after the highlight and flag checks, which rely on x1
                        // and y1 still being in white orientation.
                        blackMode();

                        // Marks made by moveElement use white-orientation squares, so they are
                        // rotated to stay aligned with the rotated board.
                        if (chess.isWhiteKingShag || chess.isBlackKingShag) {
                            blackShagArray();
                        }
                    }

                    // Redrawing is skipped while isBack is set or before mainChessBoard exists.
                    if (!chess.isBack && chess.mainChessBoard != null) {
                        chess.mainChessBoard.drawChess();
                    }
                }
            }
        }
    }

    /**
     * Applies one half-move string to gameArray. Trailing markers are handled first: "+" or "x"
     * marks the opposing king, "x" also ends the game, and a further "+" sets isShag. The
     * remainder is read as castling, a two-character target, a three-character form with a rank or
     * file hint, or a four-character pawn form. Then the origin is cleared and element is placed
     * on the target.
     */
    private void moveElement(String s) {
        String str = s;

        //Jaque
        boolean isShag = false;
        // Flags and marks from the previous half-move are cleared, so only the latest move's shag
        // state remains.
        chess.isWhiteKingShag = chess.isBlackKingShag = false;
        chess.clearShagArray();
        if (s.endsWith("+") || s.endsWith("x")) {
            // The opponent of the mover is marked with 15: a white move marks the black king
            // square, and a black move marks the white king square.
            if (whiteTurn) {
                chess.isBlackKingShag = true;
                UserConstants.shagArray[chess.blKingCurrentX][chess.blKingCurrentY] = 15;
            } else {
                chess.isWhiteKingShag = true;
                UserConstants.shagArray[chess.whKingCurrentX][chess.whKingCurrentY] = 15;
            }

            // "x" ends the game unless userStatus is 6. endGameStatus becomes 1 for a white move
            // or 2 for a black one, and userStatus is set to 1 afterwards. With userStatus 4 the
            // message names the winning side; with 3 it chooses win or loss from whiteMode.
            // langCode 0 selects the first text.
            if (s.endsWith("x") && chess.userStatus != 6) {
                if (whiteTurn) {
                    chess.endGameStatus = 1;
                    if (chess.userStatus == 4) {
                        new AttentionButton(chess, chess.langCode == 0 ? "Цагаан тал хожлоо!" : "Side of white has been won!");
                    } else if (chess.userStatus == 3) {
                        if (chess.whiteMode) {
                            new AttentionButton(chess, chess.langCode == 0 ? "Баяр хүргэе та хожлоо!" : "Congratulation, You won!");
                        } else {
                            new AttentionButton(chess, chess.langCode == 0 ? "Та хожигдлоо!" : "You fall!");
                        }
                    }
                } else {
                    chess.endGameStatus = 2;
                    if (chess.userStatus == 4) {
                        new AttentionButton(chess, chess.langCode == 0 ? "Хар тал хожлоо!" : "Side of black has been won!");
                    } else if (chess.userStatus == 3) {
                        if (chess.whiteMode) {
                            new AttentionButton(chess, chess.langCode == 0 ? "Та хожигдлоо!" : "You fall!");
                        } else {
                            new AttentionButton(chess, chess.langCode == 0 ? "Баяр хүргэе та хожлоо!" : "Congratulation, You won!");
                        }
                    }
                }
                chess.userStatus = 1;
            }

            // Removes the final marker, so "e4++" becomes "e4+" here and then "e4" below, with
            // isShag set.
            str = s.substring(0, s.length() - 1);
            // a second trailing "+" requests a full check recalculation
            if (str.substring(str.length() - 1).equals("+")) {
                isShag = true;
                str = str.substring(0, str.length() - 1);
            }
        }

        // Strings starting with "0" are castling. x1 is file 4 and x2 is file 2 or 6. The rook
        // code is moved here, while the king is moved by the common code at the end.
        if (str.substring(0, 1).equals("0")) {
            //  0-0, 0-0-0
            if (chess.isWhiteKingShag || chess.isBlackKingShag) {
                // Castling whose string carried a marker also runs checkKingShag at the end.
                isShag = true;
            }

            if (str.equals("0-0-0")) {
                // Code 4 castles on row 7 and places code 1, while code 10 uses row 0 and code 7.
                // For any other element, y1 and y2 keep their old values.
                if (element == 4) {
                    UserConstants.gameArray[0][7] = 0;
                    UserConstants.gameArray[3][7] = 1;
                    y1 = 7;
                    y2 = 7;
                }
                if (element == 10) {
                    UserConstants.gameArray[0][0] = 0;
                    UserConstants.gameArray[3][0] = 7;
                    y1 = 0;
                    y2 = 0;
                }
                x1 = 4;
                x2 = 2;

            }
            if (str.equals("0-0")) {
                if (element == 4) {
                    UserConstants.gameArray[7][7] = 0;
                    UserConstants.gameArray[5][7] = 1;
                    y1 = 7;
                    y2 = 7;
                }
                if (element == 10) {
                    UserConstants.gameArray[7][0] = 0;
                    UserConstants.gameArray[5][0] = 7;
                    y1 = 0;
                    y2 = 0;
                }
                x1 = 4;
                x2 = 6;
            }

        } else {
            // x1 y1 x2 y2 calculate
            if (str.substring(0, 1).equals(":")) {
                // A leading ":" is dropped, so ":e5" is read like "e5".
                str = str.substring(1);
            }
            // Two characters name a bare target square: "e4" gives x2 = changeCoordinate("e") and
            // y2 = 8 - 4 = 4.
            if (str.length() == 2) {
                // element = pawn
                if (element == 6 || element == 12) { // pawn
                    // For pawns the origin is derived from the target. A non-digit second
                    // character makes parseInt throw and falls into the catch, which reads the
                    // pair as two files.
                    try {
                        x2 = changeCoordinate(str.substring(0, 1));
                        y2 = 8 - Integer.parseInt(str.substring(1, 2));

                        // Code 6 moves toward row 0, so its origin is one row below the target. It
                        // is two rows below when the target is row 4, row 6 holds code 6 and row 5
                        // is empty. Example: "e4" with that pawn unmoved gives y2 4 and y1 6.
                        if (element == 6) {
                            x1 = x2;
                            y1 = y2 + 1;
                            if (y2 == 4 && UserConstants.gameArray[x2][y2 + 2] == 6 && UserConstants.gameArray[x2][y2 + 1] == 0) {
                                y1 = y2 + 2;
                            }
                        }
                        // Code 12 mirrors this toward row 7, with the two-row step allowed only
                        // from row 1 into row 3.
                        if (element == 12) {
                            x1 = x2;
                            y1 = y2 - 1;
                            if (y2 == 3 && UserConstants.gameArray[x2][y2 - 2] == 12 && UserConstants.gameArray[x2][y2 - 1] == 0) {
                                y1 = y2 - 2;
                            }
                        }

                    } catch (Exception ex) {
                        // File-to-file capture: column x1 is scanned for the pawn code. For code 6
                        // the target row is k - 1, and the loop stops once that square holds 7 to
                        // 12; for code 12 it is k + 1, stopping on 1 to 6. Without a stop, the
                        // last matching pawn in the column sets y1 and y2.
                        x1 = changeCoordinate(str.substring(0, 1));
                        x2 = changeCoordinate(str.substring(1, 2));

                        for (int k = 0; k < 8; k++) {
                            if (UserConstants.gameArray[x1][k] == element) {
                                y1 = k;
                                if (element == 6) {
                                    y2 = k - 1;
                                    if (UserConstants.gameArray[x2][y2] > 6 && UserConstants.gameArray[x2][y2] < 13) {
                                        break;
                                    }
                                }
                                if (element == 12) {
                                    y2 = k + 1;
                                    if (UserConstants.gameArray[x2][y2] > 0 && UserConstants.gameArray[x2][y2] < 7) {
                                        break;
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // element != pawn
                    x2 = changeCoordinate(str.substring(0, 1));
                    // Ranks map to rows as 8 minus the digit, so rank 8 is row 0 and rank 1 is row
                    // 7.
                    y2 = 8 - Integer.parseInt(str.substring(1, 2));
                    chess.clearServiceArrays();
                    //  Ke8
                    switch (element) {
                        // For a white piece whose code equals the row's white before-element, its
                        // move helpers are run from the target square and the origin comes from
                        // calcBeforeCoordinate. Otherwise the row's stored white origin is used as
                        // is. The queen case runs both the castle and camel helpers.
                        case 1: //Castle
                            if (smallNomad.getWhiteBeforeElement() == 1) {
                                chess.castle.nomadDown(x2, y2, 0, 2);
                                chess.castle.nomadUp(x2, y2, 0, 2);
                                chess.castle.nomadRight(x2, y2, 0, 2);
                                chess.castle.nomadLeft(x2, y2, 0, 2);
                                calcBeforeCoordinate();
                            } else {
                                x1 = smallNomad.getWhiteBeforeX();
                                y1 = smallNomad.getWhiteBeforeY();
                            }
                            break;
                        case 2: //Horse
                            if (smallNomad.getWhiteBeforeElement() == 2) {
                                chess.horse.nomad(x2, y2, 1, 3);
                                calcBeforeCoordinate();
                            } else {
                                x1 = smallNomad.getWhiteBeforeX();
                                y1 = smallNomad.getWhiteBeforeY();
                            }
                            break;
                        case 3: //Camel
                            if (smallNomad.getWhiteBeforeElement() == 3) {
                                chess.camel.nomadUpLeft(x2, y2, 2, 4);
                                chess.camel.nomadDownLeft(x2, y2, 2, 4);
                                chess.camel.nomadUpRight(x2, y2, 2, 4);
                                chess.camel.nomadDownRight(x2, y2, 2, 4);
                                calcBeforeCoordinate();
                            } else {
                                x1 = smallNomad.getWhiteBeforeX();
                                y1 = smallNomad.getWhiteBeforeY();
                            }
                            break;
                        // The king always goes through ideh and calcBeforeCoordinate, with no
                        // stored-origin fallback.
                        case 4: //King
                            chess.king.ideh(x2, y2, 3, 5);
                            calcBeforeCoordinate();
                            break;
                        case 5: //Queen
                            if (smallNomad.getWhiteBeforeElement() == 5) {
                                chess.castle.nomadDown(x2, y2, 4, 6);
                                chess.castle.nomadUp(x2, y2, 4, 6);
                                chess.castle.nomadRight(x2, y2, 4, 6);
                                chess.castle.nomadLeft(x2, y2, 4, 6);
                                chess.camel.nomadUpLeft(x2, y2, 4, 6);
                                chess.camel.nomadDownLeft(x2, y2, 4, 6);
                                chess.camel.nomadUpRight(x2, y2, 4, 6);
                                chess.camel.nomadDownRight(x2, y2, 4, 6);
                                calcBeforeCoordinate();
                            } else {
                                x1 = smallNomad.getWhiteBeforeX();
                                y1 = smallNomad.getWhiteBeforeY();
                            }
                            break;
                        // Black pieces follow the same pattern, but a stored black origin is
                        // mirrored, so stored (1,0) becomes (6,7). An element with no case here
                        // leaves x1 and y1 unchanged.
                        case 7: //Castle
                            if (smallNomad.getBlackBeforeElement() == 7) {
                                chess.castle.nomadDown(x2, y2, 6, 8);
                                chess.castle.nomadUp(x2, y2, 6, 8);
                                chess.castle.nomadRight(x2, y2, 6, 8);
                                chess.castle.nomadLeft(x2, y2, 6, 8);
                                calcBeforeCoordinate();
                            } else {
                                x1 = 7 - smallNomad.getBlackBeforeX();
                                y1 = 7 - smallNomad.getBlackBeforeY();
                            }
                            break;
                        case 8: //Horse
                            if (smallNomad.getBlackBeforeElement() == 8) {
                                chess.horse.nomad(x2, y2, 7, 9);
                                calcBeforeCoordinate();
                            } else {
                                x1 = 7 - smallNomad.getBlackBeforeX();
                                y1 = 7 - smallNomad.getBlackBeforeY();
                            }
                            break;
                        case 9: //Camel
                            if (smallNomad.getBlackBeforeElement() == 9) {
                                chess.camel.nomadUpLeft(x2, y2, 8, 10);
                                chess.camel.nomadDownLeft(x2, y2, 8, 10);
                                chess.camel.nomadUpRight(x2, y2, 8, 10);
                                chess.camel.nomadDownRight(x2, y2, 8, 10);
                                calcBeforeCoordinate();
                            } else {
                                x1 = 7 - smallNomad.getBlackBeforeX();
                                y1 = 7 - smallNomad.getBlackBeforeY();
                            }
                            break;
                        case 10: //King
                            chess.king.ideh(x2, y2, 9, 11);
                            calcBeforeCoordinate();
                            break;
                        case 11: //Queen
                            if (smallNomad.getBlackBeforeElement() == 11) {
                                chess.castle.nomadDown(x2, y2, 10, 12);
                                chess.castle.nomadUp(x2, y2, 10, 12);
                                chess.castle.nomadRight(x2, y2, 10, 12);
                                chess.castle.nomadLeft(x2, y2, 10, 12);
                                chess.camel.nomadUpLeft(x2, y2, 10, 12);
                                chess.camel.nomadDownLeft(x2, y2, 10, 12);
                                chess.camel.nomadUpRight(x2, y2, 10, 12);
                                chess.camel.nomadDownRight(x2, y2, 10, 12);
                                calcBeforeCoordinate();
                            } else {
                                x1 = 7 - smallNomad.getBlackBeforeX();
                                y1 = 7 - smallNomad.getBlackBeforeY();
                            }
                            break;
                    }
                }
            } else if (str.length() == 3) {
                //  R6d5
                try {
                    // A leading digit gives the origin row, so "6d5" gives y1 = 2. Row y1 is then
                    // scanned for element, and the last match supplies x1.
                    y1 = 8 - Integer.parseInt(str.substring(0, 1));
                    x2 = changeCoordinate(str.substring(1, 2));
                    y2 = 8 - Integer.parseInt(str.substring(2, 3));

                    for (int i = 0; i < 8; i++) {
                        if (UserConstants.gameArray[i][y1] == element) {
                            x1 = i;
                        }
                    }
                } catch (Exception ex) {
                    //  Lec5
                    x1 = changeCoordinate(str.substring(0, 1));
                    // A leading non-digit makes the parse above throw, and it is then read as an
                    // origin file. Column x1 is scanned, and the last square holding element
                    // supplies y1.
                    x2 = changeCoordinate(str.substring(1, 2));
                    y2 = 8 - Integer.parseInt(str.substring(2, 3));

                    for (int i = 0; i < 8; i++) {
                        if (UserConstants.gameArray[x1][i] == element) {
                            y1 = i;
                        }
                    }
                }

            } else if (str.length() == 4) { //pawn shortcut moves
                // Pawn form "file:file+rank", split on ":". Only the two files are read; rows are
                // fixed by side, white going from row 3 to row 2 and black from row 4 to row 5.
                if (element == 6 || element == 12) { // pawn
                    String[] spliting = str.split(":");
                    x1 = changeCoordinate(spliting[0]);
                    x2 = changeCoordinate(spliting[1].substring(0, 1));

                    // x1 y1
                    if (whiteTurn) {
                        y1 = 3;
                        y2 = 2;
                    } else {
                        y1 = 4;
                        y2 = 5;
                    }
                    // Clears the square on the target file in the origin row, beside the moving
                    // pawn, before the common move below.
                    UserConstants.gameArray[x2][y1] = 0;
                }
            }
        }

        // Only the upper bound is checked; changeCoordinate returns 0 to 7, while a row from 8
        // minus a digit can exceed 7.
        if (x1 < UserConstants.gameArray.length && y1 < UserConstants.gameArray[0].length) {
            UserConstants.gameArray[x1][y1] = 0;
        }
        if (x2 < UserConstants.gameArray.length && y2 < UserConstants.gameArray[0].length) {
            // Writing element overwrites whatever stood on the target, which removes a captured
            // piece.
            UserConstants.gameArray[x2][y2] = element;
        }

        // The parent's king squares follow each king move. When the moved king matches the mode
        // (code 4 in white mode, 10 otherwise), both castling flags are cleared.
        if (element == 4) {
            chess.whKingCurrentX = x2;
            chess.whKingCurrentY = y2;
            if (chess.whiteMode) {
                chess.king.longSelgee = false;
                chess.king.shortSelgee = false;
            }
        } else if (element == 10) {
            chess.blKingCurrentX = x2;
            chess.blKingCurrentY = y2;
            if (!chess.whiteMode) {
                chess.king.longSelgee = false;
                chess.king.shortSelgee = false;
            }
        }

        // With isShag, checkKingShag runs on the opponent's king square, using the king positions
        // just updated. Otherwise, when a king is flagged, the mover's target square is also
        // marked with 15.
        if (isShag) {
            if (whiteTurn) {
                chess.checkKingShag(chess.blKingCurrentX, chess.blKingCurrentY, 0, 2, 1);
            } else {
                chess.checkKingShag(chess.whKingCurrentX, chess.whKingCurrentY, 6, 1, 1);
            }
        } else {
            if (chess.isWhiteKingShag || chess.isBlackKingShag) {
                UserConstants.shagArray[x2][y2] = 15;
            }
        }
    }

    /**
     * Takes the origin from eatArray by visiting squares in order of i then j, so the last square
     * holding 14 wins. When none holds 14, x1 and y1 keep their previous values.
     */
    private void calcBeforeCoordinate() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (UserConstants.eatArray[i][j] == 14) {
                    x1 = i;
                    y1 = j;
                }
            }
        }

    }

    /**
     * Returns the index of the first of the eight UserConstants.coordinate entries equal to s. An
     * unmatched string returns 0, so it reads as the first file instead of failing.
     */
    private int changeCoordinate(String s) {
        int cV = 0;
        for (int i = 0; i < 8; i++) {
            if (s.equals(UserConstants.coordinate[i])) {
                cV = i;
                break;
            }
        }
        return cV;
    }

    /**
     * Rotates gameArray by 180 degrees and mirrors both king squares as 7 minus each coordinate,
     * so a king at (4,7) becomes (3,0). Calling it twice restores the original board.
     */
    public void blackMode() {
        chess.whKingCurrentX = 7 - chess.whKingCurrentX;
        chess.whKingCurrentY = 7 - chess.whKingCurrentY;
        chess.blKingCurrentX = 7 - chess.blKingCurrentX;
        chess.blKingCurrentY = 7 - chess.blKingCurrentY;

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                helpArray[i][j] = UserConstants.gameArray[7 - i][7 - j];
            }
        }
        // Copying back row by row keeps the same gameArray row arrays in place.
        for (int i = 0; i < 8; i++) {
            System.arraycopy(helpArray[i], 0, UserConstants.gameArray[i], 0, 8);
        }
    }

    /**
     * Rotates shagArray the same way as blackMode, reusing helpArray, so its marks line up with
     * the rotated board.
     */
    private void blackShagArray() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                helpArray[i][j] = UserConstants.shagArray[7 - i][7 - j];
            }
        }
        for (int i = 0; i < 8; i++) {
            System.arraycopy(helpArray[i], 0, UserConstants.shagArray[i], 0, 8);
        }
    }

}
