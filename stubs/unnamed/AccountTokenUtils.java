// Stand-in for the account SDK's token utility (the maker's account library, which cannot be had).
// It hands back a fixed client token; the code also reads it as the channel name.
package unnamed;

import android.content.Context;

public class AccountTokenUtils {
    public static String getAccountToken(Context context) {
        return "local";
    }
}
