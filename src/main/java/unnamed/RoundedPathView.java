/*
 * Builds a clip path from child ScaledPaths, with each child placed by its Gravity mode. A TOP,
 * BOTTOM, LEFT or RIGHT child is scaled to span that edge, and it shrinks the leftover rectangle a
 * by its own size. A CENTER child is fitted and centered. A NO_GRAVITY child is shifted by the
 * padding. When clipped to a rounded or plain rectangle, these last two go through Region and
 * become a union of integer rectangles. After the children, the leftover area is added as a
 * rectangle, and with one edge child and rounding set, it is rounded on the side facing away from
 * that child. Every geometry setter calls super first so locationRect is current before updatePath
 * runs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

public class RoundedPathView extends ImageLayout {
	/**
	 * These four fields are scratch values that only the NO_GRAVITY and CENTER branches of
	 * updatePath reassign. No other method reads them.
	 */
	private Rect regionRect;
	private RegionIterator regionIter;
	private Path regionPath;
	private float maxSize;
	protected Path drawPath = new Path();
	/**
	 * The renderer gets the same drawPath instance, so in-place rebuilds are exactly what it clips
	 * with.
	 */
	private PathClipRenderer layoutDrawer = new PathClipRenderer(this, drawPath);
	private Path clipPath;

	/**
	 * The corner radius as a fraction of width. 0 means square corners.
	 */
	protected float layoutRound;
	/**
	 * Children are processed in insertion order. Each edge child shrinks a further, so with
	 * several edge children the order decides what is left.
	 */
	protected List<ScaledPath> children = new ArrayList<ScaledPath>();
    
	public RoundedPathView(Context context) { 
		super(context);
		setLayoutDraw(layoutDrawer);
	}
	
    @Override
    public void setLocationRect(RectF rect) {
        super.setLocationRect(rect);
        updatePath();
    }
	
    @Override
    public void adjustTop(float dy) {
    	super.adjustTop(dy);
    	updatePath();
    }
    
    @Override
    public void adjustLeft(float dx) {
    	super.adjustLeft(dx);
    	updatePath();
    }
    
    @Override
    public void adjustRight(float dx) {
    	super.adjustRight(dx);
    	updatePath();
    }
    
    @Override
    public void adjustBottom(float dy) {
    	super.adjustBottom(dy);
    	updatePath();
    }
    
	@Override
	public void setPaddingLayout(float paddingLayout) {
        super.setPaddingLayout(paddingLayout);
        
        updatePath();
        
        requestLayout();
	}
    
    /**
     * Rebuilds drawPath in local coordinates: b is locationRect moved to origin (0,0), and a starts
     * equal to b and shrinks by each edge-anchored child so it ends as the leftover area.
     */
    public void updatePath() {
    	RectF b = new RectF();
    	b.set(this.locationRect);
    	float none = b.left;
    	float side = b.top;
    	b.top -= side;
    	b.bottom -= side;
    	b.left -= none;
    	b.right -= none;
    	RectF a = new RectF(b);
    	
    	drawPath.reset();
    	
    	for (ScaledPath part : children) {
    		Path path = part.getPath();
    		int anchor = part.getMode();
    		// A copy is transformed, so the child's stored path keeps its original size.
    		Path temp = new Path(path);
    		
    		RectF c = new RectF();
    		temp.computeBounds(c, false);
			if(anchor == Gravity.BOTTOM){
    			// Example: b is 300x500 and c is 100 wide by 40 tall. The scale is 3, the scaled
    			// height is 120, dy is 380, and a.bottom moves from 500 to 380.
    			float scale = b.width() / c.width();
    			
    			Matrix normalizeMatrix = new Matrix();
				normalizeMatrix.setScale(scale, scale);
				temp.transform(normalizeMatrix);
				
				temp.computeBounds(c, false);
				float dy = b.height() - c.height();
				
				// The leftover rectangle ends where the bottom shape begins.
				a.bottom -= c.height();
				
    			Matrix translationMatrix = new Matrix();
    			translationMatrix.setTranslate(0, dy);
    			temp.transform(translationMatrix);
    			drawPath.addPath(temp);
    		} else if (anchor == Gravity.TOP) {
    			// TOP: the shape is scaled to span the width and stays at the origin, because
    			// translating by (0,0) moves nothing. a.top moves down by the shape's height.
    			float scale = b.width() / c.width();
    			
    			Matrix normalizeMatrix = new Matrix();
    			normalizeMatrix.setScale(scale, scale);
    			temp.transform(normalizeMatrix);
    			
    			temp.computeBounds(c, false);
    			
    			a.top += c.height();
    			
    			Matrix translationMatrix = new Matrix();
    			translationMatrix.setTranslate(0, 0);
    			temp.transform(translationMatrix);
    			drawPath.addPath(temp);
    		} else if (anchor == Gravity.RIGHT) {
    			// RIGHT: the shape is scaled to the height. Example: b is 300x500 and c is 50x100,
    			// so the scale is 5, the width becomes 250, dx is 50, and a.right moves from 300
    			// to 50.
    			float scale = b.height() / c.height();
    			
    			Matrix normalizeMatrix = new Matrix();
    			normalizeMatrix.setScale(scale, scale);
    			temp.transform(normalizeMatrix);
    			
    			temp.computeBounds(c, false);
    			float dx = b.width() - c.width();
    			
    			a.right -= c.width();
    			
    			Matrix translationMatrix = new Matrix();
    			translationMatrix.setTranslate(dx, 0);
    			temp.transform(translationMatrix);
    			drawPath.addPath(temp);
    		} else if (anchor == Gravity.LEFT) {
    			// LEFT: the shape is scaled to the height, kept at the origin, and a.left moves
    			// right by its width.
    			float scale = b.height() / c.height();
    			
    			Matrix normalizeMatrix = new Matrix();
    			normalizeMatrix.setScale(scale, scale);
    			temp.transform(normalizeMatrix);
    			
    			temp.computeBounds(c, false);
    			
    			a.left += c.width();
    			
    			Matrix translationMatrix = new Matrix();
    			translationMatrix.setTranslate(0, 0);
    			temp.transform(translationMatrix);
    			drawPath.addPath(temp);
    		} else if (anchor == Gravity.NO_GRAVITY) {
    			// NO_GRAVITY works on a fixed square of scaleValue(1000) and offsets the path
    			// by the padding rather than scaling it to the layout.
    			maxSize = DensityHelper.getInstance().scaleValue(1000);
    			float offSet = 2 * getPaddingLayout() + maxSize;
    			float scale = offSet / maxSize;
    			
    			Matrix translation = new Matrix();
    			// The path is moved up and left by the padding before clipping.
    			translation.postTranslate(-getPaddingLayout(), -getPaddingLayout());
    			temp.transform(translation);
    			
    			temp.computeBounds(c, false);
    			
    			clipPath = new Path();
    			if (layoutRound != 0) {
    	    		float temp2 = b.width() * layoutRound;
    	    		// This clip is built from locationRect in parent coordinates. The resulting
    	    		// region is moved to local coordinates at the end.
    	    		clipPath.addRoundRect(locationRect, temp2, temp2, Direction.CCW);
    	    	} else {
    	    		clipPath.addRect(locationRect, Direction.CCW);
    	    	}
    			// The path and the clip are each turned into regions within the 0..maxSize square
    			// and then intersected. Regions have integer edges, so curves come back as stacks
    			// of rectangles, which RegionIterator walks one at a time.
    			Rect rect = new Rect(0, 0, (int)maxSize, (int)maxSize);
    			Region region = new Region(rect);
    			Region region2 = new Region(region);
    			region2.setPath(temp, new Region(rect));
    			Region clipRegion = new Region();
    			clipRegion.setPath(clipPath, new Region(rect));
    			region2.op(clipRegion, Region.Op.INTERSECT);
    			region2.op(rect, Region.Op.INTERSECT);
    			regionIter = new RegionIterator(region2);
    			regionRect = new Rect();
    			regionPath = new Path();
    			while(regionIter.next(regionRect)) {
    				RectF temp2 = new RectF(regionRect);
    				regionPath.addRect(temp2, Direction.CCW);
    			}
    			Matrix matrix = new Matrix();
    			// The rectangles are shifted by the layout's left and top, which moves them into
    			// drawPath's local coordinates.
    			matrix.setTranslate(-none, -side);
    			regionPath.transform(matrix);
    			drawPath.addPath(regionPath);
    		} else if (anchor == Gravity.CENTER) {
    			Matrix normalizeMatrix = new Matrix();
    			// This is the same fit as in PathOutlineView. Example: b is 400x200 and c is
    			// 100x100, so the scale is 2, the shape is 200 wide, and translationX is
    			// (400-200)/2 = 100.
    			if (b.width() < b.height()) {
    				float scale = b.width() / c.width();
        			normalizeMatrix.setScale(scale, scale);
        			
        			float translationY = (b.height() - scale * c.height()) / 2;
        			normalizeMatrix.postTranslate(0, translationY);
    			} else {
    				float scale = b.height() / c.height();
        			normalizeMatrix.setScale(scale, scale);
        			
        			float translationX = (b.width() - scale * c.width()) / 2;
        			normalizeMatrix.postTranslate(translationX, 0);
    			}
    			temp.transform(normalizeMatrix);
    			temp.computeBounds(c, false);
    			
    			clipPath = new Path();
    	    	if (layoutRound != 0) {
    	    		// The radius is b's width times layoutRound. For example, width 300 and round
    	    		// 0.1 give 30.
    	    		float temp2 = b.width() * layoutRound;
    	    		// The rounded clip uses locationRect moved to the local origin, matching b.
    	    		RectF temp3 = new RectF(locationRect);
    	    		temp3.left -= none;
    	    		temp3.top -= side;
    	    		temp3.right -= none;
    	    		temp3.bottom -= side;
    	    		clipPath.addRoundRect(temp3, temp2, temp2, Direction.CCW);
    	    		
    	    		// The square side is the longer side of the layout, so the clipping square
    	    		// covers the whole local area.
    	    		maxSize = Math.max(b.width(), b.height());
    	    		Rect rect = new Rect(0, 0, (int)maxSize, (int)maxSize);
    	    		Region region = new Region(rect);
    	    		Region region2 = new Region(region);
    	    		region2.setPath(temp, new Region(rect));
    	    		Region clipRegion = new Region();
    	    		clipRegion.setPath(clipPath, new Region(rect));
    	    		region2.op(clipRegion, Region.Op.INTERSECT);
    	    		region2.op(rect, Region.Op.INTERSECT);
    	    		regionIter = new RegionIterator(region2);
    	    		regionRect = new Rect();
    	    		regionPath = new Path();
    	    		while(regionIter.next(regionRect)) {
    	    			RectF temp4 = new RectF(regionRect);
    	    			regionPath.addRect(temp4, Direction.CCW);
    	    		}
    	    		drawPath.addPath(regionPath);
    	    	} else {
    	    		drawPath.addPath(temp);
    	    	}
    		}
    	}
    	
    	// Only a single child with rounding set reaches this branch. The radius comes from a's
    	// width after shrinking. The addRoundRect radii are x/y pairs in the order top-left,
    	// top-right, bottom-right, bottom-left. A single CENTER or NO_GRAVITY child also lands
    	// here and matches none of the anchors, so nothing is added for it.
    	if(layoutRound != 0 && children.size() == 1) {
			int anchor = children.get(0).getMode();
			float round = a.width() * layoutRound;
			
			if (anchor == Gravity.BOTTOM) {
				// Rounded to top
    			drawPath.addRoundRect(a, new float[]{
	                    round, round,
	                    round, round,
	                    0, 0,
	                    0, 0 }, Direction.CCW);
    		} else if (anchor == Gravity.TOP) {
    			// Rounded to bottom
    			drawPath.addRoundRect(a, new float[]{
	                    0, 0,
	                    0, 0,
	                    round, round,
	                    round, round }, Direction.CCW);
    		} else if (anchor == Gravity.RIGHT) {
    			// Rounded to left
    			drawPath.addRoundRect(a, new float[]{
	                    round, round,
	                    0, 0,
	                    0, 0,
	                    round, round }, Direction.CCW);
    		} else if (anchor == Gravity.LEFT) {
    			// Rounded to right
    			drawPath.addRoundRect(a, new float[]{
	                    0, 0,
	                    round, round,
	                    round, round,
	                    0, 0 }, Direction.CCW);
    		}	
		} else if (children.size() == 1 && (children.get(0).getMode() == Gravity.CENTER
						|| children.get(0).getMode() == Gravity.NO_GRAVITY)){} else {
			// This branch is reached with several children, with no children, or without rounding
			// when the single child is an edge child. The leftover area is then added with square
			// corners.
			drawPath.addRect(a, Direction.CCW);
		}
		
		drawPath.close();
	}
    
    /**
     * The path is rebuilt and the view invalidated, so the new radius is drawn right away.
     */
    public void setLayoutRound(float degree) {
    	this.layoutRound = degree;
    	updatePath();
    	invalidate();
    }
	
    public Path getDrawPath() {
   		return drawPath;
    }
	
    @Override
    public boolean containsPoint(float x, float y) {
    	boolean valid = false;
    	Region pt = new Region();
    	if (drawPath != null) {
    		RectF bounds = new RectF();
    		// Points outside locationRect fail early. Points inside are moved to local
    		// coordinates, truncated to int, and tested against a Region built from drawPath
    		// within its own bounds.
    		if(locationRect.contains(x, y)) {
    			x = x - locationRect.left;
                y = y - locationRect.top;
                
    			drawPath.computeBounds(bounds, true);
                pt.setPath(drawPath,
                        new Region((int) bounds.left, (int) bounds.top,
                        		(int) bounds.right, (int) bounds.bottom));
                valid = pt.contains((int) x, (int) y);
    		}
    	}
    	return valid;
    }
    
    /**
     * Adding a child does not rebuild the path. The child takes effect on the next updatePath
     * call.
     */
    public void addPart(ScaledPath part) {
    	children.add(part);
    }
}
