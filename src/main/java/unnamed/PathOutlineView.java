/*
 * Draws an outline built from ScaledPath parts and rebuilds drawPath whenever position, size,
 * padding or rounding changes. Each part is scaled to fit the layout's shorter side and centered
 * along the longer side. When rounding is set on API 19 and up, each part is also intersected with
 * a rounded rectangle. A rectangle covering the whole layout is then added, unless the only part
 * has CENTER mode. drawPath uses local coordinates with the origin at locationRect's top-left
 * corner. The renderer and containsPoint both read this same Path instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PathOutlineView extends ImageLayout {
	private Path drawPath;
	/**
	 * Parts are laid out in the order they were added. addPart does not rebuild the path, so new
	 * parts appear on the next updatePath call.
	 */
	protected List<ScaledPath> parts = new ArrayList<ScaledPath>();
	/**
	 * The corner radius as a fraction of the layout width. 0 turns rounding off.
	 */
	private float layoutRound;
	
	public PathOutlineView(Context context) {
		super(context);
		drawPath = new Path();
		// The renderer holds the same drawPath object, so updatePath's reset and refill are what
		// it draws.
		setLayoutDraw(new PathBorderRenderer(this, drawPath));
	}
	
    @Override
    public void setLocationRect(RectF rect) {
        // The super call updates locationRect first, and updatePath then reads it.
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
        // The software layer is set only on API 11 through 18, and this happens before the path is
        // rebuilt.
        useSoftwareLayer(this);
        updatePath();
        requestLayout();
	}
	
    public void useSoftwareLayer(View view) {
    	if(android.os.Build.VERSION.SDK_INT >= 11 && android.os.Build.VERSION.SDK_INT < 19)
    		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
	
	/**
	 * Rebuilds drawPath in coordinates local to locationRect, with the origin at its top-left
	 * corner.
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
    	
    	for (ScaledPath part : parts) {
    		// The part's path is copied, so scaling here leaves the part's own path unchanged.
    		Path path = new Path(part.getPath());
    		
    		RectF c = new RectF();
    		path.computeBounds(c, false);
    		
    		// Fit the path into the layout and center it on the longer side
    		Matrix normalizeMatrix = new Matrix();
			if (b.width() < b.height()) {
				// Example: b is 200x400 and the part's bounds are 100x100. The scale is 2, the
				// path becomes 200x200, and translationY is (400-200)/2 = 100.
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
			path.transform(normalizeMatrix);
			path.computeBounds(c, false);
			
			Path clipPath = new Path();
	    	if (layoutRound != 0 && android.os.Build.VERSION.SDK_INT >= 19) {
    	    	// The radius is width times layoutRound. For example, width 200 and round 0.1 give
    	    	// a 20px corner. temp2 ends up equal to b.
    	    	float temp = b.width() * layoutRound;
    	    	RectF temp2 = new RectF(locationRect);
    	    	temp2.left -= none;
    	    	temp2.top -= side;
    	    	temp2.right -= none;
    	    	temp2.bottom -= side;
    	    	clipPath.addRoundRect(temp2, temp, temp, Direction.CCW);
    	    	
    	    	Path intersection = new Path();
    	    	intersection.op(path, clipPath, Path.Op.INTERSECT);
    	    	drawPath.addPath(intersection);
    	    } else {
    	    	drawPath.addPath(path);
    	    }
    	}
		// A single CENTER part is drawn as the outline on its own. In every other case, including
		// no parts at all, the full local rectangle is added as well.
		if (parts.size() == 1 && parts.get(0).getMode() == Gravity.CENTER) {
		} else {
			drawPath.addRect(a, Direction.CCW);
		}
		drawPath.close();
	}
    
    @Override
    public boolean containsPoint(float x, float y) {
    	// Points outside locationRect return false without any region work. Points inside are
    	// shifted to local coordinates and truncated to int, then tested against a Region built
    	// from drawPath and clipped to the path's bounds.
    	boolean valid = false;
    	Region pt = new Region();
    	if (drawPath != null) {
    		RectF bounds = new RectF();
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
     * The path is rebuilt and the view invalidated, so the new corner radius shows on the next
     * draw.
     */
    public void setLayoutRound(float degree) {
    	this.layoutRound = degree;
    	updatePath();
    	invalidate();
    }
	
    public void addPart(ScaledPath part) {
    	parts.add(part);
    }
	
    public Path getDrawPath() {
   		return drawPath;
    }
}
