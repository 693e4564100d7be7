/*
 * A drag handle for a slanted LayoutLine. setLocationRect stores the bounds and works out the
 * slant angle and the center from them. Each adjust method nudges the center, asks the line to
 * move its endpoints, and undoes the nudge if the line refuses. updateLine then redraws linePath
 * from the line's extreme points, shifted by -offset. isNearLine hit-tests a point against the
 * line's extent and its distance from the line. setLocationRect and setLine must both run before
 * any adjust call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SlantedLineHandle implements LayoutNode {
	private float offset;
	
	private RectF locationBounds = new RectF();
	private LayoutLine line;
	private PointF center;
	private float angle;
	private Path linePath = new Path();
	/**
	 * The default of 60 is always replaced in the constructor by 20dp converted to pixels.
	 */
	private int hitTolerance = 60;
	private List<LayoutPathView> handles = new ArrayList<LayoutPathView>();
	
	public SlantedLineHandle(Context context){
		hitTolerance = DensityUtil.dip2px(context, 20f);
	}
	
	@Override
	public void setLocationRect(RectF rect) {
		this.locationBounds.set(rect);
		
		float dx = Math.abs(rect.left - rect.right);
		float dy = Math.abs(rect.top - rect.bottom);
		double distance = Math.sqrt(dx * dx + dy * dy);
		
		// Example: for the rect 0,0,30,40, dx is 30, dy is 40 and the distance is 50. asin(0.8) is
		// about 53.13 degrees, which rounds to 53. A zero-size rect gives 0/0, which is NaN, and
		// Math.round turns that into 0.
		this.angle = Math.round((float)(Math.asin(dy / distance) / Math.PI * 180));
		this.center = new PointF(rect.left + rect.width() / 2, rect.top + rect.height() / 2);
	}
	
	public void setOffset(float offset) {
		this.offset = offset;
	}

	@Override
	public void getLocationRect(RectF rect) {
		rect.set(locationBounds);
	}

	@Override
	public void adjustTop(float dy) {
		// The center moves up by the size of dy. If the line rejects the new center, the move is
		// undone. The path is redrawn either way.
		center.y = center.y - Math.abs(dy);
		if(!line.updateEndpoints(center))
			center.y = center.y + Math.abs(dy);
		updateLine();
	}

	@Override
	public void adjustLeft(float dx) {
		center.x = center.x - Math.abs(dx);
		if(!line.updateEndpoints(center))
			center.x = center.x + Math.abs(dx);
		updateLine();
	}

	@Override
	public void adjustRight(float dx) {
		center.x = center.x + Math.abs(dx);
		if(!line.updateEndpoints(center))
			center.x = center.x - Math.abs(dx);
		updateLine();
	}

	@Override
	public void adjustBottom(float dy) {
		center.y = center.y + Math.abs(dy);
		if(!line.updateEndpoints(center))
			center.y = center.y - Math.abs(dy);
		updateLine();
	}

	@Override
	public void addBottomLayout(LayoutNode node) {
		if(node instanceof LayoutPathView)
			handles.add((LayoutPathView) node);
	}

	@Override
	public void removeBottomLayout(LayoutNode node) {
	}

	@Override
	public void addTopLayout(LayoutNode node) {
	}

	@Override
	public void removeTopLayout(LayoutNode node) {
	}

	public void setName(String name) {
	}
	
	@Override
	public String getName() {
		return null;
	}
	
	// Checks whether the point lies within the line's extent and close enough to it
	public boolean isNearLine(float x, float y) {
		// The point is shifted into line coordinates, which reverses the -offset that updateLine
		// applies.
		x += offset; y += offset;
		
		// Each axis defaults to the range 0 to scaleValue(1000). That default is kept when both
		// endpoints round to the same coordinate on that axis, for example the x range of a
		// vertical line.
		float l = 0, r = 1000, t = 0, b = 1000;
		
		DensityHelper density = DensityHelper.getInstance();
		r = density.scaleValue(1000f);
		b = density.scaleValue(1000f);
		
		if(Math.round(line.getSExtremePoint().x) != Math.round(line.getEExtremePoint().x)){
			l = Math.min(line.getSExtremePoint().x, line.getEExtremePoint().x);
			r = Math.max(line.getSExtremePoint().x, line.getEExtremePoint().x);
		}
		if(Math.round(line.getSExtremePoint().y) != Math.round(line.getEExtremePoint().y)){
			t = Math.min(line.getSExtremePoint().y, line.getEExtremePoint().y);
			b = Math.max(line.getSExtremePoint().y, line.getEExtremePoint().y);
		}
		
		boolean visitor = false;
		if(l <= x && x <= r && t <= y && y <= b){
			// This is the perpendicular distance |Ax+By+C| / sqrt(A²+B²). Example: for the line x
			// = 100 (A=1, B=0, C=-100), the point x = 130 is 30 away and hits if 30 is below
			// hitTolerance.
			float P1 = line.coefficientA * x + line.coefficientB * y + line.coefficientC;
			double P2 = Math.abs(P1) / Math.sqrt((line.coefficientA * line.coefficientA + line.coefficientB * line.coefficientB));
			
			if (P2 < hitTolerance)
				visitor = true;
		}
		
		return visitor;
	}
	
	private void updateLine(){
		linePath.reset();
		// When there is no line, linePath stays empty.
		if(line != null){
			linePath.moveTo(line.getSExtremePoint().x - offset, line.getSExtremePoint().y - offset);
			linePath.lineTo(line.getEExtremePoint().x - offset, line.getEExtremePoint().y - offset);
		}
		linePath.close();
	}

	public LayoutLine getLine() {
		return line;
	}

	public void setLine(LayoutLine line) {
		this.line = line;
		// The path is redrawn right away, so it matches the new line's endpoints.
		this.updateLine();
	}
}
