/*
 * Groups layout nodes under its own bounds and moves them sideways with itself. children are added
 * through addBottomLayout and sideChildren through addTopLayout. Horizontal moves use only the
 * size of dx, and the method chosen sets the direction. A nested ShapeGroup has its bounds shifted
 * directly, one level deep. Every other child gets an adjust call. containsPoint hit-tests the
 * group's bounds plus vertical strips centered on the edges of its RoundedPathView children.
 * Equality depends on the name alone.
 */
package unnamed;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ShapeGroup implements LayoutNode {
	private RectF childRect;
	private RectF handleRect;
	private RectF bounds = new RectF();
	private String name;
	private List<LayoutNode> children = new ArrayList<LayoutNode>();
	private List<LayoutNode> sideChildren = new ArrayList<LayoutNode>();
	private RectF cachedRect = new RectF();
	/**
	 * Rebuilt on every containsPoint call.
	 */
	private List<RectF> hitRects = new ArrayList<RectF>();
	
	
	@Override
	public void setLocationRect(RectF rect) {
		// The values are copied, so the caller's rect is not kept.
		bounds.set(rect);
	}

	@Override
	public void getLocationRect(RectF rect) {
		rect.set(bounds);	
	}

	@Override
	public void adjustTop(float dy) {
		// adjustTop and adjustBottom change only this group's own edge. Children are not moved.
		bounds.top += dy;
	}

	@Override
	public void adjustLeft(float dx) {
		// The whole group slides left by the size of dx. For example, dx = 5 and dx = -5 both move
		// it 5 left.
		bounds.left = bounds.left - Math.abs(dx);
		bounds.right = bounds.right - Math.abs(dx);
		
		for(LayoutNode child : children) {
			if(child instanceof ShapeGroup) {
				((ShapeGroup)child).bounds.left = ((ShapeGroup)child).bounds.left - Math.abs(dx);
				((ShapeGroup)child).bounds.right = ((ShapeGroup)child).bounds.right - Math.abs(dx);
			} else {
				// Regular children are moved through adjustRight even when the group moves left;
				// Math.abs in the callees leaves the direction to the called method.
				child.adjustRight(dx);
			}
		}
		for(LayoutNode child : sideChildren) {
			if(child instanceof ShapeGroup) {
				((ShapeGroup)child).bounds.left = ((ShapeGroup)child).bounds.left - Math.abs(dx);
				((ShapeGroup)child).bounds.right = ((ShapeGroup)child).bounds.right - Math.abs(dx);
			} else {
				child.adjustLeft(dx);
			} 
		}
	}

	@Override
	public void adjustRight(float dx) {
		// The group slides right by the size of dx. children receive adjustRight and sideChildren
		// receive adjustLeft, the same calls adjustLeft makes.
		bounds.left = bounds.left + Math.abs(dx);
		bounds.right = bounds.right + Math.abs(dx);
		
		for (LayoutNode child : children) {
			if(child instanceof ShapeGroup) {
				((ShapeGroup)child).bounds.left = ((ShapeGroup)child).bounds.left + Math.abs(dx);
				((ShapeGroup)child).bounds.right = ((ShapeGroup)child).bounds.right + Math.abs(dx);
			} else {
				child.adjustRight(dx);
			}
		}
		
		for (LayoutNode child : sideChildren) {
			if(child instanceof ShapeGroup) {
				((ShapeGroup)child).bounds.left = ((ShapeGroup)child).bounds.left + Math.abs(dx);
				((ShapeGroup)child).bounds.right = ((ShapeGroup)child).bounds.right + Math.abs(dx);
			} else
				child.adjustLeft(dx);
		}
	}

	@Override
	public void adjustBottom(float dy) {
		bounds.bottom += dy;
	}

	@Override
	public void addBottomLayout(LayoutNode node) {
		// Null is ignored. Duplicates are kept, and a duplicate is then moved once for each entry.
		if (node != null)
			children.add(node);
	}

	@Override
	public void removeBottomLayout(LayoutNode node) {
	}
	
	@Override
	public void addTopLayout(LayoutNode node) {
		if(node != null)
			sideChildren.add(node);
	}

	@Override
	public void removeTopLayout(LayoutNode node) {
	}

	public boolean containsPoint (float x, float y) {
		boolean retVal = false;
		
		// A fresh list is made on each call, so strips from earlier calls do not linger. The
		// group's bounds are checked first.
		this.hitRects = new ArrayList<RectF>();
		hitRects.add(this.bounds);
 
		for(LayoutNode child : children ) {
			if (child instanceof RoundedPathView){
				RectF rect = new RectF();
				child.getLocationRect(rect);
				float row = rect.right;
				
				RectF hitInternal = new RectF();
				// The strip is centered on the child's right edge and is as wide as the group.
				// Example: the group is 40 wide and the child's right edge is at 200, so the strip
				// runs from 180 to 220 and spans the group's full height.
				hitInternal.left = row-bounds.width()/2;
				hitInternal.right = row + bounds.width()/2;
				hitInternal.top = bounds.top;
				hitInternal.bottom = bounds.bottom;
				
				hitRects.add(hitInternal);
			}
		}
		
		for(LayoutNode sideChild : sideChildren){ 
			if(sideChild instanceof RoundedPathView){
				childRect = new RectF(); 
				sideChild.getLocationRect(childRect);
				// Side children use their left edge instead.
				float colume = childRect.left;
				
				handleRect = new RectF();
				handleRect.left = colume-bounds.width()/2;
				handleRect.right = colume + bounds.width()/2;
				handleRect.top = bounds.top;
				handleRect.bottom = bounds.bottom;
				
				hitRects.add(handleRect);
			}
		}
		
		// The search stops at the first rectangle that contains the point.
		for (RectF hitRect : hitRects) {
			retVal = hitRect.contains(x, y);
			if (retVal)
				break;
		}

		return retVal;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
    public boolean equals(Object another) {
        boolean retVal = true;
        
        // Any LayoutNode, not only a ShapeGroup, compares by name alone. Two nodes with null names
        // are equal.
        if(another instanceof LayoutNode) {
        	// Names are compared by content, so equal strings held in different objects count as equal.
        	String otherName = ((LayoutNode)another).getName();
        	if(this.name == null ? otherName != null : !this.name.equals(otherName))
        		retVal = false;
        } else {
        	if(this != another) 
        		retVal = false;
        }
        
        return retVal;
    }
	
	
	
	/**
	 * The live list is returned, so a caller's changes alter the group directly.
	 */
	public List<LayoutNode> getChildren() {
		return this.children;
	}
	
	public List<LayoutNode> getSideChildren () {
		return this.sideChildren;
	}
}
