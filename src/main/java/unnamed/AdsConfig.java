package unnamed;

import java.util.ArrayList;

/**
 * The cross-promotion feed that the splash screen parses (parallel lists, one entry an app), the
 * preferences file that holds the ad unit ids, the preferences file of the reminder's counters
 * (BASE_URL, used as a file name) and the rating, size and download texts a reminder picks from.
 */
public class AdsConfig {
    public static String prefsName = "MY_PREFS_NAME";
    /**
     * These are parallel lists: index i in each describes the same app, so they must be filled and
     * cleared together.
     */
    public static ArrayList<String> packageNames = new ArrayList<String>();
    public static ArrayList<String> appNames = new ArrayList<String>();
    public static ArrayList<String> iconUrls = new ArrayList<String>();
    public static ArrayList<String> appDescriptions = new ArrayList<String>();
    public static ArrayList<String> bannerUrls = new ArrayList<String>();
    /**
     * Also names the preferences file of the reminder counters, so changing it starts those
     * counters afresh.
     */
    public static String BASE_URL = "adserver.example";
    public static String[] ratings = {"4.2", "4.4", "4.5", "4.7", "4.8"};
    public static String[] size = {"6.1 MB", "8.4 MB", "11 MB", "14 MB", "19 MB"};
    public static String[] download = {"100K+", "500K+", "1M+", "5M+", "10M+"};
}
