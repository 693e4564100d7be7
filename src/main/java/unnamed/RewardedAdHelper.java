package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A rewarded video ad of one ad unit, loaded on creation and by loadAd(). showAd() plays it full
 * screen; its listener is rewarded when the video ends. It loads only when the ad service fills
 * (the ads stand-in: no fill unless a test sets AdRequest.setTestFill(true)).
 */
public class RewardedAdHelper {

    public interface RewardListener {
        void onRewarded();
    }

    private final InterstitialAd ad;

    public RewardedAdHelper(Activity activity, String adUnitId) {
        ad = new InterstitialAd(activity);
        ad.setAdUnitId(adUnitId);
        // Loading starts at construction; isAdLoaded stays false until the service fills.
        loadAd();
    }

    public boolean isAdLoaded() {
        return ad.isLoaded();
    }

    public void loadAd() {
        // A shown ad is used up, so another load is needed before the next show.
        ad.loadAd(new AdRequest.Builder().build());
    }

    public void showAd(final RewardListener listener) {
        // Set before show() so the close is caught. Each call replaces the earlier listener, so
        // only the latest one is rewarded.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                listener.onRewarded();
            }
        });
        ad.show();
    }

    /** The video's playback follows the activity; the stand-in's ad has none to pause. */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
