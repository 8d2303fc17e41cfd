// Stand-in for the Weibo SDK's music share object, which the served SDK (core 11.11.1) no longer
// has: a MediaObject with the music's data urls and duration.
package com.sina.weibo.sdk.api;

public class MusicObject extends MediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
}
