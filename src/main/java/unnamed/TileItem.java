package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * A background whose picture is a tile repeated over a square as wide as the screen.
 */
public class TileItem extends BackgroundItem {

    @Override
    public Bitmap getBitmap() {
        // The tile is recycled below, so the bitmap from super.getBitmap() must not be in use
        // anywhere else.
        Bitmap tile = super.getBitmap();
        if (tile == null) {
            return null;
        }
        int size = DeviceUtils.getScreenWidth();
        // size by size ARGB_8888. For example, 1080 px gives 1080 * 1080 * 4 = 4,665,600 bytes.
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(result).drawPaint(paint);
        tile.recycle();
        return result;
    }
}
