// Stand-in for the maker's account SDK entry point (not served). Obfuscated members as the code
// calls them: a(Activity) opens the sign-in screen, a() token, b() token expiry (s), c() refresh
// token, d() token issue time, f() logout, a(ResultListener) refresh. Sign-in takes an account
// name and issues a token for it with no password; nothing leaves the device.
package com.renvozo.library.account.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.greenrobot.eventbus.EventBus;

import unnamed.AccountCallback;
import unnamed.AccountLoginSuccessEvent;
import unnamed.AccountLogoutEvent;

public class MTAccount {
    /** A token lives 30 days; the refresh token 60 days from its issue. */
    static final long TOKEN_LIFE = 30L * 24 * 3600 * 1000;
    static final long REFRESH_LIFE = 60L * 24 * 3600 * 1000;
    private static Application application;

    public static void a(int apiVersion) {
    }

    public static void a(boolean debug) {
    }

    public static void a(Application app, String clientToken) {
        application = app;
        com.renvozo.library.account.util.AccountSdk.setClientId(clientToken);
    }

    /** Opens the sign-in screen. */
    public static void a(Activity activity) {
        activity.startActivity(new Intent(activity, AccountSignInActivity.class));
    }

    public static String a() {
        return prefs().getString("token", null);
    }

    /** The token's expiry in seconds, as the SDK gives it. */
    public static long b() {
        return prefs().getLong("expires_at", 0) / 1000;
    }

    public static String c() {
        return prefs().getString("refresh_token", null);
    }

    public static long d() {
        return prefs().getLong("issued_at", 0);
    }

    public static void f() {
        prefs().edit().clear().apply();
        EventBus.getDefault().post(new AccountLogoutEvent());
    }

    /** Refresh: 10001 with a new token, 10111 when the refresh token is missing or expired. */
    public static void a(AccountCallback.ResultListener listener) {
        String name = prefs().getString("name", null);
        long now = System.currentTimeMillis();
        if (name == null || now - d() > REFRESH_LIFE) {
            listener.onResult(10111, "refresh token expired");
            return;
        }
        issue(name, now);
        listener.onResult(10001, "ok");
    }

    /** Stores the tokens an account web page handed back (expiry in seconds). */
    public static void save(String token, long expiresAt, String refreshToken) {
        prefs().edit()
                .putString("token", token)
                .putLong("expires_at", expiresAt * 1000)
                .putString("refresh_token", refreshToken)
                .putLong("issued_at", System.currentTimeMillis())
                .commit();
    }

    static void signIn(String name) {
        issue(name, System.currentTimeMillis());
        EventBus.getDefault().post(new AccountLoginSuccessEvent());
    }

    private static void issue(String name, long now) {
        prefs().edit()
                .putString("name", name)
                .putString("token", "local." + name + "." + now)
                .putLong("expires_at", now + TOKEN_LIFE)
                .putString("refresh_token", "refresh." + name + "." + now)
                .putLong("issued_at", now)
                .commit();
    }

    private static SharedPreferences prefs() {
        return application.getSharedPreferences("account_standin", Context.MODE_PRIVATE);
    }
}
