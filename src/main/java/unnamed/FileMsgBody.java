/*
 * Shared base for messages that carry an uploaded file: the remote url and its secret, a local
 * path, an upload callback, and caption and remark text. isEmpty decides whether the remote pair
 * is complete.
 */
package unnamed;

import android.text.TextUtils;

import com.renvozo.mtuploader.MediaUploadCallback;

/**
 * 文件内容定义
 */
public abstract class FileMsgBody extends MessageBody {

    /**
     * 文件访问地址
     */
    protected String url;

    /**
     * 文件密钥
     */
    protected String secret;

    /** 本地文件路径. */
    protected String fileLocalPath;
    /** 上传回调. */
    protected MediaUploadCallback fileInfo;
    protected String caption;
    protected String remark;

    public String getCaption() {
        return caption;
    }

    /**
     * These setters return FileMsgBody, so when chaining on a subclass, call the subclass's own
     * setters first.
     */
    public FileMsgBody setCaption(String caption) {
        this.caption = caption;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public FileMsgBody setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    @Override
    public String toString() {
        // caption, remark and the upload callback are not printed.
        return "FileMsgBody{" +
                ", url='" + url + '\'' +
                ", secret='" + secret + '\'' +
                ", fileLocalPath='" + fileLocalPath + '\'' +
                '}';
    }

    public String getUrl() {
        return url;
    }

    /**
     * the file base url
     * 文件基本访问地址
     */
    public FileMsgBody setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * the file secret
     * 文件密钥
     */
    public FileMsgBody setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public String getFileLocalPath() {
        return this.fileLocalPath;
    }

    /**
     * fileLocalPath and fileInfo have getters only. They are protected fields, set from subclasses
     * or from the package.
     */
    public MediaUploadCallback getFileInfo() {
        return this.fileInfo;
    }

    /**
     * url 或密钥为空时返回 true.
     */
    public boolean isEmpty() {
        // TextUtils.isEmpty treats null and "" alike. For example, url "x" with a null secret
        // gives true; both must be non-empty to get false.
        return TextUtils.isEmpty(url) || TextUtils.isEmpty(secret);
    }
}
