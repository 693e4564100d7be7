package unnamed;

/**
 * Callbacks handed to AdsInitializer; the SDK stand-in calls none.
 */
public class AdSdkCallbacks {
}
