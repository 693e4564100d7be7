/*
 * A zoomable picture cell of a puzzle layout that keeps two rects: its location, and a padded rect
 * inset by the spacing, from which the RelativeLayout params are built. setLocationRect must run
 * before any edge adjustment or padding change, because it creates both rects and the params those
 * steps update. Edge moves and link changes are passed on to an optional listener node so a linked
 * node can follow. Touches are handled only while the owning PuzzleLayout reports isAnimated, and
 * a long press hands the cell back to the puzzle.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ImageLayout extends ZoomImageView implements ZoomImageView.OnSingleTapListener, LayoutNode {

    /**
     * Must be set before the view receives touches, because onTouchEvent calls isAnimated on it
     * first.
     */
    private PuzzleLayout layoutPuzzle;
    private float paddingLayout;
    protected RectF paddedRect;
    protected RectF locationRect;
    /**
     * Records the rect from the first setLocationRect call; later calls leave it unchanged.
     */
    private RectF initialRect;
    private Bitmap bitmap;
    private ToolOptions imageExtras;
    private GpuFilterType gpuFilterType = GpuFilterType.NOFILTER;

    public ImageLayout(Context context) {
        super(context, null);
        initListeners();
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    private void initListeners() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A counter above 1 is only reset. Otherwise the long press re-enables puzzle
                // interaction and asks the puzzle to recycle this cell. Returning false leaves the
                // long click unconsumed.
                if (point > 1) {
                    point = 0 ;
                }else if (layoutPuzzle != null) {
                    layoutPuzzle.setInteractive(true);
                    layoutPuzzle.recyclePiece(ImageLayout.this);
                }
                return false;
            }
        });
        setSingleTapListener(this);
    }

    @Override
    public void setImageBitmapWithZoom(Bitmap bitmap, Matrix initialMatrix, float minScale, float maxScale) {
        // Kept so that cloneLayout and getmBitmap can hand out the same Bitmap reference.
        this.bitmap = bitmap;
        setDisplayType(ZoomImageView.DisplayType.NONE);
        super.setImageBitmapWithZoom(bitmap, initialMatrix, minScale, maxScale);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Free-move cells get a minimum scale of 0.1 and other cells a minimum of 1; both cap at
        // 4. A null matrix leaves the starting placement to the base class.
        if (freeMove) {
            setImageBitmapWithZoom(bitmap, null, 0.1f, 4f);
        }else {
            setImageBitmapWithZoom(bitmap, null, 1f, 4f);
        }
    }

    public void setImageBitmapWithMatrix(Bitmap bitmap, Matrix matrix) {
        if (freeMove) {
            setImageBitmapWithZoom(bitmap, matrix, 0.1f, 4f);
        }else {
            setImageBitmapWithZoom(bitmap, matrix, 1f, 4f);
        }
    }

    public DragImageLayout cloneLayout() {
        // The copy gets this cell's location, name, current image matrix, mask, source URI, size
        // and filter. It always uses the 1 to 4 scale range, whatever freeMove is, and keeps a
        // reference back to this cell for drawing.
        DragImageLayout copy = new DragImageLayout(getContext());
        RectF rect = new RectF();
        getLocationRect(rect);
        copy.setLocationRect(rect);
        copy.setName(getName());
        copy.setImageBitmapWithZoom(bitmap, getImageMatrix(), 1, 4);
        copy.setImageLayout(this);
        copy.setIsMaskColor(this.maskEnabled);
        copy.setMaskColor(this.maskColor);
        copy.setOriImageUri(this.oriImageUri);
        copy.setImageSize(this.imageSize);
        copy.setGpuFilterType(this.gpuFilterType);
        return copy;
    }

    /**
     * @param rect 提供初始位置
     */
    @Override
    public void setLocationRect(RectF rect) {
        if (initialRect == null) {
            initialRect = new RectF(rect);
        }
        locationRect = new RectF(rect);
        // The padded rect is the location inset by paddingLayout on every side. Example: a
        // location of (0, 0, 200, 100) with padding 5 gives (5, 5, 195, 95).
        paddedRect = new RectF();
        paddedRect.left = locationRect.left + paddingLayout;
        paddedRect.right = locationRect.right - paddingLayout;
        paddedRect.top = locationRect.top + paddingLayout;
        paddedRect.bottom = locationRect.bottom - paddingLayout;
        // Replaces the layout params with ones built from the padded rect, so the view sits at the
        // inset rather than at the location.
        applyLayoutParams();
        if (layoutListener != null) {
            // The listener receives the unpadded rect.
            layoutListener.setLocationRect(rect);
        }
    }

    @Override
    public void getLocationRect(RectF rect) {
        rect.set(locationRect);
    }

    /**
     * The rect the cell's picture is drawn in (the location inset by the spacing); path cells give
     * the bounds of their path.
     */
    public void copyBounds(RectF rect) {
        rect.set(paddedRect);
    }

    @Override
    public void adjustTop(float deltaY) {
        // deltaY is signed: a positive value moves the top edge down and shrinks the cell. Both
        // rects move together, so the padding stays constant.
        locationRect.top += deltaY;
        paddedRect.top += deltaY;
        // The params are changed in place, and only while the padded rect is non-empty. The +1 on
        // height covers the int truncation: a top of 5.7 and a bottom of 95 give a topMargin of 5
        // and a height of 90.
        if (paddedRect.top < paddedRect.bottom) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.topMargin = (int) paddedRect.top;
            lp.height = (int) (paddedRect.height() + 1);
        }
        // The listener follows with the same signed delta after this cell has updated itself.
        if (layoutListener != null) {
            layoutListener.adjustTop(deltaY);
        }
    }

    @Override
    public void adjustLeft(float deltaX) {
        locationRect.left += deltaX;
        paddedRect.left += deltaX;
        if (paddedRect.left < paddedRect.right) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.leftMargin = (int) paddedRect.left;
            lp.width = (int) (paddedRect.width() + 1);
        }
        if (layoutListener != null) {
            layoutListener.adjustLeft(deltaX);
        }
    }

    @Override
    public void adjustRight(float deltaX) {
        locationRect.right += deltaX;
        paddedRect.right += deltaX;
        // Only the width changes here, because the left margin stays anchored at the left edge.
        if (paddedRect.left < paddedRect.right) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.width = (int) (paddedRect.width() + 1);
        }

        if (layoutListener != null) {
            layoutListener.adjustRight(deltaX);
        }
    }

    @Override
    public void adjustBottom(float deltaY) {
        locationRect.bottom += deltaY;
        paddedRect.bottom += deltaY;
        // As in adjustTop, but for the lower edge; the top margin stays put.
        if (paddedRect.top < paddedRect.bottom) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.height = (int) (paddedRect.height() + 1);
        }
        if (layoutListener != null) {
            layoutListener.adjustBottom(deltaY);
        }
    }


    @Override
    public void removeTopLayout(LayoutNode layoutNode) {
        // Link bookkeeping is handed entirely to the listener; without a listener, these four
        // calls do nothing.
        if (layoutListener != null) {
            layoutListener.removeTopLayout(layoutNode);
        }
    }

    @Override
    public void addBottomLayout(LayoutNode layoutNode) {
        if (layoutListener != null) {
            layoutListener.addBottomLayout(layoutNode);
        }
    }

    @Override
    public void removeBottomLayout(LayoutNode layoutNode) {
        if (layoutListener != null) {
            layoutListener.removeBottomLayout(layoutNode);
        }
    }

    @Override
    public void addTopLayout(LayoutNode layoutNode) {
        if (layoutListener != null) {
            layoutListener.addTopLayout(layoutNode);
        }
    }



    public boolean containsPoint(float x, float y) {
        // x and y are in the parent's coordinates, the same space as locationRect. An
        // SvgPathClipper tests its path in cell-local coordinates, so the location's origin is
        // subtracted first; any other drawer is tested against the plain rect.
        if (!(getLayoutDraw() instanceof SvgPathClipper)) {
            RectF rectF = new RectF();
            getLocationRect(rectF);
            return rectF.contains(x, y);
        }else {
            return ((SvgPathClipper) getLayoutDraw()).containsPoint(x - locationRect.left, y - locationRect.top);
        }
    }

    private LayoutNode layoutListener ;
    private String name = null;

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof  LayoutNode) {
            // When this node has a name, nodes compare by name, so a handle and a cell that share
            // a name are equal; an unnamed node matches only itself.
            return name != null ? name.equals(((LayoutNode) obj).getName()) : this == obj;
        }else {
            return this == obj;
        }
    }

    @Override
    protected void panBy(double distanceX, double distanceY) {
        // In free-move mode the pan is applied as a direct postTranslate of the distances instead
        // of the base class's pan; scrollRect only carries the distances in its left and top.
        if (freeMove) {
            scrollRect.set((float) distanceX, (float) distanceY, 0, 0);
            postTranslate(scrollRect.left, scrollRect.top);
        }else {
            super.panBy(distanceX, distanceY);
        }
    }

    private int point = 0 ;
    private MotionEvent touchEvent ;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean contains = false ;
        touchEvent = event;
        // All events are ignored while the puzzle is not in its animated state.
        if (layoutPuzzle.isAnimated()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The view-local touch is offset by the location's origin to match containsPoint's
                // coordinates, and a DOWN is forwarded only if it lands inside.
                contains = containsPoint(event.getX() + locationRect.left, event.getY() + locationRect.top);
                if (contains) {
                    super.onTouchEvent(event);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves go to the zoom handling and switch puzzle interaction off until the
                // matching UP turns it back on.
                super.onTouchEvent(event);
                if (layoutPuzzle != null) {
                    layoutPuzzle.setInteractive(false);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (layoutPuzzle != null) {
                    layoutPuzzle.setInteractive(true);
                }
                super.onTouchEvent(event);
            }
        }

        // Returns true only for a DOWN inside the cell; returning false for a DOWN tells Android
        // not to send the rest of that gesture to this view.
        return contains ;
    }

    private Uri oriImageUri;
    private int imageSize;
    private boolean avoidEnabled = false;
    private boolean maskEnabled;
    private int maskColor;
    /**
     * freeMove selects the wider zoom range and the direct-translation panning.
     */
    private boolean freeMove = false;

    @Override
    public void onDraw(Canvas canvas) {
        // A clip renderer replaces the normal drawing entirely, including the dim and mask
        // overlays.
        if (layoutDraw != null) {
            layoutDraw.drawClip(canvas);
        } else {
            super.onDraw(canvas);
            if (avoidEnabled) {
                // Dims the cell with translucent black; if the mask is enabled, its colour is
                // painted on top.
                canvas.drawColor(Color.parseColor("#99000000"));
            }
            if (maskEnabled) {
                canvas.drawColor(maskColor);
            }
        }
    }

    public void setLayoutPuzzle(PuzzleLayout layoutPuzzle) {
        this.layoutPuzzle = layoutPuzzle;
    }


    public Bitmap getmBitmap() {
        return bitmap;
    }

    public void setmBitmap(Bitmap bitmap) {
        // Recycles the previous bitmap when a different one replaces it.
        if (this.bitmap != null && this.bitmap != bitmap &&!this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
    }

    public void setLayoutListener(LayoutNode layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void onSingleTapConfirmed() {
        if (selectedListener != null){
            selectedListener.onLayoutSelected(this);
        }
    }

    public void getPaddedRect(RectF paddedRect) {
        paddedRect.set(this.paddedRect);
    }

    public interface SelectedListener {
        void onLayoutSelected(ImageLayout imageLayout);
    }

    private SelectedListener selectedListener ;

    public void setSelectedLayoutListener(SelectedListener selectedLayoutListener) {
        this.selectedListener = selectedLayoutListener;
    }

    public void flipHorizontal() {
        // Flips through postScaleAxes with a negative factor on one axis, then reapplies the
        // current scale through applyScale and redraws.
        postScaleAxes(1,-1);
        applyScale(getScale());
        invalidate();
    }

    public void flipVertical() {
        postScaleAxes(-1,1);
        applyScale(getScale());
        invalidate();
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    public void setPaddingLayout(float paddingLayout) {
        // A PathBorderRenderer takes the value as its border width, and paddingLayout keeps its
        // old value, so the padded rect below is rebuilt from the unchanged padding.
        if (layoutDraw instanceof PathBorderRenderer) {
            ((PathBorderRenderer) layoutDraw).setBorderWidth(paddingLayout);
        }else {
            this.paddingLayout = paddingLayout;
        }
        paddedRect.left = locationRect.left + this.paddingLayout;
        paddedRect.right = locationRect.right - this.paddingLayout;
        paddedRect.top = locationRect.top + this.paddingLayout;
        paddedRect.bottom = locationRect.bottom - this.paddingLayout;
        updateLayoutParams();
    }

    private void updateLayoutParams() {
        // An inverted padded rect, which happens when the padding exceeds half the cell, leaves
        // the params as they were. Example: a width of 8 with padding 5 gives left 5 and right 3.
        if (paddedRect.left > paddedRect.right || paddedRect.top > paddedRect.bottom) {
            return;// size is too small
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // Rounds to the nearest pixel by adding 0.5 before truncating, so 5.7 becomes 6.
        lp.leftMargin = (int) (paddedRect.left + 0.5F);
        lp.topMargin = (int) (paddedRect.top + 0.5F);
        lp.width = (int) (paddedRect.width() + 0.5F);
        lp.height = (int) (paddedRect.height() + 0.5F);
    }

    private void applyLayoutParams() {
        // The sizes passed to the constructor are overwritten below with rounded values, and the
        // new params object replaces whatever the view had.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) paddedRect.width(), (int) paddedRect.height());
        lp.leftMargin =  (int) (paddedRect.left + 0.5F);
        lp.topMargin =  (int) (paddedRect.top + 0.5F);
        lp.width = (int) (paddedRect.width() + 0.5F);
        lp.height = (int) (paddedRect.height() + 0.5F);
        setLayoutParams(lp);
    }

    private ClipRenderer layoutDraw;

    public ClipRenderer getLayoutDraw() {
        return layoutDraw;
    }

    public void setLayoutDraw(ClipRenderer layoutDraw) {
        this.layoutDraw = layoutDraw;
    }

    public ToolOptions getImageExtras() {
        return imageExtras;
    }

    public void setImageExtras(ToolOptions imageExtras) {
        this.imageExtras = imageExtras;
    }

    public boolean isAvoidEnabled() {
        return avoidEnabled;
    }

    public void setIsAvoid(boolean isAvoid) {
        this.avoidEnabled = isAvoid;
    }

    public boolean isMaskEnabled() {
        return maskEnabled;
    }

    public void setIsMaskColor(boolean maskEnabled) {
        this.maskEnabled = maskEnabled;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public Uri getOriImageUri() {
        return oriImageUri;
    }

    public void setOriImageUri(Uri oriImageUri) {
        this.oriImageUri = oriImageUri;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public GpuFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(GpuFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    public void setFreeMove(boolean freeMove) {
        this.freeMove = freeMove;
    }
}
