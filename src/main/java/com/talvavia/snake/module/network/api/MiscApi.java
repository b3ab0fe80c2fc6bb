/*
 * Sends app-wide setup requests: the ban-word list, remote configuration, the ms address lookup
 * and a device report. Each method builds its own parameters and pairs HttpRequester.sendWithRetry
 * with a matching handler and callback type.
 */
package com.talvavia.snake.module.network.api;

import android.os.Build;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.network.handler.config.LevelHandler;
import com.talvavia.snake.module.network.handler.config.ServerConfigHandler;

import java.util.HashMap;

public class MiscApi {

    public static void fetchBanWords(int version, BanWordHandler.BanWordCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // The client's current ban-word version is sent as a decimal string, so 3 becomes "3".
        map.put("ban_word_version", version + "");

        HttpRequester.sendWithRetry(ApiUrls.banWordInfoUrl, map, new BanWordHandler(callback));
    }

    public static void fetchRemoteConfig(ServerConfigHandler.ConfigCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // Reads area.province and area.city from the stored user info. Both getUserInfo() and its
        // area must be non-null, or the call throws NullPointerException before anything is sent.
        map.put("province", LoginUserStore.getUserInfo().area.province);
        map.put("city", LoginUserStore.getUserInfo().area.city);
        // Appending an empty string turns a null Build field into the text "null" instead of
        // leaving a null value in the map.
        map.put("phone_brand", Build.BRAND + "");
        map.put("phone_product", Build.PRODUCT + "");
        map.put("phone_manufacturer", Build.MANUFACTURER + "");

        HttpRequester.sendWithRetry(ApiUrls.betaStateUrl, map, new ServerConfigHandler(callback));
    }

    public static void fetchMsAddress(MsConfigHandler.MsConfigCallback callback) {
        // Passes null rather than an empty map as the parameters.
        HttpRequester.sendWithRetry(ApiUrls.msAddressUrl, null, new MsConfigHandler(callback));
    }

    public static void reportDeviceInfo(String deviceId, LevelHandler.LevelCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sm_device_id", deviceId);
        // The device id is paired with this app's package name, and LevelHandler reads the reply.
        map.put("package_name", AppInfo.getPackageName());
        HttpRequester.sendWithRetry(ApiUrls.userIdentifyUrl, map, new LevelHandler(callback));
    }
}
