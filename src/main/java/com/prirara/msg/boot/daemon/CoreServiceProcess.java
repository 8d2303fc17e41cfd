package com.prirara.msg.boot.daemon;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.Intent;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.BootLog;
import unnamed.RuntimeConfig;

public class CoreServiceProcess {

    private static LocalServerSocket serverSocket;

    private static void notifyServerCreated() {
        sendCreatedBroadcast();
    }

    private static void sendCreatedBroadcast() {
        sendBroadcast("com.renvozo.uue.android.wms.action.coreserverprocess.created");
    }

    private static void notifyServerCreateFailed() {
        sendCreatedFailedBroadcast();
    }

    private static void sendCreatedFailedBroadcast() {
        sendBroadcast("com.renvozo.uue.android.wms.action.coreserverprocess.created.failed");
    }

    private static void sendBroadcast(String action) {
        BootLog.info("CoreServiceProcess", "sendBroadcast: " + action);
        IActivityManager am = ActivityManagerNative.getDefault();
        Intent intent = new Intent(action);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.broadcastIntent(null,
                        intent,
                        intent.getType(),
                        null,
                        -1,
                        null,
                        null,
                        null,
                        -1,
                        null,
                        false,
                        /*sticky*/false,
                        0);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ActivityManagerCalls.invoke(am, "broadcastIntent", null,
                        intent,
                        intent.getType(),
                        null,
                        -1,
                        null,
                        null,
                        null,
                        -1,
                        false,
                        /*sticky*/false,
                        0);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityManagerCalls.invoke(am, "broadcastIntent", null,
                        intent,
                        intent.getType(),
                        null,
                        -1,
                        null,
                        null,
                        null,
                        false,
                        false,
                        0);
            } else {
                ActivityManagerCalls.invoke(am, "broadcastIntent", null,
                        intent,
                        intent.getType(),
                        null,
                        -1,
                        null,
                        null,
                        null, false,
                        false);
            }
        } catch (Throwable th) {
            BootLog.info("CoreServiceProcess", Log.getStackTraceString(th));
        }

    }

    static class ConnectThread extends Thread {
        private LocalSocket socket;

        public ConnectThread(LocalSocket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            // The last action read from the socket decides which service is started
            String action = null;
            try {
                InputStream inputStream = socket.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                BootLog.info("CoreServiceProcess$ConnectThread", "Get reader success");
                String line;
                while ((line = reader.readLine()) != null) {
                    BootLog.info("CoreServiceProcess$ConnectThread", "Read action: " + line);
                    action = line;
                }
                BootLog.info("CoreServiceProcess$ConnectThread", "Read complete!");
                reader.close();
                socket.close();
                socket = null;
                BootLog.info("CoreServiceProcess$ConnectThread", "Socket closed!");
            } catch (IOException ex) {
                BootLog.info("CoreServiceProcess$ConnectThread", Log.getStackTraceString(ex));
            } finally {
                if ("com.renvozo.uue.android.wms.action.coreservice.persistent".equals(action)) {
                    BootLog.info("CoreServiceProcess$ConnectThread", "finally");
                    startService(action, false);
                    BootLog.info("CoreServiceProcess$ConnectThread", "Kill self finally! PID: " + android.os.Process.myPid());
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    startService(action, true);
                }
            }
            BootLog.info("CoreServiceProcess$ConnectThread", "Connect thread closed!");
        }
    }

    public static class ServerThread extends Thread {
        public static void main(String[] args) {
            RuntimeConfig.setLoggingEnabled(true);
            BootLog.info("CoreServiceProcess$ServerThread", "execute main! PID: " + android.os.Process.myPid());
            Looper.prepareMainLooper();
            try {
                serverSocket = new LocalServerSocket("com.renvozo.uue.android.wms.core.process.server.daemon.0xff");
                notifyServerCreated();
            } catch (IOException ex) {
                // Address already in use
                if ("Address already in use".equalsIgnoreCase(ex.getMessage())
                        || "Address already in use".equalsIgnoreCase(ex.getLocalizedMessage())) {
                    notifyServerCreateFailed();
                }
                BootLog.info("CoreServiceProcess$ServerThread", Log.getStackTraceString(ex));
                BootLog.info("CoreServiceProcess$ServerThread", "IOException! Kill self! PID: " + android.os.Process.myPid());
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            new ServerThread().start();
            Looper.loop();
        }

        @Override
        public void run() {
            BootLog.info("CoreServiceProcess$ServerThread", "LocalServerSocket run! PID: " + android.os.Process.myPid());
            while (true) {
                try {
                    LocalSocket socket = null;
                    socket = serverSocket.accept();
                    BootLog.info("CoreServiceProcess$ServerThread", "LocalServerSocket accept: " + socket);
                    new ConnectThread(socket).start();
                } catch (IOException ex) {
                    BootLog.info("CoreServiceProcess$ServerThread", Log.getStackTraceString(ex) + "\nPID: " + android.os.Process.myPid());
                    break;
                }
            }
        }
    }

    private static void startService(String action, boolean connectionState) {
        IActivityManager am = ActivityManagerNative.getDefault();
        Intent service = new Intent(action);
        service.putExtra("com.renvozo.uue.android.wms.extra.coreserverprocess.connect.key", connectionState);
        BootLog.info("CoreServiceProcess", "startService: " + action + ", " + connectionState);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityManagerCalls.invoke(am, "startService", null, // ApplicationThread caller
                        service,
                        service.getType(),
                        null,
                        0);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ActivityManagerCalls.invoke(am, "startService", null, // ApplicationThread caller
                        service,
                        service.getType(),
                        0);
            } else {
                ActivityManagerCalls.invoke(am, "startService", null, // ApplicationThread caller
                        service,
                        service.getType());
            }
        } catch (Throwable th) {
            BootLog.info("CoreServiceProcess", Log.getStackTraceString(th));
        }
    }
}
