/*
 * Draws a selection border around the chosen image layout and keeps four edge handles centred on
 * its sides. setLocationRect stores the layout's rectangle, derives a padded rectangle from it,
 * sizes this view to that rectangle through RelativeLayout margins and moves the handles; the
 * LayoutNode adjust methods then shift single edges as the layout is dragged. locationRect must be
 * set before setSelectedImageLayout, setPaddingLayout, the adjust methods or getLocationRect,
 * since each of them reads it without a null check. The handles join a parent only through
 * setBtnFather, and setShowButton decides which of them show.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivatia.quickgridcollage.R;

public class SelectionFrameView extends View implements LayoutNode {

    private HandleView topButton;

    private HandleView bottomButton;

    private HandleView leftButton;

    private HandleView rightButton;

    private ImageLayout selectedImageLayout;

    private RectF locationRect;

    private PuzzleLayout layoutPuzzle;

    private RectF paddedRect;

    private Paint borderPaint = new Paint();

    /**
     * The stroke width is 2.25dp converted to pixels; because it is an int, borderWidth / 2 in
     * onDraw truncates, so 7 gives 3.
     */
    private int borderWidth;

    /**
     * Applied outward by setLocationRect but inward by setPaddingLayout.
     */
    private float padding;

    private ViewGroup buttonParent;

    public SelectionFrameView(Context context) {
        super(context);
        borderWidth = DensityUtil.dip2px(context, 2.25f);
        borderPaint.setColor(context.getResources().getColor(R.color.select_border_color));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void setBtnFather(ViewGroup parent) {
        buttonParent = parent;
        buttonParent.addView(topButton);
        buttonParent.addView(bottomButton);
        buttonParent.addView(leftButton);
        buttonParent.addView(rightButton);
    }

    /**
     * The top and bottom handles show when the selection is among any control point's top or
     * bottom layouts; the side handles depend on sticker membership.
     */
    public void setShowButton(PuzzleLayout puzzleLayout) {
        boolean topShow = false;
        boolean bottomShow = false;

        // hor
        for (ControlPoint controlPoint : puzzleLayout.getControlPoints()) {
            if (controlPoint.getBottomLayouts().indexOf(selectedImageLayout) != -1) {
                bottomShow = true;
            }
            if (controlPoint.getTopLayouts().indexOf(selectedImageLayout) != -1) {
                topShow = true;
            }
        }
        // ver
        boolean leftShow = false;
        boolean rightShow = false;
        for (ShapeGroup sticker : puzzleLayout.getStickers()) {
            if (sticker.getChildren().indexOf(selectedImageLayout) != -1) {
                leftShow = true;
            }
            if (sticker.getSideChildren().indexOf(selectedImageLayout) != -1) {
                rightShow = true;
            }
        }

        topButton.setVisibility(topShow ? View.VISIBLE : View.INVISIBLE);
        bottomButton.setVisibility(bottomShow ? View.VISIBLE : View.INVISIBLE);
        // leftButton follows getSideChildren membership and rightButton follows getChildren
        // membership.
        leftButton.setVisibility(rightShow ? View.VISIBLE : View.INVISIBLE);
        rightButton.setVisibility(leftShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSelectedImageLayout(ImageLayout selectedImageLayout) {
        this.selectedImageLayout = selectedImageLayout;
        // Resets the frame to the unpadded location rect, which drops any padding applied earlier.
        paddedRect = new RectF();
        paddedRect.left = locationRect.left;
        paddedRect.right = locationRect.right;
        paddedRect.top = locationRect.top;
        paddedRect.bottom = locationRect.bottom;
        applyLayoutParams();
        requestLayout();
    }

    public ImageLayout getSelectedImageLayout() {
        return selectedImageLayout;
    }

    public void setLayoutPuzzle(PuzzleLayout layoutPuzzle) {
        this.layoutPuzzle = layoutPuzzle;
    }

    private void enableSoftwareLayer(View v) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 11)
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        // Copied so that later edge adjustments don't change the caller's rect.
        this.locationRect = new RectF(locationRect);
        paddedRect = new RectF();
        // Padding of 5 around a rect at left 100 gives a frame that starts at 95.
        paddedRect.left = this.locationRect.left - padding;
        paddedRect.right = this.locationRect.right + padding;
        paddedRect.top = this.locationRect.top - padding;
        paddedRect.bottom = this.locationRect.bottom + padding;
        applyLayoutParams();
        updateButtonPositions();
    }

    public void setName(String name) {
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void getLocationRect(RectF rect) {
        rect.set(locationRect);
    }

    @Override
    public void addTopLayout(LayoutNode node) {

    }

    @Override
    public void removeTopLayout(LayoutNode node) {

    }

    @Override
    public void addBottomLayout(LayoutNode node) {

    }

    @Override
    public void removeBottomLayout(LayoutNode node) {

    }

    @Override
    public void adjustTop(float offset) {
        locationRect.top += offset;
        paddedRect.top += offset;
        // Moving the top edge changes both the margin and the height; the params are changed in
        // place and take effect on the next layout pass.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.topMargin = (int) paddedRect.top;
        // The +1 keeps the truncated size from falling below the float size; for example, 99.6
        // becomes 100.
        params.height = (int) (paddedRect.height() + 1);
        updateButtonPositions();
    }

    @Override
    public void adjustLeft(float offset) {
        locationRect.left += offset;
        paddedRect.left += offset;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.leftMargin = (int) paddedRect.left;
        params.width = (int) (paddedRect.width() + 1);
        updateButtonPositions();
    }

    @Override
    public void adjustRight(float offset) {
        locationRect.right += offset;
        paddedRect.right += offset;
        // Right and bottom moves only resize the view, since its origin stays fixed.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.width = (int) (paddedRect.width() + 1);
        updateButtonPositions();
    }

    @Override
    public void adjustBottom(float offset) {
        locationRect.bottom += offset;
        paddedRect.bottom += offset;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.height = (int) (paddedRect.height() + 1);
        updateButtonPositions();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selectedImageLayout instanceof LayoutPathView) {
            enableSoftwareLayer(this);
            borderPaint.setStyle(Paint.Style.STROKE);
            LayoutPathView pathView = (LayoutPathView) selectedImageLayout;
            Path path = new Path();
            path.addPath(pathView.getPath());
            Matrix matrix = new Matrix();
            // Shrinks the path by one border width and shifts it by half a width so the centred
            // stroke stays inside the view: width 200 with border 6 scales by 0.97, which puts the
            // edges at 3 and 197 and the stroke from 0 to 200.
            matrix.setScale((locationRect.width() - borderWidth) / locationRect.width(),
                    (locationRect.height() - borderWidth) / locationRect.height());
            matrix.postTranslate(borderWidth / 2, borderWidth / 2);
            path.transform(matrix);
            canvas.drawPath(path, borderPaint);
        } else if (locationRect != null) {
            // Inset by half the border so the whole stroke falls inside the padded frame.
            RectF rectF = new RectF(borderWidth / 2, borderWidth / 2, paddedRect.width() - borderWidth
                    / 2, paddedRect.height() - borderWidth / 2);
            canvas.drawRect(rectF, borderPaint);
        }

    }

    public void setPaddingLayout(float padding) {
        this.padding = padding;
        // Requires an earlier setLocationRect; the inward padding makes the frame smaller than the
        // layout by padding on each side.
        paddedRect.left = locationRect.left + this.padding;
        paddedRect.right = locationRect.right - this.padding;
        paddedRect.top = locationRect.top + this.padding;
        paddedRect.bottom = locationRect.bottom - this.padding;
        applyRectLayout();
    }

    private void applyRectLayout() {
        // Edits the current params in place without calling setLayoutParams, so the view must
        // already have RelativeLayout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.leftMargin = (int) (paddedRect.left + 0.5f);
        params.topMargin = (int) (paddedRect.top + 0.5f);
        params.width = (int) (paddedRect.width() + 0.5f);
        params.height = (int) (paddedRect.height() + 0.5f);
    }

    private void applyLayoutParams() {
        // Fresh params replace any existing ones; the truncated sizes passed to the constructor
        // are overwritten with values rounded by +0.5, so 120.6 becomes 121.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) paddedRect.width(), (int) paddedRect.height());
        params.leftMargin = (int) (paddedRect.left + 0.5f);
        params.topMargin = (int) (paddedRect.top + 0.5f);
        params.width = (int) (paddedRect.width() + 0.5f);
        params.height = (int) (paddedRect.height() + 0.5f);
        setLayoutParams(params);
    }

    private void updateButtonPositions() {
        if (topButton != null) {
            // Handles sit on the edge midpoints of the unpadded rect, so padding moves the frame
            // but not the handles; each handle is skipped while it is still null.
            topButton.placeAt(locationRect.left + locationRect.width() / 2, locationRect.top);
        }
        if (bottomButton != null) {
            bottomButton.placeAt(locationRect.left + locationRect.width() / 2,
                    locationRect.bottom);
        }
        if (leftButton != null) {
            leftButton.placeAt(locationRect.left, locationRect.top + locationRect.height() / 2);
        }
        if (rightButton != null) {
            rightButton.placeAt(locationRect.right, locationRect.top + locationRect.height() / 2);
        }
    }
}
