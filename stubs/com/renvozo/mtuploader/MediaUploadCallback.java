// Stand-in for the maker's uploader client (mtuploader): the chat's form of the client callback,
// keyed by the file path. onGetTokenError: the upload could not start; onRetry: attempt n failed
// and is sent again; onFail: the upload ended in failure.
package com.renvozo.mtuploader;

public interface MediaUploadCallback {
    void onStart(String filePath);

    void onGetTokenError(String filePath, int errorCode, String msg);

    void onProgress(String filePath, int percent);

    void onRetry(String filePath, int count);

    void onFail(String filePath, int errorCode, String msg);

    void onSuccess(String filePath, String result);
}
