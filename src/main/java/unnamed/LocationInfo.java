package unnamed;

/**
 * One location result: latitude and longitude in degrees, plus the address when the source gives
 * one.
 */
public class LocationInfo {
    private final double latitude;
    private final double longitude;
    private String address;

    public LocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
