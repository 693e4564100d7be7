/*
 * Shows a bar of single-picture actions and reports each tap to one SinglePicListener as a
 * SinglePicAction. Mirror, zoom in and zoom out go through an interstitial ad: when one is loaded
 * it is shown, and the action is sent only after the ad closes and a new ad load has started. When
 * no ad is loaded, the action is sent at once. Flip, mirror, rotate and cut also need the
 * clickable flag, which enableButtons and disableButtons set while swapping the button icons.
 * Break and the zoom actions ignore that flag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivatia.quickgridcollage.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ScrapSinglePicBar extends RelativeLayout {

	public enum SinglePicAction {
		BREAK, FLIP, MIRROR, ROTATE, ZOOM_IN, ZOOM_OUT, PIC_CUT
	}

	private ImageView upTips;
	private ImageView downTips;

	private ImageView mirrorImage;
	private ImageView flipImage;
	private ImageView rotateImage;
	private ImageView cutImage;
	private InterstitialAd interstitialAd;
	/**
	 * Kept so the ad callbacks can call loadAd again with the same context.
	 */
	Context context;

	private SinglePicListener listener;

	/**
	 * Starts false, so flip, mirror, rotate and cut taps are dropped until enableButtons or
	 * setClick(true) runs.
	 */
	private boolean clickable;

	public ScrapSinglePicBar(Context context) {
		super(context);
		this.context = context;
		// The ad is created before the views, so interstitialAd is already set when any click
		// handler reads it.
		loadAd(context);
		initViews();

	}

	public void loadAd(Context context) {
		// Each call replaces the previous ad object; loading is asynchronous, so isLoaded stays
		// false until it finishes.
		interstitialAd = new InterstitialAd(context);

		// set the ad unit ID
		interstitialAd.setAdUnitId(context.getString(R.string.interestial));

		// The request registers the test device id from resources, so that device is served test
		// ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device_id))
				.build();

		interstitialAd.loadAd(adRequest);
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_scrap_single_pic_bar, this, true);

		upTips = (ImageView) findViewById(R.id.up_tips);
		downTips = (ImageView) findViewById(R.id.down_tips);

		mirrorImage = (ImageView) findViewById(R.id.btn_mirror_img);
		flipImage = (ImageView) findViewById(R.id.btn_flip_img);
		rotateImage = (ImageView) findViewById(R.id.btn_rotate_img);
		cutImage = (ImageView) findViewById(R.id.btn_cut_img);

		findViewById(R.id.btn_hide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(SinglePicAction.BREAK);
			}
		});
		findViewById(R.id.btn_flip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && clickable)
					listener.onClick(SinglePicAction.FLIP);
			}
		});
		findViewById(R.id.btn_mirror).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (interstitialAd.isLoaded()) {
					// Set on each tap so that, when the ad closes, the action of the button just
					// tapped is the one sent; the zoom buttons replace it with their own.
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							// A shown interstitial cannot be shown again, so a fresh one is loaded
							// before the action is sent. Here clickable is checked only after the
							// ad has closed.
							loadAd(context);
							if (listener != null && clickable)
								listener.onClick(SinglePicAction.MIRROR);
						}
					});
					interstitialAd.show();
				} else {
					if (listener != null && clickable)
						listener.onClick(SinglePicAction.MIRROR);
				}

			}
		});
		findViewById(R.id.btn_rotate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && clickable)
					listener.onClick(SinglePicAction.ROTATE);
			}
		});
		findViewById(R.id.btn_up_pic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							loadAd(context);
							if (listener != null)
								listener.onClick(SinglePicAction.ZOOM_IN);
						}
					});
					interstitialAd.show();
				} else {
					if (listener != null)
						listener.onClick(SinglePicAction.ZOOM_IN);
				}

			}
		});
		findViewById(R.id.btn_down_pic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							loadAd(context);
							if (listener != null)
								listener.onClick(SinglePicAction.ZOOM_OUT);
						}
					});
					interstitialAd.show();
				} else {
					if (listener != null)
						listener.onClick(SinglePicAction.ZOOM_OUT);
				}

			}
		});
		findViewById(R.id.btn_cut).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && clickable)
					listener.onClick(SinglePicAction.PIC_CUT);
			}
		});

	}

	/**
	 * Only defers to the superclass; no large-screen resizing happens in this bar.
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setSinglePicListener(SinglePicListener listener) {
		this.listener = listener;
	}

	public interface SinglePicListener {
		public void onClick(SinglePicAction singlePicAction);
	}

	/**
	 * Swaps in the inactive icons and sets clickable to false, so flip, mirror, rotate and cut
	 * taps stop reaching the listener.
	 */
	public void disableButtons() {
		mirrorImage.setImageResource(R.drawable.img_mirror2);
		flipImage.setImageResource(R.drawable.img_flip2);
		rotateImage.setImageResource(R.drawable.btn_rotate_sclector);
		cutImage.setImageResource(R.mipmap.img_cut_pressed);
		setClick(false);
	}

	/**
	 * Restores the selector icons and lets those four actions through again.
	 */
	public void enableButtons() {
		mirrorImage.setImageResource(R.drawable.btn_mirror2_selector);
		flipImage.setImageResource(R.drawable.btn_flip2_selector);
		rotateImage.setImageResource(R.drawable.btn_rotate_sclector);
		cutImage.setImageResource(R.drawable.btn_cut_selector);
		setClick(true);
	}

	public void setClick(boolean clickable) {
		this.clickable = clickable;
	}
}
