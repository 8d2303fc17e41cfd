package com.renvozo.uue.app.uavatar.modeling.data.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A material category. The accessor names are the ones the callers use: count (set by
 * createArray) is the category id, title the name, subtitle the cover, iconRes the category
 * version, description the type key ("Hair"...), timestamp the default item id, flags the ar id,
 * sortOrder 1 for features and 2 for stickers, style 1000 read, 2000 new, 3000 changed.
 */
public class TextureCategoryEntity {

    private Long id;
    private int count;
    private String title;
    private String subtitle;
    private int iconRes;
    private String description;
    private long timestamp;
    private int flags;
    private int sortOrder;
    private int style;

    private ArrayList<AdapterTextureEntity> items;

    public TextureCategoryEntity() {
    }

    public TextureCategoryEntity(int count, String title, String subtitle, int iconRes,
                                 String description, int sortOrder, int flags) {
        this.count = count;
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
        this.description = description;
        this.sortOrder = sortOrder;
        this.flags = flags;
    }

    public TextureCategoryEntity(Long id, int count, int flags, String description, int sortOrder,
                                 String title, String subtitle, int iconRes, long timestamp, int style) {
        this.id = id;
        this.count = count;
        this.flags = flags;
        this.description = description;
        this.sortOrder = sortOrder;
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
        this.timestamp = timestamp;
        this.style = style;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Sets the category id.
     */
    public void createArray(int categoryId) {
        this.count = categoryId;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategoryKey() {
        return description;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getDefaultTextureId() {
        return timestamp;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * New or changed since the cached list (not 1000), so its stickers are fetched again.
     */
    public boolean isSpecial() {
        return style != 1000;
    }

    @SuppressWarnings("unchecked")
    public <T extends AdapterTextureEntity> ArrayList<T> getItems() {
        return (ArrayList<T>) items;
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<? extends AdapterTextureEntity> items) {
        this.items = items == null || items instanceof ArrayList
                ? (ArrayList<AdapterTextureEntity>) items : new ArrayList<AdapterTextureEntity>(items);
    }
}
