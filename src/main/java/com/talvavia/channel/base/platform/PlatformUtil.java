package com.talvavia.channel.base.platform;

import android.app.Activity;

import com.tencent.ysdk.api.YSDKApi;

/**
 * Channel platform setup: on(channel) picks the channel SDK, useLogin() asks for its login, and
 * init(activity, extra) starts the SDK. "Tecent" is the Tencent channel (YSDK); other channels have
 * no SDK here.
 */
public class PlatformUtil {

    public static final String TENCENT = "Tecent";

    private final String channel;
    private boolean login;

    private PlatformUtil(String channel) {
        this.channel = channel;
    }

    public static PlatformUtil on(String channel) {
        return new PlatformUtil(channel);
    }

    public PlatformUtil useLogin() {
        login = true;
        return this;
    }

    public void init(Activity activity, Object extra) {
        if (TENCENT.equals(channel) && login) {
            YSDKApi.init(activity);
        }
    }
}
