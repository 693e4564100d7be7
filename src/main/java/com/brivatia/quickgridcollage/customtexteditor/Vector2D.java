package com.brivatia.quickgridcollage.customtexteditor;

import android.graphics.PointF;

public class Vector2D extends PointF {

    public Vector2D(float x, float y) {
        super(x, y);
    }

    /** Normalizes both vectors in place and returns the signed angle from v1 to v2 in degrees. */
    public static float angleBetween(Vector2D v1, Vector2D v2) {
        v1.normalize();
        v2.normalize();
        // 57.29577951308232 = degrees per radian
        return (float) (57.29577951308232d * (Math.atan2((double) v2.y, (double) v2.x) - Math.atan2((double) v1.y, (double) v1.x)));
    }

    /**
     * A zero-length vector divides by zero and both components become NaN.
     */
    public void normalize() {
        float magnitude = (float) Math.sqrt((double) ((this.x * this.x) + (this.y * this.y)));
        this.x /= magnitude;
        this.y /= magnitude;
    }
}
