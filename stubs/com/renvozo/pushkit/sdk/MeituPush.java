// Stand-in for the push SDK's entry point (the maker's push kit, which cannot be had). It keeps
// what it was given and, on init, hands the app's receiver a local token the way the SDK does
// once a channel registers; it reaches no push server.
package com.renvozo.pushkit.sdk;

import android.content.Context;
import android.content.Intent;

import com.renvozo.pushkit.sdk.info.PushChannel;

public class MeituPush {
    static final String ACTION = "com.renvozo.pushkit.RECEIVE";
    static final String EXTRA_KIND = "kind";
    static final String EXTRA_CHANNEL = "channel";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_PAYLOAD = "payload";
    private static Context context;

    public static void initContextAndSmallIcon(Context context, int smallIcon) {
        MeituPush.context = context;
    }

    public static void initAsync(InitOptions options, boolean isTest, PushChannel[] channels) {
        if (context == null || channels == null || channels.length == 0) {
            return;
        }
        PushChannel channel = channels[0];
        if (options != null && options.lazyInit.contains(channel)) {
            return;
        }
        sendToken(channel);
    }

    public static void releaseLazyInit4TurnOn(PushChannel channel) {
        if (context != null) {
            sendToken(channel);
        }
    }

    private static void sendToken(PushChannel channel) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KIND, "token");
        intent.putExtra(EXTRA_CHANNEL, channel.name());
        intent.putExtra(EXTRA_TOKEN, "local-" + channel.name().toLowerCase());
        context.sendBroadcast(intent);
    }

    public static void bindUid(Context context, long uid) {
    }

    public static void bindUid(long uid, boolean rebindToken) {
    }

    public static void unbindUid() {
    }

    public static void clearNotification() {
    }

    /** A push click opens the app with the SDK's extras; anything else is not the SDK's. */
    public static boolean handleIntent(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_PAYLOAD);
    }
}
