package com.talvavia.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

/**
 * Stand-in for the location module (com.talvavia.location.LocationHelper, the glue around Baidu
 * location): the last fix (longitude, latitude, address, area) and requests for a fix or an
 * address. No location service is reachable here: a fix request answers the device's position a
 * test gave ({@link #setDeviceFix}), else "not located" with an empty fix; an address request an
 * empty address; both on the main thread.
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocation(boolean succeed, BDLocation location);
    }

    public interface AddressCallback {
        void onAddress(String province, String city, String district);
    }

    private static final LocationHelper INSTANCE = new LocationHelper();

    public double longitude;
    public double latitude;
    public String address = "";
    private String country = "";
    private String province = "";
    private String city = "";
    private boolean located;

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    /** The device's position (tests give one); null: no fix can be had. */
    private BDLocation deviceFix;

    public void setDeviceFix(BDLocation fix) {
        deviceFix = fix;
    }

    public void startLocation(Context context, final LocationCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BDLocation fix = deviceFix;
                if (fix != null) {
                    located = true;
                    longitude = fix.getLongitude();
                    latitude = fix.getLatitude();
                    province = fix.getProvince();
                    city = fix.getCity();
                }
                if (callback != null) {
                    callback.onLocation(fix != null, fix != null ? fix : new BDLocation());
                }
            }
        });
    }

    public void reverseGeocode(double lng, double lat, final AddressCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAddress("", "", "");
                }
            }
        });
    }

    /** Whether location may be used here (the permission is given). */
    public boolean isReady() {
        return true;
    }

    public boolean isLocateSuccess() {
        return located;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
