/*
 * Picks a launcher-specific Badger once and uses it to show a notification count on the app's
 * icon. applyBadgeCount is the public entry point; it lazily calls initBadger, which records the
 * app's launch component and the default home app's package. initBadger then takes the first
 * listed badger class that names that package, falling back to a choice based on the device
 * manufacturer. The chosen badger and component are cached in static fields and reused by later
 * calls, and failures are logged and reported as false.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.renvozo.destopcorner.BadgeException;

import java.util.LinkedList;
import java.util.List;

public final class BadgeUtil {

    /**
     * Order matters: the first class whose getSupportedPackages contains the home package wins, so
     * an earlier entry shadows any later one that claims the same package.
     */
    private static final List<Class<? extends Badger>> badgers = new LinkedList<>();

    static {
        badgers.add(LauncherBadger.class);
        badgers.add(HomeLauncherBadger.class);
        badgers.add(HtcBadger.class);
        badgers.add(SamsungLgBadger.class);
        badgers.add(SonyBadger.class);
        badgers.add(DesktopBadger.class);
        badgers.add(IconBadger.class);
        badgers.add(VivoBadger.class);
        badgers.add(OppoBadger.class);
        badgers.add(CornerBadger.class);
    }

    /**
     * Stays null until initBadger returns true, so a failed setup is retried on the next call.
     */
    private static Badger badger;
    private static ComponentName launcherComponent;

    /**
     * Apply a count of notifications to the app badge on the current default launcher.
     */
    public static boolean applyBadgeCount(Context context, int count) {
        // Any BadgeException, whether from a missing launcher or from a badger failure, is logged
        // and turned into a false return.
        try {
            tryApplyBadge(context, count);
            return true;
        } catch (BadgeException e) {
            FileLogger.error("BadgerUtil", "Unable to execute badge", e);
        }
        return false;
    }

    //gives an exception if the badge isn't applied
    private static void tryApplyBadge(Context context, int count) throws BadgeException {

        // Setup runs only on the first call or after a failed one; once a badger is cached, a
        // later change of default launcher does not trigger a new lookup.
        if (badger == null) {
            boolean launcherReady = initBadger(context);
            FileLogger.debug("BadgerUtil", "launcherReady=" + launcherReady);

            if (!launcherReady)
                throw new BadgeException("No default launcher available");
        }

        // Any exception from the badger, checked or runtime, is wrapped so callers only ever see
        // BadgeException.
        try {
            badger.applyCount(context, launcherComponent, count);
        } catch (Exception e) {
            throw new BadgeException("Unable to execute badge", e);
        }
    }

    /**
     * Applies a badge count of zero.
     */
    public static boolean applyBadge(Context context) {
        // Zero is passed straight to the badger; whether that hides the badge depends on the
        // badger that was chosen.
        return applyBadgeCount(context, 0);
    }

    private static boolean initBadger(Context context) {

        // Without a context or package manager nothing is cached, and the caller raises "No
        // default launcher available".
        if (context == null || context.getPackageManager() == null)
            return false;

        // Find the current ComponentName of the Activity used to launch a main activity.
        Intent launchIntent = context
                .getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());

        if (launchIntent == null)
            return false;

        // Set before the home lookup, so it is refreshed even when a later step returns false.
        launcherComponent = launchIntent.getComponent();

        // Find the current default launcher
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // When no default home app is chosen, the system chooser resolves instead and its activity
        // name contains "resolver"; both that case and a null result count as no launcher.
        if (resolveInfo == null || resolveInfo.activityInfo.name.toLowerCase().contains("resolver"))
            return false;

        String currentHomePackage = resolveInfo.activityInfo.packageName;

        // pick the first badger that supports the current launcher package
        for (Class<? extends Badger> badgerClass : badgers) {

            // This local shadows the static field inside the loop; the static field is set only on
            // a match.
            Badger badger = null;

            // A class that cannot be instantiated reflectively is skipped silently.
            try {
                badger = badgerClass.newInstance();
            } catch (Exception ignored) {
            }

            if (badger != null && badger.getSupportedPackages().contains(currentHomePackage)) {
                BadgeUtil.badger = badger;
                break;
            }
        }

        String manufacturer = Build.MANUFACTURER.toLowerCase();
        FileLogger.debug("BadgerUtil", "manufacture=" + manufacturer);

        // Reached when no listed class claimed the home package. The manufacturer string maps to
        // an integer code and the code maps to a badger, so "lg" and "samsung" both get
        // SamsungLgBadger, and "bbk" and "vivo" both get VivoBadger.
        if (badger == null) {
            int vendor = -1;

            switch (manufacturer) {
                case "meitu":
                    vendor = 7;
                    break;
                case "lenovo":
                    vendor = 11;
                    break;
                case "sony ericsson":
                    vendor = 1;
                    break;
                case "huawei":
                    vendor = 6;
                    break;
                case "lg":
                    vendor = 2;
                    break;
                case "samsung":
                    vendor = 3;
                    break;
                case "bbk":
                    vendor = 4;
                    break;
                case "vivo":
                    vendor = 5;
                    break;
                case "htc":
                    vendor = 0;
                    break;
                case "k-touch":
                    vendor = 8;
                    break;
                case "dakele":
                    vendor = 9;
                    break;
                case "smartisan":
                    vendor = 10;
                    break;
            }

            switch (vendor) {
                case 0:
                    badger = new HtcBadger();
                    break;
                case 1:
                    badger = new SonyBadger();
                    break;
                case 2:
                case 3:
                    badger = new SamsungLgBadger();
                    break;
                case 4:
                case 5:
                    badger = new VivoBadger();
                    break;
                case 6:
                    badger = new HuaweiBadger();
                    break;
                case 7:
                    badger = new CustomRomBadger();
                    break;
                case 8:
                    badger = new KTouchBadger();
                    break;
                case 9:
                    badger = new DakeleBadger();
                    break;
                case 10:
                    badger = new SmartisanBadger();
                    break;
                case 11:
                    badger = new LenovoBadger();
                    break;
                // An unlisted manufacturer leaves the code at -1; a manufacturer equal to "OPPO"
                // ignoring case gets OppoBadger, and any other gets DefaultBadger.
                default:
                    if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
                        badger = new OppoBadger();
                    } else {
                        badger = new DefaultBadger();
                    }

                    break;
            }
        }

        // Reaching this line always leaves a non-null badger, because the fallback switch assigns
        // one in every branch.
        return true;
    }
}
