/*
 * Tracks the app's live activities in creation order and finishes groups of them on request. Once
 * register is called with the Application, each created activity is pushed as a weak reference and
 * removed again when it is destroyed, so the top of the stack is the latest pushed activity not
 * yet destroyed. Because the entries are weak, holding them never keeps an activity reachable.
 * Some finish methods leave entries for the destroy callback to remove, while others pop the whole
 * stack at once.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.uue.app.camera.TakePhotoActivity;
import com.renvozo.uue.app.home.activity.MainActivity;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Activity栈管理
 *
 */
public class ActivityStackManager {

    private static ActivityStackManager instance;

    /**
     * Only the create and destroy callbacks do anything: creation pushes and destruction removes,
     * and every other callback is left empty.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks(){
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            pushActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
        }
    };

    /**
     * Activity栈，保存的是弱引用
     */
    private Stack<WeakReference<Activity>> activityStack;

    private ActivityStackManager() {
        activityStack = new Stack<>();
    }

    /**
     * Creates the single manager lazily. The second null check inside the class lock stops two
     * threads that both passed the first check from each constructing one.
     */
    public static ActivityStackManager getInstance() {
        if(instance == null){
            synchronized (ActivityStackManager.class){
                if(instance == null){
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only activities created after this call are pushed, so an activity created before
     * registration never appears on the stack.
     */
    public void register(Application application){
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void pushActivity(Activity activity){
        activityStack.add(new WeakReference<>(activity));
    }

    /**
     * 从栈中移除Activity
     */
    private Activity removeActivity(Activity activity) {
        // Scans from the bottom for the entry whose referent is this same instance and returns
        // that activity. An entry whose referent was collected never matches. Returns null when
        // nothing matches, for example after finishAllExcept has already emptied the stack.
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            Activity termAct = activityStack.get(i).get();
            if (termAct != null && activity == termAct) {
                return activityStack.remove(i).get();
            }
        }
        return null;
    }

    /**
     * 获取最上面的Activity
     */
    public Activity getTopActivity() {
        // An empty stack returns null without peeking, because peek would throw
        // EmptyStackException. peek().get() can still be null if the top activity was collected.
        return activityStack.empty() ? null : activityStack.peek().get();
    }

    /**
     * 取前一个Activity
     */
    public Activity getPreviousActivity() {
        if (!activityStack.empty()) {
            // With 3 entries the previous one is at index 1. With a single entry lastIndex is -1
            // and null is returned.
            int lastIndex = activityStack.size() - 2;
            if (lastIndex >= 0) {
                return activityStack.get(lastIndex).get();
            }
        }
        return null;
    }

    /**
     * 是否有 MainActivity
     */
    public boolean hasMainActivity() {
        for (WeakReference<Activity> ref : activityStack) {
            Activity activity = ref.get();
            if (activity != null && activity instanceof MainActivity) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除所有 MainActivity
     */
    public void finishMainActivities() {
        Activity activity;
        // Pops every entry, not just MainActivity ones, so the stack ends empty and any other
        // activity still running is no longer tracked.
        while (!activityStack.isEmpty()) {
            activity = activityStack.pop().get();
            if (activity != null && activity instanceof MainActivity) {
                activity.finish();
            }
        }
    }

    /**
     * 清除非 MainActivity
     */
    public void finishNonMainActivities() {
        // Entries are not removed here. Each finished activity leaves the stack through
        // onActivityDestroyed.
        for (WeakReference<Activity> ref : activityStack) {
            Activity activity = ref.get();
            if (activity != null && !(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
        clearCache();
    }

    /**
     * 清除TakePhotoActivity
     */
    public void finishTakePhotoActivities() {
        // As above, the finished entries stay until their destroy callbacks remove them.
        for (WeakReference<Activity> ref : activityStack) {
            Activity activity = ref.get();
            if (activity != null && activity instanceof TakePhotoActivity) {
                activity.finish();
            }
        }
    }

    /**
     * 保留的Activity以外，其他Activity都结束掉
     */
    public void finishAllExcept(Activity activity) {
        Activity activityTemp;
        // Pops every entry, including the kept activity's own, so the stack is empty afterwards
        // even though that activity keeps running.
        while (!activityStack.isEmpty()) {
            activityTemp = activityStack.pop().get();
            if (activityTemp != null && activityTemp != activity) {
                activityTemp.finish();
            }
        }

        clearCache();
    }

    public void clearCache() {
        // Only forwards to GlobalServiceBinder.postToolsProcessEvent; the stack itself is not
        // touched.
        GlobalServiceBinder.postToolsProcessEvent();
    }

    public int getActivityCount(){
        // Counts every entry, including any whose activity has been collected but not yet removed.
        return activityStack.size();
    }
}
