/*
 * Android package names of several third-party apps, kept in static fields that are not final, so
 * any code can reassign them.
 */
package unnamed;

public class PackageNames {
    public static String QQ_PACKAGE = "com.tencent.mobileqq";
    public static String WECHAT_PACKAGE = "com.tencent.mm";
    public static String QZONE_PACKAGE = "com.qzone";
    public static String WEIBO_PACKAGE = "com.sina.weibo";
    public static String MEIPAI_PACKAGE = "com.renvozo.meipaimv";
}
