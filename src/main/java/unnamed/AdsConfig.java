package unnamed;

import java.util.ArrayList;

/**
 * The cross-promotion feed that the splash screen parses (parallel lists, one entry an app), and
 * the preferences file that holds the ad unit ids.
 */
public class AdsConfig {
    public static String prefsName = "MY_PREFS_NAME";
    public static ArrayList<String> packageNames = new ArrayList<String>();
    public static ArrayList<String> appNames = new ArrayList<String>();
    public static ArrayList<String> iconUrls = new ArrayList<String>();
    public static ArrayList<String> appDescriptions = new ArrayList<String>();
    public static ArrayList<String> bannerUrls = new ArrayList<String>();
}
