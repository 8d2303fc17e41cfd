/*
 * Runs a server sync on the background sync manager, which is obtained with the application
 * context rather than the given one.
 */
package unnamed;

import android.content.Context;

public class AppInitTask extends AutoNotifyTask {
    private Context context;

    public AppInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void onRun() {
        BackgroundSyncManager.getInstance(context.getApplicationContext()).syncFromServer();
    }
}
