/*
 * Receives the ad info response started by AdManager.loadAd. A successful response with both an
 * action and a picture URL is stored on the manager, and the manager's login listener is created
 * once so a later login can trigger display.
 */
package com.tencent.ysdk.module.ad;

import android.text.TextUtils;

import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.module.ad.request.AdInfo;
import com.tencent.ysdk.module.ad.request.AdInfoResponse;

class AdResponseHandler implements RequestCallback {
    final AdManager adManager;

    AdResponseHandler(AdManager adManager) {
        this.adManager = adManager;
        // reference the hotfix class
        Class<Fix> fixClass = Fix.class;
    }

    @Override
    public void onResponse(Object o) {
        // The request delivers an untyped object; this callback assumes it is an AdInfoResponse.
        handleResponse((AdInfoResponse) o);
    }

    public void handleResponse(AdInfoResponse response) {
        ChannelLog.debug(response.toString());
        if (response.ret == 0) {
            AdInfo adInfo = response.adInfo;
            // Both URLs are required, because showAd needs the picture for the overlay and the
            // action for the click.
            if (TextUtils.isEmpty(adInfo.getAction()) || TextUtils.isEmpty(adInfo.getPicUrl())) {
                ChannelLog.error(adManager.tag, "load ad get null response, can't show ad");
                return;
            } else {
                adManager.adInfo = adInfo;
                // Guarded so repeated loads reuse the existing listener instead of registering
                // another one with UserApi.
                if (null == adManager.loginListener) {
                    adManager.loginListener = adManager.new LoginListener();
                }
            }

        } else {
            // A nonzero ret leaves any previously stored adInfo in place.
            ChannelLog.warn(adManager.tag, "load ad get bad response, don't show ad");
            return;
        }

    }
}
