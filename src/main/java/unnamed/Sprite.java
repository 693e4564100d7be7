package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base for animated drawables. width and height are the bounds the sprite moves within.
 */
public abstract class Sprite {

    protected int width;
    protected int height;

    protected Resources resources;

    public Sprite(int width, int height, Resources resources) {
        this.width = width;
        this.height = height;
        this.resources = resources; 
    }
    
    /**
     * Decodes an image from the assets with the given sample size.
     * @return the decoded bitmap, or null if the asset could not be read
     */
    public Bitmap loadSampledBitmap(Resources resources, String name, int sample) {
        Bitmap b = null;
        try {
            InputStream is = resources.getAssets().open(name);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only flag is reset before decoding, so this decodes the full bitmap at
            // 1/sample size.
            options.inJustDecodeBounds = true;
            options.inSampleSize = sample;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            b = BitmapFactory.decodeStream(is, null, options);
            // The stream is only closed when decoding returns normally. An IOException skips
            // close.
            is.close();

             
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }
    
    /**
     * Advances the sprite to its next frame.
     */
    public abstract void update();
    
    /**
     * Draws the sprite on the given canvas.
     * @param canvas
     */
    public abstract void draw(Canvas canvas);

}
