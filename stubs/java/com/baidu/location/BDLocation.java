package com.baidu.location;

/**
 * Stand-in for Baidu location's fix (com.baidu.location.BDLocation): the members the app reads.
 * The stand-in's fixes are failures (type 62, no position), there being no location service here.
 */
public class BDLocation {

    /** Baidu's "no fix" type. */
    public static final int TYPE_NO_FIX = 62;

    private int locType = TYPE_NO_FIX;
    private double longitude;
    private double latitude;
    private String province = "";
    private String city = "";
    private String district = "";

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
