/*
 * Declares receive and send hooks, plus polling of received packages with a limit argument.
 */
package unnamed;

import com.renvozo.library.im.protobuf.base.PackageEntity;

import java.util.List;

public interface PendingStore<E> {
    boolean onReceive(E entity);
    boolean onSend(E entity);
    List<PackageEntity> pollReceived(int limit);
}
