package com.renvozo.uue.app.uavatar.modeling.data.entity;

/**
 * A sticker (hair, glasses...) of a sticker category; rank holds the ar id.
 */
public class StickerTextureEntity extends AdapterTextureEntity {

    public StickerTextureEntity() {
    }

    public StickerTextureEntity(Long id, long expireTime, int version, int rank, String localDir,
                                String name, String checksum, String downloadUrl, String previewUrl,
                                String path, Integer type) {
        this.id = id;
        this.expireTime = expireTime;
        this.version = version;
        this.rank = rank;
        this.localDir = localDir;
        this.name = name;
        this.checksum = checksum;
        this.downloadUrl = downloadUrl;
        this.previewUrl = previewUrl;
        this.path = path;
        this.type = type;
    }

    @Override
    public int getKind() {
        return 2;
    }
}
