/*
 * Shows the images listed in ImageScanner.imagePaths full screen in a ViewPager, opened at the
 * position passed in the intent, with a banner and a preloaded interstitial. Previous and next
 * buttons move the pager and hide themselves at the first and last index. The action bar deletes,
 * shares or sets the current image as wallpaper, each time using the pager's current item. Back,
 * the back arrow and home first show the interstitial when it has loaded and reload it on close.
 * They then open the work list or MainActivity and finish.
 */
package com.brivatia.cretion;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivatia.quickgridcollage.R;
import com.brivatia.quickgridcollage.activity.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

import unnamed.AppBaseActivity;
import unnamed.FullscreenImagePagerAdapter;
import unnamed.ImageScanner;

public class FullScreenImageActivity extends AppBaseActivity implements View.OnClickListener {

	private FullscreenImagePagerAdapter imageAdapter;

	private ViewPager viewPager;
	private ImageView shareButton, deleteButton, setAsButton, backButton,
			nextButton, homeButton;
	/**
	 * Matches the shown page only right after a button tap; the listeners re-read getCurrentItem()
	 * first, so swipes in between do not skew the step.
	 */
	private int currentPosition;
	/**
	 * Fixed at imageCount - 1 when the screen opens; deleting an image finishes the screen, so the
	 * value is never used against a shorter list.
	 */
	private int lastIndex;
	private int imageCount;
	private InterstitialAd interstitialAd;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_full_screen_image);
		adView = (AdView) findViewById(R.id.adView);
		// Requests from the emulator and from the device id in R.string.test_device_id are marked
		// as test requests.
		adView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(getResources().getString(R.string.test_device_id)).build());
		loadInterstitialAd();
		initViews();
	}

	public void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(FullScreenImageActivity.this);
		interstitialAd.setAdUnitId(getString(R.string.interestial));
		// Only the configured test device is marked here, not the emulator as in the banner
		// request.
		AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device_id)).build();
		interstitialAd.loadAd(adRequest1);
	}

	private void initViews() {
		setupBackButton();
		// Defaults to 0 when the caller passes no position.
		currentPosition = getIntent().getIntExtra("position", 0);
		imageCount = ImageScanner.imagePaths.size();
		lastIndex = imageCount - 1;
		viewPager = (ViewPager) findViewById(R.id.pager);
		backButton = (ImageView) findViewById(R.id.ivImageBack);
		nextButton = (ImageView) findViewById(R.id.ivImageNext);
		homeButton = (ImageView) findViewById(R.id.iv_Home);
		// With 5 images lastIndex is 4: opening at 0 hides back, opening at 4 hides next, and with
		// a single image both buttons are hidden.
		if (currentPosition == 0) {
			backButton.setVisibility(View.GONE);
		} else {
			backButton.setVisibility(View.VISIBLE);
		}
		if (currentPosition == lastIndex) {
			nextButton.setVisibility(View.GONE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
		}
		backButton.setOnClickListener(new PreviousImageListener());
		nextButton.setOnClickListener(new NextImageListener());
		homeButton.setOnClickListener(new HomeClickListener());
		shareButton = (ImageView) findViewById(R.id.ivShare);
		shareButton = (ImageView) findViewById(R.id.ivShare);
		shareButton.setOnClickListener(this);
		deleteButton = (ImageView) findViewById(R.id.ivDelete);
		deleteButton.setOnClickListener(this);
		setAsButton = (ImageView) findViewById(R.id.ivSetAs);
		setAsButton.setOnClickListener(this);
		imageAdapter = new FullscreenImagePagerAdapter(this,
				ImageScanner.imagePaths);
		viewPager.setAdapter(imageAdapter);
		// Called after setAdapter so the pager can open at the caller's position.
		viewPager.setCurrentItem(currentPosition);
	}

	public void setupBackButton() {
		ImageView backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(new BackClickListener());
	}

	class PreviousImageListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Starts from the page actually shown, so a swipe since the last tap is taken into
			// account. This button is hidden on the first page, so a tap never steps below 0.
			currentPosition = viewPager.getCurrentItem();
			currentPosition = currentPosition - 1;
			viewPager.setCurrentItem(currentPosition);
			if (currentPosition == 0) {
				backButton.setVisibility(View.GONE);
			} else {
				backButton.setVisibility(View.VISIBLE);
			}
			if (currentPosition == lastIndex) {
				nextButton.setVisibility(View.GONE);
			} else {
				nextButton.setVisibility(View.VISIBLE);
			}
		}
	}

	class NextImageListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// This button is hidden on the last page, so a tap never steps past lastIndex.
			currentPosition = viewPager.getCurrentItem();
			currentPosition = currentPosition + 1;
			viewPager.setCurrentItem(currentPosition);
			if (currentPosition == 0) {
				backButton.setVisibility(View.GONE);
			} else {
				backButton.setVisibility(View.VISIBLE);
			}
			if (currentPosition == lastIndex) {
				nextButton.setVisibility(View.GONE);
			} else {
				nextButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/*
	 * Returns to the work list, showing the interstitial first when it is loaded.
	 */
	class BackClickListener implements View.OnClickListener {

		/**
		 * Each tap sets a new listener in place of any earlier one, so the action taken on close
		 * matches the button that showed the ad.
		 */
		@Override
		public void onClick(View view) {

			if (interstitialAd.isLoaded()){
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						loadInterstitialAd();
						Intent i=new Intent(FullScreenImageActivity.this,MyWorkActivity.class);
						startActivity(i);
						finish();
					}
				});
				interstitialAd.show();
			}else{
				Intent i=new Intent(FullScreenImageActivity.this,MyWorkActivity.class);
				startActivity(i);
				finish();
			}
		}
	}


	class HomeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			if (interstitialAd.isLoaded()){
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						loadInterstitialAd();
						Intent i=new Intent(FullScreenImageActivity.this,MainActivity.class);
						startActivity(i);
						finish();
					}
				});
				interstitialAd.show();
			}else{
				Intent i=new Intent(FullScreenImageActivity.this,MainActivity.class);
				startActivity(i);
				finish();
			}
		}
	}

	/**
	 * Deletes the file for the shown page if it still exists, then removes its path from
	 * ImageScanner.imagePaths either way. RESULT_OK lets the calling screen refresh; onClick
	 * finishes right after, so the pager is not left showing the shortened list.
	 */
	private void deleteCurrentImage() {
		int currentItem = viewPager.getCurrentItem();
		File file = new File(ImageScanner.imagePaths.get(currentItem));
		if (file.exists()) {
			file.delete();
		}

		ImageScanner.imagePaths.remove(currentItem);
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
	}

	/**
	 * Sends the shown image with a text naming the app and its store page for this package. The
	 * FileProvider authority is the package name, and the read grant lets the chosen app open the
	 * uri.
	 */
	private void shareCurrentImage() {
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		int currentItem = viewPager.getCurrentItem();
		share.setType("image/*");

		share.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.app_name)+" Create By : https://play.google.com/store/apps/details?id="+ getApplicationContext().getPackageName());
		// From target 24 on a file:// uri may not leave the app: the picture goes through the FileProvider.
		share.putExtra(Intent.EXTRA_STREAM,
				FileProvider.getUriForFile(this, getPackageName(), new File(ImageScanner.imagePaths
						.get(currentItem))));
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent chooser = Intent.createChooser(share, "Share image using");

		startActivity(chooser);
	}

	/**
	 * Decodes the shown image at full size as ARGB_8888, makes it the wallpaper, then suggests
	 * half the display size: on a 1080 by 1920 display that is 540 by 960. An IOException from the
	 * wallpaper manager is logged and no toast appears.
	 */
	private void setAsWallpaper() {
		WallpaperManager mWallpaperManager = WallpaperManager
				.getInstance(getApplicationContext());
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Holds the display height in pixels, not a density.
		int density = displayMetrics.heightPixels;
		int screenWidth = displayMetrics.widthPixels;
		try {
			int currentItem = viewPager.getCurrentItem();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap original = BitmapFactory.decodeFile(
					ImageScanner.imagePaths.get(currentItem), options);
			mWallpaperManager.setBitmap(original);
			mWallpaperManager.suggestDesiredDimensions(screenWidth / 2,
					density / 2);
			Toast.makeText(this, "Wallpaper Set", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Does not call super: instead of simply closing, it opens MyWorkActivity, after the
		// interstitial when one has loaded.
		if (interstitialAd.isLoaded()) {
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					loadInterstitialAd();
					Intent i = new Intent(getApplicationContext(), MyWorkActivity.class);
					startActivity(i);
					finish();
				}
			});
			interstitialAd.show();
		} else {
			Intent i = new Intent(FullScreenImageActivity.this, MyWorkActivity.class);
			startActivity(i);
			finish();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivDelete:
			deleteCurrentImage();
			Toast.makeText(getApplicationContext(), "Image Deleted",
					Toast.LENGTH_SHORT).show();
			// finish() follows the delete so the pager is not left showing a page whose path was
			// removed.
			finish();
			break;
		case R.id.ivShare:
			shareCurrentImage();
			break;
		case R.id.ivSetAs:
			setAsWallpaper();
			break;
		default:
			break;

		}

	}
}
