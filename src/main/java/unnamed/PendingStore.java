package unnamed;

import com.renvozo.library.im.protobuf.base.PackageEntity;

import java.util.List;

public interface PendingStore<E> {
    boolean add(E entity);
    boolean remove(E entity);
    List<PackageEntity> takePending(int retryLimit);
}
