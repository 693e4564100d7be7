package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Offscreen picture a RenderSession draws into. Like a GL framebuffer its rows run bottom-up, so
 * readBitmap turns them over into a new bitmap.
 */
public class FrameBuffer {
    private Bitmap bitmap;

    public FrameBuffer(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public void setRenderer(RenderSession session) {
        // The session draws straight into the buffer's bitmap.
        session.render(new Canvas(bitmap));
    }

    public Bitmap readBitmap() {
        Matrix rows = new Matrix();
        // A y scale of -1 turns the rows over. The result is a new bitmap and the buffer is left
        // as it was.
        rows.setScale(1, -1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rows, false);
    }

    public void release() {
        // After this the buffer can't be drawn into or read.
        bitmap.recycle();
    }
}
