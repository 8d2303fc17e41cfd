// Stand-in for the account SDK's event (not served): token refresh from an account web page.
package unnamed;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;

public class RefreshTokenEvent {
    private final AccountSdkLoginConnectBean bean;

    public RefreshTokenEvent(AccountSdkLoginConnectBean bean) {
        this.bean = bean;
    }
}
