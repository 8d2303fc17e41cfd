/*
 * Shows short and long text toasts from a gray layout, choosing between the platform Toast and the
 * CustomToast window. Both are kept in static fields and reused, so their position is set once, at
 * creation. Whichever kind shows clears the other field, and reset drops both. The custom window
 * is used only when isOppoRestricted holds, and a reflective check of the notification app-op
 * decides that.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.uue.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ToastUtils {

    /**
     * Created with the context of the first call and reused until cleared, so later calls keep
     * that first context; the same holds for customToast.
     */
    private static Toast toast;

    private static CustomToast customToast;

    @MainThread
    public static void showText(Context context, int resoureId) {
        showToast(context, context.getResources().getText(resoureId));
    }

    @MainThread
    public static void showToast(Context context, CharSequence text) {
        showToastWithLayout(context, text, R.layout.toast_gray);
    }

    @MainThread
    public static void showLongToast(Context context, CharSequence text) {
        showToastWithLayout(context, text, R.layout.toast_gray, true);
    }

    @MainThread
    public static void showLongText(Context context, int resoureId) {
        showLongToast(context, context.getResources().getText(resoureId));
    }

    private static void showToastWithLayout(Context context, CharSequence text, int layoutResId) {
        if (!TextUtils.isEmpty(text)) {
            // The layout must contain a TextView with id toast_show_text_tv. Empty or null text
            // shows nothing.
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View toastRoot = inflate.inflate(layoutResId, null);
            TextView textView = (TextView) toastRoot.findViewById(R.id.toast_show_text_tv);
            textView.setText(text);
            showViewToast(context, toastRoot);
        }
    }

    private static void showToastWithLayout(Context context, CharSequence text, int layoutResId, boolean isLongLength) {
        if (!TextUtils.isEmpty(text)) {
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View toastRoot = inflate.inflate(layoutResId, null);
            TextView textView = (TextView) toastRoot.findViewById(R.id.toast_show_text_tv);
            textView.setText(text);
            showViewToastCompat(context, toastRoot, isLongLength);
        }
    }

    private static void showViewToast(Context context, View toastView) {
        showViewToast(context, toastView, Toast.LENGTH_SHORT);
    }

    private static void showViewToast(Context context, View toastView, int duration) {
        if (isOppoRestricted(context)) {
            showCustomToast(context, toastView, duration);
        } else {
            showSystemToast(context, toastView, duration);
        }
    }

    private static void showViewToastCompat(Context context, View toastView, boolean isLongLength) {

        // Checked case by case, every branch reaches the same choice as showViewToast. The two
        // brand strings tested in this class can never both match, so isOppoRestricted is false
        // whenever this one matches. Only a restricted long toast takes the custom path directly.
        boolean isXiaomi = Build.BRAND.equalsIgnoreCase("xiaomi");

        int duration = isLongLength ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (!isLongLength || isXiaomi || !isOppoRestricted(context)) {
            showViewToast(context, toastView, duration);
        } else {
            showCustomToast(context, toastView, duration);
        }
    }


    /**
     * Always uses the platform Toast, with no restriction check.
     */
    public static void showSystemToast(Context context, View toastView) {
        showSystemToast(context, toastView, Toast.LENGTH_SHORT);
    }

    private static void showSystemToast(Context context, View toastView, int duration) {
        // Position (top, 60dp down) is set only on creation; later calls set the duration and swap
        // the view.
        if (toast == null) {
            toast = new Toast(context);
            int yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
            toast.setGravity(Gravity.TOP, 0, yOffset);
        }
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();
        // Dropping the custom instance means the next custom toast is built afresh. One already on
        // screen is still removed by the hide it scheduled on its handler.
        customToast = null;
    }

    public static void showCustomToast(Context context, View toastView) {
        showCustomToast(context, toastView, Toast.LENGTH_SHORT);
    }

    private static void showCustomToast(Context context, View toastView, int duration) {
        try {
            if (customToast == null) {
                customToast = new CustomToast(context);
                int yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
                customToast.setPosition(Gravity.TOP, 0, yOffset);
            }
            // Toast.LENGTH_SHORT and LENGTH_LONG are 0 and 1, which setDuration turns into 2000
            // and 3500 ms.
            customToast.setDuration(duration);
            customToast.setView(toastView);
            customToast.show();
            toast = null;
        } catch (Exception e) {
            // This catch covers only setup and posting; the window add and remove run later on the
            // handler, outside it.
            e.printStackTrace();
        }
    }

    private static boolean isNotificationAllowed(Context context) {
        boolean allow = true;
        // Reads the notification app-op through reflection on non-public AppOpsManager members,
        // where a mode of 0 means allowed. Below KitKat, or when any reflective step throws, the
        // result stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int op = -1;
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                        Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the argument to get is ignored.
                op = (Integer) opPostNotificationValue.get(Integer.class);
                int oldState = (Integer) checkOpNoThrowMethod.invoke(mAppOps, op, uid, pkg);
                allow = oldState == 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return allow;
    }

    /**
     * Forces the next toast of either kind to be created again, with the context passed at that
     * time.
     */
    public static void reset() {
        toast = null;
        customToast = null;
    }

    public static boolean isOppoRestricted(Context context) {
        // Notification access is queried on every call, whatever the brand.
        boolean isOppoDevice = Build.BRAND.equalsIgnoreCase("oppo");
        boolean isNotificationAllowed = isNotificationAllowed(context); //判断是否有通知权限

        if (isOppoDevice) { //OPPO处理禁止弹消息，替换为悬浮窗
            // True only when the brand matches, the API level is 19 through 24, and notifications
            // are blocked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                return !isNotificationAllowed;
            }
        }

        return false;
    }
}
