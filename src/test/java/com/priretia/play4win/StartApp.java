package com.priretia.play4win;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.priretia.play4win.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's start (not a test): launches the manifest's launcher activity in Robolectric against
 * the games server's stand-in, prints the home screen's wallet and saves a picture of the screen
 * to target/home.png. Run it with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {

    /**
     * Asserts nothing; it fails only if launching or writing the picture throws.
     */
    @Test
    public void start() throws IOException {
        HomeActivity home = launch();
        System.out.println("Wallet: " + text(home, R.id.rupees_text_view) + "   Coins: " + text(home, R.id.coins_text_view));
        View screen = home.getWindow().getDecorView();
        // Sized from the laid-out decor view; a width or height of zero would make createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A relative path, resolved against the working directory; the target folder must already
        // exist or opening the file throws.
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/home.png");
    }
}
