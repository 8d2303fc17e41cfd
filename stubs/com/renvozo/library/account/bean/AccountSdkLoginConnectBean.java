// Stand-in for the account SDK's login-connect bean (not served): the tokens an account web page
// hands back after a sign-in or a token refresh, read from its JSON by name.
package com.renvozo.library.account.bean;

import java.util.Map;

public class AccountSdkLoginConnectBean {
    private String access_token;
    private long expires_at;
    private String refresh_token;
    private long refresh_expires_at;
    private long uid;
    private Map<String, String> moduleClients;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getUid() {
        return uid;
    }

    public void setModuleClients(Map<String, String> moduleClients) {
        this.moduleClients = moduleClients;
    }
}
