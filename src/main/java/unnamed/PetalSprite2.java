/*
 * Animates one falling petal drawn from a randomly chosen asset image. init loads the bitmap and
 * calls reset, which places the petal near the top and picks its speed. update moves the position
 * and the matrix each frame, turning the petal about the bitmap's current centre, and restarts it
 * once y passes the sprite height. draw paints the bitmap through that matrix.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import java.util.Random;

public class PetalSprite2 extends Sprite {

    private Matrix matrix;
    private Paint paint;
    private Random random;
    private float x, y, centerX, centerY, fallSpeed, rotationSpeed, scale;
    private Bitmap bitmap;
    private float driftX = 0.0f;

    public PetalSprite2(int width, int height, Resources res) {
        super(width, height, res);
        init();
    }


    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 153 of 255 draws the petal at 60% opacity.
        paint.setAlpha(153);
        random = new Random();
        // nextInt(11) gives 0 to 10, one for each asset name in loadPetalBitmap.
        bitmap = loadPetalBitmap(random.nextInt(11));
        matrix = new Matrix();
        centerX = bitmap.getWidth() / 2;
        centerY = bitmap.getHeight() / 2;
        reset();
    }

    public Bitmap loadPetalBitmap(int id) {
        String name = null;
        switch (id) {
            case 0:
                name = "img/01.png";
                break;
            case 1:
                name = "img/02.png";
                break;
            case 2:
                name = "img/03.png";
                break;
            case 3:
                name = "img/04.png";
                break;
            case 4:
                name = "img/05.png";
                break;
            case 5:
                name = "img/06.png";
                break;
            case 6:
                name = "img/07.png";
                break;
            case 7:
                name = "img/08.png";
                break;
            case 8:
                name = "img/09.png";
                break;
            case 9:
                name = "img/10.png";
                break;
            case 10:
                name = "img/11.png";
                break;
        }
        Bitmap bit = loadSampledBitmap(resources, name, 1);
        return bit;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private void reset() {
        // width must be positive, since nextInt throws on zero or less; y starts within the top 15
        // pixels.
        x = random.nextInt(width);
        y = random.nextInt(15);
        // scale falls between 0.5 and 1.5 and fallSpeed between 5 and 14; together they set the
        // fall step in update.
        scale = 0.5f + random.nextFloat();
        fallSpeed = 5 + random.nextInt(10);
        switch (random.nextInt(10)) {
            case 1:
            case 2:
                rotationSpeed = 0.25f;
                break;
            case 3:
                driftX -= random.nextInt(1);
                rotationSpeed = -0.35f;
                break;
            case 4:
            case 5:
                rotationSpeed = -0.25f;
                break;
            case 6:
            case 7:
                rotationSpeed = -0.30f;
                break;
        }
        rotationSpeed = 0.35f;
        driftX += random.nextInt(1);
        // setTranslate discards earlier rotation and movement, so each restart begins unrotated.
        matrix.setTranslate(x, y);

    }


    @Override
    public void update() {
        x += driftX;
        // The step is fallSpeed * scale / 5 * 1.02, so fallSpeed 10 with scale 1.0 moves 2.04
        // pixels per update.
        y += fallSpeed * scale / 5 * 1.02f;
        if (y > height) {
            reset();
        }
        matrix.postTranslate(driftX, fallSpeed * scale / 5 * 1.02f);
        float[] mapped = {centerX, centerY};
        // Mapping the bitmap's own centre through the matrix gives its screen position, so each
        // rotation turns the petal about its middle.
        matrix.mapPoints(mapped);
        matrix.postRotate(rotationSpeed, mapped[0], mapped[1]);

    }

    public float getDelay(int arg0) {
        return 0;
    }
}
