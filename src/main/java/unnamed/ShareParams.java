/*
 * Abstract holder for the values common to every share: type, title, text, image URL, link, extra
 * and summary, with accessors. Subclasses add one field each, such as an image path, app id or
 * index. Values are stored as given, without checks.
 */
package unnamed;

public abstract class ShareParams {
    //    分享类型
    private int type;
    //    分享标题
    private String title;
    //    分享文字
    private String text;
    //    分享图片
    private String imageUrl;
    //    分享链接
    private String link;
    //    分享的额外内容
    private String extra;
    private String summary;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSummary() {
        return summary;
    }
}
