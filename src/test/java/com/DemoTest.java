/*
 * Checks that Demo, started with a list of image URIs in its 'uris' extra, shows the first one.
 * Two solid 8x8 PNGs, red then blue, are written to the cache directory, and the preview's pixel
 * must be red.
 */
package com;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.brivatia.quickgridcollage.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes bitmap encoding, decoding and getPixel return real pixel colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoTest {

    /**
     * Writes a one-colour PNG and returns its file URI as a string.
     */
    private static String png(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    @Test
    public void showsTheFirstOfTheUrisItIsSent() throws Exception {
        ArrayList<String> uris = new ArrayList<String>();
        uris.add(png("first.png", Color.RED));
        uris.add(png("second.png", Color.BLUE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Demo.class).putStringArrayListExtra("uris", uris);

        Demo demo = Robolectric.buildActivity(Demo.class, intent).setup().get();

        ImageView preview = demo.findViewById(R.id.root_layout1);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // Every pixel of a one-colour image has that colour, so the centre pixel is enough to
        // check.
        assertEquals(Color.RED, shown.getPixel(4, 4));
    }
}
