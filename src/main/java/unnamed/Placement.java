/*
 * Holds one parsed placement as immutable x, y, rotation degree and scale values; the
 * constructor's primitive scale is boxed into the Double field.
 */
package unnamed;

public class Placement{
    private Double x;

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }

    public int getDegree() {
        return degree;
    }

    public Double getScale() {
        return scale;
    }

    private Double y;
    private int degree;
    private Double scale;
    public Placement(Double x, Double y, int degree, double scale)
    {
        this.x = x;
        this.y = y;
        this.degree = degree;
        this.scale = scale;
    }
}
