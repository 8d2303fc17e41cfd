/*
 * Singleton that triggers the relation and message syncs. After registerBus it receives
 * ChangeEvent posts from EventBus. It runs a message sync only when both the connected and ready
 * flags are true, and it clears both flags when it does, so each sync needs a fresh pair.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 数据同步管理
 */

public class SyncManager extends BaseManager2 {
    private Logger4 logger = LoggerFactory.getLogger(SyncManager.class);
    private volatile static SyncManager instance = null;

    private SyncManager() {
    }


    public static SyncManager getInstance() {
        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null) {
                    instance = new SyncManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onStart() {
    }

    public void registerBus() {
        // Checked first because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onStop() {
    }

    private boolean connected = false;
    private boolean ready = false;


    /**
     * Only the relation sync runs here; messages are synced through syncMessage.
     */
    public void syncAll() {
        logger.logInfo("IMSyncManager", "syncRelationAndMessage");
        syncRelation();
    }

    private void syncRelation() {
        // 刷新好友关系
        logger.logInfo("IMSyncManager", "syncRelation");
        ContactManager.getInstance().requestFriendList();
    }

    /**
     * 监听ChangeEvent
     *
     * @param event change事件
     */
    @Subscribe
    public void onEvent(ChangeEvent event) {

        // Codes 8193 and 8195 set connected and then try a sync, and 8194 clears connected. Any
        // other code is ignored.
        switch (event.getCode()) {
            case 8193:
            case 8195:
                connected = true;
                syncWhenReady();
                break;
            case 8194:
                connected = false;
                break;
            default:
                break;
        }
    }

    private void syncWhenReady() {
        if (connected && ready) {
            // Both flags are cleared before the work. A repeated connect event then cannot sync
            // again until ready is set once more.
            connected = false;
            ready = false;
            SessionManager.getInstance().ensureLoaded();
            syncMessage();
        }
    }

    /**
     * 同步消息
     */
    public synchronized void syncMessage() {
        logger.logInfo("IMSyncManager", "syncMessage");
        SessionManager.getInstance().onRefresh();
    }
}
