package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Banner ad holder: loadAd puts a new AdView for the given ad unit into the container and starts
 * loading it; getAdView gives that view (null before loadAd).
 */
public class PlaceholderImageSource extends ImageSource {

    private AdView adView;

    public void loadAd(Activity activity, FrameLayout container, String adUnitId) {
        adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        // Earlier views in the container, including a previous AdView, are removed first, so
        // repeated loads keep one banner.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public AdView getAdView() {
        return adView;
    }
}
