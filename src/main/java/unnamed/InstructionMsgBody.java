/*
 * A command-style message with an integer type, text and an extension string. Each setter returns
 * this so calls can be chained.
 */
package unnamed;

/**
 * 指令类消息
 */
public class InstructionMsgBody extends MessageBody {

    private int type;
    private String text;
    private String ext;

    public int getType() {
        return type;
    }

    /**
     * 指令类消息类型
     */
    public InstructionMsgBody setType(int type) {
        this.type = type;
        return this;
    }

    public String getText() {
        return text;
    }

    /**
     * 消息文本
     */
    public InstructionMsgBody setText(String text) {
        this.text = text;
        return this;
    }

    public String getExt() {
        return ext;
    }

    /**
     * 消息扩展字段
     */
    public InstructionMsgBody setExt(String ext) {
        this.ext = ext;
        return this;
    }

    @Override
    public String toString() {
        // The label printed is InstructionBody, not the class name.
        return "InstructionBody{" +
                "type=" + type +
                ", text='" + text + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }
}
