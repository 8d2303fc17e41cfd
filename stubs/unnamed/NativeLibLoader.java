// Stand-in for the native library loader the vendor SDKs use (a ReLinker-like helper). The
// maker's native libraries can't be had, so it loads nothing; the SDKs' own native methods are
// answered by the Robolectric shadows in com.renvozo.core.shadows.
package unnamed;

import android.content.Context;

public class NativeLibLoader {

    public interface LinkLogger {
        void log(String message);
    }

    private static final NativeLibLoader INSTANCE = new NativeLibLoader();

    public static NativeLibLoader withLogger(LinkLogger logger) {
        return INSTANCE;
    }

    public static NativeLibLoader with(LinkLogger logger) {
        return INSTANCE;
    }

    public static void loadLibrary(Context context, String library) {
    }

    public static void load(Context context, String library) {
    }
}
