/*
 * Turns match-game data from the server and from the other player into state on the shared
 * SpiritChess activity, and sends the replies that go with it. Every method reads or writes fields
 * of the one chess object it was built with, plus the move history in
 * UserConstants.smallNomadList, where each row holds a white half and a black half. An invitation
 * flows through createProfMode, askNewGameAgree and agreeAction. A stored game is loaded by
 * readMatchGameData and prepared by drawMatchGameData. During play, readEnemyNomad applies each
 * opposing move and readUserStatusData reacts to status changes.
 */
package mn.online.chess.controlls;

import android.app.AlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mn.online.chess.SpiritChess;

public class ContactServer {

    /**
     * The activity whose fields every method here reads and changes; all state passes through it.
     */
    private final SpiritChess chess;

    public ContactServer(SpiritChess chess) {
        this.chess = chess;
    }

    /**
     * Stores the status from key "us" and keeps the old one, because what a change to 1 means
     * depends on the previous status. A missing "us" throws NullPointerException and a non-number
     * throws NumberFormatException. Only new statuses 1 and 3 act; any other value only updates
     * the two fields.
     */
    public void readUserStatusData(final Map<String, String> userStatusData) {
        //  Тоглогчийн статус авч харах хэсэг.
        if (userStatusData == null) return;
        chess.prevUserStatus = chess.userStatus;
        chess.userStatus = Integer.parseInt(Objects.requireNonNull(userStatusData.get("us")));
        switch (chess.userStatus) {
            // A change to 1 is read by previous status: 3 ends the game in play, 4 ends a watched
            // game, 5 reports a refusal, 6 ends the mode, and any other previous status does
            // nothing.
            case 1:
                //  Өрсөлдөгчөөс төгсгөсэн
                if (chess.prevUserStatus == 3) {
                    //  Төгсгөсэн
                    if (UserConstants.smallNomadList.isEmpty()) {
                        //  1 ч нүүдэл хийгээгүй байгаа учраас шалгалтгүйгээр төгсгөнө.
                        chess.showToast(chess.langCode == 0 ? "Эсрэг тоглогчийн сүлжээ болохгүй байгаа тул тоглолт цуцлагдлаа!" : "Match game has been canceled due to counter player unable to connect to the internet!");
                    } else if (Integer.parseInt(Objects.requireNonNull(userStatusData.get("ic"))) == 1) {
                        // Reached only when at least one move exists and "ic" is 1; 3 is the same
                        // end value readEnemyNomad sets for a draw.
                        chess.endGameStatus = 3;
                    } else {
                        chess.showToast(chess.langCode == 0 ? "Эсрэг тоглогч системээс гарсан байна. Иймд та хожлоо!" : "You won due to counter player left from the system");
                        // The remaining player wins: 1 when this player is white, 2 when black.
                        chess.endGameStatus = chess.whiteMode ? 1 : 2;
                    }
                    // Runs in all three branches, including the no-move cancel, which leaves
                    // endGameStatus unchanged.
                    chess.endMode();
                } else if (chess.prevUserStatus == 4) {
                    //  Харж байсан өрсөлдөгч төгсгөсэн.Харалдаа төгсгөнө.
                    chess.showToast(chess.langCode == 0 ? "Таны үзэж байсан өрөг цуцлагдсан байна!" : "Your seeing match game has been canceled!");
                    chess.endMode();
                } else if (chess.prevUserStatus == 5) {
                    //  Татгалзсан гэж үзнэ.
                    if (chess.progressBar != null) chess.progressBar.dismiss();
                    // Unlike the other branches of this case, this one does not call endMode.
                    chess.showToast(chess.langCode == 0 ? "'" + chess.joinDisplayNameString + "' тоглогч тоглохоос татгалзсан байна! Та дахин шинэ өрөг үүсгэж болно.." : "Counter player has disagreed to play with you!");
                } else if (chess.prevUserStatus == 6) {
                    chess.endMode();
                }
                break;
            case 3:
                // A new status of 3 starts the game whatever the previous status was.
                chess.startGameAction();
                break;
        }
    }

    /**
     * Fills in an invitation: creator fields come from the map, join fields from this user, and
     * both clocks get the single "ct" value, so both sides start with equal time. isAsked stays
     * true until the user answers the dialog.
     */
    public void createProfMode(final Map<String, String> gamerSetData) {
//      Өрөг тоглолтод шууд тоглогчийг нь доорх параметрүүдээр оноож байна.
        chess.isAsked = true;

        // Android views must be handled on the UI thread, so the dismissals are posted there,
        // while the assignments below run at once on the calling thread.
        chess.runOnUiThread(() -> {
            if (chess.dialog != null) chess.dialog.dismiss();
            if (chess.dialogBox != null) chess.dialogBox.dismiss();
        });

        // Leaves any current mode first unless the user is already at status 1.
        if (chess.userStatus != 1) chess.endMode();

        chess.createNameString = gamerSetData.get("cn");
        chess.createDisplayNameString = gamerSetData.get("cdn");
        chess.createRating = gamerSetData.get("cr");

        chess.joinNameString = chess.uid;
        chess.joinRating = chess.userRating;
        chess.joinDisplayNameString = chess.displayName;

        chess.clockWhite = gamerSetData.get("ct");
        chess.clockBlack = chess.clockWhite;

        // Here "gl" is taken whole as the creator's country, whereas readMatchGameData splits it
        // in two.
        chess.createCountry = gamerSetData.get("gl");
        chess.joinCountry = chess.country;

//          Доорх функц хэрэглэгчдийн зөвшөөрлийг баталгаажуулах үед хэрэглэнэ.
        askNewGameAgree();

    }

    /**
     * Shows the request only when this user is not at status 3 and the activity is not finishing.
     */
    private void askNewGameAgree() {
//      Өрсөлдөгчөөс өрөг тоглох хүсэлт ирсэн.
        if ((chess.userStatus != 3) && !chess.isFinishing())
            chess.runOnUiThread(() -> {
                AlertDialog dialog = new AlertDialog.Builder(chess).create();
                dialog.setMessage(chess.langCode == 0 ? "Taнд '" + chess.createDisplayNameString + "' тоглогчоос '" + chess.clockWhite + "' минутын хугацаатай тоглох хүсэлт ирсэн байна." : "You have received new game request from '" + chess.createDisplayNameString + "' with '" + chess.clockWhite + "' minutes.");
                dialog.setTitle(chess.langCode == 0 ? "Баталгаажуулах" : "Confirmation");
                // Not cancelable, so the user must answer Yes or No.
                dialog.setCancelable(false);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, chess.langCode == 0 ? "Тийм" : "Yes", (dialogInterface, which) -> {
//              Бид батлах товч дарлаа гэдгийг баталгажуулна
                    chess.isAsked = false;
                    agreeAction();
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, chess.langCode == 0 ? "Үгүй" : "No", (dialogInterface, which) -> {
                    //                Өрөг тоглолтыг цуцална.
                    chess.isAsked = false;
                    // Declines by sending "uid;creator;0" with no reply awaited.
                    chess.contactServiceTaskWithoutResponse(UserConstants.URL + "CancelCreateMode", chess.uid + ";" + chess.createNameString + ";" + 0);
                });
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.show();
            });
    }

    public void getMatchGameData(String requestData) {
        // The 1 is the request code handed to contactServiceTask along with the request text.
        chess.contactServiceTask(UserConstants.URL + "SendGameModeUrugData", requestData, 1);
    }

    /**
     * Applies one opposing move: decodes its text, stores it in the history, restarts the clock
     * for this side and redraws, then checks en passant and a draw. myTurn becomes true because
     * after the opponent's move it is this player's turn.
     */
    public void readEnemyNomad(final Map<String, String> nomadData) {
        chess.stopClockRunTask();
        chess.myTurn = true;
        chess.isView = true;
        if (chess.whiteMode) {// Цагаан тоглогч гэдгийг харуулна
            chess.blackString = nomadData.get("sn");
            // Order matters: "nemeh" must become "++" before "nem" becomes "+", else "Qf7nemeh"
            // would end as "Qf7+eh"; spaces are also read back as "+". replaceAll takes a regex,
            // but these patterns hold no special characters.
            chess.blackString = chess.blackString.replaceAll("nemeh", "++");
            chess.blackString = chess.blackString.replaceAll("nem", "+");
            chess.blackString = chess.blackString.replaceAll(" ", "+");
        } else {// Цагаан тоглогч энэ үед хийсэн нүүдлийн мэдээлэл цагаан лист дээр очно
            chess.whiteString = nomadData.get("sn");
            chess.whiteString = chess.whiteString.replaceAll("nemeh", "++");
            chess.whiteString = chess.whiteString.replaceAll("nem", "+");
            chess.whiteString = chess.whiteString.replaceAll(" ", "+");
        }

        // When this player is white the opponent is black, so its move completes the black half of
        // the last row, which must exist or get throws IndexOutOfBoundsException; a white
        // opponent's move starts a new row.
        SmallNomadDataClass sndc;
        if (chess.whiteMode) {
            sndc = UserConstants.smallNomadList.get(UserConstants.smallNomadList.size() - 1);
            sndc.setBlackElement(Integer.parseInt(Objects.requireNonNull(nomadData.get("e"))));
            sndc.setBlackString(chess.blackString);
            sndc.setBlackBeforeElement(Integer.parseInt(Objects.requireNonNull(nomadData.get("be"))));
            sndc.setBlackBeforeX(Integer.parseInt(Objects.requireNonNull(nomadData.get("bx"))));
            sndc.setBlackBeforeY(Integer.parseInt(Objects.requireNonNull(nomadData.get("by"))));
        } else {
            sndc = new SmallNomadDataClass();
            sndc.setWhiteElement(Integer.parseInt(Objects.requireNonNull(nomadData.get("e"))));
            sndc.setWhiteString(chess.whiteString);
            sndc.setWhiteBeforeElement(Integer.parseInt(Objects.requireNonNull(nomadData.get("be"))));
            sndc.setWhiteBeforeX(Integer.parseInt(Objects.requireNonNull(nomadData.get("bx"))));
            sndc.setWhiteBeforeY(Integer.parseInt(Objects.requireNonNull(nomadData.get("by"))));
//            Өрсөлдөгчөөс ирсэн нүүдэл нэмэгдэнэ
            UserConstants.smallNomadList.add(sndc);
        }
        // 1 when this player is white, 2 when black, so this player's clock runs.
        chess.startClockRunTask(chess.whiteMode ? 1 : 2);
        chess.directDrawSNomad();

        chess.checkEnPassant(sndc);
        //                    Тэнцээн эсэхийг шалгах
        if (!Objects.requireNonNull(nomadData.get("sn")).endsWith("x") && chess.checkIsDraw()) {
            chess.stopClockRunTask();
            chess.endGameStatus = 3;
            //                        Анхааруулах цонх гаргаж өгнө.
            new AttentionButton(chess, chess.langCode == 0 ? "Танд нүүх нүүдэл байхгүй байгаа тул, өрөг тэнцээгээр өндөрлөлөө!" : "Match game has been ended by draw due to you have not any available movement!");
//                        Серверт тэнцээлээ гэсэн сигнал явуулж  өгнө.
            chess.contactServiceTaskWithoutResponse(UserConstants.URL + "RecTentsehAnswer", (chess.createNameString + ";" + (chess.uid.equals(chess.createNameString) ? chess.joinNameString : chess.createNameString) + ";" + 1));
        }
    }

    /**
     * At status 1 this user joined, so plays black, waits, and notifies the creator; at status 2
     * this user created the game, so plays white, moves first, and notifies the joiner. Any other
     * status sends no message and keeps whiteMode, yet still starts the game.
     */
    public void agreeAction() {
        Map<String, String> data = new HashMap<>();
        data.put("mType", "s");
        if (chess.userStatus == 1) {
            chess.whiteMode = false;//                  Хар тоглогч
            chess.myTurn = false;
            chess.fireBaseHandler.sendMessageToGames(chess.createNameString, data);
        } else if (chess.userStatus == 2) {

            if (chess.progressBar != null) chess.progressBar.dismiss();
            chess.whiteMode = true;//                               Цагаан тоглогч
            chess.myTurn = true;

            chess.fireBaseHandler.sendMessageToGames(chess.joinNameString, data);


        }
        // The third field is 0 when sent from the status 2 branch and 1 otherwise; for example a
        // joiner with a 10 minute clock sends "c;j;1;10".
        chess.contactServiceTask(UserConstants.URL + "StartGame", (chess.createNameString + ";" + chess.joinNameString + ";" + (chess.userStatus == 2 ? 0 : 1) + ";" + chess.clockWhite), 6);
        chess.gameMode();
//              Тоглолт эхэлнэ
    }

    /**
     * Loads a stored game from the first entry only; an empty list does nothing. Status 1 with
     * this user named as a player means a game already in progress, so the status becomes 3.
     */
    public void readMatchGameData(List<Map<String, String>> matchGameData) {
        if (matchGameData.size() > 0) {
            readMatchGameData(matchGameData.get(0));
//            Тоглогч нь эсвэл оролцогч нь энэ хэрэглэгч мөн эсэхийг шалгана
            if (chess.userStatus == 1 && (chess.createNameString.equals(chess.uid) || chess.joinNameString.equals(chess.uid))) {
                chess.userStatus = 3;
                chess.showToast(chess.langCode == 0 ? "Та тоглож байсан байна!" : "You have been playing!");
            }
            // "ni" must hold two numbers split by ";", or indexing throws. The first becomes
            // nomadID unless this user joined; for example "12;34" gives a joiner nomadID 34 and
            // enemyID 12.
            String[] nomadId = Objects.requireNonNull(matchGameData.get(0).get("ni")).split(";");
            chess.nomadID = Integer.parseInt(nomadId[0]);
            chess.enemyID = Integer.parseInt(nomadId[1]);
            if (chess.userStatus == 1) {
                // Still status 1, so the user is neither player and only watching is checked.
                chess.checkAvailableSeeMode(-1);

            } else if (chess.userStatus == 3) {
                if (chess.createNameString.equals(chess.uid)) chess.whiteMode = true;
                else {
                    chess.whiteMode = false;
                    // "t" tells whether white is to move, so the joiner, who plays black, flips
                    // it.
                    chess.myTurn = !chess.myTurn;
                    chess.nomadID = Integer.parseInt(nomadId[1]);
                    chess.enemyID = Integer.parseInt(nomadId[0]);
                }
                chess.refreshMode();
            } else if (chess.userStatus == 4) {
                // "t" is white's turn, while myTurn is read from the side shown.
                if (!chess.whiteMode) chess.myTurn = !chess.myTurn;
                chess.refreshMode();
            }
        }
    }

    /**
     * Copies both players' details and clocks; myTurn here means white is to move until the list
     * overload adjusts it for black. "gl" must hold two countries split by ";".
     */
    public void readMatchGameData(Map<String, String> matchGamesetData) {
        chess.createNameString = matchGamesetData.get("cn");
        chess.createDisplayNameString = matchGamesetData.get("cdn");
        chess.createRating = matchGamesetData.get("cr");

        chess.joinNameString = matchGamesetData.get("jn");
        chess.joinDisplayNameString = matchGamesetData.get("jdn");
        chess.joinRating = matchGamesetData.get("jr");

        chess.clockWhite = matchGamesetData.get("ct");
        chess.clockBlack = matchGamesetData.get("jt");

        chess.myTurn = Integer.parseInt(Objects.requireNonNull(matchGamesetData.get("t"))) == 1;

        String[] gl = Objects.requireNonNull(matchGamesetData.get("gl")).split(";");
        chess.createCountry = gl[0];
        chess.joinCountry = gl[1];
    }

    /**
     * With no moves it starts a fresh view, flipped for black; otherwise it sets whose turn it is
     * from the last row. Both cases end by drawing the move list.
     */
    public void drawMatchGameData() {
        chess.clockCounter = 1;
        //          Өрөг тоглолт эхлэхэд бэлтгэж байна...
        if (UserConstants.smallNomadList.isEmpty()) {//              Мод нүүгээгүй
            chess.isView = false;
            chess.gameViewer.initialViewer();
            if (!chess.whiteMode) chess.gameViewer.blackMode();
            if (chess.mainChessBoard != null) chess.mainChessBoard.drawChess();
        } else {           //   Сүүлд хийсэн нүүдэл дээр зогсозлоо
            SmallNomadDataClass sndc = UserConstants.smallNomadList.get(UserConstants.smallNomadList.size() - 1);
            // "0" marks an empty black half. Worked: black has moved and this player is white
            // gives true == true, so it is this player's turn; black has not moved and this player
            // is black gives false == false, also true.
            chess.myTurn = !sndc.getBlackString().equals("0") == chess.whiteMode;
            chess.isView = true;
        }
        //      Сүүлд хийсэн нүүдэл дээр зогсозлоо
        chess.directDrawSNomad();
    }
}
