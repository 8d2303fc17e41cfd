// Stand-in for the maker's share library (libmtsns): the share to the maker's video app.
package com.renvozo.libmtsns.Meipai;

import android.app.Activity;

import com.renvozo.libmtsns.SocialPlatform;

public class PlatformMeipai extends SocialPlatform {

    public PlatformMeipai(Activity activity) {
        super(activity);
    }

    @Override
    protected String getPackageName() {
        return "com.renvozo.meipaimv";
    }

    @Override
    public void share(Object params) {
        if (params instanceof a) {
            send(((a) params).path, null);
        }
    }

    /** A local image or video file. */
    public static class a {
        final String path;

        public a(String path) {
            this.path = path;
        }
    }
}
