// Stand-in for the maker's uploader client (mtuploader): one upload line of a token.
package com.renvozo.mtuploader.bean;

public class MtTokenItem {
    private String key;
    private String token;
    private String url;

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }
}
