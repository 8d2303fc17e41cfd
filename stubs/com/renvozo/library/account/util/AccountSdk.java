// Stand-in for the account SDK's settings holder (not served): the client id is the client token
// the app gave MTAccount at start-up.
package com.renvozo.library.account.util;

public class AccountSdk {
    private static String clientId;

    public static void setClientId(String id) {
        clientId = id;
    }

    public static String getClientId() {
        return clientId;
    }
}
