package unnamed;

import android.app.Application;

import com.bumptech.glide.Glide;

/**
 * What one process of the app sets up. ProfileManager picks the subclass for the running process,
 * attaches the Application and calls start4, then onReady; onRelease when the process ends.
 */
public abstract class BaseProfile {
    protected Application application;

    void attach(Application application) {
        this.application = application;
    }

    public void start4() {
    }

    public void onRelease() {
    }

    protected abstract void onReady();

    /**
     * Sets up the image loader (Glide) for this process.
     */
    public static void initImageModule(Application application) {
        Glide.get(application);
    }
}
