package unnamed;

import android.graphics.Canvas;

/**
 * The surface stickers lie on: its base size is the view's, in which stickers are placed; its
 * size is what the canvas renders to (the same, or larger for an export).
 */
public class Board {

    private final float baseWidth;
    private final float baseHeight;
    private int width;
    private int height;

    /**
     * The base size is fixed here. setWidth and setHeight change only the render size, while
     * sticker positions stay in base units.
     */
    public Board(int width, int height) {
        this.baseWidth = width;
        this.baseHeight = height;
        this.width = width;
        this.height = height;
    }

    /** The board is clear: the picture under the canvas shows through, so nothing is painted. */
    public void draw(Canvas canvas) {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getBaseWidth() {
        return baseWidth;
    }

    public float getBaseHeight() {
        return baseHeight;
    }
}
