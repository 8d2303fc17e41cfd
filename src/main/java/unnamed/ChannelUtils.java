/*
 * Returns true only for one exact lowercase channel string; null gives false.
 */
package unnamed;

public class ChannelUtils {
    public static boolean isGoogleChannel(String channelStr) {
        return "google".equals(channelStr);
    }
}
