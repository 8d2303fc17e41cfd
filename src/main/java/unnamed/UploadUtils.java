package unnamed;

import com.renvozo.mtuploader.bean.MtTokenBean;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.List;

/**
 * Rules of the upload service: which failures are retried, which need a new token, and stopping.
 */
public class UploadUtils {
    /** The upload server refused the token. */
    public static final int CODE_TOKEN_INVALID = 401;
    /** The connection failed before a reply. */
    public static final int CODE_NETWORK = -3;
    /** The upload was stopped by the client. */
    public static final int CODE_CANCELLED = -2;

    public static void initUpload(MtUploadBean bean) {
        bean.setStopped(false);
        UploadLogger.log("UploadUtils", "initUpload " + bean.getId() + " fail count " + bean.getFailCount());
    }

    public static boolean isTokenInvalid(int failCode) {
        return failCode == CODE_TOKEN_INVALID;
    }

    /**
     * Connection failures and server errors (5xx) are retried; refusals (4xx) and cancels are not.
     */
    public static boolean isRetryable(int failCode) {
        return failCode == CODE_NETWORK || failCode >= 500;
    }

    public static void recordFail(int failCode, MtUploadBean bean, MtTokenBean tokenBean) {
        UploadLogger.log("UploadUtils", "fail " + failCode + " upload " + bean.getId() + " count "
                + bean.getFailCount() + (tokenBean == null ? " without token" : ""));
    }

    /**
     * Uploads are sent whole, so no partial record is kept; this drops the token so the next
     * attempt starts afresh.
     */
    public static void clearUploadRecord(MtUploadBean bean) {
        if (bean != null) {
            bean.setTokenBean(null);
        }
    }

    public static void clearRecords(List<MtUploadBean> beans) {
        if (beans != null) {
            for (MtUploadBean bean : beans) {
                clearUploadRecord(bean);
            }
        }
    }

    public static void stopUpload(MtUploadBean bean) {
        if (bean == null) {
            return;
        }
        bean.setStopped(true);
        if (bean.getMtUploader() != null) {
            bean.getMtUploader().cancel(bean);
        }
    }

    public static void stopUploads(List<MtUploadBean> beans) {
        for (MtUploadBean bean : beans) {
            stopUpload(bean);
        }
    }
}
