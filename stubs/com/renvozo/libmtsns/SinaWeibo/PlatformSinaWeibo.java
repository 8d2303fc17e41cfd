// Stand-in for the maker's share library (libmtsns): the parameters of the Sina Weibo API
// platform, which WeiboApiRequests reads.
package com.renvozo.libmtsns.SinaWeibo;

public class PlatformSinaWeibo {

    /** At-user search: a query, b cached. */
    public static class a {
        public String a;
        public boolean b;
    }

    /** Friendship lookup: a source uid, b cached. */
    public static class b {
        public String a;
        public boolean b;
    }

    /** Follow: a uid, b cached. */
    public static class c {
        public String a;
        public boolean b;
    }

    /** Token revoke: a cached. */
    public static class d {
        public boolean a;
    }

    /** Status with picture: a cached, b latitude, c longitude, k picture path, l text. */
    public static class e {
        public boolean a;
        public String b;
        public String c;
        public String k;
        public String l;
    }
}
