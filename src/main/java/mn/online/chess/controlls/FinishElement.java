/*
 * A button whose click behaviour is fixed by the mode given to its constructor. Modes 1 to 4 open
 * one shared Yes/No dialog that then sends a draw request, ends the game, leaves the current view
 * or sends a chat message. Mode 5 swaps sides, rebuilds the board and restarts the clock. Mode 6
 * toggles an auto-playback loop in which a Timer posts calcAddNomad to the thread pool every few
 * seconds until it returns true. A draw request starts a pool task that polls userStatus once a
 * second for about 31 seconds, pushing progress to the UI through a Handler.
 */
package mn.online.chess.controlls;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mn.online.chess.ChessThreadPool;
import mn.online.chess.SpiritChess;

public class FinishElement extends AppCompatButton {

    /**
     * True while auto-playback runs. The mode 6 click reads it to choose between opening the
     * interval dialog and stopping playback, and stopHistorySeeTimer clears it on the UI thread.
     */
    public boolean isAutoViewer = false;
    /**
     * Set by checkZeroBegin and read by doPlay right after. For any non-empty input it is written
     * before doPlay reads it.
     */
    private String timeString = "";
    /**
     * Null whenever no playback timer is running. stopHistorySeeTimer cancels the timer and sets
     * this back to null.
     */
    private Timer historySeeTimer;
    /**
     * A new EditText is made on every mode 4 click. The Yes handler reads this field when the
     * button is pressed, so it sees that click's EditText.
     */
    private EditText input = null;
    /**
     * Filled on each mode 4 click with the other player's name, and used as the message target.
     */
    private String enemyId = "";

    private String sendDisplayName = "";
    private SpiritChess chess;

    /**
     * Sizes and margins are scaled by chess.ratio. With ratio 2, the button is 220x100 and
     * horizontal 100 gives leftMargin (100+20)*2 = 240. A mode outside 1 to 6 gets no text, and
     * its clicks do nothing.
     */
    public FinishElement(SpiritChess chess, final int mode, int horizontal, int vertical) {
        super(chess);
        this.chess = chess;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (110 * chess.ratio), (int) (50 * this.chess.ratio));
        lp.leftMargin = (int) ((horizontal + 20) * this.chess.ratio);
        lp.topMargin = (int) ((vertical + 30) * this.chess.ratio);
        this.setLayoutParams(lp);
        this.setTextColor(Color.BLACK);
        if (mode == 1){
            this.setText(this.chess.langCode == 0 ? "Тэнцэх" : "Draw");
        } else if (mode == 2){
            this.setText(this.chess.langCode == 0 ? "Буух" : "Fall");
        } else if (mode == 3){
            this.setText(this.chess.langCode == 0 ? "Болих" : "Cancel");
        } else if (mode == 4){
            this.setText(this.chess.langCode == 0 ? "Зурвас" : "Message");
        } else if (mode == 5){
            this.setText(this.chess.langCode == 0 ? "Эргүүлэх" : "Reverse");
        } else if (mode == 6){
            this.setText(this.chess.langCode == 0 ? "Тоглуулах" : "Auto");
        }
        this.setOnClickListener(view -> {
            // All four modes share one dialog. Only its message, its Yes action and, for mode 4,
            // the text field differ.
            if (mode == 1 || mode == 2 || mode == 3 || mode == 4) {
                if (mode == 4){
                    // If this user is the creator, the target is the joining player; otherwise it
                    // is the creator.
                    if (this.chess.uid.equals(this.chess.createNameString)){
                        enemyId = this.chess.joinNameString;
                        sendDisplayName = this.chess.joinDisplayNameString;
                    } else {
                        enemyId = this.chess.createNameString;
                        sendDisplayName = this.chess.createDisplayNameString;
                    }
                }
                AlertDialog alertDialog = new AlertDialog.Builder(this.chess).create();
                alertDialog.setTitle(this.chess.langCode == 0 ? "Анхааруулга" : "Confirmation");
                // Not cancelable, so the dialog closes only through Yes or No.
                alertDialog.setCancelable(false);
                if (mode == 1) {
                    alertDialog.setMessage(this.chess.langCode == 0 ? "Та эсрэг тоглогчруу 'Тэнцэх' санал илгээх гэж байна!" : "Would you like to send draw request to counter player?");
                } else if (mode == 2) {
                    alertDialog.setMessage(this.chess.langCode == 0 ? "Та 'Буух' гэж байна!" : "Do you agree, you might be fall?");
                } else if (mode == 3) {
                    alertDialog.setMessage(this.chess.langCode == 0 ? "Та өргийг 'Үзэхээ болих' гэж байна!" : "Would you like to cancel to see this match?");
                } else{
                    alertDialog.setMessage(this.chess.langCode == 0 ? ("'" + sendDisplayName + "' тоглогчруу зурвас илгээх үү?") : ("Would you like to send message to '" + sendDisplayName +"'?"));
                }
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.chess.langCode == 0 ? "Тийм": "Yes", (dialog, which) -> {
                    if (mode == 1){
                        sendDrawRequest();
                        requestProgress();
                    } else if (mode == 2){
                        // endGameStatus is set before endGame runs, and endMode follows both.
                        this.chess.endGameStatus = 4;
                        this.chess.endGame();
                        this.chess.endMode();
                    } else if (mode == 3){
                        // Only a userStatus of 4 calls endSeeMode. Any other status records 6 in
                        // prevUserStatus instead. endMode runs in both cases.
                        if (this.chess.userStatus == 4){
                            this.chess.endSeeMode();
                        } else {
                            this.chess.prevUserStatus = 6;
                        }
                        this.chess.endMode();
                    } else{
                        // The text is trimmed, and blank text sends nothing. The dialog is
                        // dismissed either way.
                        if (this.input.getText() != null) {
                            String value = this.input.getText().toString();
                            if (!value.trim().equals("")){
                                this.chess.sendMessage(value.trim(), enemyId);
                            }
                        }
                    }
                    dialog.dismiss();
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.chess.langCode == 0 ? "Үгүй": "No", (dialog, which) -> dialog.dismiss());
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                // The field is attached after the buttons are set. This works because the Yes
                // handler reads this.input only when it is pressed.
                if (mode == 4){
                    this.input = new EditText(this.chess);
                    alertDialog.setView(this.input);
                }
                alertDialog.show();
            }
            else if (mode == 5){

                // The clock is stopped before whiteMode and myTurn are both flipped, then
                // restarted once the new board and buttons exist.
                this.chess.stopClockRunTask();

                this.chess.whiteMode = !this.chess.whiteMode;
                this.chess.myTurn = !this.chess.myTurn;

                this.chess.mainChessBoard = new MainChessBoard(this.chess);

                // New mode 3 and mode 5 buttons are placed at fixed offsets from xCord and yCord,
                // 50 units apart vertically.
                this.chess.mainView.addView(new FinishElement(this.chess, 3, chess.xCord + 320, chess.yCord + 430));
                this.chess.mainView.addView(new FinishElement(this.chess, 5, chess.xCord + 320, chess.yCord + 480));

                // Both branches together pass 1 when whiteMode equals myTurn, and 2 otherwise. For
                // example, whiteMode false and myTurn false gives 1.
                if (this.chess.whiteMode) {
                    this.chess.startClockRunTask(this.chess.myTurn ? 1 : 2);
                } else {
                    this.chess.startClockRunTask(!this.chess.myTurn ? 1 : 2);
                }
                // With no smallNomad entries the board is drawn directly from the starting
                // position. Otherwise the position is drawn in view mode.
                if (UserConstants.smallNomadList.isEmpty()) {
                    this.chess.gameViewer.initialViewer();
                    // After initialViewer, blackMode is applied only when the user is not playing
                    // white.
                    if (!this.chess.whiteMode) {
                        this.chess.gameViewer.blackMode();
                    }
                    this.chess.isView = false;

                    if (this.chess.mainChessBoard != null){
                        this.chess.mainChessBoard.drawChess();
                    }
                } else {
                    this.chess.isView = true;
                    this.chess.directDrawSNomad();
                }
            } else if (mode == 6){
                // The same button starts playback when it is idle and stops it when it is running.
                if (!isAutoViewer){
                    this.setTimerValue(this.chess);
                } else{
                    this.stopHistorySeeTimer();
                }
            }
        });
    }

    /**
     * Sends a body with mType "c" to the other player, chosen the same way as for mode 4.
     */
    private void sendDrawRequest(){
        Map<String, String> bodyData = new HashMap<>();
        bodyData.put("mType", "c");

        chess.fireBaseHandler.sendMessageToChannels(chess.uid.equals(chess.createNameString) ? chess.joinNameString : chess.createNameString, bodyData);
    }
    
    // Strips leading zeros into timeString; an all-zero value ends up empty
    private void checkZeroBegin(String timeVal){
        // Empty input makes substring throw, which shows the range toast and leaves timeString
        // empty. For example "007" becomes "7" and "0" becomes "".
        try{
            // Each call removes one leading zero and stores the shorter string before recursing.
            // For "00", timeString goes "0", then "", and the final empty call shows the toast.
            if (timeVal.substring(0, 1).equals("0")){
                timeVal = timeVal.substring(1);
                timeString = timeVal;
                checkZeroBegin(timeVal);
            } else{
                timeString = timeVal;
            }
        } catch (Exception e){
            chess.showToast(chess.langCode == 0 ? "0-ээс эрс их 10-аас ихгүй утга оруулна уу!" : "Enter value between 1 and 10");
        }
    }
    
    /**
     * Only a Yes button is set. Yes passes the trimmed text to doPlay only when it is non-empty.
     */
    private void setTimerValue(SpiritChess activity) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.langCode == 0 ? "Хугацааны тохиргоо:(0-ээс эрс их 10-аас ихгүй). Хэдэн секунд тутамд нүүлгэхийг оруулна уу!" : "Enter value of auto movement between 1 and 10!");
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alertDialog.setView(input);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.langCode == 0 ? "Тийм": "Yes", (dialog, which) -> {
            if (input.getText() != null) {
                String value = input.getText().toString();
                if (!value.trim().equals("")){
                    doPlay(value.trim());
                }
            }
            dialog.dismiss();
        });
        alertDialog.show();
    }

    private void doPlay(String timeVal){
        checkZeroBegin(timeVal);
        // An all-zero value has already shown the range toast inside checkZeroBegin, so returning
        // here avoids showing it twice.
        if (timeString.isEmpty()) {
            return;
        }
        // The input type allows digits only, so after stripping zeros the value is a positive
        // decimal number. One too long for an int is out of range as well.
        int timerVal;
        try {
            timerVal = Integer.parseInt(timeString);
        } catch (NumberFormatException e) {
            timerVal = 0;
        }

        // Only 1 to 10 seconds is accepted; anything else shows the same range toast as
        // checkZeroBegin.
        if (timerVal > 0 && timerVal <= 10){
            // On a valid value the flag and the button text change, and calcFirstNomad runs before
            // the first timer tick is scheduled.
            this.isAutoViewer = true;
            this.chess.autoSeeModeElement.setText(this.chess.langCode == 0 ? "Гараар үзэх" : "Manually");
            this.chess.calcFirstNomad();
            this.startHistorySeeTimer(timerVal);
        } else{
            this.chess.showToast(this.chess.langCode == 0 ? "0-ээс эрс их 10-аас ихгүй утга оруулна уу!" : "Enter value between 1 and 10");
        }
    }

    /**
     * The first tick comes after one interval, then the ticks repeat every interval. For example,
     * 3 gives 3000 ms. Ticks run on the Timer's thread, and histTask hands the work on to the
     * pool.
     */
    private void startHistorySeeTimer(int interval){
        historySeeTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                histTask();
            }
        };
        historySeeTimer.schedule(task, interval * 1000L,interval * 1000L);
    }

    /**
     * The work runs on the UI thread because it changes views and shows a toast, while the caller
     * may be a pool thread. isAutoViewer is cleared every time, but the text reset and toast
     * happen only if a timer existed.
     */
    public void stopHistorySeeTimer(){
        this.chess.runOnUiThread(() -> {
            isAutoViewer = false;
            if (historySeeTimer != null){
                chess.autoSeeModeElement.setText(chess.langCode == 0 ? "Тоглуулах" : "Auto");
                historySeeTimer.cancel();

                historySeeTimer = null;

                this.chess.showToast(chess.langCode == 0 ? "Автоматаар тоглуулаад дууслаа!" : "End of auto movement!");
            }
        });
    }

    private void histTask(){
        ChessThreadPool.getInstance().post(() -> {
            // A true result from calcAddNomad ends playback on that tick.
            if (this.chess.calcAddNomad()){
                this.stopHistorySeeTimer();
            }
        });
    }

    /**
     * The dialog has a max of 30 and is built on the UI thread. The Handler is created on the
     * thread that calls this method, which is the dialog's click thread. The counter lives in a
     * one-element array so the lambdas can change it.
     */
    private void requestProgress(){
        this.chess.runOnUiThread(() -> {
            chess.progressBar = new ProgressDialog(chess);
            chess.progressBar.setMessage(chess.langCode == 0 ? "'Эсрэг' тоглогчоос хариу ирэхийг хүлээж байна!...": "Waiting for counter player..");
            chess.progressBar.setMax(30);
            chess.progressBar.setCancelable(false);
            chess.progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            chess.progressBar.setProgress(0);
            chess.progressBar.show();
        });
        final Handler handler = new Handler();
        final int[] progresVal = {0};
        ChessThreadPool.getInstance().post(() -> {
            // The counter is raised before each one-second sleep, and the loop runs while it is at
            // most the max of 30, so it takes about 31 seconds. It ends early once userStatus
            // becomes 1, or once a refusal has closed the bar.
            while (progresVal[0] <= chess.progressBar.getMax()) {
                progresVal[0]++;
                try{
                    Thread.sleep(1000);
                } catch (InterruptedException e){
                    e.printStackTrace();
                }
                // The loop runs on a pool thread, so each progress update is posted through the
                // handler.
                handler.post(() -> chess.progressBar.setProgress(progresVal[0]));

                // On agreement the loop breaks, the bar is dismissed below, and the time-out toast
                // is skipped because the status is 1.
                if (chess.userStatus == 1){
                    chess.showToast(chess.langCode == 0 ? "'Эсрэг' тоглогч тэнцсэн байна!" : "Counter player has agreed to draw!");
                    chess.endMode();
                    break;
                }
                // A refusal ("d") has closed the bar and said so, so nothing more is said.
                if (chess.userStatus == 3 && !chess.progressBar.isShowing()) return;
            }
            chess.progressBar.dismiss();
            // This point is reached only by agreement or by time-out, and the time-out toast needs
            // userStatus to be 3.
            if (chess.userStatus == 3){
                chess.showToast(chess.langCode == 0 ? "Эсрэг тоглогчоос хариу ирсэнгүй иймд тэнцэх хүсэлтийг цуцаллаа!" : "Counter player has not answered to your draw request!");
            }
        });
        // Runs as soon as the polling task is posted, without waiting for it to finish.
        chess.startDrawTimerTask();
    }

}
