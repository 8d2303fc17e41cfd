/*
 * Wraps the Uploader library behind a process-wide singleton. init checks the key, builds a
 * PlayerProfile around it and passes that profile to Uploader.init. Each upload method builds an
 * MtUploadBean with a file type and suffix plus an adapter that turns UploadCallback events into
 * UploadListener calls, then hands the bean to Uploader.upload. On success, only the "data" string
 * of the JSON response reaches the listener. A status of -2 is reported as a cancel and any other
 * error as a failure.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.mtuploader.Uploader;
import com.renvozo.mtuploader.UploadCallback;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>description</b>：上传管理器<br>
 */

public class UploadManager3 {
    private static UploadManager3 instance;

    private String uploadKey;

    private UploadManager3() {

    }

    /**
     * Double-checked locking: the unsynchronized null check skips the lock once the instance
     * exists, and the second check inside the lock stops two racing threads from each creating
     * one.
     */
    public static UploadManager3 getInstance() {
        if (instance == null) {
            synchronized (UploadManager3.class) {
                if (instance == null) {
                    instance = new UploadManager3();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化上传系统
     *
     * @param context App Context
     */
    public void init(final Context context, final String key, boolean is_region, boolean is_debug) {
        // A null or empty key throws before any state changes, so neither uploadKey nor the
        // Uploader configuration is touched.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Upload Key is invalid!");
        } else {
            uploadKey = key;
        }

        initUploadConfig(context, key, is_region, is_debug);
    }

    /**
     * 初始化上传配置
     */
    private void initUploadConfig(final Context context, final String key, final boolean is_region, final boolean is_debug) {
        PlayerConfig.Builder builder = new PlayerConfig.Builder();

        // Sets retry count 30, a 30-second timeout and 30 * 1000L = 30000 ms for each buffer
        // duration; the object built here is discarded, and createDefaultConfig builds a new one
        // from the same builder on each call.
        builder.withRetryCount(30).withTimeoutSeconds(30).withStartBufferDuration(30 * 1000L)
                .withSeekBufferDuration(30 * 1000L).withStopBufferDuration(30 * 1000L).build();

        // The profile returns the key from getName, is_region from isEnabled and is_debug from
        // isAvailable, each captured once at init time.
        PlayerProfile profile = new PlayerProfile() {
            @Override
            public String getName() {
                return key;
            }

            @Override
            public boolean isEnabled() {
                return is_region;
            }

            @Override
            public boolean isAvailable() {
                return is_debug;
            }

            @Override
            public MediaSource createDefaultSource() {
                // The server URL is read through AppInfo2 each time a default source is requested,
                // not once at init.
                return new MediaSource.Builder(AppInfo2.getServerUrl(context)).build();
            }

            @Override
            public PlayerConfig createDefaultConfig() {
                return builder.build();
            }
        };

        Uploader.init(profile);
    }

    /**
     * 上传文件
     */
    public void uploadFile(String uploadKey, String filePath, UploadListener callback) {
        // The suffix is the text after the last dot of the file name: "clip.tar.gz" gives "gz",
        // ".rc" gives "rc", and a name without a dot gives null. A name ending in "." gives "",
        // which uploadFileWithSuffix treats like null.
        File file = new File(filePath);
        String name = file.getName();
        String suffix = null;
        if (!TextUtils.isEmpty(name) && name.contains(".")) {
            suffix = name.substring(name.lastIndexOf(".") + 1);
        }

        uploadFileWithSuffix(uploadKey, filePath, suffix, callback);
    }

    /**
     * callback must be non-null, since every adapter method calls it without checking.
     */
    public void uploadFileWithSuffix(String uploadKey, String filePath, String suffix, final UploadListener callback) {
        UploadCallback uploadCallback = new UploadCallback() {
            @Override
            public void onFailure(String uniqueToken, int statusCode, String responseInfo) {
                // The status code is dropped; the listener gets only the token and the raw
                // response text.
                callback.onFailure(uniqueToken, responseInfo);
            }

            @Override
            public void onStart(String token) {
                callback.onStart(token);
            }

            @Override
            public void onProgress(String token, int progress) {
                callback.onProgress(token, progress);
            }

            @Override
            public void onSuccess(String token, String responseInfo) {
                // The response must be a JSON object with a string-convertible "data" field. If
                // the text is not JSON or lacks that key, the JSONException is turned into
                // onFailure, so the listener never receives both onSuccess and onFailure for the
                // same upload.
                try {
                    JSONObject json = new JSONObject(responseInfo);
                    String fileName = json.getString("data");
                    callback.onSuccess(token, fileName);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(token, e.getLocalizedMessage());
                }
            }

            @Override
            public void onChunkProgress(String token, int progress) {
                /* ignore */
            }

            @Override
            public void onError(String token, int statusCode, String responseInfo) {
                // -2 is the only status mapped to onCancel; every other status, including other
                // negative ones, is reported through onFailure.
                if (statusCode == -2) {
                    callback.onCancel(token, responseInfo);
                } else {
                    callback.onFailure(token, responseInfo);
                }
            }
        };

        MtUploadBean bean = new MtUploadBean(uploadKey, filePath, uploadCallback);
        // Every upload made through this method is tagged with the file type "avatar", whatever
        // the file's suffix.
        bean.setFileType("avatar");
        // A null or empty suffix is not set at all, so the bean keeps whatever default
        // MtUploadBean has.
        if (!TextUtils.isEmpty(suffix)) {
            bean.setSuffix(suffix);
        }

        Uploader.upload(bean);
    }

    /**
     * 上传压缩文件
     */
    public void uploadZip(String uploadKey, String filePath, final UploadListener callback) {
        // Uses the same event mapping as uploadFileWithSuffix: the "data" field on success, -2 as
        // cancel, and chunk progress ignored.
        UploadCallback uploadCallback = new UploadCallback() {
            @Override
            public void onFailure(String uniqueToken, int statusCode, String responseInfo) {
                callback.onFailure(uniqueToken, responseInfo);
            }

            @Override
            public void onStart(String token) {
                callback.onStart(token);
            }

            @Override
            public void onProgress(String token, int progress) {
                callback.onProgress(token, progress);
            }

            @Override
            public void onSuccess(String token, String responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo);
                    String fileName = json.getString("data");
                    callback.onSuccess(token, fileName);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(token, e.getLocalizedMessage());
                }
            }

            @Override
            public void onChunkProgress(String uniqueToken, int progress) {
            }

            @Override
            public void onError(String token, int statusCode, String responseInfo) {
                if (statusCode == -2) {
                    callback.onCancel(token, responseInfo);
                } else {
                    callback.onFailure(token, responseInfo);
                }
            }
        };

        MtUploadBean bean = new MtUploadBean(uploadKey, filePath, uploadCallback);
        // Type and suffix are both fixed to "zip", whatever the file's actual name.
        bean.setFileType("zip");
        bean.setSuffix("zip");

        Uploader.upload(bean);
    }

    /**
     * 上传 json 文件
     */
    public void uploadJson(String uploadKey, String filePath, final UploadListener callback) {
        // Uses the same event mapping as uploadFileWithSuffix, differing only in the fixed type
        // and suffix below.
        UploadCallback uploadCallback = new UploadCallback() {
            @Override
            public void onFailure(String uniqueToken, int statusCode, String responseInfo) {
                callback.onFailure(uniqueToken, responseInfo);
            }

            @Override
            public void onStart(String token) {
                callback.onStart(token);
            }

            @Override
            public void onProgress(String token, int progress) {
                callback.onProgress(token, progress);
            }

            @Override
            public void onSuccess(String token, String responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo);
                    String fileName = json.getString("data");
                    callback.onSuccess(token, fileName);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(token, e.getLocalizedMessage());
                }
            }

            @Override
            public void onChunkProgress(String uniqueToken, int progress) {
            }

            @Override
            public void onError(String token, int statusCode, String responseInfo) {
                if (statusCode == -2) {
                    callback.onCancel(token, responseInfo);
                } else {
                    callback.onFailure(token, responseInfo);
                }
            }
        };

        MtUploadBean bean = new MtUploadBean(uploadKey, filePath, uploadCallback);
        // Type and suffix are both fixed to "json", whatever the file's actual name.
        bean.setFileType("json");
        bean.setSuffix("json");

        Uploader.upload(bean);
    }

}
