package unnamed;

import android.os.Messenger;

import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The upload service's clients: each client id with its reply messenger and its running uploads.
 */
public class UploadManager2 {
    private final Map<String, Messenger> clients = new HashMap<>();
    private final Map<String, List<MtUploadBean>> uploads = new HashMap<>();

    public synchronized void registerClient(String clientId, Messenger messenger) {
        clients.put(clientId, messenger);
    }

    public synchronized void unregisterClient(String clientId) {
        clients.remove(clientId);
        uploads.remove(clientId);
    }

    public synchronized Messenger getMessenger(String clientId) {
        return clients.get(clientId);
    }

    public synchronized List<MtUploadBean> getUploads(String clientId) {
        List<MtUploadBean> list = uploads.get(clientId);
        return list == null ? null : new ArrayList<>(list);
    }

    public synchronized void addUpload(String clientId, MtUploadBean bean) {
        List<MtUploadBean> list = uploads.get(clientId);
        if (list == null) {
            list = new ArrayList<>();
            uploads.put(clientId, list);
        }
        if (!list.contains(bean)) {
            list.add(bean);
        }
    }

    public synchronized void removeUpload(String clientId, MtUploadBean bean) {
        List<MtUploadBean> list = uploads.get(clientId);
        if (list != null) {
            list.remove(bean);
        }
    }

    /**
     * Stops every running upload and forgets all clients.
     */
    public synchronized void release() {
        for (List<MtUploadBean> list : uploads.values()) {
            UploadUtils.stopUploads(list);
        }
        uploads.clear();
        clients.clear();
    }
}
