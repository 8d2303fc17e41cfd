// Stand-in for the push SDK's message holder (the maker's push kit, which cannot be had).
package com.renvozo.pushkit.sdk.info;

public class PushInfo {
    public String id;
    public String title;
    public String desc;
    public String payload;
}
