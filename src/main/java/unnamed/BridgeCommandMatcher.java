package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells a bridge command sent through prompt() from a plain prompt: the message is a command URL
 * (mtcommand:// or shanliao://).
 */
public class BridgeCommandMatcher {
    public static boolean isBridgeCommand(String message) {
        return !TextUtils.isEmpty(message) && isCommandUri(Uri.parse(message));
    }

    /** The bridge's schemes: mtcommand:// and shanliao://. */
    public static boolean isCommandUri(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return "mtcommand".equals(scheme) || "shanliao".equals(scheme);
    }
}
