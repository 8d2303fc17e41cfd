// Stand-in for the maker's share library (libmtsns): the listener a platform answers after a share.
package com.renvozo.libmtsns;

public interface PlatformActionListener {
    void onCancel(SocialPlatform platform, int action);

    void onResult(SocialPlatform platform, int action, PlatformResponse response, Object... objects);
}
