package unnamed;

/** The body of a notice message (type 10): a code, a title and a text. */
public class ActionBody extends MessageBody {
    private final int code;
    private final String title;
    private final String content;

    public ActionBody(int code, String title, String content) {
        this.code = code;
        this.title = title;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
