/*
 * Callback through which TbsLoader reports core download and install progress and core readiness.
 */
package unnamed;

/**
 * T-Bs callback.
 */
public interface TbsCallback {
    void onProgress(boolean finished, int progress);

    void onCoreReady(boolean success);
}
