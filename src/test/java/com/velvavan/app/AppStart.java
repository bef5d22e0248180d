package com.velvavan.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvavan.app.fragment.HomePageTabFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): the backend stand-in, then the app in Robolectric from its launcher
 * activity. Waits until the home tab has loaded from the server, prints the texts on screen and
 * writes a PNG screenshot to -Dstart.png. Not named as a test, so `mvn test` leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + server.baseUrl());
        startApp();
        HomePageTabFragment home = waitForPage(HomePageTabFragment.class);
        RecyclerView rows = home.getView().findViewById(R.id.recyclerView);
        waitUntil("the home tab's rows", () -> rows.getAdapter().getItemCount() > 0);
        View screen = activity.getWindow().getDecorView();
        System.out.println("On screen: " + shownTexts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String path = System.getProperty("start.png", "target/home.png");
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}
