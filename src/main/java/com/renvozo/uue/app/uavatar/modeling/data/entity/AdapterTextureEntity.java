package com.renvozo.uue.app.uavatar.modeling.data.entity;

import unnamed.AvatarPathUtils;

/**
 * One item of a material category as the dress-up lists show it. The accessor names are the ones
 * the callers use: expireTime/timestamp is the item id, checksum the cover, downloadUrl the
 * Android package, previewUrl the iOS package, path the bundled resource (local_url), localDir the
 * category type, type the download state (2000 on disk, 1000 to download), version the category
 * id and rank the ar id (the feature index for features).
 */
public abstract class AdapterTextureEntity implements Cloneable {

    protected Long id;
    protected long expireTime;
    protected String name;
    protected String checksum;
    protected String downloadUrl;
    protected String previewUrl;
    protected String path;
    protected String localDir;
    protected Integer type;
    protected int version;
    protected int rank;
    /**
     * The weight and colour a sticker is shown with; kept in memory only.
     */
    protected float weight;
    protected String color;
    /**
     * Set while the package is downloading; kept in memory only.
     */
    protected boolean selected;

    /**
     * 1 for facial features, 2 for stickers.
     */
    public abstract int getKind();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * The item id.
     */
    public long getTimestamp() {
        return expireTime;
    }

    public long getTextureId() {
        return expireTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLocalDir() {
        return localDir;
    }

    public void setLocalDir(String localDir) {
        this.localDir = localDir;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSortType() {
        return type;
    }

    public void setSortOrder(Integer type) {
        this.type = type;
    }

    /**
     * Whether the package is on disk (download state 2000).
     */
    public boolean isVip() {
        return type != null && type == 2000;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * The id of the category the item belongs to.
     */
    public int getCategoryId() {
        return version;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setTitle(String color) {
        this.color = color;
    }

    /**
     * Where the downloaded package is unpacked: the category type's directory, named for the
     * package file.
     */
    public String getFilePath() {
        return AvatarPathUtils.buildPath(localDir, downloadUrl);
    }

    public String getDisplayName() {
        return getFilePath();
    }

    /**
     * A shallow copy of this item.
     */
    public AdapterTextureEntity copy() {
        try {
            return (AdapterTextureEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
