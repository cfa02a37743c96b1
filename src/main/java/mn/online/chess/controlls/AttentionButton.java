/*
 * Shows a non-cancelable alert whose only button clears isAsked and calls endMode; the clock stop
 * and status change happen before the dialog is built.
 */
package mn.online.chess.controlls;

import android.app.AlertDialog;

import mn.online.chess.SpiritChess;

// alarm dialog box
public class AttentionButton {

    public AttentionButton(final SpiritChess global, String text) {
        global.stopClockRunTask ();
        global.prevUserStatus = 3; global.userStatus = 1;
        // Clock and status are already changed here, so a finishing activity keeps them but gets
        // no dialog.
        if (global.isFinishing () == true) return;
        AlertDialog.Builder builder = new AlertDialog.Builder (global);
        builder.setMessage (text)
                .setTitle (global.langCode == 0 ? "Анхааруулга" : "Notification")
                .setCancelable (false).setPositiveButton (global.langCode == 0 ? "Тийм" : "Yes", (dialog, id) -> {
                    global.isAsked = false;
                    global.endMode ();
                });
        AlertDialog alert = builder.create ();
        alert.show ();
    }
}
