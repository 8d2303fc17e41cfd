/*
 * Strategy for one launcher: applyCount sets a count on a component's icon, and
 * getSupportedPackages lists the home packages it handles.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

import com.renvozo.destopcorner.BadgeException;

import java.util.List;

public interface Badger {

    void applyCount(Context context, ComponentName componentName, int badgeCount) throws BadgeException;

    List<String> getSupportedPackages();

}
