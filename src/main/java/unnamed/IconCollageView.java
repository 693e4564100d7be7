/*
 * Stacks a background image, a content container, a selection mask and a shadow view into one tile
 * for a collage layout. addView and removeAllViews are redirected into the inner container, so
 * callers fill and clear the tile without touching the other layers, and setSelected only shows or
 * hides the mask. When DeviceUtils.useFixedIconSize() holds, background and mask are set to 57dp
 * and container and shadow to 55dp, all centered.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.view.ShadowBackgroundView;

public class IconCollageView extends RelativeLayout {

	private RelativeLayout container;
	private View selectedMask;
	private ShadowBackgroundView shadowView;
	private ImageView bgImage;
	private PuzzleLayout puzzle;
	
	public IconCollageView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.view_icon_collage, this, true);
		bgImage = (ImageView) findViewById(R.id.bg_image);
		container = (RelativeLayout) findViewById(R.id.conteneur);
		selectedMask = findViewById(R.id.selected_mask);
		shadowView = (ShadowBackgroundView) findViewById(R.id.icon_shadow_view);
		if(DeviceUtils.useFixedIconSize()){
			LayoutParams paramsBg = new LayoutParams(DensityUtil.dip2px(getContext(), 57),DensityUtil.dip2px(getContext(), 57));
			// -1 is RelativeLayout.TRUE, the value used for rules that take no anchor view.
			paramsBg.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			bgImage.setLayoutParams(paramsBg);
			LayoutParams params = new LayoutParams(DensityUtil.dip2px(getContext(), 55), DensityUtil.dip2px(getContext(), 55));
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			container.setLayoutParams(params);
			
			LayoutParams paramsSelect = new LayoutParams(DensityUtil.dip2px(getContext(), 57),DensityUtil.dip2px(getContext(), 57));
			paramsSelect.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			selectedMask.setLayoutParams(paramsSelect);
			// The container's LayoutParams object is reused, so the shadow view and the container
			// share one instance.
			shadowView.setLayoutParams(params);
		}
	}
	
	@Override
	public void addView(View child) {
		if(container != null){
			container.addView(child);
		}
	}
	
	public void setPuzzle(PuzzleLayout puzzle){
		this.puzzle = puzzle;
		shadowView.setPuzzle(this.puzzle);
	}
  	
	public void setShadowVisibility(int visibility){
		shadowView.useSoftwareLayer(shadowView);
		shadowView.setVisibility(visibility);
	}
	
	public void setBgBitmap(Bitmap bitmap){
		bgImage.setImageBitmap(bitmap);
	}
	
	@Override
	public void setSelected(boolean selected) {
		if(selected){
			selectedMask.setVisibility(VISIBLE);
		}else{
			selectedMask.setVisibility(INVISIBLE);
		}
	}
	
	@Override
	public void removeAllViews() {
		if(container != null){
			container.removeAllViews();
		}
	}
	
	/**
	 * bgImage is null afterwards, so setBgBitmap must not be called on this tile again.
	 */
	public void recycleBgImage(){
		BitmapLoader2.recycleImageView(bgImage);
		bgImage = null;
	}
}
