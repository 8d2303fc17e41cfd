/*
 * Holds free-form text that is fixed at construction; there is no setter.
 */
package unnamed;

/** 自定制类型消息. */
public class CustomMsgBody extends MessageBody {

    /** 自定制消息内容 */
    private String text;

    public CustomMsgBody(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
