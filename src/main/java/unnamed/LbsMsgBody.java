/*
 * A location message that holds longitude and latitude as floats, plus an extension string.
 * Setters return this.
 */
package unnamed;

/**
 * 地址消息内容定义
 */
public class LbsMsgBody extends MessageBody {

    /**
     * 经度
     */
    private float lon;
    /**
     * 纬度
     */
    private float lat;
    /**
     * 扩展信息
     */
    private String ext;

    @Override
    public String toString() {
        return "LbsMsgBody{" +
                "lon=" + lon +
                ", lat=" + lat +
                ", ext='" + ext + '\'' +
                '}';
    }

    /**
     * ext can be set but has no getter in this class; it is only visible through toString.
     */
    public LbsMsgBody setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public float getLon() {
        return lon;
    }

    public LbsMsgBody setLon(float lon) {
        this.lon = lon;
        return this;
    }

    public float getLat() {
        return lat;
    }

    public LbsMsgBody setLat(float lat) {
        this.lat = lat;
        return this;
    }
}
