package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions. A request asks through the activity in front (a
 * fragment without a view receives the answer); with no activity in front, the permissions not
 * yet granted count as denied.
 */
public class PermissionRequester {

    private static final String FRAGMENT_TAG = "permission_requester";
    private static int nextRequestCode = 1;

    public static boolean isGranted(String permission) {
        Context context = ForegroundTracker.getInstance().getContext();
        return context != null && context.checkPermission(permission, android.os.Process.myPid(),
                android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(String permission) {
        return isGranted(permission);
    }

    public static void requestPermission(String permission, PermissionCallback callback) {
        request(new String[]{permission}, callback);
    }

    public static void request(String[] permissions, final PermissionCallback callback) {
        ask(permissions, new Answer() {
            @Override
            public void onAnswer(List<PermissionInfo> granted, List<PermissionInfo> denied,
                                 List<PermissionInfo> deniedForGood, boolean asked) {
                if (callback == null) {
                    return;
                }
                if (denied.isEmpty()) {
                    callback.onAllGranted(granted, asked);
                } else if (granted.isEmpty()) {
                    callback.onAllDenied(denied);
                } else {
                    callback.onResult(granted, denied);
                }
            }
        });
    }

    public static void request(String[] permissions, final PermissionCallback2 callback) {
        ask(permissions, new Answer() {
            @Override
            public void onAnswer(List<PermissionInfo> granted, List<PermissionInfo> denied,
                                 List<PermissionInfo> deniedForGood, boolean asked) {
                if (callback == null) {
                    return;
                }
                if (denied.isEmpty()) {
                    callback.onPassed(denied, false);
                } else if (granted.isEmpty()) {
                    callback.onDenied(denied);
                } else if (deniedForGood.isEmpty()) {
                    callback.onPassed(denied, true);
                } else {
                    List<PermissionInfo> askAgain = new ArrayList<>(denied);
                    askAgain.removeAll(deniedForGood);
                    callback.onDenied(askAgain, deniedForGood);
                }
            }
        });
    }

    private interface Answer {
        void onAnswer(List<PermissionInfo> granted, List<PermissionInfo> denied,
                      List<PermissionInfo> deniedForGood, boolean asked);
    }

    private static void ask(String[] permissions, Answer answer) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        Activity activity = ForegroundTracker.getInstance().getResumedActivity();
        if (missing.isEmpty() || activity == null || Build.VERSION.SDK_INT < 23) {
            deliver(permissions, null, answer, false);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.missing = missing.toArray(new String[0]);
        fragment.answer = answer;
        fragment.requestCode = nextRequestCode++ & 0xff;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG + fragment.requestCode).commitAllowingStateLoss();
    }

    private static void deliver(String[] permissions, Activity activity, Answer answer, boolean asked) {
        List<PermissionInfo> granted = new ArrayList<>();
        List<PermissionInfo> denied = new ArrayList<>();
        List<PermissionInfo> deniedForGood = new ArrayList<>();
        for (String permission : permissions) {
            PermissionInfo info = new PermissionInfo(permission);
            if (isGranted(permission)) {
                granted.add(info);
            } else {
                denied.add(info);
                if (asked && activity != null && !activity.shouldShowRequestPermissionRationale(permission)) {
                    deniedForGood.add(info);
                }
            }
        }
        answer.onAnswer(granted, denied, deniedForGood, asked);
    }

    /**
     * Asks once it is attached and hands the answer on when it comes.
     */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        String[] missing;
        Answer answer;
        int requestCode;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (missing == null) {
                // Recreated by the system after the request was lost: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] names, int[] results) {
            if (code != requestCode || answer == null) {
                return;
            }
            Activity activity = getActivity();
            Answer pending = answer;
            answer = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            deliver(permissions, activity, pending, true);
        }
    }
}
