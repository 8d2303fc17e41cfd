package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Every method except with() casts dj's result to ImageRequestManager. Any other returned type
 * throws ClassCastException.
 */
public final class ImageLoader {
    @NonNull
    public static dj with(@NonNull Context context) {
        return dj.a(context);
    }

    @NonNull
    public static ImageRequestManager withManager(@NonNull Context context) {
        return (ImageRequestManager) dj.b(context);
    }

    @NonNull
    public static ImageRequestManager withFragment(@NonNull Fragment context) {
        return (ImageRequestManager) dj.a(context);
    }

    @NonNull
    public static ImageRequestManager withView(@NonNull View view) {
        return (ImageRequestManager) dj.a(view);
    }

}
