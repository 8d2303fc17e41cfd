package unnamed;

import android.app.Activity;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.util.AccountSdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sign-in finished on an account page: its tokens are stored and the SDK's login-success event
 * posted, as after the sign-in screen.
 */
public class LoginConnectHelper {

    public static void handleLoginConnect(Activity activity, int platform, String from, String loginConnect, int type) {
        AccountSdkLoginConnectBean bean = GsonHolder.fromJson2(loginConnect, AccountSdkLoginConnectBean.class);
        if (bean == null || bean.getAccess_token() == null) {
            FileLogger.error("LoginConnectHelper", "login connect without a token, type " + type);
            return;
        }
        try {
            bean.setModuleClients(parseModuleClients(new JSONObject(loginConnect)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoginDataStore.saveLoginData(bean, AccountSdk.getClientId());
        EventBus.getDefault().post(new AccountLoginSuccessEvent());
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The "module_clients" object of a login reply (client id by module), empty when absent.
     */
    public static Map<String, String> parseModuleClients(JSONObject json) {
        Map<String, String> clients = new HashMap<>();
        JSONObject modules = json.optJSONObject("module_clients");
        if (modules != null) {
            for (Iterator<String> keys = modules.keys(); keys.hasNext(); ) {
                String key = keys.next();
                clients.put(key, modules.optString(key));
            }
        }
        return clients;
    }
}
