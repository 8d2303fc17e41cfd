// Stand-in for the maker's uploader client (mtuploader): one upload as the client hands it to the
// upload service. The callbacks and the uploader stay in this process and are not parcelled.
package com.renvozo.mtuploader.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.renvozo.mtuploader.MediaUploadCallback;
import com.renvozo.mtuploader.UploadCallback;

import java.util.UUID;

import unnamed.MtUploader;

public class MtUploadBean implements Parcelable {
    private String id = UUID.randomUUID().toString();
    private String clientId;
    private final String uploadKey;
    private final String file;
    private String fileType;
    private String suffix;
    private String requestTokenBean;
    private MtTokenBean tokenBean;
    private int failCount;
    private boolean stopped;

    private UploadCallback clientCallback;
    private MediaUploadCallback mediaCallback;
    private unnamed.UploadCallback callback;
    private MtUploader mtUploader;

    /**
     * @param uploadKey the access token the upload is made with
     * @param file      the local file
     */
    public MtUploadBean(String uploadKey, String file, UploadCallback callback) {
        this.uploadKey = uploadKey;
        this.file = file;
        this.clientCallback = callback;
    }

    public MtUploadBean(String uploadKey, String file, MediaUploadCallback callback) {
        this.uploadKey = uploadKey;
        this.file = file;
        this.mediaCallback = callback;
    }

    protected MtUploadBean(Parcel in) {
        id = in.readString();
        clientId = in.readString();
        uploadKey = in.readString();
        file = in.readString();
        fileType = in.readString();
        suffix = in.readString();
        requestTokenBean = in.readString();
        String token = in.readString();
        tokenBean = token == null ? null : new Gson().fromJson(token, MtTokenBean.class);
        failCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(clientId);
        dest.writeString(uploadKey);
        dest.writeString(file);
        dest.writeString(fileType);
        dest.writeString(suffix);
        dest.writeString(requestTokenBean);
        dest.writeString(tokenBean == null ? null : new Gson().toJson(tokenBean));
        dest.writeInt(failCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MtUploadBean> CREATOR = new Creator<MtUploadBean>() {
        @Override
        public MtUploadBean createFromParcel(Parcel in) {
            return new MtUploadBean(in);
        }

        @Override
        public MtUploadBean[] newArray(int size) {
            return new MtUploadBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUploadKey() {
        return uploadKey;
    }

    public String getFile() {
        return file;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /** The address the upload's token is requested from. */
    public String getRequestTokenBean() {
        return requestTokenBean;
    }

    public void setRequestTokenBean(String tokenServerUrl) {
        this.requestTokenBean = tokenServerUrl;
    }

    public MtTokenBean getTokenBean() {
        return tokenBean;
    }

    public void setTokenBean(MtTokenBean tokenBean) {
        this.tokenBean = tokenBean;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public UploadCallback getClientCallback() {
        return clientCallback;
    }

    public MediaUploadCallback getMediaCallback() {
        return mediaCallback;
    }

    /** The upload service's own callback for this upload. */
    public unnamed.UploadCallback getCallback() {
        return callback;
    }

    public void setCallback(unnamed.UploadCallback callback) {
        this.callback = callback;
    }

    public MtUploader getMtUploader() {
        return mtUploader;
    }

    public void setMtUploader(MtUploader mtUploader) {
        this.mtUploader = mtUploader;
    }
}
