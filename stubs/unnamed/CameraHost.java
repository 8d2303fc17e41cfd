// Stand-in for the camera SDK's host wrapper (SDK internals): the activity or fragment the camera
// lives in.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

public class CameraHost {
    private final Activity activity;
    private final Fragment fragment;

    public CameraHost(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public CameraHost(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public Context getContext() {
        return activity != null ? activity : fragment.getContext();
    }

    public Activity getActivity() {
        return activity != null ? activity : fragment.getActivity();
    }

    public boolean isActivity() {
        return activity != null;
    }

    public View findViewById(int id) {
        if (activity != null) {
            return activity.findViewById(id);
        }
        View root = fragment.getView();
        return root == null ? null : root.findViewById(id);
    }

    /** A view of the host found by id (a focus view, a face-rects view...), or null. */
    public Object findComponent(int id) {
        return id == 0 ? null : findViewById(id);
    }
}
