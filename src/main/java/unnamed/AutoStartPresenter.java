package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.renvozo.uue.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The permission guide: fetches this ROM's guide config from the server (saved by the model), and
 * opens the settings screen each row asks for, the best entry that this device can open first,
 * else the app's own settings page.
 */
public class AutoStartPresenter implements PermitGuideContract.Presenter {
    private final PermitGuideContract.View2 view;
    private final PrivilegeDataSource dataSource;

    public AutoStartPresenter(PermitGuideContract.View2 view, PrivilegeDataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showLoading();
        String token = UserPrefs2.getToken(ForegroundTracker.getInstance().getContext());
        dataSource.fetchPrivilegeTip(token, new PrivilegeDataSource.DataCallback() {
            @Override
            public void onSuccess() {
                ThreadPoolTaskExecutor.getInstance().post(view::dismissLoadingDialog);
            }

            @Override
            public void onFailure() {
                ThreadPoolTaskExecutor.getInstance().post(view::dismissLoadingDialog);
            }
        });
    }

    @Override
    public void openNotificationSettings(Context targetContext) {
        open(targetContext, "notification");
    }

    @Override
    public void openAutostartSettings(Context targetContext) {
        open(targetContext, "autostart");
    }

    @Override
    public void openBackstageSettings(Context targetContext) {
        open(targetContext, "backstage");
    }

    @Override
    public void openDozeSettings(Context context) {
        open(context, "doze");
    }

    private void open(Context context, String row) {
        List<PrivilegeInfo> items = new ArrayList<>();
        for (PrivilegeInfo info : dataSource.getPrivilegeList(context)) {
            if (row.equals(info.getTitle())) {
                items.add(info);
            }
        }
        Collections.sort(items, (a, b) -> a.getPriority() - b.getPriority());
        for (PrivilegeInfo info : items) {
            Intent intent = intentFor(context, info.getContent());
            if (intent != null && start(context, intent)) {
                if (!TextUtils.isEmpty(info.getHint())) {
                    ToastUtils.showToast(context, info.getHint());
                }
                return;
            }
        }
        if (!start(context, intentFor(context, "action:" + Settings.ACTION_APPLICATION_DETAILS_SETTINGS))) {
            view.showError(context.getString(R.string.permit_guide_open_failed));
        }
    }

    /**
     * "action:<action>" or "component:<package>/<class>", for this app.
     */
    static Intent intentFor(Context context, String screen) {
        if (screen == null) {
            return null;
        }
        Intent intent;
        if (screen.startsWith("component:")) {
            ComponentName component = ComponentName.unflattenFromString(screen.substring("component:".length()));
            if (component == null) {
                return null;
            }
            intent = new Intent().setComponent(component);
        } else if (screen.startsWith("action:")) {
            String action = screen.substring("action:".length());
            intent = new Intent(action);
            if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(action)) {
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(action)) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            }
        } else {
            return null;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static boolean start(Context context, Intent intent) {
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
