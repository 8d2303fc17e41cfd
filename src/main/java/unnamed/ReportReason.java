package unnamed;

import android.view.View;

/**
 * One row of the report popup: an id sent to the server, its text, an optional icon and the
 * action its tap runs.
 */
public class ReportReason {

    private final long id;
    private final String text;
    private final int iconRes;
    private final View.OnClickListener clickListener;

    public ReportReason(long id, String text, int iconRes, View.OnClickListener clickListener) {
        this.id = id;
        this.text = text;
        this.iconRes = iconRes;
        this.clickListener = clickListener;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean hasIcon() {
        return iconRes != 0;
    }

    public int getIconRes() {
        return iconRes;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
