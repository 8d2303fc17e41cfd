package unnamed;

import java.util.List;

/**
 * The result of PermissionRequester.request for a check that may pass with some permissions
 * refused; exactly one method is called.
 */
public interface PermissionCallback2 {
    /**
     * Every permission is granted (denied is empty, userRefused false), or some were refused but
     * each of them may still be asked for again (userRefused true).
     */
    void onPassed(List<PermissionInfo> denied, boolean userRefused);

    /**
     * No permission is granted.
     */
    void onDenied(List<PermissionInfo> denied);

    /**
     * Some are granted and some denied, at least one for good ("don't ask again"):
     * needShowTips may be asked again, needNotShowTips are denied for good.
     */
    void onDenied(List<PermissionInfo> needShowTips, List<PermissionInfo> needNotShowTips);
}
