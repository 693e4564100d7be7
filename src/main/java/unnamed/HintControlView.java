/*
 * Draws line-and-handle hints over a puzzle collage layout. In ALL mode it walks every sticker,
 * control point and vertical binding of the PuzzleLayout and draws, for each, a thin edge line
 * plus a short thick handle segment at its middle. In SINGLE mode it draws these only on the sides
 * of one ImageLayout that getShowOrientation finds bound to a control point or sticker, plus the
 * public edges of a LayoutPathView. setLocationRect sizes and places the view in a RelativeLayout.
 * The scaleX/scaleY factors from the scale methods apply only to slanted-line and path-vertex
 * coordinates.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.brivatia.quickgridcollage.R;

import java.util.List;

/**
 * Of the LayoutNode methods, only setLocationRect does any work here; the others are empty and
 * getName returns null.
 */
public class HintControlView extends View implements LayoutNode {
    /**
     * ALL draws hints for every node of the data source; SINGLE draws only around mLayout and
     * draws nothing while it is unset.
     */
    public enum HintMode {
        SINGLE, ALL
    }

    /**
     * Node whose sides are hinted in SINGLE mode, set through setImageLayout.
     */
    private ImageLayout mLayout;
    private PuzzleLayout dataSource;
    private Paint linePaint;
    private Paint controlPaint;
    private Paint touchPaint;
    private Bitmap handleBitmap;

    /**
     * Holds the last rect from setLocationRect until a SINGLE-mode onDraw overwrites it with
     * mLayout's current bounds.
     */
    private RectF mRect;
    /**
     * mRect grown by paddingLayout on every side; it becomes the view's layout size and margins.
     */
    private RectF showRect;
    /**
     * Read only inside setLocationRect, so setPaddingLayout must be called first to affect
     * placement.
     */
    private float paddingLayout;

    private float touchStrokeWidth = 4;     //边框描边宽度
    private HintMode hintControlState = HintMode.ALL;
    private float lineStrokeWidth = 2.5f;//边框描边宽度
    private float controlStrokeWidth = 6;
    /**
     * Gap between each edge line's ends and the corners of its rect, converted in the constructor.
     */
    private float padding = 10;
    /**
     * Accumulated factors applied only to slanted-line and path-vertex coordinates, never to rects
     * obtained from getLocationRect.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    /**
     * Fraction removed from each end of an edge to get the handle; 0.42 at both ends leaves the
     * middle 16%, e.g. a 500-pixel edge gets a handle from 210 to 290.
     */
    private float handleRatio = 0.42f;
    private int lineColor;

    /**
     * Passes padding and the three stroke widths through DensityUtil.dip2px, then builds
     * round-capped paints; the line and control paints share one color resource, while the touch
     * paint uses another.
     */
    public HintControlView(Context context, PuzzleLayout dataSource) {
        super(context);
        this.dataSource = dataSource;
        padding = DensityUtil.dip2px(context, padding);
        lineStrokeWidth = DensityUtil.dip2px(context, lineStrokeWidth);
        controlStrokeWidth = DensityUtil.dip2px(context, controlStrokeWidth);
        touchStrokeWidth = DensityUtil.dip2px(context, touchStrokeWidth);

        linePaint = new Paint();
        lineColor = context.getResources().getColor(R.color.hint_control_line_color);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineStrokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        controlPaint = new Paint();
        controlPaint.setColor(lineColor);
        controlPaint.setStrokeWidth(controlStrokeWidth);
        controlPaint.setStrokeCap(Paint.Cap.ROUND);


        touchPaint = new Paint();
        touchPaint.setColor(context.getResources().getColor(R.color.touch_line_color));
        touchPaint.setStrokeWidth(touchStrokeWidth);
        touchPaint.setStrokeCap(Paint.Cap.ROUND);

        mRect = new RectF();
    }

    @Override
    public void setLocationRect(RectF rect) {
        // Copies the rect so later changes to the caller's object do not move this view. Example:
        // rect (100,50,300,250) with paddingLayout 20 gives showRect (80,30,320,270).
        this.mRect = new RectF(rect);
        showRect = new RectF();
        showRect.left = mRect.left - paddingLayout;
        showRect.right = mRect.right + paddingLayout;
        showRect.top = mRect.top - paddingLayout;
        showRect.bottom = mRect.bottom + paddingLayout;
        applyLayoutParams();
    }

    @Override
    public void getLocationRect(RectF bounds) {

    }

    @Override
    public void addTopLayout(LayoutNode selectedNode) {

    }

    @Override
    public void removeTopLayout(LayoutNode selectedNode) {

    }

    @Override
    public void adjustTop(float scale) {

    }

    @Override
    public void adjustLeft(float offset) {

    }

    @Override
    public void adjustRight(float offset) {

    }

    @Override
    public void adjustBottom(float inset) {

    }

    @Override
    public void addBottomLayout(LayoutNode movedSourceNode) {

    }

    @Override
    public void removeBottomLayout(LayoutNode exitingSourceNode) {

    }

    public void setName(String name) {

    }

    @Override
    public String getName() {
        return null;
    }

    public void setImageLayout(ImageLayout mLayout) {
        this.mLayout = mLayout;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (handleBitmap == null || handleBitmap.isRecycled())
            handleBitmap = BitmapLoader2.decodeResource(getResources(), R.mipmap.img_pull_btn_h);

        if (hintControlState == HintMode.ALL) {
            // One rect is reused for every node; getLocationRect fills it with that node's current
            // bounds.
            RectF targetRect = new RectF();
            // Each sticker gets a vertical line through its horizontal centre, inset by padding at
            // top and bottom, then a handle over the middle of its height.
            for (LayoutNode stickerHandle : dataSource.getStickers()) {
                stickerHandle.getLocationRect(targetRect);
                PointF pointMid = new PointF(targetRect.left + targetRect.width() / 2, targetRect.top + padding);
                PointF pointBottom = new PointF(targetRect.left + targetRect.width() / 2, targetRect.bottom - padding);
                drawEdgeLine(canvas, pointMid, pointBottom);
                pointMid.y = targetRect.top + targetRect.height() * (handleRatio);
                pointBottom.y = targetRect.bottom - targetRect.height() * (handleRatio);

                // controlPaint and then touchPaint stroke the same segment, so the touch stroke
                // lies on top.
                canvas.drawLine(pointMid.x, pointMid.y, pointBottom.x, pointBottom.y, controlPaint);
                canvas.drawLine(pointMid.x, pointMid.y, pointBottom.x, pointBottom.y, touchPaint);
            }

            // Control points get the horizontal counterpart: a line across the vertical centre,
            // inset by padding left and right, and a handle across the middle of the width.
            for (LayoutNode puzzleHandle : dataSource.getControlPoints()) {
                puzzleHandle.getLocationRect(targetRect);
                PointF leftMid = new PointF(targetRect.left + padding, targetRect.top + targetRect.height() / 2);
                PointF rightMid = new PointF(targetRect.right - padding, targetRect.top + targetRect.height() / 2);
                drawEdgeLine(canvas, leftMid, rightMid);
                leftMid.x = targetRect.left + targetRect.width() * (handleRatio);
                rightMid.x = targetRect.right - targetRect.width() * (handleRatio);

                canvas.drawLine(leftMid.x, leftMid.y, rightMid.x, rightMid.y, controlPaint);
                canvas.drawLine(leftMid.x, leftMid.y, rightMid.x, rightMid.y, touchPaint);
            }

            // Binding lines are read unscaled, so both extreme points are multiplied by the
            // accumulated scaleX and scaleY before drawing.
            for (SlantedLineHandle slantedLineHandle : dataSource.getVerticalBindings()) {
                LayoutLine slantedLine = slantedLineHandle.getLine();
                PointF startPoint = new PointF();
                startPoint.set(slantedLine.getSExtremePoint());
                startPoint.x *= scaleX;
                startPoint.y *= scaleY;
                PointF endPoint = new PointF();
                endPoint.set(slantedLine.getEExtremePoint());
                endPoint.x *= scaleX;
                endPoint.y *= scaleY;
                drawInsetLine(canvas, slantedLine.slope, startPoint, endPoint);
            }
        } else if (hintControlState == HintMode.SINGLE && mLayout != null) {

            // The Rect serves as four flags. A side whose field is 1 gets its edge line and handle
            // drawn on the rect border itself rather than inset.
            Rect rect = getShowOrientation();
            // Replaces the rect stored by setLocationRect with the node's current bounds.
            mLayout.getLocationRect(mRect);
            // start and end are reused by the four side blocks; each block sets every coordinate
            // it reads, so nothing carries over between sides.
            PointF start = new PointF();
            PointF end = new PointF();

            if (rect.left == 1) {
                start.x = mRect.left;
                start.y = mRect.top + padding;
                end.x = mRect.left;
                end.y = mRect.bottom - padding;
                drawEdgeLine(canvas, start, end);
                start.y = mRect.top + mRect.height() * (handleRatio);
                end.y = mRect.bottom - mRect.height() * (handleRatio);

                canvas.drawLine(start.x, start.y, end.x, end.y, controlPaint);
                canvas.drawLine(start.x, start.y, end.x, end.y, touchPaint);
            }

            if (rect.right == 1) {
                start.x = mRect.right;
                start.y = mRect.top + padding;
                end.x = mRect.right;
                end.y = mRect.bottom - padding;
                drawEdgeLine(canvas, start, end);
                start.y = mRect.top + mRect.height() * (handleRatio);
                end.y = mRect.bottom - mRect.height() * (handleRatio);

                canvas.drawLine(start.x, start.y, end.x, end.y, controlPaint);
                canvas.drawLine(start.x, start.y, end.x, end.y, touchPaint);
            }

            if (rect.top == 1) {
                start.x = mRect.left + padding;
                start.y = mRect.top;
                end.x = mRect.right - padding;
                end.y = mRect.top;
                drawEdgeLine(canvas, start, end);
                start.x = mRect.left + mRect.width() * (handleRatio);
                end.x = mRect.right - mRect.width() * (handleRatio);

                canvas.drawLine(start.x, start.y, end.x, end.y, controlPaint);
                canvas.drawLine(start.x, start.y, end.x, end.y, touchPaint);
            }

            if (rect.bottom == 1) {
                start.x = mRect.left + padding;
                start.y = mRect.bottom;
                end.x = mRect.right - padding;
                end.y = mRect.bottom;
                drawEdgeLine(canvas, start, end);
                start.x = mRect.left + mRect.width() * (handleRatio);
                end.x = mRect.right - mRect.width() * (handleRatio);

                canvas.drawLine(start.x, start.y, end.x, end.y, controlPaint);
                canvas.drawLine(start.x, start.y, end.x, end.y, touchPaint);
            }

            // For a path-shaped node, edge i runs from vertex i-1 to vertex i, and vertex 0 closes
            // from the last vertex; with 3 vertices, i=0 draws from vertex 2 to vertex 0. Only
            // edges whose LayoutLine is public are drawn, and layoutLines needs at least as many
            // entries as oriPoints.
            if (mLayout instanceof LayoutPathView) {
                if (handleBitmap == null || handleBitmap.isRecycled())
                    handleBitmap = BitmapLoader2.decodeResource(
                            getResources(), R.mipmap.img_pull_btn_h);
                linePaint.setStyle(Paint.Style.FILL);
                LayoutPathView shadeShapeLayout = (LayoutPathView) mLayout;

                List<PointF> oriPoints = shadeShapeLayout.getOriVertexPointList();

                List<LayoutLine> layoutLines = shadeShapeLayout.getLineList();
                PointF sPoint;
                PointF ePoint;
                for (int i = 0; i < oriPoints.size(); i++) {
                    LayoutLine line = layoutLines.get(i);
                    if (!line.isPublic())
                        continue;
                    ePoint = new PointF(oriPoints.get(i).x * scaleX, oriPoints.get(i).y * scaleY);
                    sPoint = new PointF();
                    sPoint.set(i == 0 ? oriPoints.get(oriPoints.size() - 1)
                            : oriPoints.get(i - 1));
                    sPoint.x *= scaleX;
                    sPoint.y *= scaleY;
                    drawInsetLine(canvas, line.slope, sPoint, ePoint);
                }
            }
        }
    }

    /**
     * Orders the endpoints so start has the smaller rounded x, or the smaller y when rounded x
     * ties, then strokes with linePaint. Example: (10.4,50) and (10.2,20) both round to 10, so
     * (10.2,20) becomes start.
     */
    private void drawEdgeLine(Canvas canvas, PointF pt1, PointF pt2) {
        PointF start = new PointF();
        PointF end = new PointF();
        if (Math.round(pt1.x) < Math.round(pt2.x)) {
            start.set(pt1);
            end.set(pt2);
        } else if (Math.round(pt1.x) != Math.round(pt2.x)) {
            start.set(pt2);
            end.set(pt1);
        } else {
            if (pt1.y < pt2.y) {
                start.set(pt1);
                end.set(pt2);
            } else {
                start.set(pt2);
                end.set(pt1);
            }
        }
        canvas.drawLine(start.x, start.y, end.x, end.y, linePaint);
    }

    /**
     * Orders the endpoints as drawEdgeLine does, then draws the edge shortened at both ends and a
     * handle over its middle part. slope chooses whether y falls (slope <= 0) or rises as x grows.
     */
    private void drawInsetLine(Canvas canvas, float slope, PointF pt1, PointF pt2) {
        PointF start = new PointF();
        PointF end = new PointF();
        if (Math.round(pt1.x) < Math.round(pt2.x)) {
            start.set(pt1);
            end.set(pt2);
        } else if (Math.round(pt1.x) != Math.round(pt2.x)) {
            start.set(pt2);
            end.set(pt1);
        } else {
            if (pt1.y < pt2.y) {
                start.set(pt1);
                end.set(pt2);
            } else {
                start.set(pt2);
                end.set(pt1);
            }
        }
        double edgeLength = Math.sqrt(Math.pow(start.x - end.x, 2) + Math.pow(start.y - end.y, 2));
        // proportion is the share of the length left after removing padding; offsetting by that
        // share from one end lands padding away from the other end. Example: start (0,100), end
        // (100,0), padding 10 gives length 141.4, proportion 0.929 and offsets 92.9. The edge then
        // runs from (92.9,7.1) to (7.1,92.9), 10 pixels in from each end.
        double proportion = (edgeLength - padding) / edgeLength;

        PointF startPoint;
        PointF endPoint;
        float offsetX;
        float offsetY;

        // =======================================绘制外框=====================================
        offsetX = Math.abs(end.x - start.x) * (float) (proportion);
        offsetY = (float) (proportion) * Math.abs(end.y - start.y);
        if (slope <= 0) {
            startPoint = new PointF(start.x + offsetX, start.y - offsetY);
            endPoint = new PointF(end.x - offsetX, end.y + offsetY);
        } else {
            // When the ends share a rounded x and slope is positive, the edge is instead inset
            // vertically by padding directly.
            if (Math.round(start.x) == Math.round(end.x)) {
                startPoint = new PointF(start.x, start.y + padding);
                endPoint = new PointF(end.x, end.y - padding);
            } else {
                startPoint = new PointF(start.x + offsetX, start.y + offsetY);
                endPoint = new PointF(end.x - offsetX, end.y - offsetY);
            }
        }
        drawEdgeLine(canvas, startPoint, endPoint);
        // ====================================绘制可操作拉杆
        offsetX = Math.abs(Math.abs(end.x) - Math.abs(start.x)) * (handleRatio);
        offsetY = Math.abs(Math.abs(end.y) - Math.abs(start.y)) * (handleRatio);
        if (slope <= 0) {
            startPoint = new PointF(start.x + offsetX, start.y - offsetY);
            endPoint = new PointF(end.x - offsetX, end.y + offsetY);
        } else {
            if (Math.round(start.x) == Math.round(end.x)) {
                startPoint = new PointF(start.x, start.y + offsetY);
                endPoint = new PointF(end.x, end.y - offsetY);
            } else {
                startPoint = new PointF(start.x + offsetX, start.y + offsetY);
                endPoint = new PointF(end.x - offsetX, end.y - offsetY);
            }
        }
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, controlPaint);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, touchPaint);
    }

    /**
     * Returns a Rect of flags. bottom or top is 1 when any control point lists mLayout among its
     * bottom or top layouts. right or left is 1 when any sticker group holds it among its children
     * or side children. Every other field stays 0.
     */
    public Rect getShowOrientation() {

        PuzzleLayout layout = dataSource;
        Rect orientations = new Rect();
        List<ControlPoint> points = layout.getControlPoints();
        for (ControlPoint point : points) {
            if (point.getBottomLayouts().indexOf(mLayout) != -1) {
                orientations.bottom = 1;
            }
            if (point.getTopLayouts().indexOf(mLayout) != -1) {
                orientations.top = 1;
            }
        }
        List<ShapeGroup> stickers = layout.getStickers();
        for (ShapeGroup stickersTemp : stickers) {
            if (stickersTemp.getChildren().indexOf(mLayout) != -1) {
                orientations.right = 1;
            }
            if (stickersTemp.getSideChildren().indexOf(mLayout) != -1) {
                orientations.left = 1;
            }
        }

        return orientations;

    }

    /**
     * The width and height passed to the constructor are truncated, then replaced by values
     * rounded with +0.5; margins are rounded the same way. Example: a left of 79.6 gives
     * leftMargin 80, while -20.3 gives -19 because the cast truncates toward zero.
     */
    private void applyLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) (showRect.width()),
                (int) (showRect.height()));
        layoutParams.leftMargin = (int) (showRect.left + 0.5f);
        layoutParams.topMargin = (int) (showRect.top + 0.5f);
        layoutParams.width = (int) (showRect.width() + 0.5f);
        layoutParams.height = (int) (showRect.height() + 0.5f);
        setLayoutParams(layoutParams);
    }

    /**
     * Takes effect at the next onDraw; no redraw is requested here.
     */
    public void setHintControlState(HintMode state) {
        hintControlState = state;
    }

    public void setPaddingLayout(float paddingLayout) {
        this.paddingLayout = paddingLayout;
    }

    /**
     * Factors multiply, so scaling by 2 and then by 0.5 returns to 1.
     */
    public void scaleHorizontally(float scaleX) {
        //只做简单缩放 放大和缩小。
        this.scaleX *= scaleX;
    }

    public void scaleVertically(float scaleY) {
        //只做简单缩放 放大和缩小。
        this.scaleY *= scaleY;
    }

    /**
     * Only when visibility actually changes does this clear a running animation and attach the
     * show or hide animation; calls with the current value skip it and just delegate.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility != getVisibility()) {
            clearAnimation();
            Animation anim = visibility == View.VISIBLE ?
                    AnimationUtils.loadAnimation(getContext(), R.anim.show_hint_control_anim) :
                    AnimationUtils.loadAnimation(getContext(), R.anim.hide_hint_control_anim);
            setAnimation(anim);
        }
        super.setVisibility(visibility);
    }

    /**
     * Makes the same change with no animation, cancelling any that is running.
     */
    public void setVisibilityImmediate(int visibility) {
        clearAnimation();
        super.setVisibility(visibility);
    }

}
