/*
 * Shows an animated loading image while a banner ad, an interstitial ad and a slider of promoted
 * apps load, then swaps it for the main layout. onCreate hides mainLayout and starts the frame
 * animation. Either the interstitial's listener or the no-banner branch hides loadingImage and
 * reveals mainLayout. Tapping a slide opens the store page for the package at the same index in
 * AdsConfig.packageNames. A delayed task adds one flipper item built from giftImageIds, and the
 * lifecycle overrides pass pause, resume and destroy on to the banner.
 */
package com.brivatia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivatia.quickgridcollage.R;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdsConfig;
import unnamed.AppCardView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import unnamed.FlipperItem;
import unnamed.FlipperItemFactory;

public class ActivityMainGift  extends Activity {
	
    /**
     * Toggled together with mainLayout: both start as loading-visible and main-hidden, and every
     * path that ends loading flips them together.
     */
    ImageView loadingImage;

    LinearLayout mainLayout;
    protected int[] giftImageIds;
    private ViewGroup viewFlipper;
	private AdView bannerAdView;
	InterstitialAd interstitialAd;
	
	/**
	 * Collects what addFlipperItemTask creates; each onCreate posts that task once.
	 */
	private final List<FlipperItem> flipperItems = new ArrayList<FlipperItem>();
	 /**
	  * The interstitial is shown the moment it loads. Both the loaded and the failed callback
	  * reveal mainLayout, so the screen leaves the loading image whether or not an ad arrives.
	  */
	 public void loadInterstitialAd() {
			interstitialAd = new InterstitialAd(ActivityMainGift.this);
	        interstitialAd.setAdUnitId(getString(R.string.interestial));
			AdRequest adRequesti = new AdRequest.Builder().addTestDevice("B9B84908519B8A8AFAD81E1C2E0D20E2").build();
			interstitialAd.loadAd(adRequesti);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					interstitialAd.show();
					loadingImage.setVisibility(View.GONE);
					 mainLayout.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					 loadingImage.setVisibility(View.GONE);
					 mainLayout.setVisibility(View.VISIBLE);
				}
			});
	     
	    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dilog_native);
        
        loadingImage=(ImageView) findViewById(R.id.iv_ad);
        
        mainLayout=(LinearLayout) findViewById(R.id.m_main);
        mainLayout.setVisibility(View.GONE);
        loadingImage.setBackgroundResource(R.drawable.gift_anim);
        
        bannerAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B9B84908519B8A8AFAD81E1C2E0D20E2").build();
        bannerAdView.loadAd(adRequest);
        
      //slider view 
    	RelativeLayout noInternet=(RelativeLayout) findViewById(R.id.noIn);
    	  SliderLayout mDemoSlider = (SliderLayout)findViewById(R.id.slider);

		    // The slider is used only with two or more banner URLs. With one or none, for example
		    // a size of 1, the no-internet panel is shown and loading ends at once, though the
		    // interstitial still loads below.
		    if(AdsConfig.bannerUrls.size()>1)
		    {
		    	noInternet.setVisibility(View.GONE);
		    	
		    for(int i=0; i<AdsConfig.bannerUrls.size(); i++)
			{
		   	AppCardView textSliderView = new AppCardView(ActivityMainGift.this);
		    // Copied to a final local so each click listener captures its own slide's index;
		    // packageNames is read at click time with that index, so it must line up with
		    // bannerUrls.
		    final int index = i;
		    textSliderView.image(AdsConfig.bannerUrls.get(i)).description(""+i).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
		        @Override
		        public void onSliderClick(BaseSliderView slider) {
		        	try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+AdsConfig.packageNames.get(index))));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+AdsConfig.packageNames.get(index))));
					}
		        }
		    });
		    mDemoSlider.addSlider(textSliderView);
			}
		    }
		    else
		    {
		    	loadingImage.setVisibility(View.GONE);
				 mainLayout.setVisibility(View.VISIBLE);
		    	noInternet.setVisibility(View.VISIBLE);
				mDemoSlider.setVisibility(View.GONE);
		    }
	    
		    loadInterstitialAd();
		    
		    viewFlipper = (ViewGroup) findViewById(R.id.viewflipper);
	        
	        giftImageIds = new int[]{
	        		R.drawable.d3,
	        		R.drawable.d4,
	        		R.drawable.d5,
	        		R.drawable.d6,
	        		R.drawable.d7,
	        		R.drawable.d12,
	        		R.drawable.d15,
	        		R.drawable.d16,
	        		R.drawable.d17,
	        		R.drawable.d19,
	        		R.drawable.d21,
	        		R.drawable.d23,
	        		R.drawable.d24,
	        		R.drawable.d25,
	        		R.drawable.d26,
	        		R.drawable.d28,
	                };
	        
	        // This is the same R.id.iv_ad view as loadingImage. The cast to AnimationDrawable
	        // needs gift_anim to be a frame-animation drawable, or it throws ClassCastException.
	        ImageView adView = (ImageView) findViewById(R.id.iv_ad);
	        adView.setBackgroundResource(R.drawable.gift_anim);
	        AnimationDrawable frameAnimation = (AnimationDrawable) adView.getBackground();
	        frameAnimation.start();

	        
	        // Posted to the main thread's queue with a 100 ms delay, so the flipper item is
	        // created after onCreate returns and after viewFlipper and giftImageIds are assigned.
	        new Handler().postDelayed(addFlipperItemTask, 100L);
    }

   
	 /**
	  * Requires viewFlipper and giftImageIds to be set already; onCreate assigns both before
	  * posting the task that calls this.
	  */
	 protected FlipperItem createFlipperItem() {
	        return FlipperItemFactory.create(viewFlipper, giftImageIds).fillAndStart();
	    }
	    
	    private Runnable addFlipperItemTask = new Runnable() {
	        @Override
	        public void run() {
	            flipperItems.add(createFlipperItem());
	        }
	    };
	    
	    @Override
		  public void onPause() {
		    // The null checks cover findViewById finding no R.id.adView. The banner is paused
		    // before super.onPause and resumed after super.onResume.
		    if (bannerAdView != null) {
		    	bannerAdView.pause();
		    }
		    super.onPause();
		  }

		  @Override
		  public void onResume() {
		    super.onResume();
		    if (bannerAdView != null) {
		    	bannerAdView.resume();
		    }
		  }

		  /** Called before the activity is destroyed. */
		  @Override
		  protected void onDestroy() {
		    if (bannerAdView != null) {
		    	bannerAdView.destroy();
		    }
		    super.onDestroy();
		  }   
}
