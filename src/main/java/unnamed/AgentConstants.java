/*
 * Holds shared constants: a null default uid, and two paths under the external storage root that
 * are computed once when the class loads.
 */
package unnamed;

import android.os.Environment;

public class AgentConstants {
    public static final String DEFAULT_UID = null;

    public static final String CONFIG_FILE_PATH = Environment.getExternalStorageDirectory() + "/MTAnalyticsSdkConfig.xml";
    public static final String ANALYTICS_DIR_PATH = Environment.getExternalStorageDirectory() + "/.analytics";
}
