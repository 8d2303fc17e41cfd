package com.renvozo.uue.app.uavatar.modeling.data.entity;

/**
 * A facial feature of a feature category; rank holds the feature index and level the ar id.
 */
public class FeatureTextureEntity extends AdapterTextureEntity {

    private Integer level;

    public FeatureTextureEntity() {
    }

    public FeatureTextureEntity(Long id, long expireTime, int version, Integer level, String localDir,
                                String name, String checksum, String downloadUrl, String previewUrl,
                                String path, Integer type, int rank) {
        this.id = id;
        this.expireTime = expireTime;
        this.version = version;
        this.level = level;
        this.localDir = localDir;
        this.name = name;
        this.checksum = checksum;
        this.downloadUrl = downloadUrl;
        this.previewUrl = previewUrl;
        this.path = path;
        this.type = type;
        this.rank = rank;
    }

    @Override
    public int getKind() {
        return 1;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }
}
