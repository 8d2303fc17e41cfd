package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * A plain short toast for debug builds.
 */
public class DebugToast {

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
