/*
 * Carries an integer code and an optional message as an EventBus event; it is only built through
 * ofCode, and message stays null until set.
 */
package unnamed;

public class ResultEvent {
    private int code = 0;
    private String message;

    public static ResultEvent ofCode(int code) {
        return new ResultEvent(code);
    }

    private ResultEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
