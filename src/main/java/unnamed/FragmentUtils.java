/*
 * Switches the fragment shown in a container and removes fragments. Both commit with
 * commitAllowingStateLoss, so calls made after the state is saved do not throw, though those
 * changes may be lost on restore.
 */
package unnamed;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {

    /**
     * @param enterAnim       一个资源ID，用于新Fragment的进入动画
     * @param exitAnim        一个资源ID，用于旧Fragment的退出动画。
     * @param fragment        新的fragment
     * @param tag             新的tag
     * @param fragments       旧的所有fragmen
     */
    public static void switchFragment(int containerViewId, FragmentManager fragmentManager,
                                      int enterAnim, int exitAnim, Fragment fragment, String tag, Fragment... fragments) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only the first added, visible fragment in the list is hidden; any other visible ones
            // stay shown.
            Fragment usingFragment = null;
            for (Fragment frag : fragments) {
                if (frag != null && frag.isAdded() && !frag.isHidden()) {
                    usingFragment = frag;
                    break;
                }
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(enterAnim, exitAnim);
            if (usingFragment != null) {
                transaction.hide(usingFragment);
            }

            // An already added fragment is shown again rather than recreated, which keeps its view
            // and state; otherwise it is added under the given tag.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(containerViewId, fragment, tag);
            }
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(enterAnim, exitAnim);
            // Before KitKat the container is replaced instead, which removes whatever was in it
            // and ignores the tag.
            fragmentTransaction.replace(containerViewId, fragment).show(fragment).commitAllowingStateLoss();
        }
    }

    public static void removeFragments(FragmentManager fragmentManager, BaseFragment... removeFragments) {
        // Each fragment gets its own transaction, and null entries are skipped.
        for (BaseFragment fragment : removeFragments) {
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }
}
