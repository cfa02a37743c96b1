/*
 * Timer task that, when its timer fires, calls drawAnswerTask on its chess activity.
 */
package mn.online.chess;

import java.util.TimerTask;

class DrawAnswerTimerTask extends TimerTask {
    final SpiritChess chess;

    DrawAnswerTimerTask(SpiritChess chess) {
        this.chess = chess;
    }

    @Override
    public void run() {
        chess.drawAnswerTask();
    }
}
