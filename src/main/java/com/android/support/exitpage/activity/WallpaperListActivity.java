/*
 * Presents six bundled wallpaper drawables in an image slider and lets the user set the current
 * one as the device wallpaper by pressing the button. Slides 0 and 1 are set directly. Any other
 * slide opens an unlock popup while a rewarded ad is loaded, and that wallpaper is then set from
 * the ad's reward callback. The static popup and ad helpers share the static fields, and onCreate
 * must fill instance and rewardedAd before those helpers run. An interstitial loaded in onCreate
 * is shown on back press before the activity finishes.
 */
package com.android.support.exitpage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivatia.quickgridcollage.R;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import info.hoang8f.widget.FButton;

import java.io.IOException;
import java.util.HashMap;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import unnamed.CustomAnimation;
import unnamed.AppBaseActivity;
import unnamed.RewardedAdHelper;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

public class WallpaperListActivity extends AppBaseActivity implements
		BaseSliderView.OnSliderClickListener,
		ViewPagerEx.OnPageChangeListener {

	private SliderLayout slider;

	/**
	 * Static state shared with the static popup, unlock and ad helpers. instance is set in
	 * onCreate and serves as their Context, so the helpers depend on this activity having been
	 * created.
	 */
	public static Activity instance;
	public static AlertDialog popupDialog;
	/**
	 * Indexed both by the slide description parsed in the button handler and by the popup
	 * position, so the entries must stay in the order of the keys "0" to "5" below.
	 */
	public static int[] wallpaperResIds = {

			R.drawable.lib_wallpaper_bg_1,
			R.drawable.lib_wallpaper_bg_2,
			R.drawable.lib_wallpaper_bg_3,
			R.drawable.lib_wallpaper_bg_4,
			R.drawable.lib_wallpaper_bg_5,
			R.drawable.lib_wallpaper_bg_6
	};

	/**
	 * Reads a string from the private "MY_PREFS_NAME" preferences and returns value when KEY is
	 * absent. Both ad unit IDs are read through here.
	 */
	public String getPreference(String KEY, String value) {
		SharedPreferences prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
		return prefs.getString(KEY, value);
	}

	InterstitialAd interstialAds;

	public void loadInterstitialAd() {
		interstialAds = new InterstitialAd(WallpaperListActivity.this);
		interstialAds.setAdUnitId(getPreference("IntAds", ""));
		AdRequest requests = new AdRequest.Builder().build();
		interstialAds.loadAd(requests);
	}

	/**
	 * Shows the loaded interstitial and finishes only after it is closed, once the next one has
	 * been requested. When no interstitial is loaded it finishes at once.
	 */
	@Override
	public void onBackPressed() {
		if (interstialAds.isLoaded()) {
			interstialAds.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					loadInterstitialAd();
					finish();
				}
			});
			interstialAds.show();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout
				.lib_exit_wallpaperlistactivity);

		loadInterstitialAd();

		slider = findViewById(R.id.slider);

		instance = this;
		rewardedAd = new RewardedAdHelper(this, getPreference("RewordAds", ""));

		HashMap<String, Integer> file_maps = new HashMap<String, Integer>();
		file_maps.put("0", R.drawable.lib_wallpaper_bg_1);
		file_maps.put("1", R.drawable.lib_wallpaper_bg_2);
		file_maps.put("2", R.drawable.lib_wallpaper_bg_3);
		file_maps.put("3", R.drawable.lib_wallpaper_bg_4);
		file_maps.put("4", R.drawable.lib_wallpaper_bg_5);
		file_maps.put("5", R.drawable.lib_wallpaper_bg_6);


		// HashMap iteration order need not follow the keys, so slides may appear out of index
		// order. Each slide's description carries its index, so the button still picks the
		// matching drawable.
		for (String name : file_maps.keySet()) {
			TextSliderView textSliderView = new TextSliderView(this);
			// the description holds the wallpaper index
			textSliderView
					.description(String.valueOf(name))
					.image(file_maps.get(name))
					.setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(this);


			//add your extra information
			textSliderView.bundle(new Bundle());
			textSliderView.getBundle()
					.putString("extra", String.valueOf(name));

			slider.addSlider(textSliderView);
		}


		DisplayMetrics display = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(display);

		int width = display.widthPixels;

		int newWidth = (width-60) / 3;

		slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		slider.setCustomAnimation(new CustomAnimation());

		FButton wall = findViewById(R.id.wall);
		wall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The current slide's description is its wallpaper index, from 0 to 5.
				int finalI = Integer.parseInt(slider.getCurrentSlider().getDescription());

				Log.w("msg", "finalI "+finalI);

				// Indexes 0 and 1 are set directly. Other indexes open the unlock popup only while
				// a rewarded ad is loaded, and are set directly otherwise.
				if (finalI==0 || finalI==1) {

					WallpaperManager myWallpaperManager
							= WallpaperManager.getInstance(getApplicationContext());
					try {
						Log.w("popup1", "popup1");
						myWallpaperManager.setResource(wallpaperResIds[finalI]);

						android.widget.Toast.makeText(WallpaperListActivity.this,
								"Wallpaper set Successfully.", android.widget.Toast.LENGTH_LONG).show();

					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (rewardedAd.isAdLoaded()) {
					Log.w("popup", "popup");
					showUnlockPopup(finalI);
				} else {
					WallpaperManager myWallpaperManager
							= WallpaperManager.getInstance(getApplicationContext());

					try {
						Log.w("popup1", "popup1");
						myWallpaperManager.setResource(wallpaperResIds[finalI]);

						android.widget.Toast.makeText(WallpaperListActivity.this,
								"Wallpaper set Successfully.", android.widget.Toast.LENGTH_LONG).show();

					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


	}

	@Override
	public void onPageSelected(int position) {
		Log.d("Slider Demo", "Page Changed: " + position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public static RewardedAdHelper rewardedAd;
	public static ProgressDialog loadingDialog;

	/**
	 * Builds an unlock dialog that shows the chosen wallpaper. Its unlock button starts tryUnlock
	 * and then closes the dialog, while the close icon only closes it.
	 */
	public static void showUnlockPopup(final int position) {

		View view = LayoutInflater.from(instance).inflate(
				R.layout.layout_popup_unlock_efect,
				null,
				false
		);

		final FrameLayout frame_effect_thumb = view.findViewById(R.id.frame_effect_thumb);
		ImageView image_effect_thumb = view.findViewById(R.id.image_effect_thumb);
		Button button_unlock = view.findViewById(R.id.button_unlock);
		ImageView image_close_popup = view.findViewById(R.id.image_close_popup);

		image_effect_thumb.setImageResource(wallpaperResIds[position]);
		button_unlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryUnlock(instance, position);
				dismissPopup();
			}
		});
		image_close_popup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});

		popupDialog = new AlertDialog.Builder(instance)
				.setView(view)
				.setCancelable(true)
				.create();
		popupDialog.show();

		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// Sizes are scaled from screen pixels using integer division. On a 1080 x 1920 screen, ww
		// = 516*1080/720 = 774, hh = 554*774/506 = 847, and the button height is 71*1920/900 =
		// 151.
		int ww = 516 * width / 720;
		int hh = 554 * ww / 506;
		frame_effect_thumb.getLayoutParams().height = hh;

		int btnHeight = 71 * height / 900;
		button_unlock.getLayoutParams().height = btnHeight;

		// The dialog window takes width ww, wraps its height, dims what is behind it to 0.3 and
		// gets a transparent background.
		WindowManager.LayoutParams wm = new WindowManager.LayoutParams();
		wm.width = ww; // dialog width fixed pixels
		wm.height = WindowManager.LayoutParams.WRAP_CONTENT; // dialog height  variable size
		wm.dimAmount = 0.3f;
		wm.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		popupDialog.getWindow().setAttributes(wm);
		popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	public static void dismissPopup() {
		if (popupDialog != null) {
			popupDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// rewardedAd is created in onCreate, and these lifecycle methods forward resume, pause and
		// destroy to it.
		rewardedAd.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		rewardedAd.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		rewardedAd.destroy();
	}

	/**
	 * Shows the rewarded ad at once when it is loaded. Otherwise, if a network is available, it
	 * shows a non-cancelable loading dialog and waits 5000 ms. It then dismisses the dialog and
	 * either shows the ad or reports a busy system and requests a new load. Without a network it
	 * only shows a message.
	 */
	public static void tryUnlock(final Activity activity, final int position) {
		if (rewardedAd != null && rewardedAd.isAdLoaded()) {
			showRewardedAd(activity, position);
		} else {
			if (isNetworkAvailable(instance)) {
				// The null check stops a second tap during the wait from opening another loading
				// dialog. The delayed task clears the field when it dismisses the dialog.
				if (loadingDialog == null) {

					loadingDialog = new ProgressDialog(instance);

					loadingDialog.setMessage("loading..");

					loadingDialog.setCancelable(false);
					loadingDialog.show();
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						if (rewardedAd != null) {
							if (rewardedAd.isAdLoaded()) {
								showRewardedAd(activity, position);
							} else {
								Toast.makeText(instance, R.string.text_video_system_busy, Toast.LENGTH_LONG).show();
								if (rewardedAd != null) {
									rewardedAd.loadAd();
								}
							}
						}
					}
				}, 5000);
			} else {
				Toast.makeText(instance, R.string.message_not_connect_network, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The wallpaper for position is set from the reward callback, not when the ad is shown.
	 */
	public static void showRewardedAd(final Activity activity, final int position) {
		rewardedAd.showAd(new RewardedAdHelper.RewardListener() {
			@Override
			public void onRewarded() {
				Log.i("msg", "onRewarded---" + position);

				WallpaperManager myWallpaperManager
						= WallpaperManager.getInstance(instance.getApplicationContext());

				try {
					myWallpaperManager.setResource(wallpaperResIds[position]);

					Toast.makeText(activity, ("Wallpaper set Successfully."),
							Toast.LENGTH_LONG).show();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns true when any Wi-Fi or mobile entry from getAllNetworkInfo is connected. Any
	 * exception is printed and yields false.
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo[] = cm.getAllNetworkInfo();
			for (NetworkInfo ni : netInfo) {
				if (ni.getTypeName().equalsIgnoreCase("WIFI"))
					if (ni.isConnected())
						haveConnectedWifi = true;
				if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					if (ni.isConnected())
						haveConnectedMobile = true;
			}
			return (haveConnectedWifi || haveConnectedMobile);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		return false;
	}

}
