/*
 * Holds the app's parsed Config in a lazily created singleton, which loads it from locally stored
 * JSON text when first built. Remote config fetches start only when the MD5 of the package's first
 * signing certificate, written as lowercase hex, equals the string getExpectedSignature assembles
 * from the character tables. Other methods start server requests for skins and announcement text
 * and pick share texts. The getters read sub-objects of config on every call, so they see whatever
 * parsing has filled in. The config product version is kept in SnakePrefs instead.
 */
package com.talvavia.snake.model.store;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.config.Config;
import com.talvavia.snake.app.config.PingConfig;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.app.config.ShareConfig;
import com.talvavia.snake.app.config.TextConfig;
import com.talvavia.snake.app.config.TopListConfig;
import com.talvavia.snake.app.config.activity.BindConfig;
import com.talvavia.snake.app.config.activity.LotteryConfig;
import com.talvavia.snake.app.config.championrace.RaceConfig;
import com.talvavia.snake.app.config.robcoin.RobCoinConfig;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.uncertain_class.config.ConfigRequest;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.handler.config.SkinConfigHandler;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Random;

/**
 * 配置管理：加载本地配置并提供各项配置的访问
 */
public class ConfigManager {

    /**
     * Starts as an empty Config, so this field is never null before or after local loading.
     */
    public Config config = new Config();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ConfigManager instance;
    /**
     * Index i holds the hex digit for value i; md5Hex uses it for each 4-bit half of a digest
     * byte.
     */
    private char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * This table and lowerLetters are read only by getExpectedSignature, each at fixed indexes.
     */
    private char[] digits = {'5', '1', '2', '3', '4', '6', '7', '8', '9', '0'};
    private char[] lowerLetters = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i',
            'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
            'w', 'x', 'y', 'z'};

    /**
     * The local config read and JSON parse run on whichever thread first calls getInstance.
     */
    private ConfigManager() {
        initLocalConfig();
    }


    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 32 lowercase hex characters for the 16-byte digest, or null if hashing throws. The
     * sign-extended byte is masked after the shift, so byte 0xAB (-85) gives (0xFFFFFFAB >>> 4) &
     * 15 = 10, which is 'a', and 0xAB & 15 = 11, which is 'b'.
     */
    private String md5Hex(byte[] signatureBytes) {
        String signatureMd5 = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(signatureBytes);
            byte[] digest = digester.digest();
            char[] str = new char[digest.length * 2];
            int k = 0;

            for (int i = 0; i < digest.length; ++i) {
                byte byte0 = digest[i];
                str[k++] = this.hexChars[byte0 >>> 4 & 15];
                str[k++] = this.hexChars[byte0 & 15];
            }
            signatureMd5 = new String(str);
        } catch (Exception ignored) {
        }

        return signatureMd5;
    }


    public static void setProductVersion(long product_version) {
        // Stored under a fixed preferences key; getProductVersion returns 0 until this is first
        // called.
        SnakePrefs.getInstance().setLong("config_product_version", Long.valueOf(product_version));
    }

    public static long getProductVersion() {
        return SnakePrefs.getInstance().getLong("config_product_version", 0L);
    }

    /**
     * Missing or empty text leaves config as constructed. Any read or parse exception is printed
     * and swallowed, so construction never fails on bad stored data.
     */
    private void initLocalConfig() {

        Log.e("devlog", "ConfigManager initLocal");
        try {
            String sConfig = LocalStorage.readText("config_v5.a");
            if (!TextUtils.isEmpty(sConfig)) {
                JsonObject jsonObject = new JsonParser().parse(sConfig).getAsJsonObject();
                Config.parseFromConfigJson(config, jsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns null when the package lookup fails. md5Hex may also return null, and in either case
     * the equals checks in the callers come out false.
     */
    private String getAppSignatureMd5() {
        String signatureMd5 = null;

        try {
            Context app = SkApplication.getInstance();
            byte[] signatureBytes = app.getPackageManager().getPackageInfo(
                    app.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();

            signatureMd5 = this.md5Hex(signatureBytes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return signatureMd5;

    }


    /**
     * Builds a new string on every call by appending characters picked by index from digits and
     * lowerLetters.
     */
    public String getExpectedSignature() {
        StringBuilder sb = new StringBuilder();
        sb.append(digits[5]).append(digits[6]).append(digits[7])
                .append(lowerLetters[0]).append(digits[8]).append(digits[3])
                .append(digits[9]).append(lowerLetters[1]).append(digits[8])
                .append(digits[7]).append(digits[2]).append(digits[8])
                .append(lowerLetters[1]).append(digits[0]).append(digits[4])
                .append(lowerLetters[0]).append(digits[4]).append(digits[4]).append(lowerLetters[5])
                .append(digits[8]).append(digits[2]).append(lowerLetters[0])
                .append(digits[7]).append(digits[4]).append(digits[9])
                .append(digits[8]).append(digits[1]).append(digits[5])
                .append(lowerLetters[5]).append(digits[6])
                .append(lowerLetters[3]).append(digits[1]);
        return sb.toString();
    }


    //获取 uncertain config
    public void initUncertainConfig(ConfigRequest.ConfigListener listener) {

        // When the digest does not match or could not be computed, the listener is never called,
        // so callers must not wait on it.
        if (!getExpectedSignature().equals(getAppSignatureMd5())) {
            return;
        }

        ServerApi.fetchConfig(listener);
    }


    public void fetchSkinConfig(final SkinConfigHandler.SkinCallback callback) {
        // The wrapper lets callers pass a null callback; results are forwarded only when a
        // callback was given.
        ServerApi.fetchSkinList(new SkinConfigHandler.SkinCallback() {
            @Override
            public void onLoaded() {
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
    }

    /**
     * 公告文本 (config/public_news_config)
     */
    public void requestAnnouncement(BaseHandler.ResultCallback<String> callback) {
        ServerApi.fetchConfigText(callback);
    }

    /**
     * Same gate as initUncertainConfig, but it reports whether the fetch started: false means a
     * mismatch or a null digest.
     */
    public boolean initWithSignatureCheck(ConfigRequest.ConfigListener callbackString) {
        if (!getExpectedSignature().equals(getAppSignatureMd5())) {
            return false;
        }

        ServerApi.fetchConfig(callbackString);
        return true;
    }

    /**
     * Picks uniformly from the share text list when it has entries, otherwise returns the single
     * share title. With three texts, nextInt(3) yields 0, 1 or 2.
     */
    public String getRandomShareTitle() {
        String share_title = config.shareConfig.share_title;
        ArrayList<String> textList = config.textConfig.shareTextList;
        if (textList != null && textList.size() > 0) {
            Random random = new Random();
            int r = random.nextInt(textList.size());
            return textList.get(r);
        }
        return share_title;
    }


    public String getShareText() {
        return config.shareConfig.share_text;
    }


    public String getShareUrl() {
        return config.shareConfig.share_url;
    }

    public ShareConfig.ShareChannel getShareChannel() {
        return config.shareConfig.shareChannel;
    }

    /**
     * Lottery, bind-phone and race settings live under activityConfig; the other getters read
     * top-level sections of config.
     */
    public LotteryConfig getLotteryConfig() {
        return config.activityConfig.lotteryConfig;
    }

    public BindConfig getBindPhoneConfig() {
        return config.activityConfig.bindPhoneConfig;
    }

    public RankConfig getRankConfig() {
        return config.rankConfig;
    }

    public RobCoinConfig getRobCoinConfig() {
        return config.robCoinConfig;
    }

    public TextConfig getTextConfig() {
        return config.textConfig;
    }

    public TopListConfig getTopListConfig() {
        return config.topListConfig;
    }

    public RaceConfig getRaceConfig() {
        return config.activityConfig.raceConfig;
    }


    public ArrayList<PingConfig.IpInfo> getPingIpInfos() {
        return config.pingConfig.ipInfos;
    }

}
