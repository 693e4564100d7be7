/*
 * A moving petal sprite. Each instance picks one of eleven asset images and draws it at alpha 0x99
 * through a matrix that carries both its position and its accumulated rotation. update moves the
 * petal by its horizontal drift and vertical speed, applies the same step plus a rotation about
 * the bitmap's mapped center to the matrix, and restarts it at random when it leaves the view.
 * reset picks the start point, the speed and one of ten rotation and drift pairs.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import java.util.Random;

public class PetalSprite extends Sprite {

    private Bitmap petalBitmap;
    private Paint paint;
    private Context context;

    private float x, y;
    private float dropSpeed = 0f;
    private float driftX = 0f;
    private float rotation;
    private float scale;
    private float size;
    private float fallSpeed;
    private Matrix matrix;

    private Random random;
    private float centerX;
    private float centerY;

    public PetalSprite(Context context, int width, int height, Resources resources) {
        super(width, height, resources);
        this.context = context;
        initialize();
    }

    private void initialize() {

        random = new Random();
        // nextInt(11) returns 0 to 10, matching the eleven cases in loadPetalBitmap.
        petalBitmap = loadPetalBitmap(random.nextInt(11));

        // setup the paint for drawing
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAlpha(0x99);

        matrix = new Matrix();
        centerX = petalBitmap.getWidth() / 2;
        centerY = petalBitmap.getHeight() / 2;
        fallSpeed = 200 + random.nextInt(300);

        reset();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(petalBitmap, matrix, paint);
    }

    @Override
    public void update() {

        // update falling speed
        if (dropSpeed < 0.17f || dropSpeed < 0.0f) {
            dropSpeed = -Math.abs(dropSpeed) * 1.02f;
        } else {
            dropSpeed = Math.abs(dropSpeed) * 0.98f; // moves the petal upwards
        }

        // update position
        x += driftX;
        y -= dropSpeed;

        // reset if the petal left the screen
        if (y > height || x < 0 || x > width) {
            reset();
        }

        // update matrix
        matrix.postTranslate(driftX, -dropSpeed);
        // The bitmap center is mapped through the current matrix so that each frame's rotation
        // pivots on the petal's present position; these rotations add up over the frames.
        float[] c = {centerX, centerY};
        matrix.mapPoints(c);
        matrix.postRotate(rotation, c[0], c[1]);

    }

    private void reset() {
        x = random.nextInt(DensityUtil.getScreenWidth(context));
        // y starts within 15 dp above the bottom edge, and x anywhere across the device screen
        // width.
        y = height - random.nextInt(DensityUtil.dip2px(context, 15));
        // calculate the falling speed based on the scale (less = slower)
        scale = 0.5f + random.nextFloat();
        size = DensityUtil.dip2px(context, 10);
        // size ranges from 5 to 4 px plus 10 dp, and scale from 0.5 to just under 1.5; with 10 dp
        // equal to 20 px, a size of 20 and a scale of 1.0 give a starting speed of 5.
        size = 5 + random.nextInt((int) size);
        dropSpeed = size * scale / 4;

        // pick a random rotation and horizontal drift
        // sign of the value means the direction (left/right)
        switch (random.nextInt(10)) {
            case 0:
                rotation = -1.0f;
                driftX = random.nextFloat();
                break;
            case 1:
                rotation = 1.0f;
                driftX = -random.nextFloat();
                break;
            case 2:
                rotation = -2.5f;
                driftX = random.nextFloat();
                break;
            case 3:
                rotation = 2.3f;
                driftX = -random.nextFloat();
                break;
            case 4:
                rotation = -2.0f;
                driftX = random.nextFloat();
                break;
            case 5:
                rotation = -2.3f;
                driftX = -random.nextFloat();
                break;
            case 6:
                rotation = 2.3f;
                driftX = random.nextFloat();
                break;
            case 7:
                rotation = 2.5f;
                driftX = -random.nextFloat();
                break;
            case 8:
                rotation = -2.3f;
                driftX = random.nextFloat();
                break;
            case 9:
                rotation = -1.5f;
                driftX = random.nextFloat();
                break;
        }

        // setTranslate replaces the whole matrix, dropping the earlier translation and rotation.
        matrix.setTranslate(x, y);
    }

    public Bitmap loadPetalBitmap(int index) {
        String fileName = null;
        switch (index) {
            case 0:
                fileName = "img/01.png";
                break;
            case 1:
                fileName = "img/02.png";
                break;
            case 2:
                fileName = "img/03.png";
                break;
            case 3:
                fileName = "img/04.png";
                break;
            case 4:
                fileName = "img/05.png";
                break;
            case 5:
                fileName = "img/06.png";
                break;
            case 6:
                fileName = "img/07.png";
                break;
            case 7:
                fileName = "img/08.png";
                break;
            case 8:
                fileName = "img/09.png";
                break;
            case 9:
                fileName = "img/10.png";
                break;
            case 10:
                fileName = "img/11.png";
                break;

        }
        return loadSampledBitmap(resources, fileName, 1);
    }

}
