/*
 * The contract for a layout cell or handle: it reports and takes a location rect, moves each edge
 * by a delta, keeps top and bottom links, and carries a name.
 */
package unnamed;

import android.graphics.RectF;

public interface LayoutNode {
    void setLocationRect(RectF rect);
    void getLocationRect(RectF rect);
    void adjustTop(float deltaY);
    void adjustLeft(float deltaX);
    void adjustRight(float deltaX);
    void adjustBottom(float deltaY);
    void removeTopLayout(LayoutNode layoutNode);
    void addBottomLayout(LayoutNode layoutNode);
    void removeBottomLayout(LayoutNode layoutNode);
    void addTopLayout(LayoutNode layoutNode);
    String getName() ;
}
