// Stand-in for the X5 SDK's reader of its installed core's properties: no X5 core is installed,
// so there are none.
package unnamed;

import android.content.Context;

import java.util.Properties;

public class TbsPropertyLoader {
    public static Properties loadProperties(Context context) {
        return new Properties();
    }
}
