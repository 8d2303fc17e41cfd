// Stand-in for the maker's share library (libmtsns): the Weibo share platform and its parameters.
package com.renvozo.libmtsns.SinaWeibo;

import android.app.Activity;
import android.graphics.Bitmap;

import com.renvozo.libmtsns.SocialPlatform;

public class PlatformWeiboSSOShare extends SocialPlatform {

    public PlatformWeiboSSOShare(Activity activity) {
        super(activity);
    }

    @Override
    protected String getPackageName() {
        return "com.sina.weibo";
    }

    @Override
    public void share(Object params) {
        if (params instanceof b) {
            b p = (b) params;
            send(null, p.c, p.l);
        } else if (params instanceof d) {
            d p = (d) params;
            send(null, p.e, p.f, p.d, p.c);
        }
    }

    /** Text with an optional image: l text, c image. */
    public static class b {
        public boolean b;
        public Bitmap c;
        public String l;
    }

    /** Article: f title, d summary, c link, l url, e thumbnail. */
    public static class d {
        public boolean b;
        public String c;
        public String d;
        public Bitmap e;
        public String f;
        public String l;
    }
}
