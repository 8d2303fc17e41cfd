// Stand-in for the maker's uploader client (mtuploader): what the client reports for one upload,
// keyed by the upload key it was given. onFailure: the upload could not start (token step);
// onError: the upload ended in failure (-2 when stopped).
package com.renvozo.mtuploader;

public interface UploadCallback {
    void onStart(String uploadKey);

    void onProgress(String uploadKey, int progress);

    void onChunkProgress(String uploadKey, int progress);

    void onSuccess(String uploadKey, String responseInfo);

    void onFailure(String uploadKey, int statusCode, String responseInfo);

    void onError(String uploadKey, int statusCode, String responseInfo);
}
