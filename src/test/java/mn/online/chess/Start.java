package mn.online.chess;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): SpiritChess under Robolectric against the game server stand-in,
 * with the user of -Dchess.user.name signed in. Prints what the screen shows and writes
 * target/start.png. Left out of the test run; `mvn test -Dtest=Start` runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-hdpi")
public class Start extends AppTestBase {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("chess.user.name", "Bat");
        start(name);
        System.out.println("Server       : " + System.getProperty("chess.server.url"));
        System.out.println("Header       : " + chess.headerStatus.getText());
        for (String text : screenTexts()) if (!text.isEmpty()) System.out.println("On screen    : " + text);
        for (String toast : toastTexts()) System.out.println("Toast        : " + toast);

        View window = chess.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot   : " + png.getAbsolutePath());
    }
}
