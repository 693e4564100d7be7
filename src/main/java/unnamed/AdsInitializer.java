package unnamed;

import android.app.Activity;

/**
 * Starts the ad SDK. The SDK here is the stand-in in stubs/, which needs no start-up.
 */
public class AdsInitializer {
    /**
     * Does nothing. The activity, callbacks and formats are not read.
     */
    public static void initialize(Activity activity, AdSdkCallbacks callbacks, AdFormatProvider formats) {
    }
}
