// Stand-in for the push SDK's receiver base (the maker's push kit, which cannot be had). It turns
// the SDK's broadcast into the three callbacks.
package com.renvozo.pushkit.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

public abstract class MeituPushReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String channelName = intent.getStringExtra(MeituPush.EXTRA_CHANNEL);
        PushChannel channel = channelName == null ? null : PushChannel.valueOf(channelName);
        String kind = intent.getStringExtra(MeituPush.EXTRA_KIND);
        if ("token".equals(kind)) {
            onReceiveToken(context, intent.getStringExtra(MeituPush.EXTRA_TOKEN), channel);
            return;
        }
        PushInfo info = new PushInfo();
        info.payload = intent.getStringExtra(MeituPush.EXTRA_PAYLOAD);
        if ("click".equals(kind)) {
            onClickedPush(context, info, channel);
        } else {
            onPush(context, info, channel);
        }
    }

    protected abstract void onReceiveToken(Context context, String token, PushChannel channel);

    protected abstract void onPush(Context context, PushInfo info, PushChannel channel);

    protected abstract void onClickedPush(Context context, PushInfo info, PushChannel channel);
}
