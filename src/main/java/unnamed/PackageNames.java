/*
 * Package identifiers of common social, messaging and video apps and of the Play Store client,
 * kept as mutable static fields. IntentUtil uses googlePlay to check for the store app and to
 * target it.
 */
package unnamed;

public class PackageNames {
    public static String facebook = "com.facebook.katana";
    public static String wechat = "com.tencent.mm";
    public static String tumblr = "com.tumblr";
    public static String vine = "co.vine.android";
    public static String instagram = "com.instagram.android";
    public static String youtube = "com.google.android.youtube";
    public static String appBananaCam = "club.magicphoto.bananacam";
    public static String squareQuick = "club.magicphoto.squarequick";
    public static String twitter = "com.twitter.android";
    /**
     * Checked by openStore and set as the target package of playStoreIntent.
     */
    public static String googlePlay = "com.android.vending";
    public static String line = "jp.naver.line.android";
    public static String weibo = "com.sina.weibo";
    public static String qq = "com.tencent.mobileqq";
    public static String qzone = "com.qzone";
    public static String whatsapp = "com.whatsapp";
    public static String messenger = "com.facebook.orca";
    public static String youku = "com.youku.phone";
}
