package com.renvozo.uue.app.pixareffect.share.data;

/**
 * One entry of a share list: the platform id ("weixin", "qq", "copy_link"...) and how it is shown.
 */
public class ShareBean {
    private String platformId;
    private int itemType;
    private int shareType;

    public String getPlatform() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
