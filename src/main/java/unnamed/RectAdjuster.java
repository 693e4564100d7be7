/*
 * LayoutNode that only tracks a rectangle. setLocationRect copies values in, getLocationRect
 * copies them out into the caller's RectF, and each adjust method moves one edge by a delta, which
 * changes the width or height. The methods that link neighbouring nodes do nothing, and getName
 * returns null.
 */
package unnamed;

import android.graphics.RectF;

public class RectAdjuster implements LayoutNode{

    /**
     * Owned RectF: set copies values, so no caller's object is kept.
     */
    private RectF rect=new RectF();

    @Override
    public void setLocationRect(RectF rectF) {
        rect.set(rectF);
    }

    @Override
    public void getLocationRect(RectF rectF) {
        rectF.set(rect);
    }

    @Override
    public void adjustTop(float deltaTop) {
        // A top of 10 with delta -4 becomes 6, which makes the rect 4 taller.
        rect.top+=deltaTop;
    }

    @Override
    public void adjustLeft(float deltaLeft) {
        rect.left+=deltaLeft;
    }

    @Override
    public void adjustRight(float deltaRight) {
        rect.right+=deltaRight;
    }

    @Override
    public void adjustBottom(float deltaBottom) {
        rect.bottom+=deltaBottom;
    }

    @Override
    public void removeTopLayout(LayoutNode view) {

    }

    @Override
    public void addBottomLayout(LayoutNode view) {

    }

    @Override
    public void removeBottomLayout(LayoutNode view) {

    }

    @Override
    public void addTopLayout(LayoutNode view) {

    }

    @Override
    public String getName() {
        return null;
    }

    public float getWidth() {
        return rect.width();
    }

    public float getHeight() {
        return rect.height();
    }
}
