/*
 * Hosts a collage editor built from a PuzzleLayout. setLayoutPuzzle installs the puzzle's pieces
 * and binding views as children, then adds a selection frame and a hint panel, either here or in
 * an external container. Touches go one of two ways. While a DragImageLayout is active, they move
 * that image and on release swap pictures with the piece under the finger. Otherwise ACTION_DOWN
 * picks a control point, sticker group or slanted handle, and each move is first tried on a shared
 * RectAdjuster against size and canvas limits, after which refreshLayouts rebuilds path pieces.
 * drawCollage renders every piece at export size and reports flags to a stats listener.
 */
package com.brivatia.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.BitmapCallback;
import android.graphics.drawable.BitmapDrawable;
import unnamed.BitmapLoader;
import unnamed.ClipRenderer;
import unnamed.ControlPoint;
import unnamed.DefaultLayoutDraw;
import unnamed.DensityHelper;
import unnamed.DragImageLayout;
import unnamed.FilterCallback;
import unnamed.GpuFilterType;
import unnamed.HintControlView;
import unnamed.ImageFilterHelper;
import unnamed.ImageLayerView;
import unnamed.ImageLayout;
import unnamed.LayoutLine;
import unnamed.LayoutNode;
import unnamed.LayoutPathView;
import unnamed.PathClipRenderer;
import unnamed.PathOutlineView;
import unnamed.PuzzleLayout;
import unnamed.RectAdjuster;
import unnamed.RoundRectRenderer;
import unnamed.RoundedPathView;
import unnamed.SelectionFrameView;
import unnamed.ShapeGroup;
import unnamed.SlantedLineHandle;
import unnamed.StatsListener;

/**
 * Registers itself with every piece as its SelectedListener, so taps on pieces come back through
 * onLayoutSelected.
 */
public class CollageView extends RelativeLayout implements ImageLayout.SelectedListener {

    /**
     * Holds the last padding given to setAllpadding. drawCollage reports isPadding as NO only
     * while this is exactly zero.
     */
    private float paddingLayout;

    /**
     * Used by moveSelectedByDirection, which moves the picture one percent of the piece's width or
     * height per call.
     */
    public enum Direction {
        TOP,
        BOTTOM,
        RIGHT,
        LEFT
    }

    /**
     * The current puzzle, null until setLayoutPuzzle. drawCollage, scaleWidth, scaleHeight,
     * setAllpadding and setLayoutRound dereference it without a null check.
     */
    private PuzzleLayout layoutPuzzle;
    /**
     * Becomes true when an ACTION_DOWN hits a control point, sticker group or handle, and is reset
     * only when a puzzle is installed. While it is true, the three-second task does not hide the
     * control panel.
     */
    private boolean touching = false;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs
     * this view. The delayed refresh, the panel-hide task and addDragLayout all run through it.
     */
    private Handler handler = new Handler();
    /**
     * Corner ratio for RoundRectRenderer. Zero means no rounding, and cycleSelectedLayoutDraw then
     * falls back to no renderer.
     */
    private float layoutRoundScale = 0.0f;
    /**
     * Frame drawn around the tapped piece. Its visibility is what the code treats as edit mode:
     * onLayoutSelected, the ACTION_UP branch and the hide task all read it.
     */
    private SelectionFrameView selectedLayout;
    /**
     * Optional external container. It only takes effect if set before setLayoutPuzzle, which is
     * where the frame and panel are placed either in it or in this view.
     */
    private RelativeLayout selectedLayoutCan;
    private HintControlView controlPanel;
    /**
     * Size accumulated by scaleWidth and scaleHeight. Reset to null for each new puzzle so the
     * next scale starts from the current getWidth and getHeight.
     */
    private PointF layoutSize;
    StatsListener flurryAgentListener;

    /**
     * Configures borderPaint even though it is declared further down. Java runs field initializers
     * before the constructor body, so the Paint already exists here.
     */
    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xff0000ff);
        borderPaint.setStrokeWidth(5);
        rectAdjuster = new RectAdjuster();
    }

    /**
     * Tears down the previous puzzle before installing the new one. Pieces are added first, then
     * bindings, then frame and panel, so by child order the frame and panel draw on top of the
     * pictures.
     */
    public void setLayoutPuzzle(PuzzleLayout layoutPuzzle) {
        if (this.layoutPuzzle != null) {
            for (ImageLayout layout : this.layoutPuzzle.getPieces()) {
                if (layout != null) {
                    layout.setVisibility(INVISIBLE);
                    Bitmap b = layout.getmBitmap();
                    // Detaches the bitmap from the view before recycling it, so the view is not
                    // left holding a recycled bitmap.
                    layout.setImageBitmap(null);
                    if (b != null && !b.isRecycled()) {
                        b.recycle();
                    }
                }
            }

            for (ImageLayerView view : this.layoutPuzzle.getHorizontalBindings()) {
                view.recycleBitmap();
            }
            // Drops old pieces and bindings. When there is no external container it also drops the
            // old frame and panel, which the external branch clears separately below.
            removeAllViews();
            selectedLayout = null;
            if (selectedLayoutCan != null) {
                selectedLayoutCan.removeAllViews();
            }
            controlPanel = null;
        }
        this.layoutPuzzle = layoutPuzzle;

        if (this.layoutPuzzle != null) {
            // A drag left in progress by the previous puzzle must not keep suppressing the hide
            // task for the new one.
            touching = false;
            // Gives the puzzle a back-reference to this view.
            layoutPuzzle.setCollageView(this);
            for (ImageLayout layout : this.layoutPuzzle.getPieces()) {
                addView(layout);
                layout.setSelectedLayoutListener(this);
            }

            for (ImageLayerView view : this.layoutPuzzle.getHorizontalBindings()) {
                view.loadBitmap();
                addView(view);
            }

            // A fresh frame and panel are built for every puzzle, because both are constructed
            // against the puzzle instance.
            selectedLayout = new SelectionFrameView(getContext());
            selectedLayout.setLayoutPuzzle(this.layoutPuzzle);

            selectedLayout.setVisibility(INVISIBLE);

            controlPanel = new HintControlView(getContext(), this.layoutPuzzle);
            layoutSize = null;

            if (selectedLayoutCan != null) {
                selectedLayoutCan.addView(selectedLayout);
                selectedLayoutCan.addView(controlPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                addView(selectedLayout);
                addView(controlPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }

            //refresh layout clipping once the views have been laid out
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the field when it runs, not when it was posted. If another puzzle was
                    // installed within 500 ms, that newer puzzle is refreshed; if the puzzle was
                    // cleared to null, nothing happens.
                    if (CollageView.this.layoutPuzzle != null && CollageView.this.layoutPuzzle.getLines() != null) {
                        refreshLayouts();
                        requestLayout();
                    }
                }
            }, 500);

            //hide control panel after 3 seconds
            handler.postDelayed(new Runnable() {
                // Captures the panel that exists when the task is posted. If setLayoutPuzzle runs
                // again within three seconds, a new panel replaces it, the identity check below
                // fails and the stale task does nothing.
                private HintControlView capturedPanel = CollageView.this.controlPanel;

                @Override
                public void run() {
                    // Hides the panel only when no divider drag has started and no piece is
                    // selected, that is when the frame is not VISIBLE.
                    if (!touching && CollageView.this.controlPanel != null && CollageView.this.selectedLayout != null) {
                        if (capturedPanel == CollageView.this.controlPanel) {
                            if (CollageView.this.selectedLayout.getVisibility() != VISIBLE) {
                                CollageView.this.controlPanel.setVisibility(INVISIBLE);
                            }
                        }
                    }
                }
            }, 3000);

            invalidate();
        }
    }

    /**
     * Shared by both divider-move methods to read and write rectangles during moves. These reads
     * are trial checks only.
     */
    private RectF scratchRect = new RectF();
    private Paint borderPaint = new Paint();
    /**
     * Pointer position from the previous event. Move deltas are the current position minus this.
     */
    private PointF lastTouch = new PointF();
    /**
     * Refreshed from the puzzle's isInteractive on every event outside drag mode. When it is
     * false, events go straight to the children.
     */
    private boolean superTouchEnabled = true;


    /**
     * Sends touches to one of three paths: plain dispatch with no puzzle or when it is not
     * interactive, image-drag mode, or divider editing. In divider editing a hit on ACTION_DOWN
     * calls setAnimated(false), so until ACTION_UP super is skipped and requestLayout runs on each
     * event. For example, dragging a control point does not also pan the picture of the piece
     * underneath. The return value is true in drag mode, because dragImageLayout always returns
     * true, and is also true on the non-animated path.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean superTouch = true;

        if (layoutPuzzle == null) {
            return super.dispatchTouchEvent(ev);
        }

        // On multi-touch, every piece is told the pointer count before any other handling.
        if (ev.getPointerCount() >= 2) {
            for (ImageLayout layout : layoutPuzzle.getPieces()) {
                layout.setPoint(ev.getPointerCount());
            }
        }

        if (dragLayout != null) {
            superTouch = dragImageLayout(ev);
        } else {
            if (layoutPuzzle != null) {
                superTouchEnabled = layoutPuzzle.isInteractive();
            }

            if (!superTouchEnabled) {
                return super.dispatchTouchEvent(ev);
            }

            // The three searches run one after another, and each stops only at its own first hit.
            // One ACTION_DOWN can therefore select a control point, a sticker group and a handle
            // together, and dragBy then moves all of them.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                selectedHorizontalLine = null;
                selectedVerticalLine = null;
                selectedHandle = null;
                lastTouch.set(ev.getX(), ev.getY());
                boolean found = false;
                for (ControlPoint point : layoutPuzzle.getControlPoints()) {
                    if (point.hitTest(ev.getX(), ev.getY())) {
                        selectedHorizontalLine = point;
                        found = true;
                        break;
                    }
                }

                for (ShapeGroup shapeGroup : layoutPuzzle.getStickers()) {
                    if (shapeGroup.containsPoint(ev.getX(), ev.getY())) {
                        selectedVerticalLine = shapeGroup;
                        found = true;
                        break;
                    }
                }

                // Geometry is rebuilt first so isNearLine tests against current paths rather than
                // paths left over from earlier moves.
                if (layoutPuzzle.getVerticalBindings() != null) {
                    //refresh layouts before binding line search
                    refreshLayouts();

                    for (SlantedLineHandle view : layoutPuzzle.getVerticalBindings()) {
                        if (view.isNearLine(ev.getX(), ev.getY())) {
                            selectedHandle = view;
                            found = true;
                            break;
                        }
                    }
                }

                if (found) {
                    touching = true;
                    layoutPuzzle.setAnimated(false);
                    if (controlPanel != null) {
                        controlPanel.setVisibility(VISIBLE);
                    }
                }
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // dragBy computes its deltas from lastTouch, so lastTouch must be updated only
                // after it runs.
                dragBy(ev);
                lastTouch.x = ev.getX();
                lastTouch.y = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Turns normal dispatch back on for the events that follow. The panel is hidden
                // again unless a piece is selected, because a selected piece keeps the frame
                // VISIBLE.
                layoutPuzzle.setAnimated(true);
                if (selectedLayout != null && controlPanel != null) {
                    if (selectedLayout.getVisibility() == INVISIBLE) {
                        controlPanel.setVisibility(INVISIBLE);
                    }
                }
            }

            if (controlPanel != null) {
                controlPanel.invalidate();
            }

            // Hit detection on ACTION_DOWN set animated to false. From then until ACTION_UP,
            // children get no events and the layout is re-requested instead.
            if (layoutPuzzle.isAnimated()) {
                superTouch = super.dispatchTouchEvent(ev);
            } else {
                requestLayout();
            }
        }

        return superTouch;
    }

    /**
     * Despite the field names, this holds the ControlPoint hit on ACTION_DOWN; moveHorizontalLine
     * moves it along y.
     */
    private ControlPoint selectedHorizontalLine;
    /**
     * Holds the ShapeGroup hit on ACTION_DOWN; moveVerticalLine moves it along x.
     */
    private ShapeGroup selectedVerticalLine;

    /**
     * Splits one move into three parts: y to the control point, x to the sticker group, and both
     * to the handle. For example, lastTouch (100,200) and an event at (110,195) give dy = -5 and
     * dx = 10. Each target does nothing if it was not selected.
     */
    private void dragBy(MotionEvent ev) {
        float dy = ev.getY() - lastTouch.y;
        moveHorizontalLine(dy);

        float dx = ev.getX() - lastTouch.x;
        moveVerticalLine(dx);

        moveBorder(dx, dy);

        if (moveListener != null) {
            moveListener.onMove();
        }
    }

    /**
     * Simulates the move on rectAdjuster before touching the control point. Because of the break,
     * only the first bottom neighbour and the first top neighbour are checked. A neighbour that is
     * itself a ControlPoint is shifted on both edges; any other neighbour only has its near edge
     * moved. If either check fails, the point stays put. Positive dy goes through adjustBottom,
     * and zero or negative dy through adjustTop.
     */
    public void moveHorizontalLine(float dy) {
        boolean canMove = false;
        DensityHelper helper = DensityHelper.getInstance();

        if (selectedHorizontalLine != null) {
            canMove = true;

            // For example, a neighbour spanning top 100 to bottom 300 with dy = 20 becomes
            // 100..320, height 220. The move passes if 220 exceeds the minimum, top is at least 0,
            // and the truncated bottom 320 is within getShowHeight.
            for (LayoutNode node : selectedHorizontalLine.getBottomLayouts()) {
                node.getLocationRect(scratchRect);
                rectAdjuster.setLocationRect(scratchRect);
                if (node instanceof ControlPoint) {
                    rectAdjuster.adjustBottom(dy);
                    rectAdjuster.adjustTop(dy);
                } else {

                    rectAdjuster.adjustBottom(dy);
                }
                rectAdjuster.getLocationRect(scratchRect);
                // the move stops where the piece would get too small or leave the canvas
                if (!(rectAdjuster.getHeight() > helper.getMinWidth() &&
                        scratchRect.top >= 0 && (int) scratchRect.bottom <= helper.getShowHeight())) {
                    canMove = false;
                }
                break;
            }

            for (LayoutNode node : selectedHorizontalLine.getTopLayouts()) {
                node.getLocationRect(scratchRect);
                rectAdjuster.setLocationRect(scratchRect);
                if (node instanceof ControlPoint) {
                    rectAdjuster.adjustBottom(dy);
                    rectAdjuster.adjustTop(dy);
                } else {
                    rectAdjuster.adjustTop(dy);
                }
                rectAdjuster.getLocationRect(scratchRect);
                if (!(rectAdjuster.getHeight() > helper.getMinWidth() &&
                        scratchRect.top >= 0 && (int) scratchRect.bottom <= helper.getShowHeight())) {
                    canMove = false;
                }
                break;
            }

            if (canMove) {
                if (dy > 0) {
                    selectedHorizontalLine.adjustBottom(dy);
                } else {
                    selectedHorizontalLine.adjustTop(dy);
                }
            }
        }
    }

    /**
     * Mirror of moveHorizontalLine along x. The first child has its right edge moved, the first
     * side child its left edge, and ShapeGroup neighbours are shifted whole. The group moves only
     * if both trial rectangles keep width above the minimum and stay inside 0..getShowWidth.
     */
    public void moveVerticalLine(float dx) {
        boolean canMove = false;
        DensityHelper helper = DensityHelper.getInstance();

        if (selectedVerticalLine != null) {
            canMove = true;
            for (LayoutNode node : selectedVerticalLine.getChildren()) {
                node.getLocationRect(scratchRect);
                rectAdjuster.setLocationRect(scratchRect);
                if (node instanceof ShapeGroup) {

                    rectAdjuster.adjustLeft(dx);
                    rectAdjuster.adjustRight(dx);
                } else {
                    rectAdjuster.adjustRight(dx);
                }
                rectAdjuster.getLocationRect(scratchRect);
                // the move stops where the piece would get too small or leave the canvas
                if (!(rectAdjuster.getWidth() > helper.getMinWidth() &&
                        scratchRect.left >= 0 && (int) scratchRect.right <= helper.getShowWidth())) {
                    canMove = false;
                }
                break;
            }

            for (LayoutNode node : selectedVerticalLine.getSideChildren()) {
                node.getLocationRect(scratchRect);
                rectAdjuster.setLocationRect(scratchRect);

                if (node instanceof ShapeGroup) {
                    rectAdjuster.adjustLeft(dx);
                    rectAdjuster.adjustRight(dx);

                } else {
                    rectAdjuster.adjustLeft(dx);
                }
                rectAdjuster.getLocationRect(scratchRect);
                if (!(rectAdjuster.getWidth() > helper.getMinWidth() &&
                        scratchRect.left >= 0 && (int) scratchRect.right <= helper.getShowWidth())) {
                    canMove = false;
                }
                break;
            }

            if (canMove) {
                if (dx > 0) {
                    selectedVerticalLine.adjustRight(dx);
                } else {
                    selectedVerticalLine.adjustLeft(dx);
                }
            }
        }
    }

    /**
     * Unlike the other two moves, this applies the delta to the handle without any size or bounds
     * check. It then rebuilds all path pieces, since a slanted handle changes their outlines.
     */
    public void moveBorder(float dx, float dy) {
        if (selectedHandle != null) {
            if (dx > 0) {
                selectedHandle.adjustRight(dx);
            } else {
                selectedHandle.adjustLeft(dx);
            }

            if (dy > 0) {
                selectedHandle.adjustBottom(dy);
            } else {
                selectedHandle.adjustTop(dy);
            }

            refreshLayouts();
        }
    }

    private SlantedLineHandle selectedHandle;


    private RectAdjuster rectAdjuster;

    /**
     * Runs three passes, each over every line or every piece before the next pass starts. Every
     * piece therefore rebuilds only after all crossovers are cleared, and extreme points are
     * computed only after every path piece is rebuilt. It expects layoutPuzzle and its lines to be
     * non-null.
     */
    private void refreshLayouts() {
        for (LayoutLine line : layoutPuzzle.getLines()) {
            line.clearCrossovers();
        }

        for (ImageLayout view : layoutPuzzle.getPieces()) {
            if (view instanceof LayoutPathView) {
                ((LayoutPathView) view).refreshHandlers();
                ((LayoutPathView) view).rebuildPath();
            }
        }

        for (LayoutLine line : layoutPuzzle.getLines()) {
            line.findExtremePoints();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * DRAG IMAGE LAYOUT
     */
    private DragImageLayout dragLayout;

    /**
     * Drives a DragImageLayout while one is attached. ACTION_MOVE moves the drag view by the
     * pointer delta and marks only the pieces under the finger as not avoided. ACTION_UP clears
     * all avoid flags and swaps with the piece under the finger. If no piece contains the point,
     * it swaps with the drag view's own source piece. Always returns true, so children receive
     * nothing while dragging.
     */
    public boolean dragImageLayout(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouch.set(ev.getX(), ev.getY());

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: lastTouch (50,50) and an event at (40,70) call adjustBottom(20) and then
            // adjustLeft(-10).
            float dy = ev.getY() - lastTouch.y;
            if (dy > 0) {
                dragLayout.adjustBottom(dy);
            } else {
                dragLayout.adjustTop(dy);
            }
            float dx = ev.getX() - lastTouch.x;
            if (dx > 0) {
                dragLayout.adjustRight(dx);
            } else {
                dragLayout.adjustLeft(dx);
            }

            for (ImageLayout layout : this.layoutPuzzle.getPieces()) {
                if (layout.containsPoint(ev.getX(), ev.getY())) {
                    layout.setIsAvoid(false);
                } else {
                    layout.setIsAvoid(true);
                }
                layout.invalidate();
            }

            lastTouch.x = ev.getX();
            lastTouch.y = ev.getY();
            invalidate();

        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            boolean nonSelected = true;
            for (ImageLayout layout : this.layoutPuzzle.getPieces()) {
                layout.setIsAvoid(false);
                layout.invalidate();
                // The null check matters after the first swap. A direct swap clears dragLayout, so
                // later pieces in this loop are skipped.
                if (dragLayout != null) {
                    if (layout.containsPoint(ev.getX(), ev.getY())) {
                        swapImageLayouts(layout);
                        nonSelected = false;
                    }
                }
            }

            if (nonSelected && dragLayout != null) {
                swapImageLayouts(dragLayout.getImageLayout());
            }

            invalidate();
        }
        return true;
    }

    /**
     * Exchanges mask, original URI and filter type. The source piece takes the target's values,
     * and the target takes the values held by the drag view. Bitmaps are then exchanged directly
     * only when the smaller image size is more than 0.8 of the larger one. For example, sizes 900
     * and 1000 give p = 0.9 and swap directly, while 800 and 1000 give p = 0.8 and reload from the
     * URIs at each piece's own size.
     */
    private void swapImageLayouts(final ImageLayout target) {
        dragLayout.getImageLayout().setIsMaskColor(target.isMaskEnabled());
        dragLayout.getImageLayout().setMaskColor(target.getMaskColor());
        dragLayout.getImageLayout().setOriImageUri(target.getOriImageUri());
        dragLayout.getImageLayout().setGpuFilterType(target.getGpuFilterType());
        target.setIsMaskColor(dragLayout.isMaskEnabled());
        target.setMaskColor(dragLayout.getMaskColor());
        target.setOriImageUri(dragLayout.getOriImageUri());
        target.setGpuFilterType(dragLayout.getGpuFilterType());

        float a = Math.min(target.getImageSize(), dragLayout.getImageSize());
        float b = Math.max(target.getImageSize(), dragLayout.getImageSize());
        float p = a / b;


        if (p > 0.8) {
            // Each side keeps the other's image matrix along with its bitmap, so the visible crop
            // and zoom move with the picture.
            dragLayout.getImageLayout().applyBitmap(target.getmBitmap(), target.getImageMatrix());
            target.applyBitmap(dragLayout.getmBitmap(), dragLayout.getImageMatrix());

            target.invalidate();

            dragLayout.getImageLayout().invalidate();

            removeView(dragLayout);

            dragLayout = null;

        } else {
            // On the reload path both current bitmaps are detached and recycled first. The pieces
            // are empty until the loaders deliver.
            Bitmap b1 = target.getmBitmap();
            target.setImageBitmap(null);

            if (b1 != null && !b1.isRecycled()) {
                b1.recycle();
            }
            Bitmap b2 = dragLayout.getmBitmap();
            dragLayout.setImageBitmap(null);

            if (b2 != null && !b2.isRecycled()) {
                b2.recycle();
            }

            // Because the URIs were swapped above, taskA loads the target's original picture for
            // the source piece, and taskB loads the dragged picture for the target.
            final BitmapLoader taskA = new BitmapLoader();
            taskA.setSource(getContext(), dragLayout.getImageLayout().getOriImageUri(), dragLayout.getImageLayout().getImageSize());

            final BitmapLoader taskB = new BitmapLoader();
            taskB.setSource(getContext(), target.getOriImageUri(), target.getImageSize());

            taskA.setListener(new BitmapCallback() {
                @Override
                public void onBitmapReady(final Bitmap bitmap) {
                    // dragLayout stays non-null until taskB finishes. Until then touches still go
                    // to dragImageLayout, and addDragLayout rejects new drags.
                    if (dragLayout != null) {
                        if (dragLayout.getImageLayout() != null) {
                            GpuFilterType type = dragLayout.getImageLayout().getGpuFilterType();
                            // With no filter the loaded bitmap is used as is. Otherwise the
                            // unfiltered bitmap is recycled once the filtered result arrives.
                            if (type == GpuFilterType.NOFILTER) {
                                dragLayout.getImageLayout().applyBitmap(bitmap, target.getImageMatrix());
                            } else {
                                // Captured before the asynchronous filter, because taskB can clear
                                // dragLayout before onFiltered runs.
                                final ImageLayout targetLayout = dragLayout.getImageLayout();
                                ImageFilterHelper.applyFilter(getContext(), bitmap, type, new FilterCallback() {
                                    @Override
                                    public void onFiltered(Bitmap result) {
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            bitmap.recycle();
                                        }
                                        targetLayout.applyBitmap(result, target.getImageMatrix());
                                    }
                                });
                            }
                            // Started right after the filter request is issued, without waiting
                            // for the filter result. The two loads run one after the other, but
                            // filtering can overlap the second load.
                            taskB.startLoading();
                        }
                    }
                }
            });
            taskB.setListener(new BitmapCallback() {
                @Override
                public void onBitmapReady(final Bitmap bitmap) {
                    if (dragLayout != null) {
                        GpuFilterType type = dragLayout.getGpuFilterType();
                        if (type == GpuFilterType.NOFILTER) {
                            target.applyBitmap(bitmap, dragLayout.getImageMatrix());

                            dragLayout = null;
                        } else {
                            // The matrix is taken now, because dragLayout is set to null once this
                            // chain completes.
                            final Matrix dragImageMatrix = dragLayout.getImageMatrix();

                            ImageFilterHelper.applyFilter(getContext(), bitmap, type, new FilterCallback() {
                                @Override
                                public void onFiltered(Bitmap result) {
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }

                                    target.applyBitmap(result, dragImageMatrix);

                                    dragLayout = null;
                                }
                            });
                        }
                    }
                }
            });
            taskA.startLoading();

            // Removes the drag view from the hierarchy immediately, while the field itself is
            // cleared later by taskB's callback.
            removeView(dragLayout);
        }
    }

    /**
     * EXPORT GRAPHS
     * *
     */
    public void drawCollage(Canvas canvas, int width, int height) {

        // Draws every piece and then every binding onto the export canvas. width and height are
        // the export size, and getWidth and getHeight are this view's size. Along the way it
        // collects flags for the stats listener. isRound is set by any piece whose renderer is a
        // DefaultLayoutDraw or a RoundRectRenderer.
        boolean isFilter = false;
        boolean isRound = false;
        boolean isIrregular = false;
        for (ImageLayout layout : this.layoutPuzzle.getPieces()) {
            if (layout.getGpuFilterType() != GpuFilterType.NOFILTER) {
                isFilter = true;
            }

            if (layout.getLayoutDraw() instanceof DefaultLayoutDraw || layout.getLayoutDraw() instanceof RoundRectRenderer) {
                isRound = true;
            }

            if (layout.getLayoutDraw() instanceof PathClipRenderer) {
                isIrregular = true;
            }
            drawLayout(layout, canvas, width, height);
        }

        // Bindings are drawn after all pieces so they sit on top. Each bitmap is stretched in full
        // into its rectangle converted to export coordinates.
        for (ImageLayerView view : this.layoutPuzzle.getHorizontalBindings()) {
            RectF rect = new RectF();
            view.getLocationRect(rect);

            rect = new RectF(
                    DensityHelper.getInstance().scaleRatio(rect.left, width, getWidth()),
                    DensityHelper.getInstance().scaleRatio(rect.top, height, getHeight()),
                    DensityHelper.getInstance().scaleRatio(rect.right, width, getWidth()),
                    DensityHelper.getInstance().scaleRatio(rect.bottom, height, getHeight()));

            Bitmap b = view.getBitmap();
            if (b != null && !b.isRecycled()) {
                canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), rect, null);
            }
        }

        // Each flag is reported as YES or NO. isScale is 1:1 for a square export and 5:4 for any
        // other width and height.
        Map<String, String> shareMap = new HashMap<String, String>();
        if (isFilter)
            shareMap.put("isFilter", "YES");
        else
            shareMap.put("isFilter", "NO");

        if (paddingLayout == 0)
            shareMap.put("isPadding", "NO");
        else
            shareMap.put("isPadding", "YES");

        if (isRound)
            shareMap.put("isRound", "YES");
        else
            shareMap.put("isRound", "NO");

        if (isIrregular)
            shareMap.put("isIrregular", "YES");
        else
            shareMap.put("isIrregular", "NO");

        if (width == height)
            shareMap.put("isScale", "1:1");
        else
            shareMap.put("isScale", "5:4");
        if (flurryAgentListener != null)
            flurryAgentListener.onResult("share4", shareMap);

        Map<String, String> templateMap = new HashMap<String, String>();
        // The template event is sent separately under its own key, carrying only the puzzle's
        // name.
        templateMap.put("templateName", layoutPuzzle.getPuzzleName());
        if (flurryAgentListener != null)
            flurryAgentListener.onResult("template4", templateMap);
    }

    /**
     * Draws one piece inside save and restore, so its clip does not leak into the next piece. The
     * canvas is clipped to the piece's bounds converted to export size. Drawing then goes to the
     * piece's renderer if it has one, or else to its bitmap under a scaled copy of its image
     * matrix. The mask color is drawn last.
     */
    public void drawLayout(ImageLayout layout, Canvas canvas, int width, int height) {

        canvas.save();

        RectF rect = new RectF();
        layout.copyBounds(rect);

        canvas.clipRect(new RectF(
                DensityHelper.getInstance().scaleRatio(rect.left, width, getWidth()),
                DensityHelper.getInstance().scaleRatio(rect.top, height, getHeight()),
                DensityHelper.getInstance().scaleRatio(rect.right, width, getWidth()),
                DensityHelper.getInstance().scaleRatio(rect.bottom, height, getHeight())));


        if (layout.getLayoutDraw() != null) {
            layout.getLayoutDraw().drawClipScaled(canvas, width, height, getWidth(), getHeight());

        } else {
            BitmapDrawable d = (BitmapDrawable) layout.getDrawable();
            if (d != null) {
                Bitmap b = d.getBitmap();
                if (b != null && !b.isRecycled()) {
                    Matrix orig = layout.getImageMatrix();
                    Matrix m = new Matrix();
                    // Works on a copy, so the translate and scale below do not modify the matrix
                    // the piece returned.
                    m.set(orig);

                    // Only the horizontal ratio is used, for both axes. Translating before scaling
                    // scales the offset too. For example, an identity matrix, rect.left 100,
                    // export width 2000 and view width 1000 put the bitmap's left edge at x = 200.
                    float scale = (float) width / getWidth();

                    m.postTranslate(rect.left, rect.top);
                    m.postScale(scale, scale);

                    canvas.drawBitmap(b, m, null);
                }
            }
        }

        // drawColor fills only the current clip, so the mask tints just this piece's rectangle.
        if (layout.isMaskEnabled()) {
            canvas.drawColor(layout.getMaskColor());
        }


        canvas.restore();
    }

    /**
     * Posts the attach so it runs on the handler's thread after the current work. A second drag is
     * ignored while one is active. Every piece is marked avoided until the finger moves over one.
     */
    public void addDragLayout(final DragImageLayout layout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (layout != null && dragLayout == null) {
                    dragLayout = layout;
                    addView(dragLayout);

                    for (ImageLayout view : layoutPuzzle.getPieces()) {
                        view.setIsAvoid(true);
                        view.invalidate();
                    }
                }
            }
        });
    }

    private OnEditListener editListener;

    /**
     * A tap on the piece that is already selected and framed deselects it: the frame and panel are
     * hidden and the panel returns to ALL mode. Any other tap moves the frame there and switches
     * the panel to SINGLE for that piece. In both cases the edit listener receives the frame's new
     * visibility, false or true.
     */
    @Override
    public void onLayoutSelected(ImageLayout layout) {
        layout.invalidate();
        if (selectedLayout != null && controlPanel != null) {
            if (selectedLayout.getVisibility() == VISIBLE &&
                    selectedLayout.getSelectedImageLayout() == layout) {
                controlPanel.setHintControlState(HintControlView.HintMode.ALL);
                selectedLayout.setVisibility(INVISIBLE);
                controlPanel.setVisibilityImmediate(INVISIBLE);
                if (editListener != null) {
                    editListener.onEditStateChanged(selectedLayout.getVisibility() == VISIBLE);
                }
            } else {
                RectF rect = new RectF();
                layout.copyBounds(rect);
                selectedLayout.setLocationRect(rect);

                ImageLayout oldLayout = selectedLayout.getSelectedImageLayout();
                if (oldLayout != null) {
                    // Detaches the previously selected piece, so only the new selection reports
                    // layout changes to the frame.
                    oldLayout.setLayoutListener(null);
                }

                layout.setLayoutListener(selectedLayout);
                selectedLayout.setSelectedImageLayout(layout);

                controlPanel.setHintControlState(HintControlView.HintMode.SINGLE);
                controlPanel.setImageLayout(layout);

                selectedLayout.setVisibility(VISIBLE);
                controlPanel.setVisibilityImmediate(VISIBLE);
                controlPanel.invalidate();
                if (editListener != null) {
                    editListener.onEditStateChanged(selectedLayout.getVisibility() == VISIBLE);
                }
            }
        }
    }

    /**
     * Stretches the layout horizontally by dx. Pieces and control points have their rectangles
     * scaled, while sticker groups only move their centre and keep their width. The new view width
     * is layoutSize.x times dx, rounded half up into the LayoutParams; for example 1199.6 becomes
     * 1200.
     */
    public void scaleWidth(float dx) {
        DensityHelper helper = DensityHelper.getInstance();

        RectF rect = new RectF();
        for (ImageLayout layout : layoutPuzzle.getPieces()) {
            layout.getLocationRect(rect);

            helper.scaleRect(rect, dx, 1);

            RectF rr = new RectF();
            rr.left = rect.left * dx;
            layout.setLocationRect(rect);

            if (layout instanceof LayoutPathView) {
                ((LayoutPathView) layout).scaleWidth(dx);
            }
        }

        for (ControlPoint point : layoutPuzzle.getControlPoints()) {
            point.getLocationRect(rect);
            helper.scaleRect(rect, dx, 1);
            point.setLocationRect(rect);
        }

        for (ShapeGroup shapeGroup : layoutPuzzle.getStickers()) {
            shapeGroup.getLocationRect(rect);

            float x = rect.left + rect.width() / 2;
            x = helper.multiply(x, dx);
            float w = rect.width();
            rect.left = x - w / 2;
            rect.right = x + w / 2;
            shapeGroup.setLocationRect(rect);
        }

        // Captured only on the first scale after a puzzle is installed. Later calls compound from
        // the stored float, so rounding in lps.width does not build up.
        if (layoutSize == null) {
            this.layoutSize = new PointF(getWidth(), getHeight());
        }

        LayoutParams lps = (LayoutParams) getLayoutParams();
        layoutSize.x = helper.multiply(layoutSize.x, dx);
        lps.width = (int) (layoutSize.x + 0.5f);

        if (controlPanel != null) {
            controlPanel.scaleHorizontally(dx);
        }
    }

    /**
     * Vertical counterpart of scaleWidth. Here control points keep their height and only move
     * their centre, while pieces and sticker groups are scaled. The rounded result goes to
     * lps.height.
     */
    public void scaleHeight(float dy) {
        DensityHelper helper = DensityHelper.getInstance();

        RectF rect = new RectF();
        for (ImageLayout layout : layoutPuzzle.getPieces()) {
            layout.getLocationRect(rect);
            helper.scaleRect(rect, 1, dy);
            layout.setLocationRect(rect);


            if (layout instanceof LayoutPathView) {
                ((LayoutPathView) layout).scaleHeight(dy);
            }
        }

        for (ControlPoint point : layoutPuzzle.getControlPoints()) {
            point.getLocationRect(rect);


            float y = rect.top + rect.height() / 2;
            y = helper.multiply(y, dy);
            float h = rect.height();
            rect.top = y - h / 2;
            rect.bottom = y + h / 2;

            point.setLocationRect(rect);
        }

        for (ShapeGroup shapeGroup : layoutPuzzle.getStickers()) {
            shapeGroup.getLocationRect(rect);

            helper.scaleRect(rect, 1, dy);
            shapeGroup.setLocationRect(rect);
        }

        if (layoutSize == null) {
            this.layoutSize = new PointF(getWidth(), getHeight());
        }

        LayoutParams lps = (LayoutParams) getLayoutParams();
        layoutSize.y = helper.multiply(layoutSize.y, dy);
        lps.height = (int) (layoutSize.y + 0.5f);

        if (controlPanel != null) {
            controlPanel.scaleVertically(dy);
        }
    }

    /**
     * SELECTED LAYOUT FEATURES
     */


    public void rotateSelected() {
        // Rotates the picture 90 degrees about its centre into a new bitmap with filtering, then
        // sets it with the piece's current image matrix.
        if (selectedLayout != null) {
            ImageLayout layout = selectedLayout.getSelectedImageLayout();
            if (layout != null) {
                Bitmap b = layout.getmBitmap();
                if (b != null) {
                    if (!b.isRecycled()) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90, b.getWidth() / 2, b.getHeight() / 2);

                        Bitmap rotateBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                        // Bitmap.createBitmap may return the source itself, and that instance must
                        // not be recycled. Only a distinct source is detached and recycled.
                        if (b != rotateBitmap) {
                            if (b != null && !b.isRecycled()) {
                                layout.setImageBitmap(null);
                                b.recycle();
                            }
                        }

                        layout.setImageBitmapWithZoom(rotateBitmap, layout.getImageMatrix(), 1, 4);
                    }
                }
            }
        }
    }

    /**
     * Delegates to the piece's mirror. Does nothing when no piece has been selected.
     */
    public void mirrorSelected() {
        if (selectedLayout != null) {
            ImageLayout layout = selectedLayout.getSelectedImageLayout();
            if (layout != null) {
                layout.mirror();
            }
        }
    }

    /** Flips the selected cell's picture top to bottom. */
    public void flipSelected() {
        if (selectedLayout != null) {
            ImageLayout layout = selectedLayout.getSelectedImageLayout();
            if (layout != null) {
                layout.flipHorizontal();
            }
        }
    }

    /**
     * Delegates to the piece's reset. Does nothing when no piece has been selected.
     */
    public void resetSelected() {
        if (selectedLayout != null) {
            ImageLayout layout = selectedLayout.getSelectedImageLayout();
            if (layout != null) {
                layout.reset();
            }
        }
    }


    /**
     * Animates to 0.15 below the current scale with a duration argument of 100; for example 1.0
     * goes to 0.85. No lower bound is applied here.
     */
    public void zoomOutSelected() {
        if (selectedLayout != null) {
            ImageLayout layout = selectedLayout.getSelectedImageLayout();
            if (layout != null) {
                layout.animateScale(layout.getScale() - 0.15f, 100);
            }
        }
    }

    /**
     * Animates to 0.15 above the current scale, for example 1.0 to 1.15, with no upper bound
     * applied here.
     */
    public void zoomInSelected() {
        if (selectedLayout != null) {
            ImageLayout top = selectedLayout.getSelectedImageLayout();
            if (top != null) {
                top.animateScale(top.getScale() + 0.15f, 100);
            }
        }
    }

    /**
     * Each step is one percent of the piece's size. For example, a 500-pixel-high piece moved TOP
     * shifts by dy = -5, and LEFT and RIGHT use the width the same way.
     */
    public void moveSelectedByDirection(Direction direction) {
        if (selectedLayout != null) {
            ImageLayout top = selectedLayout.getSelectedImageLayout();
            if (top == null) {
                return;
            }
            float dx = 0;
            float dy = 0;
            switch (direction) {
                case TOP:
                    dy = -top.getHeight() * 0.01f;
                    break;
                case BOTTOM:
                    dy = top.getHeight() * 0.01f;
                    break;
                case RIGHT:
                    dx = top.getWidth() * 0.01f;
                    break;
                case LEFT:
                    dx = -top.getWidth() * 0.01f;
                    break;
            }
            top.moveBy(dx, dy);
        }
    }


    /**
     * Repeated calls toggle between DefaultLayoutDraw and an alternative. The alternative is a
     * path clip for path-based pieces (the first matching type decides), a RoundRectRenderer when
     * a round ratio is set, or no renderer otherwise.
     */
    public void cycleSelectedLayoutDraw() {
        if (selectedLayout != null) {
            ImageLayout top = selectedLayout.getSelectedImageLayout();
            if (top != null) {
                if (!(top.getLayoutDraw() instanceof DefaultLayoutDraw)) {
                    top.setLayoutDraw(new DefaultLayoutDraw(top));
                } else if (top instanceof RoundedPathView) {
                    top.setLayoutDraw(new PathClipRenderer(top, ((RoundedPathView) top).getDrawPath()));
                } else if (top instanceof PathOutlineView) {
                    top.setLayoutDraw(new PathClipRenderer(top, ((PathOutlineView) top).getDrawPath()));
                } else if (top instanceof LayoutPathView) {
                    top.setLayoutDraw(new PathClipRenderer(top, ((LayoutPathView) top).getPath()));
                } else {
                    if (layoutRoundScale != 0) {
                        RoundRectRenderer renderer = new RoundRectRenderer(top);
                        renderer.setCornerRatio(layoutRoundScale);
                        renderer.setMaxCornerRadius(layoutPuzzle.getScale());
                        top.setLayoutDraw(renderer);
                    } else {
                        top.setLayoutDraw(null);
                    }
                }
                top.invalidate();
            }
        }
    }

    public void setAllpadding(float padding) {
        paddingLayout = DensityHelper.getInstance().scaleValue(padding);
        paddingLayout = padding;
        // The same value goes to every piece as padding and to every slanted handle as its offset.
        // Handles are skipped when the puzzle has none.
        for (ImageLayout layout : layoutPuzzle.getPieces()) {
            layout.setPaddingLayout(paddingLayout);
        }
        if (layoutPuzzle.getVerticalBindings() != null) {
            for (SlantedLineHandle line : layoutPuzzle.getVerticalBindings()) {
                line.setOffset(paddingLayout);
            }
        }
    }

    /**
     * A ratio of zero removes only RoundRectRenderer instances and leaves other renderers in
     * place. A non-zero ratio first gives a RoundRectRenderer to each piece that has no renderer,
     * then sets the ratio on every RoundRectRenderer in a second pass, so the new ones get it as
     * well. Path-based pieces receive the raw radius, and geometry is rebuilt if the puzzle has
     * lines.
     */
    public void setLayoutRound(float radius) {
        this.layoutRoundScale = radius;
        if (layoutRoundScale == 0) {
            for (ImageLayout layout : layoutPuzzle.getPieces()) {
                if (layout.getLayoutDraw() instanceof RoundRectRenderer) {
                    layout.setLayoutDraw(null);
                    layout.invalidate();
                }
            }
        } else {

            for (ImageLayout layout : layoutPuzzle.getPieces()) {
                if (layout.getLayoutDraw() == null) {
                    RoundRectRenderer renderer = new RoundRectRenderer(layout);
                    renderer.setMaxCornerRadius(layoutPuzzle.getScale());
                    layout.setLayoutDraw(renderer);
                }
            }

            for (ImageLayout layout : layoutPuzzle.getPieces()) {
                ClipRenderer clipRenderer = layout.getLayoutDraw();
                if (clipRenderer instanceof RoundRectRenderer) {
                    ((RoundRectRenderer) clipRenderer).setCornerRatio(layoutRoundScale);

                    layout.invalidate();
                }
            }
        }

        // The type checks are separate ifs, so a piece matching more than one type gets
        // setLayoutRound once per match.
        for (ImageLayout layout : layoutPuzzle.getPieces()) {
            if (layout instanceof LayoutPathView) {
                ((LayoutPathView) layout).setLayoutRound(radius);
            }

            if (layout instanceof RoundedPathView) {
                ((RoundedPathView) layout).setLayoutRound(radius);
            }

            if (layout instanceof PathOutlineView) {
                ((PathOutlineView) layout).setLayoutRound(radius);
            }
        }

        if (layoutPuzzle.getLines() != null) {
            refreshLayouts();
        }
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    public SelectionFrameView getSelectedLayout() {
        return selectedLayout;
    }

    public void setSelectedEditListener(OnEditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Acts only while the frame is visible. Color.WHITE turns the mask off, and any other color
     * turns it on with that color.
     */
    public void setSeletLayoutColor(int color) {
        if (selectedLayout != null && selectedLayout.getVisibility() == VISIBLE) {
            ImageLayout layout = selectedLayout.getSelectedImageLayout();
            if (layout != null) {
                if (color == Color.WHITE) {
                    layout.setIsMaskColor(false);
                } else {
                    layout.setIsMaskColor(true);
                    layout.setMaskColor(color);
                }
                layout.invalidate();
            }
        }
    }

    /**
     * Hides only the frame. The panel's visibility is left alone and the edit listener is not
     * notified.
     */
    public void hideSelectedLayout() {
        if (selectedLayout != null) {
            selectedLayout.setVisibility(INVISIBLE);
        }
    }

    public float getLayoutRoundScale() {
        return layoutRoundScale;
    }

    /**
     * Only stores the ratio. Unlike setLayoutRound, it does not update existing renderers, so the
     * value takes effect on the next cycleSelectedLayoutDraw.
     */
    public void setLayoutRoundScale(float layoutRoundScale) {
        this.layoutRoundScale = layoutRoundScale;
    }

    public RelativeLayout getSelectedLayoutCan() {
        return selectedLayoutCan;
    }

    /**
     * Must be called before setLayoutPuzzle. That is the only place the frame and panel are put
     * into this container.
     */
    public void setSelectedLayoutCan(RelativeLayout selectedLayoutCan) {
        this.selectedLayoutCan = selectedLayoutCan;
    }

    public void setFlurryAgentListener(StatsListener flurryAgentListener) {
        this.flurryAgentListener = flurryAgentListener;
    }

    /**
     * Called once per divider-drag move, after all three move methods have run.
     */
    private OnMoveListener moveListener;

    public void setOnMoveListener(OnMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public interface OnMoveListener {
        void onMove();
    }

    public interface OnEditListener {
        void onEditStateChanged(boolean editing);
    }
}
