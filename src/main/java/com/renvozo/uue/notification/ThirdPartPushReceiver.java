/*
 * Subclasses the push SDK receiver so that its token, push-arrival and push-click callbacks are
 * delivered here. All three overrides have empty bodies, so each callback is received and ignored.
 */
package com.renvozo.uue.notification;

import android.content.Context;

import com.renvozo.pushkit.sdk.MeituPushReceiver;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

/**
 * <p>
 * 第三方推送接收者
 * </p>
 */

public class ThirdPartPushReceiver extends MeituPushReceiver {

    @Override
    protected void onReceiveToken(Context context, String token, PushChannel pushChannel) {
    }

    @Override
    protected void onPush(Context context, PushInfo pushInfo, PushChannel pushChannel) {
    }

    @Override
    protected void onClickedPush(Context context, PushInfo pushInfo, PushChannel pushChannel) {
    }
}
