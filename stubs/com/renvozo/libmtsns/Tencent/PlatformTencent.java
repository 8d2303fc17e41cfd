// Stand-in for the maker's share library (libmtsns): the QQ / QZone platform and its parameters.
package com.renvozo.libmtsns.Tencent;

import android.app.Activity;

import com.renvozo.libmtsns.SocialPlatform;

import java.util.ArrayList;

public class PlatformTencent extends SocialPlatform {

    public PlatformTencent(Activity activity) {
        super(activity);
    }

    @Override
    protected String getPackageName() {
        return "com.tencent.mobileqq";
    }

    @Override
    public void share(Object params) {
        if (params instanceof h) {
            h p = (h) params;
            send(p.b, null, p.d, p.c, p.k);
        } else if (params instanceof g) {
            send(((g) params).k, null);
        } else if (params instanceof e) {
            e p = (e) params;
            String link = p.d == null || p.d.isEmpty() ? null : p.d.get(0);
            send(p.a, null, p.c, p.b, link);
        } else if (params instanceof j) {
            send(null, null, ((j) params).c);
        }
    }

    /** QQ article: d title, k link, b image, c summary. */
    public static class h {
        public int a;
        public String b;
        public String c;
        public String d;
        public boolean f;
        public String k;
    }

    /** QQ image or video file: k path. */
    public static class g {
        public int a;
        public boolean d;
        public String k;
    }

    /** QZone article: c title, d links, a image, b summary. */
    public static class e {
        public String a;
        public String b;
        public String c;
        public ArrayList<String> d;
        public boolean e;
    }

    /** QQ music: c file url. */
    public static class j {
        public int a;
        public String c;
        public boolean d;
    }
}
