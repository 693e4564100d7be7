/*
 * Hosts a collage editing surface: a background image, a sticker canvas holding cropped photo
 * scraps, image stickers and text layers, plus text and shape overlay layouts. Each add method
 * copies the incoming bitmap, builds the sticker with rotate, translate and scale matrices, hands
 * it to the canvas, then posts a deferred selection refresh. The canvas reports touches back
 * through the ItemListener callbacks, which track the last-hit sticker of each kind and the
 * current item and forward events to a ScrapListener. Editing methods act on the current item or
 * on every scrap, and renderResultBitmap flattens background, stickers and text layer into one
 * bitmap.
 */
package com.brivatia.scrapbook.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivatia.lib.sticker.view.MyStickerCanvasView;
import com.brivatia.lib.sticker.view.StickerCanvasView;
import com.brivatia.lib.view.image.IgnoreRecycleImageView;
import com.brivatia.quickgridcollage.R;

import java.util.List;

import unnamed.Controller;
import unnamed.DensityUtil;
import unnamed.ImageSticker;
import unnamed.ItemListener;
import unnamed.ShapedImageView;
import unnamed.Sticker;
import unnamed.StickerItem2;
import unnamed.TextShadowLayer;

public class ScrapView extends FrameLayout implements ItemListener{
	/**
	 * Static, so every ScrapView shares them and the most recently constructed view's initViews
	 * overwrites them; viewToBitmap sizes its output from textRootLayout.
	 */
	public static RelativeLayout textRootLayout;
	public static RelativeLayout shapeRootLayout;
	private IgnoreRecycleImageView bgImage;
	private MyStickerCanvasView stickerView;
	/**
	 * Written by renderResultBitmap and read by overlayBitmap for its destination size; the add
	 * methods declare a local of the same name that hides this field.
	 */
	Bitmap resultBitmap = null;
	
	private Paint paint;
	/**
	 * Recreated by initMatrices on every add and handed to the canvas for the new sticker.
	 */
	private Matrix rotateMatrix, scaleMatrix, translateMatrix;
	/**
	 * The lastScrapSticker, lastImageSticker and lastTextSticker fields let onItemHit tell a
	 * repeated hit on the same sticker from a switch to another one.
	 */
	private ShapedImageView lastScrapSticker;
	private ImageSticker lastImageSticker;
	private ScrapListener listener;
	/**
	 * The item that rotate, flip, reorder, replace and text lookups act on; set by presses and by
	 * addScrapStickerWithMatrix, cleared by empty-area touches.
	 */
	private StickerItem2 currentSticker;
	private Handler handler;
	private Controller transformPanel;
	private TextShadowLayer lastTextSticker;

	private boolean addBorder;
	private int borderColor;
	
	/**
	 * Half the sticker area's height; setDefaultLocationToSmall uses the previous value to work
	 * out how far to shift stickers.
	 */
	private float centerY;
	/**
	 * Last value given to setScrapStickerRound, truncated to int; radius holds the resulting pixel
	 * corner radius, which newly added scraps also receive.
	 */
	private int progress;
	private float radius;
	/**
	 * True only while the most recent hit was on a scrap; image and text hits reset it.
	 */
	private boolean scrapActive = false;
	private boolean rotationSnapped;
	
	public boolean isScrapActive(){
		return scrapActive;
	}
	
	public ScrapView(Context context) {
		this(context, null);
	}
	
	public ScrapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so all posted runnables
	 * run there; borders start enabled in white.
	 */
	public ScrapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		handler = new Handler();
		addBorder = true;
		borderColor = Color.parseColor("#ffffff");
		
		initViews();
	}

	/**
	 * Must run before anything touches stickerView, since every other method dereferences the
	 * views found here.
	 */
	private void initViews(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root with attach true puts the inflated children directly inside this
		// FrameLayout.
		inflater.inflate(R.layout.layout_scrap, this, true);
		textRootLayout = (RelativeLayout)findViewById(R.id.txt_text_rel1);
		shapeRootLayout = (RelativeLayout)findViewById(R.id.shape_rel1);
		bgImage = (IgnoreRecycleImageView) findViewById(R.id.bg_scrap);
		stickerView = (MyStickerCanvasView) findViewById(R.id.sticker_view);
		stickerView.invalidate();
		stickerView.initCanvas();
		// Registers this view as the canvas callback, which is how touches reach onItemHit and the
		// other ItemListener methods.
		stickerView.setStickerCallBack(this);
		stickerView.setUse(false);
		stickerView.setVisibility(View.VISIBLE);
	}
	
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
	}
	
	private void initMatrices() {
		rotateMatrix = new Matrix();
		translateMatrix = new Matrix();
		scaleMatrix = new Matrix();
	}
	
	/**
	 * Re-fetched and hidden on every add so a new sticker starts without the transform panel
	 * showing.
	 */
	private void initTransformPanel() {
		transformPanel = stickerView.getImageTransformPanel();
		transformPanel.setVisible(false);
	}
	
	/**
	 * isCrop selects how x and y are read: 1 means view pixels with (0,0) meaning the view center,
	 * 0 means per-mille of the screen size, anything else places at the origin; every mode except
	 * 0 drops the rotation. scaleRatio fits the scrap's longer side to view height divided by it.
	 */
	public void addScrapSticker(Bitmap bitmap, float x, float y, int degree, float scaleRatio, int isCrop, Path path, boolean fitInToOriginal, Uri uri){
		// Null or recycled input is ignored; otherwise the caller's bitmap is recycled below and
		// must not be used after this call.
		if (bitmap == null || bitmap.isRecycled()){
			return;
		}
		
		initPaint();
		initMatrices();
		initTransformPanel();
		
		// A zero ratio falls back to 2, for example view height 1000 and a scrap whose longer side
		// is 800 give layoutScale 1000 / 2 / 800 = 0.625.
		if (scaleRatio == 0) { scaleRatio = 2; }
		
		//initializing sticker
		ShapedImageView shapedImageView = new ShapedImageView(getContext(), getWidth());
		shapedImageView.changed = (true);
		if (path != null) {
			shapedImageView.setCustomPath(path);
			shapedImageView.setScaleToBounds(fitInToOriginal);
		}
		shapedImageView.setDirty(false);
		shapedImageView.setCornerRadius(radius);
		// The inset is one percent of the bitmap's longer side, so a 1200x800 bitmap gets an inset
		// of 12.
		if (bitmap.getHeight() > bitmap.getWidth()) {
			shapedImageView.setInset(bitmap.getHeight() / 100.0F);
		} else {
			shapedImageView.setInset(bitmap.getWidth() / 100.0F);
		}
		shapedImageView.setBorderWidth(DensityUtil.dip2px(getContext(), 4));
		shapedImageView.setShowBorder(addBorder);
		if (addBorder == true){
			shapedImageView.setBorderColor(borderColor);
		}
		
		if (uri != null) {
			shapedImageView.setImageUri(uri);
		}
		
		// The pixels are copied into a new ARGB_8888 bitmap owned by the sticker, which is why the
		// source can be recycled right after.
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(resultBitmap);
    	localCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
    	localCanvas.drawBitmap(bitmap, 0, 0, null);
		
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		if (resultBitmap != null && !resultBitmap.isRecycled())
			shapedImageView.setBitmap(resultBitmap);

		// Depends on setBitmap having run, because the sticker's width and height come from the
		// bitmap it now holds.
		float layoutScale = getHeight() / scaleRatio / (shapedImageView.getHeight() > shapedImageView.getWidth() ?
				shapedImageView.getHeight() : shapedImageView.getWidth());
		float translationX = 0;
		float translationY = 0;
		if (isCrop == 1) {
			if (x == 0 && y == 0) {
				translationX = getWidth()/2;
				translationY = getHeight() /2;
				degree = 0;
			} else{
				translationX = x;
				translationY = y;
				degree = 0;
			}
		} else if (isCrop == 0) {
			// Per-mille mapping through scaleDimension: x = 500 on a 1080 px wide screen gives
			// 540; the height budget subtracts 90 dp on screens wider than 550 dp, 50 dp
			// otherwise.
			translationX = scaleDimension(x, DensityUtil.getScreenWidth(getContext()));
			if (DensityUtil.getScreenWidthDp(getContext()) > 550) {
				translationY = scaleDimension(y, DensityUtil.getScreenHeight(getContext()) - DensityUtil.dip2px(getContext(), 90));
			} else
				translationY = scaleDimension(y, DensityUtil.getScreenHeight(getContext()) - DensityUtil.dip2px(getContext(), 50));
		} else {
			degree = 0;
		}
		
		scaleMatrix.postScale(layoutScale, layoutScale);
		// Subtracting half the sticker's unscaled size makes the chosen point stand for the
		// sticker's middle rather than its top-left corner.
		translateMatrix.postTranslate(translationX - shapedImageView.getWidth()/2, translationY - shapedImageView.getHeight()/2);
		rotateMatrix.postRotate(degree);
		
		// Marks the renderer's selection as stale so the canvas redraws it with the sticker about
		// to be added.
		stickerView.getStickersRenderer().setSelectionDirty(true);
		stickerView.addSticker(shapedImageView, rotateMatrix, translateMatrix, scaleMatrix);
		
		// The canvas wraps the sticker in its own StickerItem2; it is found by identity and given
		// back to the sticker as its frame transform. Unlike addScrapStickerWithMatrix, this does
		// not make it the current item.
		for (StickerItem2 stickerItem2 : stickerView.getStickers()){
			if (stickerItem2.getSticker() == shapedImageView){
				shapedImageView.setFrameTransform(stickerItem2);
			}
		}

		// getScrapStcikerShadow reads the first scrap in the list, so the new scrap copies that
		// scrap's shadow state, or its own if it is the only one.
		shapedImageView.setShadowVisible(getScrapStcikerShadow());
		// The sticker was set non-dirty above, so the panel stays hidden unless the sticker
		// changed that flag itself.
		setPanelVisible(shapedImageView.isDirty());
		stickerView.refreshStickers();
		
		// Posted so it runs after the current message finishes, once the add and refresh are
		// through, to select the canvas and enter transforming mode.
		handler.post(new Runnable() {
		       @Override
		       public void run() {
		           stickerView.invalidate();
		           stickerView.findFocus();
		           stickerView.setSelected(true);
		           setScrapTouchResult(true);
		           stickerView.invalidate();
		       }
		});
	}
	
	/**
	 * Rebuilds a scrap where a previous one stood, reusing its rotation, its scale and the
	 * position where its full matrix maps the origin; replaceCurrentScrap is the caller.
	 */
	public void addScrapStickerWithMatrix(Bitmap bitmap, Matrix rotationMatrix, Matrix translationMatrix, 
			Matrix lastScaleMatrix, Matrix matrix, Path path, int width_cropped, int height_cropped, boolean fitInToOriginal, Uri uri){
		if (bitmap == null || bitmap.isRecycled()){
			return;
		}
		
		initPaint();
		initMatrices();
		initTransformPanel();
		
		//initializing sticker
		ShapedImageView shapedImageView = new ShapedImageView(getContext(), getWidth());
		shapedImageView.changed = (true);
		if (path != null) {
			shapedImageView.setCustomPath(path);
			shapedImageView.setScaleToBounds(fitInToOriginal);
		}
		shapedImageView.setDirty(false);
		shapedImageView.setCornerRadius(radius);
		if (bitmap.getHeight() > bitmap.getWidth()) {
			shapedImageView.setInset(bitmap.getHeight() / 100.0F);
		} else {
			shapedImageView.setInset(bitmap.getWidth() / 100.0F);
		}
		shapedImageView.setBorderWidth(DensityUtil.dip2px(getContext(), 4));
		shapedImageView.setShowBorder(addBorder);
		if (addBorder == true){
			shapedImageView.setBorderColor(borderColor);
		}
		
		if (uri != null) {
			shapedImageView.setImageUri(uri);
		}
		
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(resultBitmap);
    	localCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
    	localCanvas.drawBitmap(bitmap, 0, 0, null);
		
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		if (resultBitmap != null && !resultBitmap.isRecycled())
			shapedImageView.setBitmap(resultBitmap);

		float[] f = new float[9];
		// f[0] is the x-scale entry, which equals the uniform scale only while the scale matrix
		// holds no rotation.
		lastScaleMatrix.getValues(f);
		float layoutScale = f[0];
			
		// Keeps the displayed size of the longer side: old scale 0.5, old width 400 and a new
		// bitmap 800 wide give 0.5 * 400 / 800 = 0.25, so both show 200 px wide.
		if (shapedImageView.getHeight() > shapedImageView.getWidth()) {
			layoutScale = layoutScale * height_cropped / shapedImageView.getHeight();
		} else {
			layoutScale = layoutScale * width_cropped / shapedImageView.getWidth();		
		}
		
		scaleMatrix.setScale(layoutScale, layoutScale);
		float offsetX = shapedImageView.getWidth() / 2f;
		float offsetY = shapedImageView.getHeight() / 2f;
		// Compensates so scaling appears centered on the sticker: width 800 and scale 0.25 give
		// offsetX 400 and a shift of 100 - 400 = -300.
		scaleMatrix.postTranslate(layoutScale * offsetX - offsetX, layoutScale * offsetY - offsetY);
		float[] imageCenterOrigin = new float[] { 0f, 0f };
		// Mapping (0,0) through the old full matrix gives where the old sticker's local origin
		// landed on the canvas, which becomes the new translation.
		matrix.mapPoints(imageCenterOrigin);
		translateMatrix.setTranslate(imageCenterOrigin[0], imageCenterOrigin[1]);
		float[] stickerValues = new float[9];
		rotationMatrix.getValues(stickerValues);
		// Rebuilds a pure rotation from the sine in entry 3 and the cosine in entry 0, which holds
		// only while rotationMatrix carries no scale.
		rotateMatrix.setSinCos(stickerValues[3], stickerValues[0], 0f, 0f);
		
		stickerView.getStickersRenderer().setSelectionDirty(true);
		stickerView.addSticker(shapedImageView, rotateMatrix, translateMatrix, scaleMatrix);
		
		for (StickerItem2 stickerItem2 : stickerView.getStickers()){
			if (stickerItem2.getSticker() == shapedImageView){
				shapedImageView.setFrameTransform(stickerItem2);
				// The rebuilt item becomes current so follow-up edits target it.
				currentSticker = stickerItem2;
			}
		}

		shapedImageView.setShadowVisible(getScrapStcikerShadow());
		setPanelVisible(shapedImageView.isDirty());
		stickerView.refreshStickers();
		
		handler.post(new Runnable() {
		       @Override
		       public void run() {
		    	   stickerView.invalidate();
		    	   stickerView.findFocus();
		    	   stickerView.setSelected(true);
				       setScrapTouchResult(true);
				       stickerView.invalidate();
		       }
		});
	}
	
	/**
	 * Shifts every sticker vertically by the change in centerY, then clamps it inside 0 to 2 *
	 * centerY using the sticker's unscaled height. Example: previous 600, currentHeight 800 gives
	 * centerY 400 and a shift of -200; a top at 600 with height 300 leaves 800 - 600 = 200 < 300,
	 * so it moves up 100. Call getDefaultY first, or the previous value is 0.
	 */
	public void setDefaultLocationToSmall(int currentHeight) {
		float previousY = centerY;
		centerY = currentHeight / 2.0F;
		Log.d("tag", "toSmall:"+centerY);
		
		for (StickerItem2 stickerItem2 : stickerView.getStickers()) {
			float[] imageCenterOrigin = new float[] { 0f, 0f };
			stickerItem2.getTranslateMatrix().postTranslate(0f, centerY - previousY);
			stickerItem2.getTranslateMatrix().mapPoints(imageCenterOrigin);
			if (imageCenterOrigin[1] < 0.0f) {
				stickerItem2.getTranslateMatrix().postTranslate(0, Math.abs(imageCenterOrigin[1]));
			} else {
				if (centerY * 2 - imageCenterOrigin[1] < stickerItem2.getSticker().getHeight()) {
					stickerItem2.getTranslateMatrix().postTranslate(0, -(stickerItem2.getSticker().getHeight() - (centerY * 2 - imageCenterOrigin[1])));
				}
			}
		}
	}

	public void getDefaultY() {
		// Half the canvas height, which is 0 before layout.
		centerY = stickerView.getHeight() / 2.0f;
		Log.d("tag", "default");
	}
	
	/**
	 * Maps a per-mille coordinate to pixels: x = 250 with maxLength 1080 gives 270.
	 */
	public float scaleDimension(float x, float maxLength) {
		return maxLength / 1000 * x;
	}
	
	public void setPanelVisible(boolean isVisible) {
		if (stickerView != null) {
			stickerView.setPanelVisible(isVisible);
			stickerView.invalidate();
		}
	}
	
	public void setScrapTouchResult(boolean isTransforming) {
		if (stickerView != null) {
			stickerView.setTouchResult(isTransforming);
			stickerView.invalidate();
		}
	}
	
	public void addImageSticker(Bitmap bitmap, float x, float y) {
		// Until this view has been laid out, screen size minus a bar height stands in for its
		// size.
		int wid = DensityUtil.getScreenWidth(getContext());
    	int hei = isSmallScreen() ? DensityUtil.getScreenHeight(getContext()) - DensityUtil.dip2px(getContext(), 42)
    		: DensityUtil.getScreenHeight(getContext()) - DensityUtil.dip2px(getContext(), 50);
    	if (this.getHeight() > 0) {
    		wid = this.getWidth();
    		hei = this.getHeight();
    	}
    	try {	
	    	// Errors from copying, sizing or adding are caught and printed, so a failed add leaves
	    	// no sticker and no signal to the caller.
	    	ImageSticker imageSticker = new ImageSticker(wid);
	    	imageSticker.setDirty(false);
	    	
	    	Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    	Canvas localCanvas = new Canvas(resultBitmap);
	    	localCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
	    	localCanvas.drawBitmap(bitmap, 0, 0, null);
	    	if (bitmap != null && bitmap.isRecycled()) {
	    		bitmap.recycle();
	    	}
	    	imageSticker.setBitmap(resultBitmap);
	    	
	    	float sc = 1;
	    	if (isSmallScreen()) {
	    		// Fits sticker height to a fraction of the area: small screens use hei / 3.5, so
	    		// hei 700 and a 200 px sticker give scale 1.0; larger screens use hei / 6.
	    		sc = (hei / 3.5F / imageSticker.getHeight());
	    	} else 
	    		sc = (hei / 6F / imageSticker.getHeight());
	    	
	    	Matrix rotate = new Matrix();
			Matrix translate = new Matrix();
			Matrix scale = new Matrix();
			
			scale.postScale(sc, sc);
			// (0,0) means place at the view center.
			if (x == 0 && y == 0) {
				x = getWidth()/2;
				y = getHeight() /2;
			}
			translate.postTranslate(x - bitmap.getWidth()/2, y - bitmap.getHeight()/2);
			stickerView.addSticker(imageSticker, rotate, translate, scale);
			if (stickerView.getVisibility() != View.VISIBLE) {
				stickerView.setVisibility(View.VISIBLE);
			}
			stickerView.refreshStickers();
			
			setPanelVisible(imageSticker.isDirty());
			
			// Posted so selection and transforming mode are set after the add completes.
			handler.post(new Runnable() {
			       @Override
			       public void run() {
			    	   stickerView.invalidate();
			    	   stickerView.findFocus();
			    	   stickerView.setSelected(true);
			    	   stickerView.setTouchResult(true);
			       }
			});
    	} catch (Exception ex) {ex.printStackTrace();}
	}
	
	public void setBgResource(int resId) {
		// Requests subsampling by 3 per side to cut memory for background images.
		BitmapFactory.Options opts = new BitmapFactory.Options();
    	opts.inJustDecodeBounds = true;
    	opts.inSampleSize = 3;
    	opts.inJustDecodeBounds = false;
    	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId, opts);
		setBgBitmap(bitmap);
	}

	public void setBgBitmap(Bitmap bitmap) {
		bgImage.setImageBitmap(bitmap);
	}
	
	public boolean isSmallScreen() {
		// A screen width of 480 px or less counts as small.
		return DensityUtil.getScreenWidth(this.getContext()) <= 480 ? true : false;
	}
	/*
	 * getter
	 */
	public float getRadius(){
		return radius;
	}
	/**
	 * Falls back step by step on OutOfMemoryError: full size ARGB_8888, then half size ARGB_4444,
	 * then a quarter, then 50x50. For 1080x1920 that is 540x960, then 270x480. If every attempt
	 * fails, the field keeps its previous value.
	 */
	public Bitmap renderResultBitmap(int wid, int hei){
		try {
			resultBitmap = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError er) {
			er.printStackTrace();
			try {
				wid = wid/2;
				hei = hei/2;
				resultBitmap = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_4444);
			} catch (OutOfMemoryError ex){
				ex.printStackTrace();
				try {
					wid = wid/2;
					hei = hei/2;

					resultBitmap = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_4444);
				} catch (OutOfMemoryError e){
					e.printStackTrace();
					try {
						wid = 50;
						hei = 50;
						resultBitmap = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_4444);
					} catch (OutOfMemoryError E){
						E.printStackTrace();
					}
				}
			}
		}
		
		if (resultBitmap != null && !resultBitmap.isRecycled()) {
	    	Canvas localCanvas = new Canvas(resultBitmap);
	    	localCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
			localCanvas	.drawColor(Color.TRANSPARENT);
			// The background is stretched to fill the result and must be a BitmapDrawable, as set
			// by setBgBitmap or setBgResource, or the cast fails.
			localCanvas.drawBitmap(((BitmapDrawable) bgImage.getDrawable()).getBitmap(), null,
					new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), null);
			
			if (getStickerCount() != 0){
				final Bitmap stickerBitmap = stickerView.getResultBitmap();
				// The canvas's sticker image is scaled to whatever size the fallback chain
				// reached.
				localCanvas.drawBitmap(stickerBitmap,new Rect(0,0,stickerBitmap.getWidth(), stickerBitmap.getHeight()), new Rect(0,0,wid,hei), null);		
				// Recycled on a later message rather than immediately, after the draw call above
				// has used it.
				handler.post(new Runnable() {
				       @Override
				       public void run() {
				    	   if (!stickerBitmap.isRecycled())
				    		   stickerBitmap.recycle();
				       }
				});
			}
		}
		
    	// The text layer is captured at its on-screen size and stretched over the composite.
    	return overlayBitmap(resultBitmap , viewToBitmap((View)textRootLayout));
    }
	
	/* Custom Overlay */
	public Bitmap overlayBitmap(Bitmap bmp1, Bitmap bmp2) {
	    Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
	    Canvas canvas = new Canvas(bmOverlay);
	    canvas.drawBitmap(bmp1, new Matrix(), null);
	    canvas.drawBitmap(bmp2, new Rect (0, 0, bmp2.getWidth(), bmp2.getHeight()), new Rect (0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), null);

	    return bmOverlay;
	}

	/**
	 * Draws the view's current content into a new ARGB_8888 bitmap; before layout the zero size
	 * makes createBitmap throw IllegalArgumentException.
	 */
	public static Bitmap viewToBitmap(View v){
	    Bitmap b = Bitmap.createBitmap(textRootLayout.getWidth(), textRootLayout.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(b);
	    v.draw(c);
	    return b;
	}
	
	public int getStickerCount(){
		// 0 when the canvas is absent.
		if(stickerView!=null)
			return stickerView.getStickersCount();
		else
			return 0;
	}

	@Override
	public void onItemHit(Sticker item) {
		if (item instanceof ShapedImageView) {
			scrapActive = true;
			if (lastScrapSticker == null && lastImageSticker == null && lastTextSticker == null) {
				lastScrapSticker = (ShapedImageView) item;
			}
			if (listener != null && lastScrapSticker == (ShapedImageView) item) {
				listener.onScrapDoubleClick();
			} else if (listener != null) {
				listener.onStickerChange(item);
			}
			lastScrapSticker = (ShapedImageView) item;
		} else if (item instanceof ImageSticker) {
			scrapActive = false;
			if (lastScrapSticker == null && lastImageSticker == null && lastTextSticker == null) {
				lastImageSticker = (ImageSticker) item;
			}
			if (listener != null && lastImageSticker == (ImageSticker) item) {
				listener.onScrapDoubleClick();
			} else if (listener != null) {
				listener.onStickerChange(item);
			}
			lastImageSticker = (ImageSticker) item;
		}
		// A separate if rather than else-if, so this check runs after the scrap and image
		// branches.
		if (item instanceof TextShadowLayer) {
			scrapActive = false;
			if (lastScrapSticker == null && lastImageSticker == null && lastTextSticker == null) {
				lastTextSticker = (TextShadowLayer) item;
			}
			if (listener != null && lastTextSticker == (TextShadowLayer) item) {
				listener.onScrapDoubleClick();
			} else if (listener != null) {
				listener.onStickerChange(item);
			}
			lastTextSticker = (TextShadowLayer) item;
		}
	}

	@Override
	public void onEmptyAreaTouched() {
		// Acts only while the transform panel is visible, removing the current scrap or image
		// sticker and clearing every selection.
		if (stickerView.getPanelVisible()) { 
			Sticker sticker = stickerView.getCurRemoveSticker();
			if (sticker instanceof ShapedImageView) {
				lastScrapSticker = (ShapedImageView) sticker;
				this.stickerView.removeCurSticker();
				currentSticker = null;
			}
			if (sticker instanceof ImageSticker) {
				lastImageSticker = (ImageSticker) sticker;
				this.stickerView.removeCurSticker();
				currentSticker = null;
			}
			
			lastImageSticker = null;
			lastScrapSticker = null;
	
			// All scraps and image stickers lose their dirty state, which hides their selection
			// styling.
			for (StickerItem2 item : stickerView.getStickers()) {
				if (item.getSticker() instanceof ShapedImageView) {
					ShapedImageView siv = (ShapedImageView)item.getSticker();
					siv.setDirty(false);;
				}
			}
			for (StickerItem2 item : stickerView.getStickers()) {
				if (item.getSticker() instanceof ImageSticker) {
					ImageSticker is = (ImageSticker)item.getSticker();
					is.setDirty(false);;
				}
			}
			
			// Text layers are released before removal, along with any previously recorded text
			// layer that differs from this one.
			if (sticker instanceof TextShadowLayer) {
				if (sticker != null) ((TextShadowLayer) sticker).release();
				if (lastTextSticker != null && lastTextSticker != sticker) lastTextSticker.release();
				lastTextSticker = null;
				this.stickerView.removeCurSticker();
			}
			
			// Posted so transforming mode ends after the current touch handling completes.
			handler.post(new Runnable() {
			       @Override
			       public void run() {
			    	   stickerView.setTouchResult(false);
			    	   invalidate();
			       }
			});
			
			if (listener != null) {
				listener.onSelectionCleared();
			}
		}
	}
	
	@Override
	public void onEmptyAreaPressed() {
		currentSticker = null;
		if (listener != null) {
			listener.onSelectionCleared();
		}
		for (StickerItem2 item : stickerView.getStickers()) {
			if (item.getSticker() instanceof ShapedImageView) {
				ShapedImageView siv = (ShapedImageView)item.getSticker();
				siv.setDirty(false);;
			}
		}
		for (StickerItem2 item : stickerView.getStickers()) {
			if (item.getSticker() instanceof ImageSticker) {
				ImageSticker is = (ImageSticker)item.getSticker();
				is.setDirty(false);;
			}
		}
		for (StickerItem2 item : stickerView.getStickers()) {
			if (item.getSticker() instanceof TextShadowLayer) {
				TextShadowLayer tsl = (TextShadowLayer)item.getSticker();
				tsl.selected = false;
			}
		}
		
		handler.postDelayed(new Runnable() {
		       @Override
		       public void run() {
		    	   stickerView.setTouchResult(false);
		       }
		}, 200);
	}

	@Override
	public void onItemDoubleTapped() {
		// Only a current text layer triggers the text callback; other kinds ignore double taps
		// here.
		if (currentSticker != null && currentSticker.getSticker() instanceof TextShadowLayer) {
			if (listener != null)
				listener.onTextDoubleClick();
		}
	}

	@Override
	public void onItemDown(Sticker currentItem) {
		if (listener != null)
			listener.onStickerChange(currentItem);
	}
	
	public TextShadowLayer getTextSticker() {
		// Null unless the current item holds a text layer.
		if (currentSticker != null) {
			Sticker sticker = currentSticker.getSticker();
			if (sticker instanceof TextShadowLayer) {
				TextShadowLayer textSticker = (TextShadowLayer)sticker;
				return textSticker;
			}
		}			
		return null;
	}
	
	public void applyTextSticker() {
		try {
			// Re-renders the last hit text layer's shadow and pushes its new size to the canvas;
			// failures are printed and swallowed.
			if (lastTextSticker != null) {
				lastTextSticker.renderShadow();
				stickerView.updateStickerSize(lastTextSticker.getWidth(), lastTextSticker.getHeight());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onItemPressed(StickerItem2 stickerItem2) {
		// Every press makes the item current, which is what rotate, flip and reorder act on.
		currentSticker = stickerItem2;
		if (listener != null) {
			listener.onStickerChange(currentSticker.getSticker());
		}
	}
	
	@Override
	public void onItemPressEnd() {}
	
	@Override
	public void onTouchEnd() {
		// Only scraps are snapped: a rotation within 3 degrees of a right angle is nudged onto it.
		if (currentSticker != null && (currentSticker.getSticker() instanceof ShapedImageView)) {
			currentSticker.getRotateMatrix().postRotate(snapAngle(getStickerDegree()));
		}
	}
	
	/**
	 * Negates the angle and returns the correction onto the nearest multiple of 90 inside a 3
	 * degree window, else 0. Example: rotation 88 gives degree -88, inside (-90, -87), so the
	 * result is -90 + 88 = -2. Exact multiples of 90 fall through the strict bounds and return 0.
	 */
	private float snapAngle(float degree) {
		degree = -degree;
		float newDegree;
		rotationSnapped = false;
		if (degree < -177F && degree > -180F)
        {
			newDegree = -180F - degree;
			rotationSnapped = true;
        } else if(degree < -90F && degree > -93F)
        {
        	newDegree = -90F - degree;
        	rotationSnapped = true;
        } else if(degree < -87F && degree > -90F)
        {
        	newDegree = -90F - degree;
        	rotationSnapped = true;
        } else if(degree < 0F && degree > -3F)
        {
        	newDegree = 0F - degree;
        	rotationSnapped = true;
        } else if(degree < 3F && degree > 0F)
        {
        	newDegree = 0F - degree;
        	rotationSnapped = true;
        } else if(degree < 90F && degree > 87F)
        {
        	newDegree = 90F - degree;
        	rotationSnapped = true;
        } else if(degree < 93F && degree > 90F)
        {
        	newDegree = 90F - degree;
        	rotationSnapped = true;
        } else if(!(degree >= 180F) && !(degree <= 177F))
        {
        	newDegree = 180F - degree;
        	rotationSnapped = true;
        } else {
        	rotationSnapped = false;
        	newDegree = 0;
        }
		return newDegree;
	}
	
	/**
	 * Like snapAngle but with 45 degree windows and an int result truncated toward zero. Examples:
	 * rotation 30 gives degree -30, in [-45, 0), so 30; rotation 100 gives degree -100, in (-135,
	 * -90), so 10. Exactly -90 or 90 return 0.
	 */
	private int snapRotationDegrees(float degree)
    {
		degree = -degree;
        int j;
        if(degree < -135F && degree > -180F) {
        	j = (int)(-180F - degree);
        } else if(degree < -90F && degree >= -135F) {
        	j = (int)(-90F - degree);
        } else if(degree < -45F && degree > -90F) {
        	j = (int)(-90F - degree);
        } else if(degree < 0.0F && degree >= -45F) {
        	j = (int)(0.0F - degree);
        } else if(degree < 45F && degree > 0.0F) {
        	j = (int)(0F - degree);
        } else if(degree < 90F && degree >= 45F) {
        	j = (int)(90F - degree);
        } else if(degree < 135F && degree > 90F) {
        	j = (int)(90F - degree);
        } else if(!(degree >= 180F) && !(degree < 135F)) {
	        j = (int)(180F - degree);
        } else {
        	j = 0;
        }
        return j;
    }
	
	
	@Override
	public void bringToFront() {
		if (currentSticker != null) {
			int index = stickerView.indexOfSticker(currentSticker);
			int count = stickerView.getStickersCount();
			if (index != count - 1) {
				stickerView.removeSticker(currentSticker);
				stickerView.insertSticker(currentSticker, index + 1);
				stickerView.invalidate();					
			}
		}
	}
	
	public void sendStickerBackward() {
		// Moves the current sticker one step down; index 0 stays put.
		if (currentSticker != null) {
			int index = stickerView.indexOfSticker(currentSticker);
			if (index != 0) {
				stickerView.removeSticker(currentSticker);
				stickerView.insertSticker(currentSticker, index - 1);
				stickerView.invalidate();
			}
		}
	}

	/**
	 * Corner radius is newRadius / 200 of the scrap's shorter side: 50 on a 400x300 scrap gives
	 * 0.25 * 300 = 75. The radius field ends at the last scrap's value and is unchanged when there
	 * are no scraps.
	 */
	public void setScrapStickerRound(float newRadius) {
		progress = (int) newRadius;
		stickerView.getStickersRenderer().setSelectionDirty(true);
		
		for (StickerItem2 stickerItem2 : stickerView.getStickers()) {
			if (stickerItem2 == null || !(stickerItem2.getSticker() instanceof ShapedImageView)) {
				continue;
			}
			ShapedImageView textureSticker = (ShapedImageView) stickerItem2.getSticker();
			textureSticker.changed = (true);
			float cornerRadiusRatio = newRadius / 200;

			int radius = textureSticker.getWidth() < textureSticker.getHeight() ? textureSticker.getWidth() : textureSticker.getHeight(); 
			this.radius = cornerRadiusRatio * radius;
			textureSticker.setCornerRadius(this.radius);
		}
		stickerView.invalidate();
	}
	
	public int getProgress(){
		return progress;
	}
	
	/**
	 * Applies to every scrap and marks each changed so the renderer redraws it.
	 */
	public void setAllScrapShadows(boolean isVisible) {
		stickerView.getStickersRenderer().setSelectionDirty(true);
		
		for (StickerItem2 stickerItem2 : stickerView.getStickers())	{
			if (stickerItem2.getSticker() instanceof ShapedImageView) {
				ShapedImageView siv = (ShapedImageView) stickerItem2.getSticker();
				siv.changed = (true);
				siv.setShadowVisible(isVisible);
			}
		}
		stickerView.invalidate();
	}
	
	/**
	 * Reports the first scrap's shadow state, true when there is none.
	 */
	public boolean getScrapStcikerShadow()	{		
		List<StickerItem2> items = stickerView.getStickers();
		
		if (items != null) {
			for (StickerItem2 item : items) {
				if (item.getSticker() instanceof ShapedImageView) {
					ShapedImageView textureSticker = (ShapedImageView) item.getSticker();
					return textureSticker.isShadowVisible();
				}
			}
		}
		return true;
	}
	
	public float getStickerDegree(){
		// Only scraps report rotation; any other current item, or none, gives 0.
		if (currentSticker != null && currentSticker.getSticker() instanceof ShapedImageView) {
			ShapedImageView scrap = (ShapedImageView)currentSticker.getSticker();
			return scrap.getRotation();
		}
		return 0;
	}
	
	public void rotateCurrentBy90() {
		if (currentSticker != null) {
			float degree = getStickerDegree();
			// Off-axis angles are first snapped to the nearest right angle, so each call lands on
			// a multiple of 90: rotation 30 gets +30, then +90.
			if (degree != 0 && degree != 90 && degree != 180 && degree != -90 && degree != -180 && degree != 0) {
				currentSticker.getRotateMatrix().postRotate(snapRotationDegrees(degree));
			}
			currentSticker.getRotateMatrix().postRotate(90);
		}
		stickerView.invalidate();
	}
	
	public void flipCurrentHorizontal() {
		if (currentSticker != null) {
			// Only scraps and image stickers flip; text layers are untouched, and the canvas
			// redraws either way.
			Sticker item = currentSticker.getSticker();
			if (item instanceof ShapedImageView) {
				((ShapedImageView) item).flipVertically();
			}
			else if (item instanceof ImageSticker) {
				((ImageSticker) item).flipVertically();
			}
		}
		stickerView.invalidate();
	}
	
	public void flipCurrentVertical() {
		if (currentSticker != null) {
			// Same dispatch as flipCurrentHorizontal, with the opposite flip method on each
			// sticker type.
			Sticker item = currentSticker.getSticker();
			if (item instanceof ShapedImageView) {
				((ShapedImageView) item).flipHorizontally();
			}
			else if (item instanceof ImageSticker) {
				((ImageSticker) item).flipHorizontally();
			}
		}
		stickerView.invalidate();
	}
	
	public void replaceCurrentScrap(Bitmap bitmap, Path path, boolean fitInToOriginal, Uri uri) {
		// Needs a current item; it is replaced by a new scrap that keeps its rotation, displayed
		// size and position.
		if (currentSticker == null) {
			return;
		}
		Matrix rotation = currentSticker.getRotateMatrix();
		Matrix scale = currentSticker.getTranslateMatrix();
		Matrix translate = currentSticker.getScaleMatrix();
		
		// The old sticker's size is passed along so the new scrap's longer side is scaled to the
		// same displayed size.
		int newWidth = currentSticker.getSticker().getWidth();
		int newHeight = currentSticker.getSticker().getHeight();
		
		stickerView.removeSticker(currentSticker);	
		
		// Composes the item's full local-to-canvas mapping: move to the center, apply scale and
		// pre matrix, move back, then apply translation and post matrix.
		Matrix matrix = new Matrix();
		matrix.setTranslate(currentSticker.width / 2.0F, currentSticker.height / 2.0F);
		matrix.preConcat(currentSticker.getScaleMatrix());
		matrix.preConcat(currentSticker.getPreMatrix());
		matrix.preTranslate(-currentSticker.width / 2.0F, -currentSticker.height / 2.0F);
		matrix.postConcat(currentSticker.getTranslateMatrix());
		matrix.postConcat(currentSticker.getPostMatrix());
		// Cleared before the rebuild, which sets the new item as current.
		currentSticker = null;
		addScrapStickerWithMatrix(bitmap, rotation, scale, translate, matrix, path, newWidth, newHeight, fitInToOriginal, uri);
	}
	
	public void resetStickers() {
		// Deselects every sticker; each last-hit field is cleared only when a sticker of its kind
		// is present.
		for (StickerItem2 item : stickerView.getStickers()) {
			if (item.getSticker() instanceof ShapedImageView) {
				ShapedImageView siv = (ShapedImageView) item.getSticker();
				siv.setDirty(false);
				lastScrapSticker = null;
			}
			if (item.getSticker() instanceof ImageSticker) {
				ImageSticker is = (ImageSticker) item.getSticker();
				is.setDirty(false);
				lastImageSticker = null;
			}
			if (item.getSticker() instanceof TextShadowLayer) {
				item.getSticker().selected = false;
				lastTextSticker = null;
			}
		}
		stickerView.invalidate();
	}
	
	/**
	 * Holds a single listener that receives all four callbacks; setting one replaces the previous.
	 */
	public void setOnDoubleClickListener(ScrapListener listener) {
		this.listener = listener;
	}
	
	/*
	 * getters/setters
	 */
	public StickerCanvasView getSurfaceView() {
		// Exposes the canvas itself, so callers can act on stickers directly.
		return stickerView;
	}
	
	public void setBorderColor(int color) {
		// Choosing a color also turns borders on, for existing scraps and for any added later.
		addBorder = true;
		borderColor = color;
		stickerView.getStickersRenderer().setSelectionDirty(true);
		
		for (StickerItem2 stickerItem2 : stickerView.getStickers())	{
			if (stickerItem2.getSticker() instanceof ShapedImageView) {
				stickerItem2.getSticker().changed = (true);
				((ShapedImageView) stickerItem2.getSticker()).setShowBorder(true);
				((ShapedImageView) stickerItem2.getSticker()).setBorderColor(color);
			}
		}
		stickerView.invalidate();
	}
	
	public void setAddBorder(boolean enabled) {
		// Also governs whether scraps added later show a border.
		addBorder = enabled;
		stickerView.getStickersRenderer().setSelectionDirty(true);
		
		for (StickerItem2 stickerItem2 : stickerView.getStickers()) {
			if (stickerItem2.getSticker() instanceof ShapedImageView) {
				stickerItem2.getSticker().changed = (true);
				((ShapedImageView) stickerItem2.getSticker()).setShowBorder(enabled);
			}
		}
		stickerView.invalidate();
	}

	public boolean getPanelVisible() {
		return stickerView.getPanelVisible();
	}
	
	public Uri getCurrentStickerUri() {
		// A non-null current item must hold a ShapedImageView, or the cast throws.
		return currentSticker != null ? ((ShapedImageView) currentSticker.getSticker()).getImageUri() : null;
	}

	/*
	 * Interface
	 */
	public interface ScrapListener {
		/**
		 * Fired by onItemHit on a repeated hit on a scrap, image sticker or text layer.
		 */
		public void onScrapDoubleClick();
		/**
		 * Fired only when the current item is a text layer and the canvas reports a double tap.
		 */
		public void onTextDoubleClick();
		/**
		 * Fired on presses, downs and hits that switch to a different sticker.
		 */
		public void onStickerChange(Sticker sticker);
		/**
		 * Fired after empty-area touches and presses, once selection state has been reset.
		 */
		public void onSelectionCleared();
	}
}
