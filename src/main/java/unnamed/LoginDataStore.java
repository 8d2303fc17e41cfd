package unnamed;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.open.MTAccount;

/**
 * Keeps the tokens an account page hands back in the account SDK's store, where MTAccount reads
 * them.
 */
public class LoginDataStore {

    public static void saveLoginData(AccountSdkLoginConnectBean bean, String clientId) {
        FileLogger.info("LoginDataStore", "saveLoginData for client " + clientId);
        MTAccount.save(bean.getAccess_token(), bean.getExpires_at(), bean.getRefresh_token());
    }
}
