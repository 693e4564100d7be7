package unnamed;

/**
 * Asks the host to share the app from RateDialog's Share screen.
 */
public interface ShareCallback {
    /**
     * The host decides how to share; RateDialog only asks.
     */
    void onShare();
}
