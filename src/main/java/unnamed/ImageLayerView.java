/*
 * Shows a bitmap decoded from an asset path and places itself inside a RelativeLayout using a
 * float rectangle. setLocationRect copies the rectangle and turns it into layout params.
 * loadBitmap and recycleBitmap work as a pair: the first decodes the image on demand, and the
 * second releases it, so loadBitmap can decode again after a recycle.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ImageLayerView extends ImageView implements LayoutNode {
	protected RectF locationRect;
	private String imagePath;
	private Bitmap bitmap;
	private String name = null;
	
	public ImageLayerView(Context context) {
		super(context);
		
	}

	public RectF getLocationRect() {
		return locationRect;
	}
	
	@Override
	public void setLocationRect(RectF rect) {
		// The rect is copied, so later changes to the caller's rect do not move this view without
		// another call.
		this.locationRect = new RectF(rect);
		applyLocation();
	}

	private void applyLocation() {
		// Width and height are truncated, but margins are rounded by adding 0.5. For example, left
		// 10.6 gives leftMargin 11, and width 99.9 gives 99. locationRect must already be set when
		// this runs.
		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams((int)locationRect.width(), (int)locationRect.height());
		parms.leftMargin = (int) (locationRect.left + 0.5f);
		parms.topMargin = (int) (locationRect.top + 0.5f);
		Log.i("MyData", " rect " + locationRect.toString());
		
		this.setLayoutParams(parms);
	}

	@Override
	public void adjustTop(float dy) {
		
	}

	@Override
	public void adjustLeft(float dx) {
		
	}

	@Override
	public void adjustRight(float dx) {
		
	}

	@Override
	public void adjustBottom(float dy) {
		
	}

	@Override
	public void addBottomLayout(LayoutNode node) {
		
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
	
	@Override
	public void getLocationRect(RectF destRect){
		if(destRect != null){
			// The bounds are copied into the caller's rect. A null destination is ignored.
			destRect.set(locationRect);
		}
	}
	
	public void setName(String name) {
		
	}

	@Override
	public String getName() {
		return null;
	}
	
	public String getImagePathFile(){
		return this.imagePath;
	}
	
	public void setImagePathFile(String fileName){
		this.imagePath = fileName;
	}
	
	public void loadBitmap(){
        // The asset is decoded only when there is no bitmap or the last one was recycled, so
        // repeated calls reuse the loaded bitmap.
        if (bitmap == null || bitmap.isRecycled()) {   	
    		bitmap = BitmapLoader2.decodeAsset(this.getResources(), imagePath);
            this.setImageBitmap(bitmap);
        }
	}
	
	public void recycleBitmap(){
		// The view is detached from the bitmap before it is recycled, so the view never holds a
		// recycled bitmap.
		this.setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
	}
	
	public Bitmap getBitmap() {
		return this.bitmap;
	}
}
