// Stand-in for the maker's account SDK lifecycle event (not served).
package unnamed;

import android.app.Activity;

public class AccountLifecycleEvent {
    private final int eventType;
    private final Activity activity;

    public AccountLifecycleEvent(int eventType, Activity activity) {
        this.eventType = eventType;
        this.activity = activity;
    }

    public int getEventType() {
        return eventType;
    }

    public Activity getActivity() {
        return activity;
    }
}
