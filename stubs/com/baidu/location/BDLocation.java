// Stand-in for the Baidu location SDK's result (not served). Obfuscated getters as the code calls
// them: d() latitude, e() longitude, h() location type, k() address.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final int locType;
    private final String address;

    public BDLocation(double latitude, double longitude, int locType, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
        this.address = address;
    }

    public double d() {
        return latitude;
    }

    public double e() {
        return longitude;
    }

    public int h() {
        return locType;
    }

    public String k() {
        return address;
    }
}
