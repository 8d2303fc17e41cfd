// Stand-in for the maker's share library (libmtsns): hands out one platform object per class and
// activity.
package com.renvozo.libmtsns;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PlatformManager {
    private static final Map<Class<?>, SocialPlatform> platforms = new HashMap<>();

    public static synchronized SocialPlatform getPlatform(Activity activity, Class<? extends SocialPlatform> type) {
        SocialPlatform platform = platforms.get(type);
        if (platform == null || platform.getActivity() != activity) {
            try {
                platform = type.getConstructor(Activity.class).newInstance(activity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(type.getName(), e);
            }
            platforms.put(type, platform);
        }
        return platform;
    }

    public static synchronized void clearPlatforms(boolean listeners, boolean instances) {
        for (SocialPlatform platform : platforms.values()) {
            if (listeners) {
                platform.setActionListener(null);
            }
        }
        if (instances) {
            platforms.clear();
        }
    }

    public static synchronized void releaseActivity(Activity activity) {
        platforms.values().removeIf(p -> p.getActivity() == activity);
    }
}
