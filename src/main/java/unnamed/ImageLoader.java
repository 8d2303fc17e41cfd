/*
 * Static entry points into Glide: with gives the process-wide Glide instance, and the others give
 * the request manager bound to a context, fragment or view.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Every method except with() casts Glide's result to ImageRequestManager. Any other returned type
 * throws ClassCastException.
 */
public final class ImageLoader {
    /**
     * Glide.get returns the single Glide instance, not a request manager, so no cast is involved.
     */
    @NonNull
    public static Glide with(@NonNull Context context) {
        return Glide.get(context);
    }

    @NonNull
    public static ImageRequestManager withManager(@NonNull Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    @NonNull
    public static ImageRequestManager withFragment(@NonNull Fragment context) {
        return (ImageRequestManager) Glide.with(context);
    }

    @NonNull
    public static ImageRequestManager withView(@NonNull View view) {
        return (ImageRequestManager) Glide.with(view);
    }

}
