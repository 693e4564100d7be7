/*
 * A draggable handle linked to the nodes above and below it. It keeps its own rect, and a vertical
 * drag moves the handle together with every linked node by the drag's magnitude. Links are added
 * through addTopLayout and addBottomLayout. hitTest accepts touches on the handle itself or on
 * grab zones built at the edges of linked RoundedPathView nodes.
 */
package unnamed;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ControlPoint implements LayoutNode {
    private RectF rect;
    private RectF tempRect;
    private List<LayoutNode> topLayouts = new ArrayList<>();
    private List<LayoutNode> bottomLayouts = new ArrayList<>();
    private List<RectF> hitRects = new ArrayList<>();
    /**
     * These hold the last top grab zone built by hitTest and the rect it came from; each call
     * overwrites them.
     */
    private RectF topLayoutRect ;
    private RectF topHandleRect ;

    public ControlPoint() {
        rect = new RectF();
        tempRect = new RectF();
    }

    @Override
    public void setLocationRect(RectF rect) {
        this.rect.set(rect);
    }

    @Override
    public void getLocationRect(RectF rect) {
        rect.set(this.rect);
    }

    @Override
    public void adjustTop(float deltaY) {
        // Moves up by the magnitude of deltaY whatever its sign, so the height stays unchanged.
        rect.top -= Math.abs(deltaY);
        rect.bottom -= Math.abs(deltaY);
        for (LayoutNode layoutNode : topLayouts) {
            // Linked ControlPoints are shifted through their fields rather than through their
            // adjustTop. The move therefore does not spread through their own link lists, and two
            // points linked to each other cannot recurse.
            if (layoutNode instanceof ControlPoint) {
                ((ControlPoint)layoutNode).rect.top -= Math.abs(deltaY) ;
                ((ControlPoint)layoutNode).rect.bottom -= Math.abs(deltaY) ;
            }else {
                // A node above that is not a handle has its top edge moved, and one below has its
                // bottom edge moved in the next loop; each receives the signed delta.
                layoutNode.adjustTop(deltaY);
            }
        }
        for (LayoutNode layoutNode : bottomLayouts) {
            if (layoutNode instanceof ControlPoint) {
                ((ControlPoint)layoutNode).rect.top -= Math.abs(deltaY) ;
                ((ControlPoint)layoutNode).rect.bottom -= Math.abs(deltaY) ;
            }else {
                layoutNode.adjustBottom(deltaY);
            }
        }
    }

    @Override
    public void adjustLeft(float deltaX) {
        // Horizontal moves change only this edge, and nothing linked follows.
        this.rect.left += deltaX;
    }

    @Override
    public void adjustRight(float deltaX) {
        this.rect.right += deltaX;
    }

    @Override
    public void adjustBottom(float deltaY) {
        // Mirrors adjustTop: the handle moves down by the magnitude of deltaY. Linked nodes get
        // the same signed delta, through adjustTop above and adjustBottom below.
        rect.top += Math.abs(deltaY);
        rect.bottom += Math.abs(deltaY);
        for (LayoutNode layoutNode : topLayouts) {
            if (layoutNode instanceof ControlPoint) {
                ((ControlPoint)layoutNode).rect.top += Math.abs(deltaY) ;
                ((ControlPoint)layoutNode).rect.bottom += Math.abs(deltaY) ;
            }else {
                layoutNode.adjustTop(deltaY);
            }
        }
        for (LayoutNode layoutNode : bottomLayouts) {
            if (layoutNode instanceof ControlPoint) {
                ((ControlPoint)layoutNode).rect.top += Math.abs(deltaY) ;
                ((ControlPoint)layoutNode).rect.bottom += Math.abs(deltaY) ;
            }else {
                layoutNode.adjustBottom(deltaY);
            }
        }
    }

    @Override
    public void removeTopLayout(LayoutNode layoutNode) {

    }

    @Override
    public void addBottomLayout(LayoutNode layoutNode) {
        // Null is ignored. Duplicates are kept, so a node added twice is shifted twice per drag.
        if (layoutNode != null) {
            bottomLayouts.add(layoutNode);
        }
    }

    @Override
    public void removeBottomLayout(LayoutNode layoutNode) {

    }

    @Override
    public void addTopLayout(LayoutNode layoutNode) {
        if (layoutNode != null) {
            topLayouts.add(layoutNode);
        }
    }

    public boolean hitTest(float x, float y) {
        // The list is rebuilt on every call, starting with the handle's own rect.
        hitRects = new ArrayList<>() ;
        hitRects.add(rect);
        for (LayoutNode layoutNode : bottomLayouts) {
            // Only RoundedPathView nodes get a grab zone: one handle-height tall, centred on the
            // node's bottom edge and as wide as the handle. Example: a handle of height 20 and a
            // node bottom of 300 give a zone from 290 to 310.
            if (layoutNode instanceof RoundedPathView ) {
                RectF targetRect = new RectF() ;
                layoutNode.getLocationRect(targetRect);
                float y1 = targetRect.bottom ;
                RectF aRect = new RectF() ;
                aRect.top = y1 - rect.height() / 2;
                aRect.bottom = y1 + rect.height() / 2;
                aRect.left = rect.left ;
                aRect.right = rect.right ;
                hitRects.add(aRect);
            }
        }

        for (LayoutNode layoutNode : topLayouts) {
            // Zones for nodes above are built the same way, centred on their top edge.
            if (layoutNode instanceof RoundedPathView ) {
                topLayoutRect = new RectF() ;
                layoutNode.getLocationRect(topLayoutRect);
                float y1 = topLayoutRect.top ;
                topHandleRect = new RectF() ;
                topHandleRect.top = y1 - rect.height() / 2;
                topHandleRect.bottom = y1 + rect.height() / 2;
                topHandleRect.left = rect.left ;
                topHandleRect.right = rect.right ;
                hitRects.add(topHandleRect);
            }
        }

        boolean hit = false ;
        // Returns true at the first zone that contains the point, and false when no zone does.
        for (RectF hitRect : hitRects) {
            hit = hitRect.contains(x ,y) ;
            if (hit) {
                break;
            }
        }

        return hit ;
    }

    private String name ;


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
            // Compares names by content, as ImageLayout does; a node without a name matches only
            // itself. hashCode is not overridden to match.
            return name != null ? name.equals(((LayoutNode) obj).getName()) : this == obj;
        }else {
            return this == obj;
        }
    }

    public List<LayoutNode> getBottomLayouts() {
        return bottomLayouts;
    }

    public List<LayoutNode> getTopLayouts() {
        return topLayouts;
    }
}
