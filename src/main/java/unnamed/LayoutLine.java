/*
 * Models one straight layout line by two endpoints and the general form A·x + B·y + C = 0.
 * LayoutPathView in this document intersects these lines pairwise to find polygon corners.
 * setPoints is the one place that rewrites the endpoints, the coefficients and the angle together.
 * slope is computed only in the constructor, so a parallel move through updateEndpoints leaves it
 * unchanged. Crossover points are gathered with addCrossover, and findExtremePoints then picks the
 * farthest pair as the start and end extremes. Equality and hash code use the name alone, so two
 * same-named lines with different geometry count as equal.
 */
package unnamed;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class LayoutLine implements Cloneable{

    private LayoutLine previousLine;
    private String name;
    /**
     * Stays at (0,0) until findExtremePoints finds a pair; after that it refers to an element of
     * crossoverList, not a copy.
     */
    private PointF eExtremePoint = new PointF();
    private PointF pointEnd = new PointF();

    private PointF pointStart = new PointF();
    private PointF sExtremePoint = new PointF();
    private List<PointF> crossoverList;
    /**
     * The border check in updateEndpoints runs only when isPublic is true and neither border is
     * still -1, the "unset" marker.
     */
    private boolean isPublic = false;
    private boolean borderFromY;
    private float minBorder = -1;
    private float maxBorder = -1;
    /**
     * Coefficients of A·x + B·y + C = 0, set in setPoints; a point lies on the line exactly when
     * the left side is zero.
     */
    public float coefficientA;
    public float coefficientB;
    public float coefficientC;
    /**
     * dy/dx of the constructor's points, so a vertical line (x1 == x2) gets an infinite or NaN
     * float here. setPoints does not refresh it.
     */
    public float slope;
    /**
     * Whole degrees from 0 to 90 between the line and the x axis, with no sign: a line rising or
     * falling at the same steepness gets the same value.
     */
    public float angle;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so a clone carries only what copy carries over.
        return this.copy();
    }

    public LayoutLine(String name, float x1, float y1, float x2, float y2) {

        this.name = name;

        crossoverList = new ArrayList<>();
        setPoints(x1, y1, x2, y2);

        // Example: (0,0) to (10,5) gives 0.5.
        this.slope = (y2 - y1) / (x2 - x1);
    }

    public void setPoints(float x1, float y1, float x2, float y2) {
        this.pointStart = new PointF(x1, y1);
        this.pointEnd = new PointF(x2, y2);

        // Example: (0,0) to (10,5) gives A=5, B=-10, C=0. Check with the end point: 5·10 − 10·5 +
        // 0 = 0.
        this.coefficientA = y2 - y1;
        this.coefficientB = x1 - x2;
        this.coefficientC = x2 * y1 - x1 * y2;
        // a and b are the absolute horizontal and vertical spans, so the angle comes out between 0
        // and 90 whatever the direction of the line.
        float a = Math.abs(pointStart.x - pointEnd.x);
        float b = Math.abs(pointStart.y - pointEnd.y);
        // Example: a=10, b=5 gives asin(5/11.18) ≈ 26.57°, rounded to 27.
        this.angle = Math.round((float) (Math.asin(b / Math.sqrt(a * a + b * b)) / Math.PI * 180.0));
    }

    /**
     * Moves the line parallel to itself through the given point, spanning x from 0 to
     * scaleValue(1000), or y across that range when vertical. Returns false and leaves the line as it
     * was when point is null.
     */
    public boolean updateEndpoints(PointF point) {

        // A null point means "no side chosen": nothing changes and the caller gets false.
        if (point == null) {
            return false;
        }

        DensityHelper densityHelper = DensityHelper.getInstance();
        PointF p1, p2;

        // Vertical and horizontal lines are tested by exact coordinate equality and handled apart,
        // because the slope form below cannot place a vertical line.
        if (pointStart.x == pointEnd.x) {
            p1 = new PointF(point.x, 0);
            p2 = new PointF(point.x, densityHelper.scaleValue(1000));
        } else if (pointStart.y == pointEnd.y) {
            p1 = new PointF(0, point.y);
            p2 = new PointF(densityHelper.scaleValue(1000), point.y);
        } else {
            // b is the y-intercept of the line with the stored slope through point. Example: slope
            // 2 through (10,30) gives b=10, so the new line runs from (0,10) to (S, 2S+10), where
            // S = scaleValue(1000).
            float b = point.y - slope * point.x;
            float x2 = densityHelper.scaleValue(1000);
            float y2 = slope * x2 + b;

            p1 = new PointF(0, b);
            p2 = new PointF(x2, y2);
        }

        // 判断起止点是否会超出延长范围
        if (this.isPublic && minBorder != -1 && maxBorder != -1)
        {
            LayoutLine testLine;
            try {
                testLine = this.copy();
            } catch (CloneNotSupportedException e) {
                return false;
            }
            // A non-public test copy keeps its own updateEndpoints call from entering this branch
            // again.
            testLine.isPublic = false;
            testLine.updateEndpoints(point);

            if (this.borderFromY)
            {
                float inter = testLine.getInterceptY();
                if (minBorder <= inter && inter <= maxBorder)
                {
                    // 在边界范围内，不做额外处理
                }
            }
            else
            {
                float inter = testLine.getInterceptX();
                if (minBorder <= inter && inter <= maxBorder) {
                    // 在边界范围内，不做额外处理
                }
            }
        }

        // 更新
        setPoints(p1.x, p1.y, p2.x, p2.y);

        // True means setPoints ran with the new endpoints.
        return true;
    }


    public LayoutLine getPreviousLine() {
        return previousLine;
    }

    public void setPreviousLine(LayoutLine l) {
        this.previousLine = l;
    }

    public PointF getPointStart() {
        return pointStart;
    }

    public PointF getPointEnd() {
        return pointEnd;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LayoutLine lineSegment = (LayoutLine) o;

        // Only names are compared; a null name equals only another null name.
        return name != null ? name.equals(lineSegment.name) : lineSegment.name == null;

    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the name alone, with 0 for a null name.
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {

        // previousLine is printed through its own toString, so a chain of previous lines nests
        // inside the output.
        return "LayoutLine{" +
                "name='" + name + '\'' +
                ", previousLine=" + previousLine +
                ", pointStart=" + pointStart +
                ", pointEnd=" + pointEnd +
                ", sExtremePoint=" + sExtremePoint +
                ", eExtremePoint=" + eExtremePoint +
                ", crossoverList=" + crossoverList +
                ", isPublic=" + isPublic +
                ", isBorderFromY=" + borderFromY +
                ", minBorder=" + minBorder +
                ", maxBorder=" + maxBorder +
                ", A=" + coefficientA +
                ", B=" + coefficientB +
                ", C=" + coefficientC +
                ", K=" + slope +
                ", angle=" + angle +
                '}';
    }

    /**
     * The new line is built from the current endpoints, so its slope is recomputed from them.
     * Extreme points are copied into new PointF objects. The crossover list starts empty, and
     * isPublic, the borders and previousLine keep their defaults.
     */
    public LayoutLine copy() throws CloneNotSupportedException {
        LayoutLine newLayoutLine = new LayoutLine(
                this.name, this.pointStart.x, this.pointStart.y, this.pointEnd.x, this.pointEnd.y
        );
        newLayoutLine.sExtremePoint = new PointF(this.sExtremePoint.x, this.sExtremePoint.y);
        newLayoutLine.eExtremePoint = new PointF(this.eExtremePoint.x, this.eExtremePoint.y);
        return newLayoutLine;
    }


    public String getName(){
        return  name;
    }

    public PointF getSExtremePoint() {
        return sExtremePoint;
    }

    public void clearCrossovers() {
        // Removes the gathered crossovers; findExtremePoints then leaves both extremes as they
        // were.
        crossoverList.clear();
    }

    //交点
    public void addCrossover(PointF pt) {
        // Stores the caller's PointF itself, so the caller must not change it afterwards.
        crossoverList.add(pt);
    }

    public float getInterceptX() {
        // x where the line meets y=0. Example: (0,10) to (5,0) has A=-10, C=50, so −(50/−10) = 5.
        // A horizontal line has A=0, which gives an infinite or NaN float.
        return -(coefficientC / coefficientA);
    }

    public float getInterceptY() {
        // y where the line meets x=0. For the same line B=-5, so −(50/−5) = 10. A vertical line
        // has B=0.
        return -(coefficientC / coefficientB);
    }


    //寻找延长后，线段与原有各线段的交点中距离最大的两点作为线段的起点与终点
    public void findExtremePoints() {
        // Every ordered pair is compared, O(n²). With fewer than two distinct points no distance
        // beats 0, so both extremes stay as they were.
        double max = 0;
        for (int i = 0; i < crossoverList.size(); i++) {
            for (int j = 0; j < crossoverList.size(); j++) {

                // Squared distance is enough to rank the pairs. Example: (0,0) and (3,4) give 25.
                double distance = Math.abs(Math.pow(crossoverList.get(i).y - crossoverList.get(j).y, 2) + Math.pow(crossoverList.get(i).x - crossoverList.get(j).x, 2));

                // A strict > keeps the first pair found among equal maxima.
                if (distance > max) {
                    max = distance;
                    //保证起点永远在终点的左边
                    if (crossoverList.get(i).x < crossoverList.get(j).x) {
                        // The point with the smaller x becomes the start; when both x values are
                        // equal, the j point becomes the start.
                        sExtremePoint = crossoverList.get(i);
                        eExtremePoint = crossoverList.get(j);
                    } else {
                        sExtremePoint = crossoverList.get(j);
                        eExtremePoint = crossoverList.get(i);
                    }
                }
            }
        }
    }



    public PointF getEExtremePoint(){
        return eExtremePoint;
    }

    public boolean isPublic() {
        return isPublic;
    }


    public void setPublic(boolean b) {
        isPublic = b;
    }

    public void setBorderFromY(boolean b) {
        borderFromY = b;
    }

    public void setMinBorder(float min) {
        minBorder = min;
    }

    public void setMaxBorder(float max) {
        maxBorder = max;
    }
}
