/*
 * Base for the singleton managers: init stores a non-null Context and then calls the subclass hook
 * onStart, so onStart can rely on context.
 */
package unnamed;

import android.content.Context;

public abstract class BaseManager2 {
    protected Context context;

    public abstract void onStart();

    protected void attachContext(Context context) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        this.context = context;
    }

    public void init(Context context) {
        attachContext(context);
        onStart();
    }
}
