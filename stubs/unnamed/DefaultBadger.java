// Stand-in for the maker's launcher-badge library's default badger (not served): it sends the
// common launcher badge broadcast.
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class DefaultBadger implements Badger {

    @Override
    public void applyCount(Context context, ComponentName componentName, int badgeCount) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", componentName.getPackageName());
        intent.putExtra("badge_count_class_name", componentName.getClassName());
        context.sendBroadcast(intent);
    }

    @Override
    public List<String> getSupportedPackages() {
        return new ArrayList<>(0);
    }
}
