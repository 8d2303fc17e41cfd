package unnamed;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Runs the profile of the process the app starts in: the package's own process gets
 * MainApplication, ":tools" ToolsProcessApplication, ":wms" WmsProcessApplication; any other
 * process runs none. The profiles are loaded by name, since the main profile depends on the
 * screens.
 */
public class ProfileManager {
    private static final String TAG = "ProfileManager";

    private final Application application;
    private final String processName;
    private BaseProfile profile;

    /**
     * @param description what the Application was given (its base context's description); the
     *                    process name is looked up instead, since the description does not hold it.
     */
    public ProfileManager(Application application, String description) {
        this.application = application;
        String name = ProcessUtils.getProcessName(application);
        this.processName = name != null ? name : application.getPackageName();
        Log.d(TAG, "process " + processName + " (" + description + ")");
    }

    /**
     * Sets up the foreground tracker (AppConfig2 and the preferences read its context) and
     * creates the process's profile.
     */
    public void init2(Context base) {
        ForegroundTracker.init(application);
        String className = profileClassName(application.getPackageName(), processName);
        if (className == null) {
            return;
        }
        try {
            profile = (BaseProfile) Class.forName(className).newInstance();
            profile.attach(application);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "no profile " + className, e);
        }
    }

    public void startProfile() {
        if (profile != null) {
            profile.start4();
            profile.onReady();
        }
    }

    public void release() {
        if (profile != null) {
            profile.onRelease();
        }
    }

    BaseProfile getProfile() {
        return profile;
    }

    /**
     * True in the app's main process.
     */
    public static boolean isMainProfile(Context context) {
        return ProcessUtils.isMainProcess(context);
    }

    /**
     * The profile class for a process of the package, or null for a process that has none.
     */
    static String profileClassName(String packageName, String processName) {
        if (packageName.equals(processName)) {
            return "unnamed.MainApplication";
        } else if ((packageName + ":tools").equals(processName)) {
            return "unnamed.ToolsProcessApplication";
        } else if ((packageName + ":wms").equals(processName)) {
            return "unnamed.WmsProcessApplication";
        }
        return null;
    }
}
