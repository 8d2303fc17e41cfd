/*
 * Holds app-wide settings in static fields that are filled once, when the class is first loaded.
 * The static block sets built-in defaults and reads the account token. It then looks for an XML
 * file under the storage base path, whose entries override the debug flags, hosts, account API
 * version and RTC app id. The getters only read these fields and nothing reassigns them later, so
 * each value is fixed for the life of the process. When the file parses to its end, the final API
 * and IM hosts are also passed to RuntimeConfig.setBaseUrls.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;

/**
 * App配置
 */
public class AppConfig2 {

    /**
     * Not assigned in the static block, so it keeps Java's default false unless the XML file has
     * an is_trust_all entry.
     */
    private static boolean trustAll;
    private static boolean imDebug;
    private static boolean debug;
    private static boolean pushKitDebug;
    private static String accountToken;
    private static String apiHost;
    private static String staticHost;
    private static String imHost;
    private static String rtcAppId;

    /**
     * Stays within 0..2: the parser resets any other parsed number to 0, and text that fails to
     * parse leaves the previous value.
     */
    private static int mtAccountApiVersion = 0;

    static {
        // Defaults are assigned before loadTestConfig runs, so values read from the file replace
        // them; reversing these steps would let the defaults win.
        debug = false;
        imDebug = false;
        pushKitDebug = false;
        mtAccountApiVersion = 0;
        apiHost = "https://api.service.example";
        staticHost = "https://h5.service.example";
        imHost = "https://route-im.service.example";
        rtcAppId = "YOUR_AGORA_APP_ID";
        // The token is read once, through the context ForegroundTracker holds at class-load time,
        // and is never refreshed afterwards.
        initAccountToken();
        loadTestConfig();
        // Checked after the file is read, so a debug entry of true in the file turns on this dump
        // of the effective settings, logged at error level.
        if (debug) {
            Log.e("AppConfig", "debug: " + debug + ", im_debug: " + imDebug + ", api_ssl_host: " + apiHost + ", is_trust_all: " + trustAll + ", push_kit_debug_server: " + pushKitDebug + ", static_ssl_host: " + staticHost + ", MTAccountApiVersion: " + mtAccountApiVersion + ", IMHost: " + imHost);
        }
    }

    public static String getAccountToken() {
        return accountToken;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isImDebug() {
        return imDebug;
    }

    public static boolean isTrustAll() {
        return trustAll;
    }

    public static boolean isPushKitDebug() {
        return pushKitDebug;
    }

    public static String getApiHost() {
        return apiHost;
    }

    public static String getStaticHost() {
        return staticHost;
    }

    public static String getImHost() {
        return imHost;
    }

    /**
     * The RTC service's app id: the setting's rtc_app_id, else the placeholder.
     */
    public static String getRtcAppId() {
        return rtcAppId;
    }

    /**
     * True only for version 1; both 0 and 2 give false.
     */
    public static boolean isMtAccountApiVersionOne() {
        return (mtAccountApiVersion == 1);
    }

    private static void initAccountToken() {
        accountToken = AccountTokenUtils.getAccountToken(ForegroundTracker.getInstance().getContext());
    }

    /*
     * 取值为 0、1、2，其他值按 0 处理
     * */
    public static int getMtAccountApiVersion() {
        return mtAccountApiVersion;
    }

    /**
     * Reads ConfigForTest_UUE.xml through a buffered stream into a pull parser. Any exception is
     * printed and swallowed, so a bad file leaves the defaults in place, or the values parsed
     * before the failure.
     */
    private static void loadTestConfig() {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        String fileConfigOnTestServer = StoragePaths.getBasePath() + "ConfigForTest_UUE.xml";
        File config = new File(fileConfigOnTestServer);
        // Without the file nothing is read, every default stays and setBaseUrls is not called from
        // here.
        if(config.exists()){
            try {
                fis = new FileInputStream(config);
                bis = new BufferedInputStream(fis, 80960);
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(bis, "UTF-8");
                parseConfigXml(parser);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Each start tag that has attributes names a setting by its first attribute's value, and the
     * element's text is the new value. For example, a tag whose first attribute is im_debug and
     * whose text is true sets imDebug to true. Empty text keeps the current value, and unknown
     * keys are ignored.
     */
    private static void parseConfigXml(XmlPullParser parser) {
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Tags without attributes, such as a wrapping root element, are skipped.
                        // The key is read by index 0, so the attribute's name does not matter.
                        if (parser.getAttributeCount() > 0) {
                            String attrValue = parser.getAttributeValue(0);
                            if ("debug".equals(attrValue)) {
                                // nextText consumes the element's text and leaves the parser on
                                // its end tag, so the next() at the bottom of the loop moves past
                                // that tag.
                                String nextText = parser.nextText();
                                if (!TextUtils.isEmpty(nextText)) {
                                    // Boolean.parseBoolean gives true only for "true" in any
                                    // letter case; other non-empty text such as "1" or "yes" gives
                                    // false.
                                    debug = Boolean.parseBoolean(nextText);
                                }
                            } else if ("api_ssl_host".equals(attrValue)) {
                                String nextText = parser.nextText();
                                if (!TextUtils.isEmpty(nextText)) {
                                    apiHost = nextText;
                                }
                            } else if ("im_debug".equals(attrValue)) {
                                String nextText = parser.nextText();
                                if (!TextUtils.isEmpty(nextText)) {
                                    imDebug = Boolean.parseBoolean(nextText);
                                }
                            } else if ("is_trust_all".equals(attrValue)) {
                                String nextText = parser.nextText();
                                if (!TextUtils.isEmpty(nextText)) {
                                    trustAll = Boolean.parseBoolean(nextText);
                                }
                            } else if ("push_kit_debug_server".equals(attrValue)) {
                                String nextText = parser.nextText();
                                if (!TextUtils.isEmpty(nextText)) {
                                    pushKitDebug = Boolean.parseBoolean(nextText);
                                }
                            } else if ("static_ssl_host".equals(attrValue)) {
                                String nextText = parser.nextText();
                                if (!TextUtils.isEmpty(nextText)) {
                                    staticHost = nextText;
                                }
                            } else if ("mtaccount_api_version".equals(attrValue)) {
                                String nextText = parser.nextText();
                                if (!TextUtils.isEmpty(nextText)) {
                                    // Non-numeric text like "v2" throws here and leaves the
                                    // previous value, which the switch below then checks.
                                    try {
                                        mtAccountApiVersion = Integer.parseInt(nextText, 10);
                                    } catch (NumberFormatException nfe) {
                                        nfe.printStackTrace();
                                    }
                                    // Clamps the range: "2" stays 2, while "7" or "-1" becomes 0.
                                    switch (mtAccountApiVersion) {
                                        case 0:
                                        case 1:
                                        case 2:
                                            break;
                                        default:
                                            mtAccountApiVersion = 0;
                                            break;
                                    }
                                }
                            } else if ("im_host".equals(attrValue)) {
                                String nextText = parser.nextText();
                                if (!TextUtils.isEmpty(nextText)) {
                                    imHost = nextText;
                                }
                            } else if ("rtc_app_id".equals(attrValue)) {
                                String nextText = parser.nextText();
                                if (!TextUtils.isEmpty(nextText)) {
                                    rtcAppId = nextText;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Reached only when the loop ends without an exception, so both base URLs are
            // published together from the overridden or default hosts.
            RuntimeConfig.setBaseUrls(AppConfig2.apiHost,AppConfig2.imHost);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
