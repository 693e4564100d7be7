package unnamed;

import java.io.Serializable;

/**
 * This class implements a 2d vector information object.
 *
 */
public class Vector2D implements Serializable {

    /** The x of the vector */
    protected double x;

    /** The y of the vector */
    protected double y;

    /**
     * Constructor.
     */
    public Vector2D() {
        // Both components start at zero.
        this(0, 0);
    }

    /**
     * Constructor that sets x and y.
     *
     * @param a
     * @param b
     */
    public Vector2D(double a, double b) {
        x = a;
        y = b;
    }

    /**
     * @see Object#equals(java.lang.Object)
     */
    public boolean equals(Object other) {
        boolean ret_val = false;
        if (other instanceof Vector2D) {
            Vector2D o = (Vector2D) other;
            // Exact floating-point comparison; 0.1+0.2 does not equal 0.3.
            if (o.x == x && o.y == y) {
                ret_val = true;
            }
        }

        return ret_val;
    }

    /**
     * @see Object#hashCode()
     */
    public int hashCode() {
        // Truncating the sum makes (1,2) and (2,1) collide, but equal vectors always get equal
        // hashes, as the contract requires.
        return (int) (x + y);
    }

    /**
     * @return Returns the x.
     */
    public double getX() {
        return x;
    }

    /**
     * @return Returns the y.
     */
    public double getY() {
        return y;
    }

    /**
     * @see Object#clone()
     */
    public Object clone() {
        // A new instance is returned without calling super.clone().
        return new Vector2D(x, y);
    }

    /**
     * Subtracts another Vector2D from the current one and returns the results.
     *
     * @param other
     * @return The subtracted Vector2D
     */
    public Vector2D subtract(Vector2D other) {
        x = x - other.getX();
        y = y - other.getY();
        return this;
    }

    /**
     * Calculates the angle difference in radians between the current point and
     * another point.
     *
     * @param other
     * @return The angle difference in radians
     */
    public double angleDifference(Vector2D other) {
        // The result lies in (-2π, 2π) and is not normalised; for (0,1) against (1,0) it is π/2.
        return Math.atan2(y, x) - Math.atan2(other.y, other.x);
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return new StringBuffer("[Vector2D x:").append(x).append(" y:").append(
                y).append("]").toString();
    }
}
