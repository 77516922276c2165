package com.mivovo.mivovo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's example, not a test: starts the app, with the shop API stand-in, as its launcher
 * intent does, waits for Home and the menu, opens the menu and saves a picture of the screen to
 * target/.
 * Run: mvn -q test -Dtest=ShowApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowApp {

    @Test
    public void show() throws Exception {
        MainActivity activity = ShopStand.launch();
        activity.findViewById(R.id.left_drawer_action_button).performClick();
        ShopStand.idleUntil(activity::isNavOpen);

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/app-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app's screen, Home with the menu open: " + file);
    }
}
