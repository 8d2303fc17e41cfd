package unnamed;

/**
 * Result of a share through a platform SDK.
 */
public interface ShareCallback {
    void onShareSuccess();

    void onShareCancel();

    /**
     * @param errorCode the platform's failure code (-1004 to -1011)
     */
    void onShareFailed(int errorCode);

    void onAppNotInstalled();
}
