package com.baidu.location;

/**
 * Stand-in for Baidu location's fix (com.baidu.location.BDLocation): the members the app reads.
 * The stand-in's fixes are failures (type 62, no position), there being no location service here,
 * unless a test gives the device a position.
 */
public class BDLocation {

    /** Baidu's "no fix" type. */
    public static final int TYPE_NO_FIX = 62;
    /** Baidu's type of a fix from GPS. */
    public static final int TYPE_GPS_LOCATION = 61;

    private int locType = TYPE_NO_FIX;
    private double longitude;
    private double latitude;
    private String province = "";
    private String city = "";
    private String district = "";

    public BDLocation() {
    }

    /** A fix (the device's position, which a test gives the location stand-in). */
    public BDLocation(double longitude, double latitude, String province, String city) {
        this.locType = TYPE_GPS_LOCATION;
        this.longitude = longitude;
        this.latitude = latitude;
        this.province = province;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
