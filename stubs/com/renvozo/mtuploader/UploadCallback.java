// Stand-in for the maker's uploader client (mtuploader): what the client reports for one upload,
// keyed by the path of the file it uploads. onFailure: the upload could not start (token step);
// onError: the upload ended in failure (-2 when stopped).
package com.renvozo.mtuploader;

public interface UploadCallback {
    void onStart(String filePath);

    void onProgress(String filePath, int progress);

    void onChunkProgress(String filePath, int progress);

    void onSuccess(String filePath, String responseInfo);

    void onFailure(String filePath, int statusCode, String responseInfo);

    void onError(String filePath, int statusCode, String responseInfo);
}
