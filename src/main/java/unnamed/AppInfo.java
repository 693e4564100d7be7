package unnamed;

/**
 * A promoted app from the ad server's feed, as a reminder notification shows it. The constructor
 * takes four more texts after the description; the reminder passes them empty and reads none.
 */
public class AppInfo {
    private final String appName;
    private final String iconUrl;
    private final String bannerUrl;
    private final String packageName;
    private final String appDesc;

    /**
     * extra1 to extra4 are accepted and dropped, and no getter returns them. All nine arguments
     * are still needed, in this order.
     */
    public AppInfo(String appName, String iconUrl, String bannerUrl, String packageName, String appDesc,
                   String extra1, String extra2, String extra3, String extra4) {
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
        this.packageName = packageName;
        this.appDesc = appDesc;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
