/*
 * Identifies an emoticon by group and item id, with description and extension text. Setters return
 * this for chaining.
 */
package unnamed;

/**
 * 表情内容定义
 */
public class EmoticonMsgBody extends MessageBody {

    private int groupId;
    private int itemId;
    private String text;
    private String ext;

    @Override
    public String toString() {
        return "EmoticonMsgBody{" +
                "groupId=" + groupId +
                ", itemId=" + itemId +
                ", text='" + text + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }

    public String getExt() {
        return ext;
    }

    /**
     * 扩展信息
     */
    public EmoticonMsgBody setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * 表情组ID
     */
    public EmoticonMsgBody setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    /**
     * This class has no setter for itemId, so a new object reports 0 here.
     */
    public int getItemId() {
        return itemId;
    }

    public String getText() {
        return text;
    }

    /**
     * 表情描述
     */
    public EmoticonMsgBody setText(String text) {
        this.text = text;
        return this;
    }
}
