package com.prirara.msg.boot.remote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import unnamed.BootLog;

/**
 * Acknowledges internal login status broadcasts and hands them to NotifyService.
 */
public class NotifyReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        BootLog.info("NotifyReceiver", "onReceive# action = " + action);

        if ("com.renvozo.uue.android.wms.action.ACTION_INTERNAL_PUSH_LOGIN_STATUS".equals(action)) {
            context.sendBroadcast(new Intent("com.renvozo.uue.android.wms.action.INTERNAL_PUSH_MESSAGE_ACK"));
            startWakefulService(context, NotifyService.buildIntentWithExtras(context, bundle));
        }
    }
}
