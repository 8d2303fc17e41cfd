package unnamed;

/**
 * A session notice from the server (message types 1026 to 1028, as item types 0, 2 and 1) with
 * the session id it names, posted on the EventBus.
 */
public class TextItem extends TypedItem {
    private String text;

    private TextItem(int type) {
        super(type);
    }

    public static TextItem of(int type) {
        return new TextItem(type);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
