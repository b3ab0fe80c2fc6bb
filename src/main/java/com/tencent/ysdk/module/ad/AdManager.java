/*
 * Coordinates the ad flow. loadAd sends an AdInfoRequest whose AdResponseHandler stores a usable
 * AdInfo here and registers one LoginListener with UserApi. When a later login succeeds with login
 * type 0, the listener posts ShowAdTask to the UI thread, which calls showAd. showAd then either
 * displays an AdOverlay or, outside the ad's time window, only reports that the ad is cached. The
 * adInfo and loginListener fields are shared through the singleton.
 */
package com.tencent.ysdk.module.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.ysdk.framework.SdkEnvironment;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.module.ad.request.AdInfo;
import com.tencent.ysdk.module.ad.request.AdInfoRequest;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserInnerLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class AdManager {
    /**
     * Lazily created by getInstance; the synchronized accessor keeps concurrent first calls from
     * creating two managers.
     */
    private static AdManager instance = null;
    public final String tag = "AD_Module";
    /**
     * Set by AdResponseHandler only when both the action and the picture URL are non-empty, and
     * replaced by each later valid response.
     */
    AdInfo adInfo;
    /**
     * Created at most once by AdResponseHandler, so only one listener is registered with UserApi
     * across repeated loads.
     */
    LoginListener                                                                loginListener;

    private AdManager() {
        // reference the hotfix class
        Class<Fix> fixClass = Fix.class;
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void loadAd() {
        ChannelLog.debug(tag, "load ADinfo ");
        // The response arrives asynchronously in AdResponseHandler. Nothing is shown here.
        RequestManager.getInstance().sendRequest(new AdInfoRequest(new AdResponseHandler(this)));

    }

    public void showAd() {
        if (adInfo == null || TextUtils.isEmpty(adInfo.getPicUrl()) || TextUtils.isEmpty(adInfo
                .getAction())) {
            ChannelLog.error(tag, "ADinfo not find");
            return;
        }
        long now = System.currentTimeMillis();
        // Both bounds are exclusive and are compared directly with System.currentTimeMillis().
        // With start 1000 and end 2000, a time of 1500 shows the ad, while 1000 or 2000 takes the
        // cache branch.
        if (now > adInfo.getStartTime() && now < adInfo.getEndTime()) {
            AdOverlay mAdOverlay = new AdOverlay(adInfo.getPicUrl(), adInfo.getAction());
            mAdOverlay.show();
            Map map = new HashMap();
            map.put("ACTION_URL", adInfo.getAction());
            map.put("IMAGE_URL", adInfo.getPicUrl());
            AdReporter.reportWithLogin("YSDK_AD_SHOW_AD", 0, "", map);
            ChannelLog.debug(tag, "show ADinfo ");
        } else {
            Map map = new HashMap();
            map.put("ACTION_URL", adInfo.getAction());
            map.put("IMAGE_URL", adInfo.getPicUrl());
            AdReporter.reportWithLogin("YSDK_AD_CACHE_AD", 0, "", map);
            ChannelLog.debug(tag, "cache ADinfo ");
        }
    }

    class LoginListener implements UserInnerLoginListener {
        /**
         * Exposed so ShowAdTask can reach showAd from the listener it is given.
         */
        final AdManager adManager = AdManager.this;

        @Override
        public void onLoginNotify(UserLoginRet ret) {
            // A null result is ignored without logging. Any nonzero ret or flag is logged as a
            // failed login.
            if (ret != null) {
                if (ret.ret == 0 && ret.flag == 0) {
                    ChannelLog.debug(tag, "ADinfo login Type" + ret.getLoginType());
                    if (ret.getLoginType() == 0) {
                        Activity activity = SdkEnvironment.getInstance().getActivity();
                        // showAd builds and attaches views, so it is posted to the activity's UI
                        // thread rather than run on the notifying thread.
                        activity.runOnUiThread(new ShowAdTask(this));
                    }
                } else {
                    ChannelLog.error(tag, "ADinfo login Fail");
                }
            }
        }

        public LoginListener() {
            // Registration happens on construction, so creating a second LoginListener would
            // register a second listener.
            UserApi.setUserInnerLoginListener(this);
            // reference the hotfix class
            Class<Fix> fixClass = Fix.class;
        }
    }
}
