/*
 * Walks the app screen by screen from the manifest's launcher while a local ad server answers on
 * port 80, and saves each screen as a PNG. AppRun.launch builds the first activity. Each loop pass
 * draws the current activity, then AppRun.nextStarted waits up to 10 s for the intent it starts,
 * and AppRun.start builds that one. The loop ends when no intent comes. If the server fails to
 * start, the run goes on without it, and the finally block stops the server only when it did
 * start.
 */
package com.brivatia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import adserver.AdServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app from the manifest's launcher, screen after screen, and
 * writes a PNG of each under target/screens. Not part of the ordinary test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws IOException {
        AdServer server = null;
        try {
            server = AdServer.start(80, new File("stubs/adserver"));
        } catch (IOException e) {
            System.out.println("ad-server stand-in not started (" + e + "): the app falls back to its assets");
        }
        try {
            File dir = new File("target/screens");
            dir.mkdirs();
            Activity activity = AppRun.launch();
            // n only numbers the files so they sort in the order the screens were visited, e.g.
            // 1-<simple class name>.png.
            for (int n = 1; activity != null; n++) {
                File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
                screenshot(activity, png);
                System.out.println("screen " + n + ": " + activity.getClass().getName() + " -> " + png);
                Intent next = AppRun.nextStarted(activity, Duration.ofSeconds(10));
                activity = next == null ? null : AppRun.start(next);
            }
        } finally {
            if (server != null) server.stop();
        }
    }

    private static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must already be laid out;
        // a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
