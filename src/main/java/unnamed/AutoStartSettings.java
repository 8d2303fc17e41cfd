package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The built-in permission-guide entries, used until the server's config has been saved. Each
 * entry's title names the row it opens ("notification", "autostart", "backstage", "doze") and its
 * content the settings screen: "action:<intent action>" or "component:<package>/<class>".
 */
public class AutoStartSettings {
    private final Context context;

    public AutoStartSettings(Context context) {
        this.context = context;
    }

    public List<PrivilegeInfo> getItemsForBrand() {
        List<PrivilegeInfo> items = new ArrayList<>();
        items.add(item("notification", "action:android.settings.APP_NOTIFICATION_SETTINGS", 1));
        items.add(item("backstage", "action:android.settings.APPLICATION_DETAILS_SETTINGS", 1));
        items.add(item("doze", "action:android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", 1));
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.US);
        if (brand.contains("xiaomi") || brand.contains("redmi")) {
            items.add(item("autostart", "component:com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity", 1));
        } else if (brand.contains("huawei") || brand.contains("honor")) {
            items.add(item("autostart", "component:com.huawei.systemmanager/com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", 1));
        } else if (brand.contains("oppo")) {
            items.add(item("autostart", "component:com.coloros.safecenter/com.coloros.safecenter.permission.startup.StartupAppListActivity", 1));
        } else if (brand.contains("vivo")) {
            items.add(item("autostart", "component:com.vivo.permissionmanager/com.vivo.permissionmanager.activity.BgStartUpManagerActivity", 1));
        }
        items.add(item("autostart", "action:android.settings.APPLICATION_DETAILS_SETTINGS", 2));
        return items;
    }

    private static PrivilegeInfo item(String row, String screen, int priority) {
        PrivilegeInfo info = new PrivilegeInfo();
        info.setTitle(row);
        info.setContent(screen);
        info.setHint("");
        info.setStatus(1);
        info.setPriority(priority);
        return info;
    }
}
