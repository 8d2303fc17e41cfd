/*
 * Static helpers that bind a ServiceConnection to the GlobalService component and unbind it again.
 * One path uses an Intent with no action and the other uses LOCAL_BINDER_ACTION. Both aim the
 * Intent explicitly at GlobalService with the same flags, so the action is the only difference the
 * service sees.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.renvozo.uue.app.remote.service.GlobalService;
import org.greenrobot.eventbus.EventBus;

/**
 * 全局服务类的绑定帮助类
 */
public class GlobalServiceBinder {

    /**
     * Built from this interface's class name, so renaming or moving the class changes the action
     * string.
     */
    public static final String LOCAL_BINDER_ACTION = GlobalService2.class
            .getName() + ".LocalBinder";
    public static final String SERVICE_ACTION = GlobalService2.class.getName();

    /**
     * 绑定进程间通信的远程全局服务
     */
    public static boolean bindGlobalService(Context context, ServiceConnection connection) {
        return bindWithIntent(context, new Intent(), connection);
    }

    /**
     * 绑定同一个进程内的本地全局服务
     */
    public static boolean bindLocalService(Context context, ServiceConnection connection) {
        return bindWithAction(context, LOCAL_BINDER_ACTION, connection);
    }

    private static boolean bindWithAction(Context context, String action, ServiceConnection connection) {
        return bindWithIntent(context, new Intent(action), connection);
    }

    private static boolean bindWithIntent(Context context, Intent intent, ServiceConnection connection) {
        intent.setClass(context, GlobalService.class);
        // BIND_AUTO_CREATE starts the service if it is not running, and BIND_IMPORTANT raises the
        // service to the client's priority level.
        return context.bindService(intent, connection,
                Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
    }

    /**
     * 解绑定全局服务
     *
     * @param context    The context to unbind
     * @param connection The service connection
     */
    public static void unbindGlobalService(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    public static void postToolsProcessEvent() {
        // Posts a ServiceEvent of type 1 to the subscribers of the default EventBus.
        EventBus.getDefault().post(ServiceEvent.of(1));
    }
}
