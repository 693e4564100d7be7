/*
 * Positions and draws decoration layers around a text overlay and keeps the union of their boxes.
 * Callers add layers through addLayers. computeBounds then has each layer recompute its box from
 * the owner's current text and paint, and widens the container rect to cover them all. draw paints
 * each layer's drawable shifted by the same dX, dY offset, in the order the layers were added, so
 * earlier layers sit underneath.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class TextDecorations {
    private Rect bounds = new Rect();
    private List<Layer> layers = new ArrayList<>();
    //holds the alpha shared by the layers
    private Paint paint = new Paint();
    private TextOverlay owner;

    public TextDecorations(TextOverlay owner){
        this.owner=owner;
    }

    // decorations are not only drawables, but also some simple text paints
    public static abstract class Layer {
        //bounds
        protected RectF bounds;
        //fill view and text
        protected TextOverlay owner;
        //for border decoration, decoration left top right bottom padding
        protected RectF padding;
        //border image
        protected Drawable drawable;

        /**
         * 更新边框
         */
        public abstract void updateBounds();

        /**
         * Draws nothing while the owner's text is empty, whatever box updateBounds produced;
         * otherwise it moves the drawable to its box plus the offset, truncating each edge to int
         * before adding dX or dY.
         */
        public void draw(Canvas canvas, int dX, int dY) {
            if (canvas != null && drawable != null && bounds != null && owner.getText().length() != 0) {
                drawable.setBounds((int) (bounds.left) + dX, (int) (bounds.top) + dY, (int) (bounds.right) + dX, (int) (bounds.bottom) + dY);
                drawable.draw(canvas);
            }
        }

        public RectF getBounds() {
            return bounds;
        }

        /**
         * Recycles the bitmap, so a drawable shared with another layer or view becomes unusable.
         * Does nothing when drawable is null, so a second call is harmless.
         */
        public void release() {
            if (drawable == null) {
                return;
            }
            drawable.setCallback(null);
            if (drawable instanceof BitmapDrawable) {
                ((BitmapDrawable) drawable).getBitmap().recycle();
            }
            drawable=null;

        }

        public void setAlpha(int alpha) {
            if (drawable != null) {
                drawable.setAlpha(alpha);
            }
        }
    }

    //左侧文本
    public static class LeftTextLayer extends Layer {

        public LeftTextLayer(TextOverlay owner, Drawable drawable, RectF padding) {
            this.owner = owner;
            this.drawable = drawable;
            // Only padding.left is converted from dp to pixels; in updateBounds, top and right are
            // fractions of the text size and bottom is a width-to-height ratio.
            this.padding=new RectF(DensityUtil.dip2px(owner.getContext(),padding.left),padding.top,padding.right,padding.bottom);
            this.bounds = new RectF();
        }

        public void updateBounds() {
            Rect textBounds = new Rect();
            String text = owner.getText();
            owner.getPaint().getTextBounds(text, 0, text.length(), textBounds);
            // getTextBounds reports space above the baseline as a negative top, so this is the
            // glyph height above the baseline; adding it to top and bottom moves the box down by
            // that amount.
            int heightOfText = -textBounds.top;

            float top = padding.top * owner.getPaint().getTextSize();
            float h = padding.right * owner.getPaint().getTextSize();
            // The box ends at padding.left and extends leftward by bottom times its height.
            // Example: text size 40 and padding (10, 0.1, 0.5, 2) give top 4, h 20, left -30,
            // right 10 and bottom 24; with heightOfText 30 the box becomes (-30, 34, 10, 54).
            float left = padding.left - padding.bottom * h;
            float right = padding.left;
            float bottom = top + h;

            bounds.set((int) (left), (int) (top) + heightOfText, (int) (right), heightOfText + (int) (bottom));
        }
    }

    //右侧文本
    public static class RightTextLayer extends Layer {

        public RightTextLayer(TextOverlay owner, Drawable drawable, RectF padding) {
            this.owner = owner;
            this.drawable = drawable;
            this.padding=new RectF(DensityUtil.dip2px(owner.getContext(),padding.left),padding.top,padding.right, padding.bottom);
            this.bounds = new RectF();
        }

        public void updateBounds() {
            Rect textBounds = new Rect();
            String text = owner.getText();
            owner.getPaint().getTextBounds(text, 0, text.length(), textBounds);
            int heightOfText = -textBounds.top;

            float top = padding.top * owner.getPaint().getTextSize();
            float h = padding.right * owner.getPaint().getTextSize();
            // Mirrors the left layer: the box starts padding.left past the owner's text width and
            // extends rightward by bottom times h. For example, width 100, padding.left 10, h 20
            // and ratio 2 give left 110 and right 150.
            float left = padding.left + owner.getTextBounds2().width();
            float right = padding.left + owner.getTextBounds2().width() + padding.bottom * h;
            float bottom = top + h;

            bounds.set((int) (left), (int) (top) + heightOfText, (int) (right), heightOfText + (int) (bottom));
        }
    }

    public static class DrawableLayer extends Layer {

        public DrawableLayer(TextOverlay owner, Drawable drawable, Rect padding) {
            this.owner = owner;
            this.drawable = drawable;
            this.padding=new RectF(DensityUtil.dip2px(owner.getContext(),padding.left), DensityUtil.dip2px(owner.getContext(),padding.top),DensityUtil.dip2px(owner.getContext(),padding.right),DensityUtil.dip2px(owner.getContext(),padding.bottom));
            this.bounds = new RectF();
        }

        @Override
        public void updateBounds() {
            if (owner.getText().length() != 0) {
                float left = padding.left;
                float top = padding.top;
                // layoutWidth reduces to text width plus padding.right, so a 100 by 40 text with
                // padding (8, 6, 12, 10) gives the box (8, 6, 112, 50).
                float right = layoutWidth();
                float bottom = layoutHeight();
                bounds.set(left, top, right, bottom);
            } else {
                // With no text the box is a placeholder at the origin, w pixels tall and half as
                // wide; Layer.draw still skips it because the text is empty.
                int w = DensityUtil.dip2px(owner.getContext(),30f);
                int h = w / 2;
                bounds.set(0f, 0f, h, w);
            }
        }

        private float layoutWidth() {
            return padding.left + (owner.getTextBounds2().width() + -padding.left + padding.right);
        }

        private float layoutHeight() {
            return padding.top + (owner.getTextBounds2().height() + -padding.top + padding.bottom);
        }
    }

    public static class TopLayer extends Layer {

        public TopLayer() {

        }

        public void updateBounds() {
            float left = padding.left;
            // The strip sits above the text: it ends padding.top above y 0 and is padding.bottom
            // tall, and its width is the text width less the left and right padding.
            float top = -(padding.top + padding.bottom);
            float right = owner.getTextBounds2().width() - padding.left - padding.right + left;
            float bottom = padding.bottom + top;

            bounds.set(left, top, right, bottom);
        }
    }

    public static class BottomLayer extends Layer {

        public BottomLayer() {

        }

        @Override
        public void updateBounds() {
            float left = padding.left;
            float top = owner.getTextBounds2().height() + padding.top;
            float right = owner.getTextBounds2().width() - padding.left - padding.right + left;
            float bottom = padding.bottom + top;
            bounds.set(left, top, right, bottom);
        }
    }

    //container bounds
    public Rect getBounds() {
        return bounds;
    }

    public void draw(Canvas canvas, int dX, int dY){
        if(layers!=null){
            try {
                // An exception from any layer stops the loop, so the layers after it are not drawn
                // in that frame.
                for (Layer l:layers) {
                    l.draw(canvas,dX,dY);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //move the bounds according to layer's
    public void computeBounds(){
        // 算得layout边框 注意不包括文本layer
        if(layers==null)return;
        // The first layer seeds the edges; later layers only widen them.
        float left=0,top=0,right=0,bottom=0;
        boolean first=true;
        try {
            for (Layer l:layers) {
                l.updateBounds();
                if(first){
                    left=l.getBounds().left;
                    right=l.getBounds().right;
                    top=l.getBounds().top;
                    bottom=l.getBounds().bottom;
                    first=false;
                }
                if(left>l.getBounds().left){
                    left=l.getBounds().left;
                }
                if(right<l.getBounds().right){
                    right=l.getBounds().right;
                }
                if(top>l.getBounds().top){
                    top=l.getBounds().top;
                }
                if(bottom<l.getBounds().bottom){
                    bottom=l.getBounds().bottom;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If a layer throws, the union of the layers handled so far is still stored; with no
        // layers all four edges stay 0. Example: boxes (-30,34,10,54) and (8,6,112,50) give
        // (-30,6,112,54).
        bounds.set((int)left,(int)top,(int)right,(int)bottom);
    }

    /**
     * 添加布局
     */
    public void addLayers(DrawableLayer drawableLayer, LeftTextLayer leftTextLayer, TopLayer topLayer,RightTextLayer rightTextLayer, BottomLayer bottomLayer) {
        // Null arguments are skipped. This fixed order makes the drawable layer draw beneath the
        // others, and repeated calls append rather than replace.
        if (drawableLayer != null) {
            layers.add(drawableLayer);
        }
        if (leftTextLayer != null) {
            layers.add(leftTextLayer);
        }
        if (topLayer != null) {
            layers.add(topLayer);
        }
        if (rightTextLayer != null) {
            layers.add(rightTextLayer);
        }
        if (bottomLayer != null) {
            layers.add(bottomLayer);
        }
    }

    public void clearLayers() {
        if(layers!=null){
            for (Layer l:layers) {
                l.release();
            }
        }
        // Releasing first recycles bitmap drawables before the list drops them; computeBounds then
        // resets the container to (0,0,0,0).
        layers.clear();
        computeBounds();
    }

    public int getAlpha(){
        return paint.getAlpha();
    }

    public void setAlpha(int alpha){
        paint.setAlpha(alpha);
        // Only layers present now receive the value; layers added later keep their drawable's own
        // alpha until setAlpha runs again.
        for (Layer l:layers) {
            l.setAlpha(alpha);
        }
    }

}
