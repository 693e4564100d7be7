package unnamed;

import android.graphics.Bitmap;

/**
 * A background of one solid colour; its picture and its thumbnail are filled with the colour.
 */
public class ColorItem extends BackgroundItem {

    private static final int SIZE = 100;

    private int color;

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public Bitmap getBitmap() {
        // Each call makes a new 100 × 100 fill. getThumbnail returns another new one, so each must
        // be recycled on its own.
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Override
    public Bitmap getThumbnail() {
        return getBitmap();
    }
}
