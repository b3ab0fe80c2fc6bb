/*
 * Looks for installed apps named in the config. parseFromJson reads lists of package names grouped
 * by cheat type, and checkIfHasCheatApp compares them with the device's installed packages and
 * reports the first group that has a match.
 */
package com.talvavia.snake.app.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.SkApplication;

import java.util.ArrayList;
import java.util.List;

public class CheatConfig {

    public ArrayList<AppCheck> appChecks = new ArrayList<>();

    public static class AppCheck {
        @SerializedName("cheat_type")
        public String cheat_type;

        @SerializedName("package_names")
        public ArrayList<String> package_names = new ArrayList<>();

    }


    /**
     * Never throws: any failure is printed, and the result keeps its empty list. If the emulator
     * object lacks cheat_app_check, Gson returns null for it, so appChecks becomes null.
     */
    public static CheatConfig parseFromJson(JsonObject configJson, Gson gson){
        CheatConfig cheatConfig = new CheatConfig();
        try{
            JsonObject emulatorJosn = configJson.get("emulator").getAsJsonObject();
            Log.e("999", "------>Cheat parseFromJson json="+emulatorJosn);
            cheatConfig.appChecks = gson.fromJson(emulatorJosn.getAsJsonArray("cheat_app_check"), new TypeToken<ArrayList<AppCheck>>(){}.getType());
        }catch (Exception e){
            e.printStackTrace();
        }
        return cheatConfig;
    }


    /**
     * 同步检测是否有外挂
     * @return 命中的检测项，没有则为 null
     */
    public AppCheck checkIfHasCheatApp() {
        // Any exception, including one from iterating a null appChecks, is swallowed and reported
        // as no hit. The GET_UNINSTALLED_PACKAGES flag also lists packages that were removed but
        // whose data was kept.
        try {
            // 获取手机上所有安装应用列表
            List<PackageInfo> packageInfos = SkApplication.getInstance().getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packageInfos == null) {
                return null;
            }

            int size = packageInfos.size();
            for (AppCheck item : this.appChecks) {

                Log.e("999", "------>checkAppSync cheat_type="+item.cheat_type);

                ArrayList<String> package_names = item.package_names;
                // One installed name is enough. With names [a, b] and only b installed, matchCount
                // is 1 and this group is returned, so later groups are not checked.
                int matchCount = 0;
                for ( String name : package_names) {
                    for (int i = 0; i < size; i++) {
                        PackageInfo p = packageInfos.get(i);
                        if(name.equals(p.packageName)){
                            matchCount ++;
                            break;
                        }
                    }
                }

                if (matchCount > 0) {
                    return item;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
