/*
 * Draws a drop shadow behind each piece of a puzzle layout, choosing the shadow outline from how
 * the piece is rendered: rounded rectangle, square-centred oval, a piece path or a special path
 * shape. The shape objects are created once in initShapes and reused, with shape pointing at
 * whichever one the current piece needs, so depth, size and path set on them carry over between
 * pieces. onDraw shadows pieces in view coordinates offset by padding. drawPuzzle maps them onto
 * another canvas through a translate-then-scale matrix and DensityHelper ratios, rebuilding path
 * outlines point by point. setPuzzle must be called before either draw runs.
 */
package com.brivatia.quickgridcollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.List;

import unnamed.DensityHelper;
import unnamed.DensityUtil;
import unnamed.DefaultLayoutDraw;
import unnamed.ImageLayout;
import unnamed.LayoutPathView;
import unnamed.OvalShape;
import unnamed.PathBorderRenderer;
import unnamed.PathClipRenderer;
import unnamed.PathOutlineView;
import unnamed.PathShape;
import unnamed.PuzzleLayout;
import unnamed.RectShape;
import unnamed.RoundedPathView;
import unnamed.ShadowDepth;
import unnamed.ShadowParams;
import unnamed.ShadowShape;
import unnamed.SpecialPathShape;

public class ShadowBackgroundView extends View {

    public enum ShapeType {
        RECT,
        OVAL,
        PATH,
        SPECIAL_PATH
    }

    private PathShape pathShape;
    /**
     * Shape used for the current piece; always one of the four instances below, reassigned per
     * piece by setShape.
     */
    private ShadowShape shape;
    private OvalShape ovalShape;
    private RectShape rectShape;
    private SpecialPathShape specialPathShape;
    private ShadowParams shadowParams;
    private RectF bounds;
    private PuzzleLayout puzzle;
    private float layoutRound, pathStrokeWidth;
    /**
     * Stays DensityHelper.baseWidth until setPuzzle replaces it with the layout's own scale; it is
     * multiplied by layoutRound to get the rectangle's corner depth.
     */
    private float puzzleScale = DensityHelper.baseWidth;
    /**
     * pathScale, pathBounds and pathMatrix are rebuilt in drawPuzzle for each path piece;
     * ovalOffset keeps the last horizontal trim from adjustOvalBounds.
     */
    private float pathScale, ovalOffset;
    private RectF pathBounds;
    private Matrix pathMatrix;

    public ShadowBackgroundView(Context context) {
        super(context);

        initShapes();
    }

    public ShadowBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initShapes();
    }

    private void initShapes()
    {
        shadowParams = new ShadowParams();
        // Depth3 shadow parameters used by onDraw; drawPuzzle builds its own scaled copy for each
        // piece.
        shadowParams.applyDepth(getContext(), ShadowDepth.Depth3);
        ovalShape = new OvalShape();
        rectShape = new RectShape();
        pathShape = new PathShape();
        specialPathShape = new SpecialPathShape(getContext());

        shape = rectShape;
        bounds = new RectF();
    }

    /**
     * true selects the rectangle shape and false selects the oval.
     */
    @Deprecated
    public void setShape(boolean round) {
        if (round) {
            if (!(shape instanceof RectShape)) {
                shape = rectShape;
            }
        } else {
            if (!(shape instanceof OvalShape)) {
                shape = ovalShape;
            }
        }
    }

    /**
     * PATH is matched by identity with pathShape and the others by instanceof; either way the
     * matching stored instance becomes shape, and a null type leaves it unchanged.
     */
    public void setShape(ShapeType type) {

        if (type == ShapeType.RECT) {
            if (!(shape instanceof RectShape)) {
                shape = rectShape;
            }
        } else if (type == ShapeType.OVAL) {
            if (!(shape instanceof OvalShape)) {
                shape = ovalShape;
            }
        } else if (type == ShapeType.PATH) {
            if (shape != pathShape) {
                shape = pathShape;
            }
        } else if (type == ShapeType.SPECIAL_PATH) {
            if (!(shape instanceof SpecialPathShape)) {
                shape = specialPathShape;
            }
        }

    }

    /**
     * Must be called before drawing, since both draw methods iterate the puzzle's pieces; a null
     * puzzle throws here.
     */
    public void setPuzzle(PuzzleLayout puzzle) {
        this.puzzle = puzzle;
        puzzleScale = puzzle.getScale();
    }

    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
    }

    public void setPathStrokeWidth(float pathStrokeWidth) {
        this.pathStrokeWidth = pathStrokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Piece bounds are shifted by the left and top padding so shadows line up with content
        // inside the padding.
        for (ImageLayout piece : puzzle.getPieces()) {
            piece.copyBounds(bounds);
            bounds.left = bounds.left + (float)getPaddingLeft();
            bounds.right = bounds.right + (float)getPaddingLeft();
            bounds.top = bounds.top + (float)getPaddingTop();
            bounds.bottom = bounds.bottom + (float)getPaddingTop();

            // Set for every piece even when the rectangle shape is not used, so a later
            // rectangular piece has the current round value.
            rectShape.setDepth(DensityHelper.getInstance().scaleValue(puzzleScale * layoutRound));

            // First match wins: PathBorderRenderer, then DefaultLayoutDraw, then PathClipRenderer,
            // otherwise rectangle.
            if (piece.getLayoutDraw() instanceof PathBorderRenderer)
                setShape(ShapeType.SPECIAL_PATH);
            else if (piece.getLayoutDraw() instanceof DefaultLayoutDraw)
                setShape(ShapeType.OVAL);
            else if (piece.getLayoutDraw() instanceof PathClipRenderer)
                setShape(ShapeType.PATH);
            else
                setShape(ShapeType.RECT);

            // Must follow the shape choice, since bounds are only trimmed when the oval was
            // chosen.
            adjustOvalBounds(bounds);

            if (shape instanceof SpecialPathShape)
                ((SpecialPathShape)shape).setStrokeWidth(pathStrokeWidth);

            // Bounds are set before the path and the path before draw, so each shape is fully set
            // up for this piece when it is drawn.
            shape.drawShadow(shadowParams, (int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);

            if (shape instanceof PathShape && piece instanceof LayoutPathView)
                ((PathShape)shape).setPath(((LayoutPathView)piece).getPath());

            if(shape instanceof PathShape && piece instanceof RoundedPathView)
                ((PathShape)shape).setPath(((RoundedPathView)piece).getDrawPath());

            if (shape instanceof SpecialPathShape && piece instanceof PathOutlineView)
                ((PathShape)shape).setPath(((PathOutlineView)piece).getDrawPath());

            shape.draw(canvas);
        }
    }

    /**
     * Switches the given view, not necessarily this one, to a software layer on API 11 and above;
     * on older versions nothing changes.
     */
    public void useSoftwareLayer(View view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    /**
     * Renders the same shadows onto an external canvas. Each piece's bounds are translated by
     * width on both axes, then scaled: with width 2, realWidth 3 and realHeight 4, a left of 10
     * becomes 36 and a top of 10 becomes 48. The result then passes through
     * DensityHelper.scaleRatio, x edges with xPadding and maxHeight, y edges with yPadding and
     * maxWidth.
     */
    public void drawPuzzle(Canvas canvas, float realWidth, float realHeight, float width, int xPadding, int yPadding, int maxHeight, int maxWidth) {

        DensityHelper densityUtil = DensityHelper.getInstance();
        Matrix matrix = new Matrix();
        matrix.postTranslate(width, width);
        matrix.postScale(realWidth, realHeight);

        RectF bounds = new RectF();

        for (ImageLayout piece : puzzle.getPieces()) {
            piece.copyBounds(bounds);
            matrix.mapRect(bounds);
            RectF newBound = new RectF(
                    DensityHelper.scaleRatio(bounds.left, xPadding, maxHeight),
                    DensityHelper.scaleRatio(bounds.top, yPadding, maxWidth),
                    DensityHelper.scaleRatio(bounds.right, xPadding, maxHeight),
                    DensityHelper.scaleRatio(bounds.bottom, yPadding, maxWidth)
            );

            // Corner depth is scaled against the canvas's longer side rather than the view's size.
            rectShape.setDepth(densityUtil.scaleByBase(puzzleScale * this.layoutRound, Math.max(canvas.getWidth(), canvas.getHeight())));

            if (piece.getLayoutDraw() instanceof PathBorderRenderer)
                setShape(ShapeType.SPECIAL_PATH);
            else if (piece.getLayoutDraw() instanceof DefaultLayoutDraw)
                setShape(ShapeType.OVAL);
            else if (piece.getLayoutDraw() instanceof PathClipRenderer)
                setShape(ShapeType.PATH);
            else
                setShape(ShapeType.RECT);

            adjustOvalBounds(newBound);

            // Set on the special-path instance for every piece, whichever shape is current.
            specialPathShape.setSize(xPadding, yPadding);
            // Fresh Depth3 parameters for each piece; blur, both offsets and spread are all scaled
            // by yPadding against this view's height.
            ShadowParams params = new ShadowParams();
            params.applyDepth(getContext(), ShadowDepth.Depth3);
            params.blur = DensityHelper.scaleRatio(params.blur, yPadding, getHeight());
            params.offsetY = DensityHelper.scaleRatio(params.offsetY, yPadding, getHeight());
            params.spread = DensityHelper.scaleRatio(params.spread, yPadding, getHeight());
            params.offsetX = DensityHelper.scaleRatio(params.offsetX, yPadding, getHeight());

            shape.drawShadow(params, (int)newBound.left, (int)newBound.top, (int)newBound.right, (int)newBound.bottom);

            // Path shapes get their shadow area redrawn starting at the origin, since the rebuilt
            // path already carries absolute canvas coordinates.
            if (shape instanceof PathShape && piece instanceof LayoutPathView) {

                shape.drawShadow(params, 0, 0, (int)newBound.right, (int)newBound.bottom);

                Path newPath = new Path();

                float newX, newY;
                LayoutPathView path = (LayoutPathView)piece;

                // A non-zero layout round uses the piece's Bézier points; otherwise its plain
                // vertices are used.
                if (path.getLayoutRound() != 0) {

                    List<PointF> bezierPoint = path.getBezierPointList();
                    boolean newLine = true;

                    // Points come in groups of three: line target, control point, end point
                    for (int i = 0; i < bezierPoint.size(); i = i + 3) {

                        // Both coordinates use xPadding, maxHeight and realWidth, then add twice
                        // width as an offset; the first point of the outline also opens it with
                        // moveTo.
                        newX = (DensityHelper.scaleRatio(bezierPoint.get(i).x, xPadding, maxHeight) * realWidth)
                                + 2 * width;
                        newY = (DensityHelper.scaleRatio(bezierPoint.get(i).y, xPadding, maxHeight) * realWidth)
                                + 2 * width;

                        if (newLine) {
                            newPath.moveTo(newX, newY);
                            newLine = false;
                        }

                        // Draws a straight segment to the group's first point, then a quadratic
                        // curve through the second point to the third; the list size must be a
                        // multiple of three, or get(i + 1) or get(i + 2) throws.
                        newPath.lineTo(newX, newY);
                        newPath.quadTo(
                                (DensityHelper.scaleRatio(bezierPoint.get(i + 1).x, xPadding, maxHeight) * realWidth) + 2 * width,
                                (DensityHelper.scaleRatio(bezierPoint.get(i + 1).y, xPadding, maxHeight) * realWidth) + 2 * width,
                                (DensityHelper.scaleRatio(bezierPoint.get(i + 2).x, xPadding, maxHeight) * realWidth) + 2 * width,
                                (DensityHelper.scaleRatio(bezierPoint.get(i + 2).y, xPadding, maxHeight) * realWidth) + 2 * width);
                    }

                } else {

                    List<PointF> points = path.getVertexPointList();
                    boolean newLine = true;

                    for (PointF point : points) {
                        newX = (DensityHelper.scaleRatio(point.x, xPadding, maxHeight) * realWidth) + 2 * width;
                        newY = (DensityHelper.scaleRatio(point.y, xPadding, maxHeight) * realWidth) + 2 * width;

                        if (newLine) {
                            newPath.moveTo(newX, newY);
                            newLine = false;
                        }

                        Log.i("MyData", "name " + path.getName() + " x " + newX + " y " + newY);
                        newPath.lineTo(newX, newY);
                    }

                }

                // Closing joins the last point back to the first before the path replaces the
                // shape's outline.
                newPath.close();
                ((PathShape)shape).setPath(newPath);

            } else if (shape instanceof PathShape && piece instanceof RoundedPathView) {
                shape.drawShadow(params, 0, 0, (int)newBound.right, (int)newBound.bottom);

                RoundedPathView roundedPath = (RoundedPathView)piece;
                // Copied so that transforming it leaves the piece's own draw path untouched.
                Path path = new Path(roundedPath.getDrawPath());
                pathBounds = new RectF();
                roundedPath.copyBounds(pathBounds);
                // Uniform scale of xPadding * realWidth / maxHeight, e.g. 1000 * 1 / 500 = 2,
                // followed by a shift to the piece's mapped top-left plus twice width on both
                // axes.
                pathScale = xPadding * realWidth / maxHeight;
                pathMatrix = new Matrix();
                pathMatrix.setScale(pathScale, pathScale);
                pathMatrix.postTranslate((DensityHelper.scaleRatio(pathBounds.left, xPadding, maxHeight) * realWidth) + 2 * width,
                        (DensityHelper.scaleRatio(pathBounds.top, yPadding, maxWidth) * realHeight) + 2 * width);
                path.transform(pathMatrix);
                path.close();

                ((PathShape)shape).setPath(path);


            } else if (shape instanceof SpecialPathShape && piece instanceof PathOutlineView) {
                shape.drawShadow(params, 0, 0, (int)newBound.right, (int)newBound.bottom);

                PathOutlineView outlinePath = (PathOutlineView)piece;
                Path path = new Path(outlinePath.getDrawPath());
                pathBounds = new RectF();
                outlinePath.copyBounds(pathBounds);
                pathScale = xPadding * realWidth / maxHeight;
                pathMatrix = new Matrix();
                pathMatrix.setScale(pathScale, pathScale);
                pathMatrix.postTranslate((DensityHelper.scaleRatio(pathBounds.left, xPadding, maxHeight) * realWidth) + 2 * width,
                        (DensityHelper.scaleRatio(pathBounds.top, yPadding, maxWidth) * realHeight) + 2 * width);
                path.transform(pathMatrix);
                path.close();

                ((PathShape)shape).setPath(path);
            }

            // Special-path shadows are drawn as a blurred alpha bitmap instead of through
            // shape.draw, and continue skips the normal draw for this piece.
            if (shape instanceof SpecialPathShape) {

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setAlpha(90);
                paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

                int intArray[] = new int[2];
                Bitmap shadowBitmap = ((SpecialPathShape)shape).createShadowBitmap(2);
                // extractAlpha fills intArray with the offset of the blurred mask relative to the
                // source bitmap.
                shadowBitmap = shadowBitmap.extractAlpha(paint, intArray);

                // Shifted by that offset converted with dip2px, then shifted back after drawing so
                // later pieces use the unshifted canvas.
                canvas.translate(-DensityUtil.dip2px(getContext(), intArray[0]), -DensityUtil.dip2px(getContext(), intArray[1]));
                canvas.drawBitmap(shadowBitmap, 0, 0, paint);
                canvas.translate(DensityUtil.dip2px(getContext(), intArray[0]), DensityUtil.dip2px(getContext(), intArray[1]));

                continue;
            } else
                shape.draw(canvas);

        }

    }

    /**
     * Centres a square inside bounds when the current shape is the oval, trimming half the size
     * difference from each end of the longer axis: a 100 x 160 box loses 30 at top and bottom,
     * giving 100 x 100. Other shapes leave bounds unchanged.
     */
    private void adjustOvalBounds(RectF bounds) {

        if (shape == ovalShape) {

            if (bounds.width() < bounds.height()) {
                float estCenter = (bounds.height() - bounds.width()) / 2;
                bounds.top = bounds.top + estCenter;
                bounds.bottom = bounds.bottom - estCenter;
            } else {
                ovalOffset = (bounds.width() - bounds.height()) / 2;
                bounds.left += ovalOffset;
                bounds.right -= ovalOffset;
            }

        }

    }


}
