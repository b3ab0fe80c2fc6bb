/*
 * Handles a tap on the ad image by opening the overlay's action URL through WebRouter in the
 * current SDK activity, reporting a click, then closing the overlay.
 */
package com.tencent.ysdk.module.ad;

import android.view.View;

import com.tencent.ysdk.framework.SdkEnvironment;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.web.router.WebRouter;

class AdClickListener implements View.OnClickListener{
    final AdOverlay overlay;
    AdClickListener(AdOverlay overlay){
        this.overlay = overlay;
        // reference the hotfix class
        Class<Fix> fixClass = Fix.class;
    }
    @Override
    public void onClick(View v) {
        WebRouter.openUrl(SdkEnvironment.getInstance().getActivity(),overlay.actionUrl);
        // The action URL is sent as the event code, and the user's platform and openid come from
        // the login record.
        AdReporter.reportWithLogin("YSDK_AD_CLICK_AD", 0, overlay.actionUrl, null);
        overlay.dismiss();
    }
}
