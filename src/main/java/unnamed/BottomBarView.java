/*
 * Builds a horizontal bar of collage-editing tool buttons and reports each tap and long press to a
 * single BottomBarListener as a BottomBarItem. Adjust, blur, filter, template and frame taps first
 * clear the tool buttons' selected state through deselectAll, then mark the tapped button and show
 * its underline through showIndicator. Sticker and font taps only notify. Every tap handler
 * ignores the tap while no listener is set. The shadow on/off flag is a static field, so all bars
 * share it, and on narrow screens the first bar to be sized plays a one-time scroll hint.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivatia.quickgridcollage.R;

public class BottomBarView extends FrameLayout {

	private View adjustButton;
	private View blurButton;
	private View filterButton;
	private View stickerButton;
	private View templateButton;
	private View fontButton;
	private View frameButton;
	private View templateIndicator;
	private View blurIndicator;
	private View adjustIndicator;
	private View filterIndicator;
	private View frameIndicator;
	private ImageView blurImage;
	private View shadowButton;
	private ImageView shadowImage;
	private BottomBarListener listener;
	/**
	 * Whether blur taps are disabled; setBgLock compares against it, so repeated calls with the
	 * same value do nothing.
	 */
	private boolean bgLocked;
	private boolean shadowLocked;
	/**
	 * Static and public, so it is shared by every bar and outlives any one of them; initViews
	 * reads it to set the shadow icon on a new bar, and the shadow tap flips it.
	 */
	public static boolean shadowEnabled = false;
	/**
	 * Assigned only on screens 480dp wide or narrower; it stays null on wider screens, which also
	 * turns off the scroll hint in onSizeChanged.
	 */
	private HorizontalScrollView scrollView;
	/**
	 * Static, so the scroll hint plays once for the whole process rather than once per bar;
	 * nothing here sets it back to true.
	 */
	private static boolean autoScrollPending = true;

	public BottomBarView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Attaching the inflated layout to this view is what lets the findViewById calls below
		// find the buttons and indicators.
		vi.inflate(R.layout.view_bottom_bar, this, true);

		// The five indicators map, in id order, to template, blur, adjust, filter and frame;
		// showIndicator handles exactly these five.
		templateIndicator = findViewById(R.id.img_select_1);
		blurIndicator = findViewById(R.id.img_select_2);
		adjustIndicator = findViewById(R.id.img_select_3);
		filterIndicator = findViewById(R.id.img_select_4);
		frameIndicator = findViewById(R.id.img_select_5);

		adjustButton = findViewById(R.id.btn_adjust);
		adjustButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Clearing first keeps a single tool selected, and because the listener is
					// told before the button is marked, no tool button is selected during the
					// callback.
					deselectAll();
					listener.onClick(BottomBarItem.ADJUST);
					adjustButton.setSelected(true);
					showIndicator(adjustIndicator);
				}
			}
		});
		adjustButton.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onLongPress(v, BottomBarItem.ADJUST);
				}
				// Returning true consumes the long press, so Android does not also deliver a click
				// when the finger lifts.
				return true;
			}
		});
		blurButton = findViewById(R.id.btn_blur);
		// The blur handler lives in a field so setBgLock can detach it and later reattach the same
		// instance.
		blurButton.setOnClickListener(blurClickListener);
		blurButton.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onLongPress(v, BottomBarItem.BLUR);
				}
				return true;
			}
		});

		filterButton = findViewById(R.id.btn_filter);
		filterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					deselectAll();

					showIndicator(filterIndicator);
					listener.onClick(BottomBarItem.FLITER);
					// deselectAll has just cleared this button, so the toggle always leaves it
					// selected.
					filterButton.setSelected(!filterButton.isSelected());
				}
			}
		});
		filterButton.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onLongPress(v, BottomBarItem.FLITER);
				}
				return true;
			}
		});
		stickerButton = findViewById(R.id.btn_sticker);
		stickerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Sticker and font taps change no selection or indicator, so the previously
					// highlighted tool stays highlighted.
					listener.onClick(BottomBarItem.STICKER);
				}
			}
		});
		stickerButton.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onLongPress(v, BottomBarItem.STICKER);
				}
				return true;
			}
		});

		templateButton = findViewById(R.id.btn_template);
		templateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					deselectAll();
					showIndicator(templateIndicator);
					listener.onClick(BottomBarItem.TEMPLATE);
					templateButton.setSelected(!templateButton.isSelected());
				}
			}
		});
		templateButton.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onLongPress(v, BottomBarItem.TEMPLATE);
				}
				return true;
			}
		});
		// Template starts as the selected tool.
		templateButton.setSelected(true);

		fontButton = findViewById(R.id.btn_font);
		fontButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(BottomBarItem.FONT);
				}
			}
		});
		fontButton.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onLongPress(v, BottomBarItem.FONT);
				}
				return true;
			}
		});
		
		shadowButton = findViewById(R.id.btn_shadow);
		shadowButton.setOnClickListener(shadowClickListener);
    
		shadowButton.setOnLongClickListener(new OnLongClickListener() {
		 @Override
		 public boolean onLongClick(View v) {
			 if (listener != null) {
				 listener.onLongPress(v, BottomBarItem.SHADOW);
		 }
		 return true;
		}
    });

		blurImage = (ImageView) findViewById(R.id.btn_blur_img);
		shadowImage = (ImageView) findViewById(R.id.btn_shadow_img);
		
		frameButton = findViewById(R.id.btn_frame);
		frameButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					deselectAll();

					showIndicator(frameIndicator);
					listener.onClick(BottomBarItem.FRAME);
					frameButton.setSelected(!frameButton.isSelected());
				}
			}
		});
		// on wide screens, stretch the bar to the screen width instead of scrolling
		if (DensityUtil.getScreenWidthDp(getContext()) > 480) {
			// Both the minimum width and the layout width are set to the screen width in pixels;
			// DensityUtil supplies the dp width for the test above and the pixel width here.
			LayoutParams params = new LayoutParams(DensityUtil.getScreenWidth(getContext()), LayoutParams.MATCH_PARENT);
			LinearLayout child = (LinearLayout)findViewById(R.id.bottom_root_layout);
			child.setMinimumWidth(DensityUtil.getScreenWidth(getContext()));
			child.setLayoutParams(params);
		} else {
			scrollView = (HorizontalScrollView) findViewById(R.id.bottom_bar_scroll);
		}

    // Sets the shadow icon from the shared flag, because a bar created after an earlier toggle
    // must reflect it.
    if(BottomBarView.shadowEnabled){
    	shadowImage.setImageResource(R.drawable.img_shadow_invalid_active);
   		}

	}

	/**
	 * Clears six tool buttons; font and shadow are not cleared here, and the indicators are left
	 * to showIndicator.
	 */
	private void deselectAll() {
		adjustButton.setSelected(false);
		stickerButton.setSelected(false);
		templateButton.setSelected(false);
		filterButton.setSelected(false);
		blurButton.setSelected(false);
		frameButton.setSelected(false);
	}

	public void setBottomBarListener(BottomBarListener listener) {
		this.listener = listener;
	}

	/**
	 * SCALE has no button in this bar; FLITER is the value the filter buttons send.
	 */
	public static enum BottomBarItem {
		ADJUST, BLUR, FLITER, FONT, SCALE, TEMPLATE, STICKER, SHADOW, FRAME
	}

	public interface BottomBarListener {
		public void onClick(BottomBarItem type);

		public void onLongPress(View v, BottomBarItem type);
	}
	
	/**
	 * Created with the looper of the thread that constructs the view, so the scroll hint runs on
	 * that thread; onSizeChanged is its only user.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The flag is cleared before posting, so later size changes do not queue the hint again.
		// With a density of 2 the bar scrolls 960 pixels right after one second and starts back
		// 960 pixels at 2.3 seconds, 1.3 seconds later.
		if (this.autoScrollPending && scrollView != null) {
			this.autoScrollPending = false;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					scrollView.smoothScrollBy(
							DensityUtil.dip2px(getContext(), 480), 0);
				}
			}, 1000);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.smoothScrollBy(
							-DensityUtil.dip2px(getContext(), 480), 0);
				}
			}, 2300);
		}
	}

	/**
	 * Used by the blur button's initial wiring and by setBgLock; it marks the button before
	 * showing the indicator, reaching the same end state as the other tools.
	 */
	private View.OnClickListener blurClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				deselectAll();

				listener.onClick(BottomBarItem.BLUR);
				blurButton.setSelected(!blurButton.isSelected());
				showIndicator(blurIndicator);
			}
		}
	};

	/**
	 * Acts only when the lock state changes. Locking removes the click handler, so taps are
	 * dropped while the long-press handler still reports BLUR, and swaps in the pressed icon;
	 * unlocking restores both.
	 */
	public void setBgLock(boolean locked) {
		if (this.bgLocked != locked) {
			this.bgLocked = locked;
			if (locked) {
				blurButton.setOnClickListener(null);
				blurImage.setImageResource(R.drawable.img_background_pressed);
			} else {
				blurButton.setOnClickListener(blurClickListener);
				blurImage.setImageResource(R.drawable.img_background);
			}
		}
	}

  /**
   * Stores the shadow lock flag only when it differs from the current one.
   */
  public void setShadowLock(boolean locked){
  	if(this.shadowLocked != locked){
  		this.shadowLocked = locked;
  		if(!locked && !BottomBarView.shadowEnabled){
  		}
  	}
  }

	/**
	 * Writes the shared static flag, so the new value also applies to any other bar and to bars
	 * built later.
	 */
	public void setShadowImage(boolean shadowEnabled){
		if(shadowEnabled)
			shadowImage.setImageResource(R.drawable.img_shadow_invalid_active);
		else shadowImage.setImageResource(R.drawable.img_shadow_invalid_active);
        BottomBarView.shadowEnabled = shadowEnabled;
	}

	/**
	 * Flips the shared flag before notifying, so a listener that reads shadowEnabled sees the new
	 * value. Tool selection is cleared but no indicator is changed, so the previous underline
	 * stays visible.
	 */
	private View.OnClickListener shadowClickListener=new OnClickListener(){
    	@Override
    	public void onClick(View v) {
    		if(listener!=null){
    		deselectAll();
    		BottomBarView.shadowEnabled = !BottomBarView.shadowEnabled;
    		if(BottomBarView.shadowEnabled){
    			shadowImage.setImageResource(R.drawable.img_shadow_invalid_active);
    		}
    		else{
    			shadowImage.setImageResource(R.drawable.img_shadow_invalid_active);
    		}
    		listener.onClick(BottomBarItem.SHADOW);
    		}
    	}
    };
	
	/**
	 * Hides all five indicators before showing the given one, so at most one of them is visible
	 * afterwards.
	 */
	private void showIndicator(View indicator) {
		templateIndicator.setVisibility(View.INVISIBLE);
		blurIndicator.setVisibility(View.INVISIBLE);
		adjustIndicator.setVisibility(View.INVISIBLE);
		filterIndicator.setVisibility(View.INVISIBLE);
		frameIndicator.setVisibility(View.INVISIBLE);
		indicator.setVisibility(View.VISIBLE);
	}

}
