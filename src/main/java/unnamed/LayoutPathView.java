/*
 * Draws and hit-tests a closed polygon whose edges are the LayoutLine objects in lineList, taken
 * in order, with the last edge meeting the first. rebuildPath does all the geometry: it intersects
 * neighbouring lines to get corners, then scales copies of the lines. It shifts each copy sideways
 * by paddingLayout toward the side named in paddingOrientation and intersects the copies again.
 * The box around the result goes to setLocationRect, and the Path is rebuilt relative to that box,
 * with a quadratic curve at each corner when layoutRound is non-zero. setLineList,
 * setPaddingOrientation and setLayoutRound do not rebuild, so rebuildPath must be called after
 * them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LayoutPathView extends ImageLayout {

    /**
     * Cumulative factors: scaleWidth(2) called twice leaves scaleX at 4. rebuildPath multiplies
     * every line coordinate by them.
     */
    private float scaleX = 1;
    private float scaleY = 1;

    /**
     * Absolute box of the padded, scaled polygon. Path coordinates are relative to its top-left
     * corner.
     */
    private RectF bounds;

    /**
     * Edges in drawing order; edge i and edge i+1, wrapping to 0, meet at vertex i.
     */
    protected List<LayoutLine> lineList;
    private float paddingLayout = 0;
    private float layoutRound;


    private List<LayoutHandler> handlers;
    private Path path;
    private PathClipRenderer pathDrawer;

    
   
    //记录曲线的各个点 layoutRound参数影响
    private List<PointF> vertexPointList;
    /**
     * Three absolute points per corner when rounding: the start of the curve, the vertex and the
     * end of the curve.
     */
    private List<PointF> bezierPointList;
    /**
     * Corners of the unpadded lines, multiplied by the current scale.
     */
    private List<PointF> oriVertexPointList;

    //中间量
    private PointF tempPoint;
    /**
     * Scratch state used only while rebuildPath runs, kept in fields across calls.
     */
    private LayoutLine currentLine;
    private PointF intersectionPoint;
    private double tempX, tempY, tempZ;

    //padding 参数影响
    private Map<String, String> paddingOrientation;


    public LayoutPathView(Context context) {
        super(context);
        lineList = new ArrayList<>();
        bounds = new RectF();
        path = new Path();
        // The renderer gets this same Path, so rebuildPath's in-place changes reach it without
        // another call; setPath swaps both.
        pathDrawer = new PathClipRenderer(this, path);
        setLayoutDraw(pathDrawer);

        vertexPointList = new ArrayList<>();
        bezierPointList = new ArrayList<>();
        oriVertexPointList = new ArrayList<>();
    }



    @Override
    public void copyBounds(RectF rect) {
        // Fills the caller's rect with the absolute bounds from the last rebuild.
        rect.set(this.bounds);
    }

    @Override
    public void onScaleChanged(float scale) {

    }

    @Override
    public void onRotate(float degree) {
    }

    @Override
    public void onOffsetX(float offset) {

    }

    @Override
    public void onOffsetY(float offset) {

    }


    @Override
    public boolean containsPoint(float x, float y) {

        boolean isContain = false;
        Region pathRegion = new Region();

        if (path != null) {
            RectF rectF = new RectF();

            // The cheap absolute box test runs first; a point outside it returns false without
            // building a Region.
            if (bounds.contains(x, y)) {
                // Shifts to path-local coordinates. Example: bounds left 100, top 50 and a touch
                // at (130,80) give (30,30).
                float left = x - bounds.left;
                float top = y - bounds.top;
                path.computeBounds(rectF, true);
                // The region is the path clipped to its own integer-truncated bounds, so tests are
                // at whole-pixel precision.
                pathRegion.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) (rectF.right), (int) (rectF.bottom)));
                isContain = pathRegion.contains((int) left, (int) top);
            }
        }

        return isContain;
    }

    @Override
    public void setPaddingLayout(float paddingLayout) {
        // The new value goes to every handler as its tolerance, the handlers are applied, and only
        // then is the path rebuilt and redrawn.
        this.paddingLayout = paddingLayout;

        if (handlers != null) {
            for (LayoutHandler h : handlers) {
                h.setTolerance(paddingLayout);
            }
        }

        refreshHandlers();
        rebuildPath();
        invalidate();
    }

    private void useSoftwareLayer(View cp) {
        // setLayerType exists only from API 11 (HONEYCOMB), so older platforms skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            cp.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void scaleWidth(float x) {
        scaleX *= x;
        rebuildPath();
        invalidate();
    }

    public void scaleHeight(float y) {
        scaleY *= y;
        rebuildPath();
        invalidate();
    }

    @Override
    public float getPaddingLayout() {
        return paddingLayout;
    }

    public List<LayoutLine> getLineList() {
        return lineList;
    }

    /**
     * Calls apply on each handler in list order; does nothing when no handlers are set.
     */
    public void refreshHandlers() {
        if (handlers != null) {
            for (LayoutHandler h : handlers) {
                h.apply();
            }
        }
    }

    /**
     * Must follow any change to the lines, scale, padding, orientation or rounding. It refills all
     * three point lists and rewrites the shared Path in place.
     */
    public void rebuildPath() {


        vertexPointList.clear();
        bezierPointList.clear();
        oriVertexPointList.clear();


        path.reset();


        // First pass on the unscaled original lines; it fills oriVertexPointList and adds
        // crossovers.
        for (int i = 0; i < lineList.size(); i++) {
            LayoutLine currentLine = lineList.get(i);

            LayoutLine nextLine;
            if (i == lineList.size() - 1) {
                nextLine = lineList.get(0);
            } else {
                nextLine = lineList.get(i + 1);
            }

            PointF pt = intersect(currentLine, nextLine);

            // Each corner is added to both lines that meet there, on every rebuild, as a separate
            // copy.
            currentLine.addCrossover(new PointF(pt.x, pt.y));
            nextLine.addCrossover(new PointF(pt.x, pt.y));


            if (pt != null) {
                vertexPointList.add(pt);
                oriVertexPointList.add(new PointF(pt.x, pt.y));
            }

        }

        //相较原始像素点，乘以缩放比例
        for (PointF pointF : oriVertexPointList) {
            // The corners are scaled after intersecting, which equals intersecting scaled lines,
            // since scaling is linear.
            pointF.x *= scaleX;
            pointF.y *= scaleY;
        }

        // Padding works on copies, so the lines in lineList keep their original geometry between
        // rebuilds.
        List<LayoutLine> resizedLineList = new ArrayList<>();

        //已经计算过的边和原顶点，传入下一轮缩放计算
        for (LayoutLine item : lineList) {
            try {
                resizedLineList.add(item.copy());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }


        for (int i = 0; i < resizedLineList.size(); i++) {
            currentLine = resizedLineList.get(i);


            //根据参考比例尺寸进行缩放
            currentLine.setPoints(
                    currentLine.getPointStart().x * scaleX,
                    currentLine.getPointStart().y * scaleY,
                    currentLine.getPointEnd().x * scaleX,
                    currentLine.getPointEnd().y * scaleY
            );

            //有缩边时
            if (paddingLayout != 0) {
                // Midpoint of the scaled segment; the padded line is moved through a point offset
                // from here.
                PointF center = new PointF();
                center.x = currentLine.getPointStart().x + (currentLine.getPointEnd().x - currentLine.getPointStart().x) / 2;
                center.y = currentLine.getPointStart().y + (currentLine.getPointEnd().y - currentLine.getPointStart().y) / 2;

                PointF p1;
                PointF p2;

                // p1 and p2 sit on either side of the line at distance paddingLayout. For a
                // vertical line p1 is left; otherwise p1 has the smaller y, which is higher on
                // screen.
                if (currentLine.getPointStart().x == currentLine.getPointEnd().x) {
                    //vertical
                    p1 = new PointF(center.x - paddingLayout, center.y);
                    p2 = new PointF(center.x + paddingLayout, center.y);
                } else if (currentLine.getPointStart().y == currentLine.getPointEnd().y) {
                    //horizontal
                    p1 = new PointF(center.x, center.y - paddingLayout);
                    p2 = new PointF(center.x, center.y + paddingLayout);
                } else {
                    // Dividing by sin 90° = 1 leaves height equal to paddingLayout.
                    double height = paddingLayout / Math.sin(Math.toRadians(90)) ;
                    double x1;
                    double y1;

                        // x1 = |cos(angle)|·padding and y1 = |sin(angle)|·padding. The offset (y1,
                        // x1) is perpendicular to the line. Example: 45° with padding 10 gives
                        // about 7.07 for each.
                        x1 = Math.abs(Math.sin(Math.toRadians(90 - currentLine.angle)) * height);
                        y1 = Math.abs(Math.sin(Math.toRadians(currentLine.angle)) * height);

                        // A negative slope runs up-right on screen, so the perpendicular uses
                        // signs (−,−)/(+,+). A positive slope uses (+,−)/(−,+).
                        if (currentLine.slope < 0) {
                            p1 = new PointF(center.x - (float) y1, center.y - (float) x1);
                            p2 = new PointF(center.x + (float) y1, center.y + (float) x1);
                        }
                        else {
                            p2 = new PointF(center.x - (float) y1, center.y + (float) x1);
                            p1 = new PointF(center.x + (float) y1, center.y - (float) x1);
                        }
                }

                // Stays null when there is no orientation map or the line's name maps to an
                // unknown value; updateEndpoints then leaves the line unpadded.
                PointF newP = null;

                if (paddingOrientation != null) {
                    String currentDesk = currentLine.getName();

                    // Looks up by line name: "top" and "left" pick p1, "bottom" and "right" pick
                    // p2.
                    String orientation =  paddingOrientation.get(currentDesk);
                    if ("top".equals(orientation)) {
                        newP = p1;
                    } else if ("bottom".equals(orientation)) {
                        newP = p2;
                    }else if ("left".equals(orientation)){
                        newP = p1;
                    }else if ("right".equals(orientation)){
                        newP = p2;
                    }
                }

                // Moves the copy parallel through the chosen point.
                currentLine.updateEndpoints(newP);
            }

        }

        // The unscaled corners from the first pass are discarded; from here the list holds corners
        // of the padded, scaled lines.
        vertexPointList.clear();
        path.reset();

        boolean isMoveTo = true;
        for (int i = 0; i < resizedLineList.size(); i++) {
            currentLine = resizedLineList.get(i);

            LayoutLine nextLine;
            if (i == resizedLineList.size() - 1) {
                nextLine = resizedLineList.get(0);
            } else {
                nextLine = resizedLineList.get(i + 1);
            }

            // Intersection of edge i and edge i+1. Parallel neighbours make the denominator zero,
            // giving infinite or NaN coordinates.
            intersectionPoint = intersect(currentLine, nextLine);
            if (intersectionPoint != null) {
                vertexPointList.add(intersectionPoint);

                if (isMoveTo) {
                    path.moveTo(intersectionPoint.x, intersectionPoint.y);
                    isMoveTo = false;
                } else {
                    path.lineTo(intersectionPoint.x, intersectionPoint.y);
                }
            }
        }

        // This first path exists only to measure the absolute bounds and report them through
        // setLocationRect.
        path.close();
        bounds.set(0, 0, 0, 0);
        path.computeBounds(bounds, false);
        setLocationRect(bounds);

        // Everything drawn from here is relative to bounds.left and bounds.top, matching the shift
        // in containsPoint.
        path.reset();

        if (layoutRound != 0) {
            // convert layout round from dips to pixels

            float na = 500;
            // Scales 500 by the density helper, so layoutRound acts as a fraction of that length.
            float corrected = DensityHelper.getInstance().scaleValue(na);
            // layoutRound is a factor applied to scaleValue(500) pixels. For example, 0.02 gives 10
            // dp.
            float roundPixels = layoutRound * corrected;

            //控制点
            PointF controlPoint1 = null;
            PointF controlPoint2 = null;

            PointF currentVertexPoint = null;

            isMoveTo = true;
            for (int i = 0; i < resizedLineList.size(); i++) {

                currentLine = resizedLineList.get(i);

                // tempPoint holds the current vertex. The next and previous vertices are kept in
                // their own variables below for computing the control points.
                tempPoint = new PointF(vertexPointList.get(i).x - bounds.left, vertexPointList.get(i).y - bounds.top);

                //此为每个 vertex 的下一个 vertex
                LayoutLine nextLine;
                PointF nextVertexPoint;
                // Corner i joins line i, which runs from the previous vertex to this one, and line
                // i+1, which runs from this one to the next vertex; indices wrap at both ends.
                if (i == resizedLineList.size() - 1) {
                    nextLine = resizedLineList.get(0);
                    nextVertexPoint = new PointF(vertexPointList.get(0).x - bounds.left, vertexPointList.get(0).y - bounds.top);
                } else {
                    nextLine = resizedLineList.get(i + 1);
                    nextVertexPoint = new PointF(vertexPointList.get(i + 1).x - bounds.left, vertexPointList.get(i + 1).y - bounds.top);
                }

                //此为每个 vertex 的上一个 vertex
                PointF preVertexPoint;
                if (i == 0) {
                    preVertexPoint = new PointF(vertexPointList.get(vertexPointList.size() - 1).x - bounds.left, vertexPointList.get(vertexPointList.size() - 1).y - bounds.top);
                } else {
                    preVertexPoint = new PointF(vertexPointList.get(i - 1).x - bounds.left, vertexPointList.get(i - 1).y - bounds.top);
                }


                // controlPoint1 is where the curve leaves line i and controlPoint2 is where it
                // reaches line i+1; the vertex itself is the Bézier control point.
                controlPoint1 = new PointF(-1, -1);
                currentVertexPoint = new PointF(vertexPointList.get(i).x - bounds.left, vertexPointList.get(i).y - bounds.top);
                controlPoint2 = new PointF(-1, -1);

                double dist;

                //currentLine 的 1 控制点
                float x1 = roundPixels;
                // Rounding is clamped to half the edge length so the curves of two neighbouring
                // corners cannot overlap on a shared edge. Example: roundPixels 10 and an edge
                // length of 12 give 6.
                dist = Math.sqrt(Math.pow(preVertexPoint.x - tempPoint.x, 2) + Math.pow(preVertexPoint.y - tempPoint.y, 2));

                if (dist / 2 < x1) {
                    x1 = ((float) dist) / 2;
                }
                // The first guess steps up the vertical line; if that leaves the span between the
                // previous vertex and this one, it steps down instead. Example: vertices at y=0
                // and y=100 with a distance of 10 keep y=90.
                if (currentLine.getPointStart().x == currentLine.getPointEnd().x) {
                    //vertical
                    controlPoint1.x = currentVertexPoint.x;
                    controlPoint1.y = currentVertexPoint.y - x1;

                    float topY = Math.min(preVertexPoint.y, tempPoint.y);
                    float bottomY = Math.max(preVertexPoint.y, tempPoint.y);

                    // The span is half-open, so a guess landing exactly on the far end counts as
                    // outside and is flipped.
                    if (!(topY <= controlPoint1.y && controlPoint1.y < bottomY)) {
                        controlPoint1.y = currentVertexPoint.y + x1;
                    }

                } else if (currentLine.getPointStart().y == currentLine.getPointEnd().y) {
                    //horizontal
                    controlPoint1.y = currentVertexPoint.y;
                    controlPoint1.x = currentVertexPoint.x - x1;

                    float leftX = Math.min(preVertexPoint.x, tempPoint.x);
                    float rightX = Math.max(preVertexPoint.x, tempPoint.x);

                    if (!(leftX <= controlPoint1.x && controlPoint1.x < rightX)) {
                        controlPoint1.x = currentVertexPoint.x + x1;
                    }
                } else {

                    // tempY and tempZ are the x and y parts of a step of length x1 along the line,
                    // as in the padding code.
                    tempX = x1 / Math.sin(Math.toRadians(90));
                    tempY = Math.abs(Math.sin(Math.toRadians(90 - currentLine.angle)) * tempX);
                    tempZ = Math.abs(Math.sin(Math.toRadians(currentLine.angle)) * tempX);

                    // The first guess steps left along the line; a negative slope goes down-left,
                    // any other slope goes up-left.
                    if (currentLine.slope < 0) {
                        controlPoint1.x = currentVertexPoint.x - (float) tempY;
                        controlPoint1.y = currentVertexPoint.y + (float) tempZ;
                    } else {
                        controlPoint1.x = currentVertexPoint.x - (float) tempY;
                        controlPoint1.y = currentVertexPoint.y - (float) tempZ;
                    }

                    // If the guess lies outside the box spanned by the previous vertex and this
                    // one, the step is reversed to go right along the line.
                    if (!isPointInBox(preVertexPoint, tempPoint, controlPoint1)) {

                        if (currentLine.slope < 0) {
                            controlPoint1.x = currentVertexPoint.x + (float) tempY;
                            controlPoint1.y = currentVertexPoint.y - (float) tempZ;
                        }
                        else {
                            controlPoint1.x = currentVertexPoint.x + (float) tempY;
                            controlPoint1.y = currentVertexPoint.y + (float) tempZ;
                        }
                    }
                }

                //nextLine 的 2 控制点
                float x2 = roundPixels;
                // Same clamp toward the next vertex, for controlPoint2 on nextLine.
                dist = Math.sqrt(Math.pow(nextVertexPoint.x - tempPoint.x, 2) + Math.pow(nextVertexPoint.y - tempPoint.y, 2));
                if (dist / 2 < x2) {
                    x2 = ((float) dist) / 2;
                }

                if (nextLine.getPointStart().x == nextLine.getPointEnd().x) {
                    //vertical
                    controlPoint2.x = currentVertexPoint.x;
                    controlPoint2.y = currentVertexPoint.y - x2;

                    float topY = Math.min(nextVertexPoint.y, tempPoint.y);
                    float bottomY = Math.max(nextVertexPoint.y, tempPoint.y);

                    if (!(topY <= controlPoint2.y && controlPoint2.y < bottomY)) {
                        controlPoint2.y = currentVertexPoint.y + x2;
                    }

                } else if (nextLine.getPointStart().y == nextLine.getPointEnd().y) {
                    //horizontal
                    controlPoint2.y = currentVertexPoint.y;
                    controlPoint2.x = currentVertexPoint.x - x2;

                    float leftX = Math.min(nextVertexPoint.x, tempPoint.x);
                    float rightX = Math.max(nextVertexPoint.x, tempPoint.x);

                    if (!(leftX <= controlPoint2.x && controlPoint2.x < rightX)) {
                        controlPoint2.x = currentVertexPoint.x + x2;
                    }
                } else {
                    tempX = x2 / Math.sin(Math.toRadians(90));
                    tempY = Math.abs(Math.sin(Math.toRadians(90 - nextLine.angle)) * tempX);
                    tempZ = Math.abs(Math.sin(Math.toRadians(nextLine.angle)) * tempX);

                    // Mirrors the controlPoint1 logic but steps right first, toward where the next
                    // vertex usually lies, and reverses when outside the box.
                    if (nextLine.slope < 0) {
                        controlPoint2.x = currentVertexPoint.x + (float) tempY;
                        controlPoint2.y = currentVertexPoint.y - (float) tempZ;
                    } else {
                        controlPoint2.x = currentVertexPoint.x + (float) tempY;
                        controlPoint2.y = currentVertexPoint.y + (float) tempZ;
                    }


                    if (!isPointInBox(nextVertexPoint, tempPoint, controlPoint2)) {
                        if (nextLine.slope < 0) {
                            controlPoint2.x = currentVertexPoint.x - (float) tempY;
                            controlPoint2.y = currentVertexPoint.y + (float) tempZ;
                        }
                        else {
                            controlPoint2.x = currentVertexPoint.x - (float) tempY;
                            controlPoint2.y = currentVertexPoint.y - (float) tempZ;
                        }
                    }
                }


                // Only the first corner starts with moveTo; later corners draw a straight line
                // along the edge from the previous curve's end.
                if (isMoveTo) {
                    path.moveTo(controlPoint1.x, controlPoint1.y);
                    isMoveTo = false;
                } else {
                    path.lineTo(controlPoint1.x, controlPoint1.y);
                }



                // Rounds the corner; close() later joins the last curve's end back to the first
                // controlPoint1 along the first edge.
                path.quadTo(currentVertexPoint.x, currentVertexPoint.y, controlPoint2.x, controlPoint2.y);

                // Stored in absolute coordinates by adding the bounds offset back.
                bezierPointList.add(new PointF(controlPoint1.x + bounds.left, controlPoint1.y + bounds.top));
                bezierPointList.add(new PointF(currentVertexPoint.x + bounds.left, currentVertexPoint.y + bounds.top));
                bezierPointList.add(new PointF(controlPoint2.x + bounds.left, controlPoint2.y + bounds.top));
            }

        } else {
            // Without rounding, the polygon is drawn straight through the local-coordinate
            // corners.
            isMoveTo = true;
            for (PointF pointFsp : vertexPointList) {
                if (isMoveTo) {
                    path.moveTo(pointFsp.x - bounds.left, pointFsp.y - bounds.top);
                    isMoveTo = false;
                } else {
                    path.lineTo(pointFsp.x - bounds.left, pointFsp.y - bounds.top);
                }
            }
        }

        //封闭
        path.close();

        // Puts this view on a software layer each time the path is rebuilt.
        useSoftwareLayer(this);
    }

    //获得两条直线的交点
    private PointF intersect(LayoutLine line1, LayoutLine line2) {

        // Solves A1·x + B1·y + C1 = 0 and A2·x + B2·y + C2 = 0 by Cramer's rule. Example: y=0 from
        // (0,0) to (10,0) and x=5 from (5,0) to (5,10) give x = 500/100 = 5 and y = 0/100 = 0.
        float x = (line1.coefficientB * line2.coefficientC - line2.coefficientB * line1.coefficientC) / (line1.coefficientA * line2.coefficientB - line2.coefficientA * line1.coefficientB);
        float y = (line2.coefficientA * line1.coefficientC - line1.coefficientA * line2.coefficientC) / (line1.coefficientA * line2.coefficientB - line2.coefficientA * line1.coefficientB);

        return new PointF(x, y);
    }


    //判断点是否在以两点形成的矩形内
    private boolean isPointInBox(PointF a, PointF b, PointF c) {

        //左右 与  上下 边界
        float left = Math.min(a.x, b.x);
        float right = Math.max(a.x, b.x);
        float top = Math.min(a.y, b.y);
        float bottom = Math.max(a.y, b.y);

        // All four edges are inclusive, unlike the half-open checks for vertical and horizontal
        // lines.
        if (left <= c.x && c.x <= right && top <= c.y && c.y <= bottom) {
            return true;
        }
        return false;
    }

    public List<LayoutHandler> getHandlers() {
        return handlers;
    }

    public void setHandlers(List<LayoutHandler> handlers) {
        this.handlers = handlers;
    }

    public void setLineList(List<LayoutLine> lineList) {
        // Keeps the caller's list itself; later changes to it show up on the next rebuildPath.
        this.lineList = lineList;
    }

    public void setPaddingOrientation(Map<String, String> paddingOrientation) {
        this.paddingOrientation = paddingOrientation;
    }

    public float getLayoutRound() {
        return layoutRound;
    }

    public void setLayoutRound(float layoutRound) {
        // 0 turns rounding off; the value is used only on the next rebuildPath.
        this.layoutRound = layoutRound;
    }

    public Path getPath() {
        return path;
    }


    public void setPath(Path path) {
        // Later rebuilds write into this new path, and the renderer is pointed at it too.
        this.path = path;
        pathDrawer.setClipPath(path);
    }


    public List<PointF> getVertexPointList() {
        // Absolute corners of the padded, scaled polygon from the last rebuild.
        return vertexPointList;
    }


    public List<PointF> getBezierPointList() {
        return bezierPointList;
    }


    public List<PointF> getOriVertexPointList() {
        return oriVertexPointList;
    }

}
