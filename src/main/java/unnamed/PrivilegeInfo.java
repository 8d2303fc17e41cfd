/*
 * Holds one item of the privilege-guide list: a title, a hint, body content, an integer status and
 * a priority. The shorter constructors fill in defaults through the full one. status can be set
 * but the class has no getter for it.
 */
package unnamed;

/**
 * Model used for list item
 * <p>
 *
 */

public class PrivilegeInfo {

    // 标题
    private String hint;
    private String title;
    private String content;
    // 状态
    private int status;
    // item 优先级
    private int priority;

    public PrivilegeInfo() {
    }

    public PrivilegeInfo(String title, String hint, String content, int status, int priority) {
        this.title = title;
        this.hint = hint;
        this.content = content;
        this.status = status;
        this.priority = priority;
    }

    public PrivilegeInfo(String title, String hint, String content, int status) {
        // Defaults priority to 3. For example, ("A", "B", "C", 2) gives status 2 and priority 3.
        this(title, hint, content, status, 3);
    }

    public PrivilegeInfo(String title, String hint) {
        // Defaults content to "", status to 1 and priority to 3, so a hint-only item never has
        // null content.
        this(title, hint, "", 1, 3);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
