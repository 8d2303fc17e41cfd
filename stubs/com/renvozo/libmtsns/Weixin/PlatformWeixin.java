// Stand-in for the maker's share library (libmtsns): the WeChat platform (friend or Moments) and
// its parameters.
package com.renvozo.libmtsns.Weixin;

import android.app.Activity;
import android.graphics.Bitmap;

import com.renvozo.libmtsns.SocialPlatform;

public class PlatformWeixin extends SocialPlatform {

    public PlatformWeixin(Activity activity) {
        super(activity);
    }

    @Override
    protected String getPackageName() {
        return "com.tencent.mm";
    }

    @Override
    public void share(Object params) {
        if (params instanceof i) {
            i p = (i) params;
            send(null, p.d, p.c, p.g, p.l);
        } else if (params instanceof g) {
            send(null, null, ((g) params).k);
        }
    }

    /** Web page: c title, g summary, l link, d thumbnail, e to Moments. */
    public static class i {
        public boolean a;
        public String c;
        public Bitmap d;
        public boolean e;
        public boolean f;
        public String g;
        public String l;
    }

    /** Text: k text, d to Moments. */
    public static class g {
        public boolean a;
        public boolean d;
        public String k;
    }
}
