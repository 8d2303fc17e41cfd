/*
 * Send interceptor that hands every outgoing package to the remote service through the sender's
 * handleLoginRequest. On the receive side it keeps nothing: dropPackage returns false and
 * pollReceived returns null.
 */
package unnamed;

import com.renvozo.library.im.protobuf.base.PackageEntity;

import java.util.List;

public class ServiceDispatchInterceptor implements PendingStore {

    @Override
    public boolean onReceive(Object pack) {
        return dropPackage((PackageEntity) pack);
    }

    @Override
    public boolean onSend(Object pack) {
        return dispatchToService((PackageEntity) pack);
    }

    public boolean dispatchToService(PackageEntity pack) {
        // 交由远程服务发送
        ((SocketPackageSender) ImManager.getInstance().getImEngine()).handleLoginRequest(pack);
        // Returns true even when the remote send failed. That failure is reported through
        // completeRequest instead.
        return true;
    }

    /**
     * Returns false for every received package.
     */
    public boolean dropPackage(PackageEntity pack) {
        return false;
    }

    @Override
    public List<PackageEntity> pollReceived(int limit) {
        // Returns null, not an empty list; nothing is ever queued here.
        return null;
    }
}
