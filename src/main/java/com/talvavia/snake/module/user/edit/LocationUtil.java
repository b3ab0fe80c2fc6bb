/*
 * Turns a device location or a pair of coordinates into a province and city pair and uploads it as
 * the user's area. locate starts a location lookup and posts a WeightInfo event with the outcome.
 * On success, it passes the split area to uploadLocation without forcing. reverseGeocode does the
 * same from given coordinates but forces the upload. uploadLocation writes only when the stored
 * area is empty or when forced, and updateUserArea skips unchanged or empty values, strips
 * trailing 省/市 and saves to LoginUserStore after the server accepts. normalizeProvince and
 * joinArea format names for display.
 */
package com.talvavia.snake.module.user.edit;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.talvavia.location.LocationHelper;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.model.event.WeightInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.SessionCallback;

public class LocationUtil {

    /**
     * splitArea uses this to spot special administrative regions, whose second part always comes
     * from city.
     */
    private static String specialAreaSuffix = "特别行政区";
    private static String[] areaSuffixes = new String[]{"省", "市"};

    public static String normalizeProvince(String province) {
        // An empty province or one containing "海外" becomes "海外"; other values pass through
        // unchanged.
        if (TextUtils.isEmpty(province) || province.indexOf("海外") >= 0) {
            return "海外";
        }
        return province;
    }

    /**
     * 拼接省、市
     */
    public static String joinArea(String province, String city) {
        if (!TextUtils.isEmpty(province)) {
            // A city equal to the province is shown once; e.g. "广东" and "深圳" give "广东 深圳", while
            // "北京" and "北京" give "北京".
            if (!province.equals(city)) {
                province += " " + city;
            }
        } else {
            // An empty province gives "未知地区" whatever the city is.
            province = "未知地区";
        }
        return province;
    }

    /**
     * 获取位置
     */
    public static void locate() {
        LocationHelper.getInstance().startLocation(SkApplication.getInstance(), new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(boolean succeed, BDLocation location) {
                // The event is posted whether or not the lookup succeeded; locType is always set,
                // coords only on success.
                WeightInfo weightInfo = new WeightInfo(succeed);
                weightInfo.locType = location.getLocType();
                if (succeed) {
                    // Coordinates are stored longitude first, then latitude.
                    weightInfo.coords = new double[]{location.getLongitude(), location.getLatitude()};
                    String[] rawLoc = splitArea(location.getProvince(), location.getCity(), location.getDistrict());
                    // Not forced, so this only fills in an area when the user has none stored.
                    uploadLocation(rawLoc[0], rawLoc[1], false);
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(weightInfo);
            }
        });
    }

    public static void reverseGeocode(double lng, double lat) {
        LocationHelper.getInstance().reverseGeocode(lng, lat, new LocationHelper.AddressCallback() {
            @Override
            public void onAddress(String province, String city, String district) {
                String[] rawLoc = splitArea(province, city, district);
                String pv = rawLoc[0];
                String ct = rawLoc[1];
                Log.i("LocationUtil", "onGetReverseGeoCodeResult: province = " + pv + "   city = " + ct);
                // Uploads only when both parts are present; forced, so it overwrites any stored
                // area.
                if (!TextUtils.isEmpty(pv) && !TextUtils.isEmpty(ct)) {
                    uploadLocation(pv, ct, true);
                }
            }
        });
    }

    /**
     * 修改用户区域信息
     */
    public static void updateUserArea(String province, String city, final SessionCallback.SessionListener listener) {
        UserInfo userInfo = LoginUserStore.getUserInfo();
        final String oldProvince = userInfo.area.province;
        final String oldCity = userInfo.area.city;
        // Returns without calling the listener when the area is unchanged or a part is empty, so
        // callers get no result in those cases.
        if (province.equals(oldProvince) && city.equals(oldCity) || TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            return;
        }
        // strip the province/city suffixes before uploading
        for (String str : areaSuffixes) {
            // Removes a "省" or "市" only at the end of the name.
            if (province.endsWith(str)) {
                // Each suffix is removed at most once per name, "省" before "市"; e.g. "广东省" and
                // "深圳市" become "广东" and "深圳".
                province = province.substring(0, province.length() - str.length());
            }
            if (city.endsWith(str)) {
                city = city.substring(0, city.length() - str.length());
            }
        }
        // Trimmed after stripping; the final copies are what the callback saves.
        final String a = province.trim();
        final String b = city.trim();

        ProfileRequests.updateProvinceCity(a, b, new SessionCallback.SessionListener() {
            @Override
            public void onSuccess() {
                // The store gets the stripped names only after the server accepts, so later
                // comparisons in updateUserArea see those values.
                LoginUserStore.setArea(a, b);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
    }

    public static void uploadLocation(final String province, final String city, boolean force) {
        Log.i("LocationUtil", "uploadLocation: " + province + "  " + city);
        UserInfo userInfo = LoginUserStore.getUserInfo();
        // The area counts as empty if either the province or the city is missing.
        boolean empty = TextUtils.isEmpty(userInfo.area.province) || TextUtils.isEmpty(userInfo.area.city);
        if (empty || force) {
            // The outcome is ignored; a failure leaves the stored area as it was.
            updateUserArea(province, city, new SessionCallback.SessionListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(String error) {

                }
            });
        }

    }


    public static String[] splitArea(String province, String city, String district) {
        // Always returns two non-null strings, because empty inputs are turned into "" first.
        String[] array = new String[2];

        if (TextUtils.isEmpty(province)) {
            province = "";
        }
        if (TextUtils.isEmpty(city)) {
            city = "";
        }
        if (TextUtils.isEmpty(district)) {
            district = "";
        }

        // The index must be above 0, so the suffix cannot start the name; e.g. "香港特别行政区" keeps
        // city as the second part.
        if (province.indexOf(specialAreaSuffix) > 0) {  //特别行政
            array[0] = province;
            array[1] = city;
        } else if (province.equals(city)) {
            array[0] = province;
            array[1] = district;
        } else {
            array[0] = province;
            array[1] = city;
        }
        return array;
    }
}
