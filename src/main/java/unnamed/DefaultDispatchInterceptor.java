/*
 * Inspects packages moving through the IM engine for BootImManager. A received package with a
 * non-negative seq number is queued, its listener is told through onNewPackage, and clients drain
 * the queue with pollReceived. An outgoing package is only scanned for login or logout commands
 * and is never stopped. The queue is a LinkedList guarded by the synchronized enqueue and
 * popPending.
 */
package unnamed;

import com.renvozo.library.im.protobuf.base.PackageEntity;

import java.util.LinkedList;
import java.util.List;

public class DefaultDispatchInterceptor implements PendingStore {
    private NewPackageListener notifyListener;
    private List<PackageEntity> store = new LinkedList<>();
    private DispatchCallback callback;

    public DefaultDispatchInterceptor(NewPackageListener listener) {
        this.notifyListener = listener;
    }

    public void setCallback(DispatchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onReceive(Object pack) {
        return dispatchToService((PackageEntity) pack);
    }

    @Override
    public boolean onSend(Object pack) {
        return scanSendPackage((PackageEntity) pack);
    }

    /**
     * 检查发出的包, 登录/退出请求交给消息引擎处理.
     *
     * @param pack 发出的包
     * @return 始终为false, 不截断
     */
    public boolean scanSendPackage(PackageEntity pack) {
        // A negative seq number skips the scan; handleLoginResponse then acts only on module 1
        // commands 1 and 3.
        if (pack.getBizHeader().getSeqNum() >= 0) {
            ((SocketPackageSender) ImManager.getInstance().getImEngine()).handleLoginResponse(pack);
        }
        return false;
    }

    /**
     * 缓存收到的包并通知监听者.
     *
     * @param pack 收到的包
     * @return 是否已处理
     */
    public boolean dispatchToService(PackageEntity pack) {
        // Returns true when a client was notified. It also returns true when no client was
        // notified and GroupEvent.isValid rejects the package, and in that case the callback fires
        // too. A package that GroupEvent.isValid accepts, with no client notified, returns false.
        // A negative seq number is neither queued nor reported.
        boolean needSendNotify = false;
        if (pack.getBizHeader().getSeqNum() >= 0) {
            // The package is queued before notifying, so a client that reacts to onNewPackage can
            // already poll it.
            enqueue(pack);
            boolean notified = notifyListener != null ? notifyListener.onNewPackage(pack.timestamp) : false;
            ((SocketPackageSender) ImManager.getInstance().getImEngine()).handleKickOut(pack);
            if (notified) {
                needSendNotify = true;
            } else if (!GroupEvent.isValid(pack)) {
                if (callback != null) {
                    callback.onDispatched();
                }
                needSendNotify = true;
            }
        }
        return needSendNotify;
    }

    @Override
    public List<PackageEntity> pollReceived(int limit) {
        return popPending(limit);
    }

    private synchronized void enqueue(PackageEntity pack) {
        store.add(pack);
    }

    private synchronized List<PackageEntity> popPending(int limit) {
        List<PackageEntity> result;
        // A limit of zero or less returns an empty list and leaves the queue as it is. Otherwise
        // the oldest packages are moved out. For example, limit 2 with 5 queued returns the first
        // 2 and leaves 3, and limit 8 with 5 queued returns all 5.
        if (limit <= 0) {
            result = new LinkedList<>();
        } else {
            result = new LinkedList<>();
            if (limit >= store.size()) {
                result.addAll(store);
                store.clear();
            } else {
                result.addAll(store.subList(0, limit));
                // Clearing the subList view removes those entries from store itself.
                store.subList(0, limit).clear();
            }

            FileLogger.debug("defaultDispatchInterceptor popAll req=" + limit + " resp=" + result.size());
        }
        return result;
    }

    public interface DispatchCallback {
        void onDispatched();
    }
}
