/*
 * Starts FileDownloader downloads and sends each task's events to the DownloadCallbacks registered
 * under the task's URL joined with its path. init must run first, from Application setup, because
 * it installs the OkHttp-backed connection creator that FileDownloader uses. One shared listener
 * serves every task and finds the callbacks by that key when each event arrives. Completion and
 * error remove the callback list, so a later download to the same URL and path starts with an
 * empty list; the other events leave it in place.
 */
package unnamed;

import android.app.Application;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpCallbackManager {
    private static HttpCallbackManager instance;
    /**
     * Maps the key built by buildKey to every callback registered for that URL and path; the map
     * is concurrent, but each list inside it is a plain ArrayList.
     */
    private Map<String, List<DownloadCallback>> callbacks;
    /**
     * Event mapping: pending goes to onStart, started to onResume, progress to onProgress,
     * completed to onPause, paused to onFinish2 and error to onError; blockComplete and warn do
     * nothing. Each callback receives its own new DownloadInfo.
     */
    private FileDownloadListener listener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask enquiry, int soFarBytes, int totalBytes) {
            List<DownloadCallback> callbacks = getCallbacks(enquiry.getUrl(), enquiry.getPath());
            if (callbacks != null) {
                for (DownloadCallback callback : callbacks) {
                    callback.onStart(DownloadTaskConverter.toDownloadInfo(enquiry));
                }
            }
        }

        @Override
        protected void started(BaseDownloadTask enquiry) {
            List<DownloadCallback> callbacks = getCallbacks(enquiry.getUrl(), enquiry.getPath());
            if (callbacks != null) {
                for (DownloadCallback callback : callbacks) {
                    callback.onResume(DownloadTaskConverter.toDownloadInfo(enquiry));
                }
            }
        }

        @Override
        protected void progress(BaseDownloadTask enquiry, int soFarBytes, int totalBytes) {
            List<DownloadCallback> callbacks = getCallbacks(enquiry.getUrl(), enquiry.getPath());
            if (callbacks != null) {
                for (DownloadCallback callback : callbacks) {
                    // The int counts are widened to long and passed total first, then bytes so
                    // far, matching the order of onProgress's parameters.
                    callback.onProgress(DownloadTaskConverter.toDownloadInfo(enquiry), (long) totalBytes, (long) soFarBytes);
                }
            }
        }

        @Override
        protected void completed(BaseDownloadTask enquiry) {
            // Removing rather than reading means the list is gone once completion has been
            // handled, so a later event for this key finds null and calls nothing.
            List<DownloadCallback> callbacks = removeCallbacks(enquiry.getUrl(), enquiry.getPath());
            if (callbacks != null) {
                for (DownloadCallback callback : callbacks) {
                    callback.onPause(DownloadTaskConverter.toDownloadInfo(enquiry));
                }
            }
        }

        @Override
        protected void blockComplete(BaseDownloadTask enquiry) {
        }

        @Override
        protected void paused(BaseDownloadTask enquiry, int soFarBytes, int totalBytes) {
            List<DownloadCallback> callbacks = getCallbacks(enquiry.getUrl(), enquiry.getPath());
            if (callbacks != null) {
                for (DownloadCallback callback : callbacks) {
                    callback.onFinish2(DownloadTaskConverter.toDownloadInfo(enquiry));
                }
            }
        }

        @Override
        protected void error(BaseDownloadTask enquiry, Throwable e) {
            List<DownloadCallback> callbacks = removeCallbacks(enquiry.getUrl(), enquiry.getPath());
            if (callbacks != null) {
                for (DownloadCallback callback : callbacks) {
                    callback.onError(DownloadTaskConverter.toDownloadInfo(enquiry), e);
                }
            }
        }

        @Override
        protected void warn(BaseDownloadTask enquiry) {
        }
    };

    private HttpCallbackManager() {
        callbacks = new ConcurrentHashMap<>();
    }

    public static HttpCallbackManager getInstance() {
        if (instance == null) {
            synchronized (HttpCallbackManager.class) {
                if (instance == null) {
                    instance = new HttpCallbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a connection factory whose OkHttpClient has a 15000 ms connect timeout; the client
     * itself is built only when the first connection is created.
     */
    public void init(Application app) {
        OkHttpConnection.Factory factory = new OkHttpConnection.Factory(
                new OkHttpClient.Builder()
                        .connectTimeout(15000L, TimeUnit.MILLISECONDS)
        );
        FileDownloader.setupOnApplicationOnCreate(app)
                .connectionCreator(factory)
                .commit();
    }

    private String buildKey(String url, String downloadPath) {
        return url + downloadPath;
    }

    /**
     * Appends to the existing list for the key, or to a new one on first registration, so two
     * downloads started with the same URL and path share one list and both callbacks receive every
     * event.
     */
    public void addCallback(String url, String downloadPath, DownloadCallback callback) {
        List<DownloadCallback> callbacks = getCallbacks(url, downloadPath);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        callbacks.add(callback);
        this.callbacks.put(buildKey(url, downloadPath), callbacks);
    }

    private List<DownloadCallback> getCallbacks(String url, String downloadPath) {
        return this.callbacks.get(buildKey(url, downloadPath));
    }

    /**
     * Public, so a caller can detach its callbacks early; events that come after that find no list
     * and are dropped.
     */
    public List<DownloadCallback> removeCallbacks(String url, String downloadPath) {
        return this.callbacks.remove(buildKey(url, downloadPath));
    }

    public void download(String url, String filePath, DownloadCallback callback) {
        downloadWithHeaders(url, filePath, null, callback);
    }

    /**
     * The callback is registered before start so the first pending event can find it. headers may
     * be null, which is what download passes.
     */
    public void downloadWithHeaders(String url, String filePath, Map<String, String> headers, DownloadCallback callback) {
        addCallback(url, filePath, callback);
        BaseDownloadTask task = FileDownloader.getImpl().create(url);
        task.setPath(filePath)
                .setListener(listener);
        if (headers != null) {
            for (String key : headers.keySet()) {
                task.addHeader(key, headers.get(key));
            }
        }
        // Asks FileDownloader for up to 100 progress callbacks over the whole download.
        task.setCallbackProgressTimes(100);
        // With no automatic retries, the first failure goes straight to error, which removes the
        // callbacks.
        task.setAutoRetryTimes(0);
        task.start();
    }
}
