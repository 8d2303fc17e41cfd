package unnamed;

import java.util.List;

/**
 * The result of PermissionRequester.request; exactly one method is called.
 */
public interface PermissionCallback {
    /**
     * Every permission is granted; justRequested is true when the user was asked for some.
     */
    void onAllGranted(List<PermissionInfo> granted, boolean justRequested);

    /**
     * No permission is granted.
     */
    void onAllDenied(List<PermissionInfo> denied);

    /**
     * Some permissions are granted and some denied.
     */
    void onResult(List<PermissionInfo> granted, List<PermissionInfo> denied);
}
