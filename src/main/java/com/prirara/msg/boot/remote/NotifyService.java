package com.prirara.msg.boot.remote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import unnamed.FileLogger;
import unnamed.ImManager;
import unnamed.MasterManager;

public class NotifyService extends DelayStopIntentService {

    private static final String EXTRA_KEY_HANDLE_CODE = "extra_key_handle_code";
    private static final String EXTRA_KEY_SOCKET_STATE = "extra_key_socket_state";

    private static final int HANDLE_CODE_POLL = 0;
    private static final int HANDLE_CODE_STATUS = 1;
    private static final int HANDLE_CODE_LOGIN_STATUS = 2;

    public static Intent buildIntentWithExtras(Context context, Bundle bundle) {
        Intent serviceIntent = new Intent(context, NotifyService.class);
        serviceIntent.putExtra(EXTRA_KEY_HANDLE_CODE, HANDLE_CODE_LOGIN_STATUS);
        serviceIntent.putExtras(bundle);
        return serviceIntent;
    }

    public static Intent buildSocketStateIntent(Context context, int socketState) {
        Intent serviceIntent = new Intent(context, NotifyService.class);
        serviceIntent.putExtra(EXTRA_KEY_HANDLE_CODE, HANDLE_CODE_STATUS);
        serviceIntent.putExtra(EXTRA_KEY_SOCKET_STATE, socketState);
        return serviceIntent;
    }

    public static Intent buildPollIntent(Context context) {
        Intent serviceIntent = new Intent(context, NotifyService.class);
        serviceIntent.putExtra(EXTRA_KEY_HANDLE_CODE, HANDLE_CODE_POLL);
        return serviceIntent;
    }

    private static final String TAG = "HandleMsgService";

    public NotifyService() {
        super("service_handle_msg", 1000 * 60 * 3 /*delay 3 min and stop*/);
    }

    @Override
    protected void handleIntent(@Nullable Intent intent) {
        FileLogger.debug(TAG, "onHandleIntent");
        if (intent != null) {
            int handleCode = intent.getIntExtra(EXTRA_KEY_HANDLE_CODE, -1);

            switch (handleCode) {
                case HANDLE_CODE_POLL: {
                    handlePollRequest();
                    break;
                }
                case HANDLE_CODE_STATUS: {
                    int socketState = intent.getIntExtra(EXTRA_KEY_SOCKET_STATE, -1);
                    handleSocketState(socketState);
                    break;
                }
                case HANDLE_CODE_LOGIN_STATUS: {
                    MasterManager.getInstance().onReceiveNotify(intent);
                    break;
                }
            }

        }
    }

    private void handleSocketState(int socketState) {
        if (socketState == 1) {
            ImManager.getInstance().getAuthClient().onConnected();
        } else if (socketState == 2) {
            ImManager.getInstance().getAuthClient().onDisconnected((Throwable) null);
        }
    }

    private void handlePollRequest() {
        if (!MasterManager.getInstance().isDatabaseOpen()) {
            FileLogger.debug(TAG, "init db before poll ");
            MasterManager.getInstance().openUserDatabase();
        }

        CoreServiceProxy.instance().pollAllPackagesIMEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogger.debug(TAG, "onDestroy");
    }

    @Override
    public String getNotificationChannelId() {
        return "channel_id_other";
    }
}
