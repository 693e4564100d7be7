/*
 * Renders a TextOverlay into an offscreen bitmap with padding on all sides, then draws that bitmap
 * as a sticker using the inherited matrix and alpha. renderShadow must run before draw or size
 * queries give anything; until then, width and height are 0 and nothing is painted. release clears
 * the overlay's decoration layers and frees the bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.brivatia.quickgridcollage.R;

public class TextShadowLayer extends Sticker{

	private TextOverlay textOverlay;
	private Bitmap shadowBitmap;
	/**
	 * The default is replaced by a dimension resource in the constructor.
	 */
	private int padding = 50;
	
	public TextShadowLayer(TextOverlay overlay, int id) {
		super(id);
		this.textOverlay = overlay;
		padding = (int) this.textOverlay.getContext().getResources().getDimension(R.dimen.show_text_padding);
	}
	
	
	public void renderShadow() {
		
		int shadowW = textOverlay.getDrawSize().width() + padding * 2;
		int shadowH = textOverlay.getDrawSize().height() + padding * 2;

        // Centers the text inside the padded canvas. With a draw width of 230 and padding of 50,
        // the canvas is 330 wide; text 200 wide gets an offset of 65.
        int dx = (shadowW - textOverlay.getTextBounds2().width()) / 2;
        int dy = (shadowH - textOverlay.getTextBounds2().height()) / 2;

		// An empty or negative size leaves the previous bitmap in place.
		if(shadowW > 0 && shadowH > 0){
			
			shadowBitmap = Bitmap.createBitmap(shadowW, shadowH,Bitmap.Config.ARGB_4444);
			if (shadowBitmap != null) {
				Canvas canvas = new Canvas(shadowBitmap);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				textOverlay.draw(canvas, dx, dy);
			}
		}
	}
	
	@Override
	public int getWidth() {
		return shadowBitmap != null ? shadowBitmap.getWidth() : 0;
	}

	@Override
	public int getHeight() {
		return shadowBitmap != null ? shadowBitmap.getHeight() : 0;
	}


	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (shadowBitmap != null) {
			Matrix m = new Matrix(matrix);
			if (bitmap != null) {
				// The smaller ratio keeps the aspect ratio and fits the shadow inside the
				// inherited bitmap.
				float x = bitmap.getWidth()/(float)shadowBitmap.getWidth();//fitsize for drawsize
				float y = bitmap.getHeight()/(float)shadowBitmap.getHeight();
				float scale = x < y ? x : y;
				m.postScale(scale, scale);
			}
			Paint paint = new Paint();
			paint.setAlpha(alpha);
			paint.setAntiAlias(true);
			if (shadowBitmap != null) {
				canvas.drawBitmap(shadowBitmap, m, paint);
			}
		}
	}

    public void release() {
        // The bitmap is freed only when an overlay is present.
        if (textOverlay != null) {
            textOverlay.reset();
            if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
                shadowBitmap.recycle();
            }
        	shadowBitmap = null;
        }
    }
	
	public TextOverlay getOverlay() {
		return textOverlay;
	}

}
