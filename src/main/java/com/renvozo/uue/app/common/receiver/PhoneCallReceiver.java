/*
 * Receives call broadcasts. For an outgoing call it logs the dialed number. For any other action
 * it registers the listener passed to the constructor with TelephonyManager for call-state
 * changes, so that listener receives the incoming-call states.
 */
package com.renvozo.uue.app.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import unnamed.FileLogger;

public class PhoneCallReceiver extends BroadcastReceiver {

    private PhoneStateListener stateListener;

    public PhoneCallReceiver(PhoneStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("action" + intent.getAction());

        // Every action other than NEW_OUTGOING_CALL, not only phone-state broadcasts, goes to the
        // else branch and registers the listener again.
        if ("android.intent.action.NEW_OUTGOING_CALL".equals(intent.getAction())) {
            //获取拨出电话号码
            String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            FileLogger.debug("PhoneCallReceiver", "call OUT:" + phoneNumber);

        } else {
            //获取拨入电话号码
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSystemService can return null on a device without telephony, and then no listener
            // is registered.
            if (telephonyManager != null) {
                telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }
}
