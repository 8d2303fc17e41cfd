/*
 * Gives fragments an image request manager that the subclass's createImageLoader builds once in
 * onCreate. The manager's requests are paused in onPause by default, and in onDestroy when the
 * subclass asks for it. A null loader is logged rather than thrown, and both lifecycle hooks check
 * for null before using it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseImageFragment extends Fragment {

    protected ImageRequestManager imageLoader;

    public abstract ImageRequestManager createImageLoader();

    public abstract boolean shouldReleaseOnDestroy();

    /**
     * Subclasses override this to return false and keep requests running while paused.
     */
    public boolean shouldReleaseOnPause() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader = createImageLoader();

        if (imageLoader == null) {
            FileLogger.error(this.getClass().getSimpleName(), "mImageLoader === null");
        }
    }

    public ImageRequestManager getImageLoader() {
        return imageLoader;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shouldReleaseOnDestroy() && imageLoader != null) {
            imageLoader.pauseRequests();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        if (imageLoader != null && shouldReleaseOnPause()) {
            imageLoader.pauseRequests();
        }
    }
}
