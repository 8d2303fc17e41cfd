/*
 * A text message with a body and an extension string.
 */
package unnamed;

/** 文本消息内容定义 */
public class TextMsgBody extends MessageBody {
    /** 消息文本. */
    private String ext;
    /** 扩展描述字段. */
    private String text;

    @Override
    public String toString() {
        return "TextMsgBody{" +
                "text='" + ext + '\'' +
                ", ext='" + text + '\'' +
                '}';
    }

    /**
     * setText and getText share the field declared as ext, while setExt and getExt share text, so
     * each pair returns what it stored.
     */
    public String getExt() {
        return text;
    }

    public TextMsgBody setExt(String ext) {
        this.text = ext;
        return this;
    }

    public String getText() {
        return ext;
    }

    public TextMsgBody setText(String text) {
        this.ext = text;
        return this;
    }
}
