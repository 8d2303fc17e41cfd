/*
 * Holds the socket state and the started and initialized flags as a BaseManager2 singleton.
 * canSend is true when no HeartbeatGuard is assigned. When a guard is assigned, canSend follows
 * that guard's isIdle.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * 消息中心管理类
 */

public class SocketManager2 extends BaseManager2 {
    private Logger4 logger = LoggerFactory.getLogger(SocketManager2.class);
    private static SocketManager2 instance = new SocketManager2();

    public static SocketManager2 getInstance() {
        return instance;
    }

    private SocketState socketState = SocketState.NONE;
    private HeartbeatGuard guard;


    @Override
    public void onStart() {
        // init resets the state to NONE through this hook; resetState also clears started.
        socketState = SocketState.NONE;
        logger.logInfo("IMSocketManager", "doOnStart#init secret policy success");
        logger.logInfo("IMSocketManager", "onInitManager#init secret policy success");
    }

    public void onStop() {

    }


    public void resetState() {
        socketState = SocketState.NONE;
        started = false;
    }

    public boolean canSend() {
        if (guard == null || guard.isIdle()) {
            return true;
        }
        return false;
    }

    public void markInitialized() {
        initialized = true;
    }

    private boolean started = false;
    private boolean initialized = false;


    static class HeartbeatGuard {
        private Logger4 logger = LoggerFactory.getLogger(HeartbeatGuard.class);
        private static final String TAG = HeartbeatGuard.class.getSimpleName();
        private volatile HeartbeatHandler handler;
        private boolean ready = false;

        public HeartbeatGuard() {
        }

        public boolean isIdle() {
            // The guard is idle only when ready is set and the handler has no pending message with
            // what 100. While ready is false it is never idle, so canSend returns false.
            if (ready && (handler == null || !handler.hasMessages(100))) {
                return true;
            }
            return false;
        }

        final class HeartbeatHandler extends Handler {

            @Override
            public void handleMessage(Message msg) {

            }
        }
    }

}
