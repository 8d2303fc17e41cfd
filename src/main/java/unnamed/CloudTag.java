package unnamed;

import android.view.View;

/**
 * One child of a CloudTagLayout with the priority its adapter gave it.
 */
public class CloudTag {

    private final View view;
    private final int priority;

    public CloudTag(View view, int priority) {
        this.view = view;
        this.priority = priority;
    }

    public View getView() {
        return view;
    }

    public int getPriority() {
        return priority;
    }
}
