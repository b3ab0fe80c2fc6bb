/*
 * Reacts to the ad image load result. On success it sets the skip label's first countdown text and
 * schedules three countdown steps one second apart; on failure it removes the overlay.
 */
package com.tencent.ysdk.module.ad;

import android.os.Handler;

import com.tencent.ysdk.framework.hotfix.impl.Fix;

class AdCountdownCallback implements ImageLoader.ImageLoadCallback {
    final AdOverlay overlay;

    AdCountdownCallback(AdOverlay overlay){
        this.overlay = overlay;
        // reference the hotfix class
        Class<Fix> fixClass = Fix.class;
    }

    @Override
    public void onSuccess() {
        overlay.skipView.setText("跳过 2" );
        // Each new Handler() binds to the calling thread's looper. onSuccess is reached from
        // ImageLoadTask.onPostExecute, so these steps run on the UI thread.
        new Handler().postDelayed(new AdCountdownStep3(this), 3000);
        new Handler().postDelayed(new AdCountdownStep2(this), 2000);
        new Handler().postDelayed(new AdCountdownStep1(this), 1000);


    }

    @Override
    public void onError() {
        overlay.dismiss();
    }
}
