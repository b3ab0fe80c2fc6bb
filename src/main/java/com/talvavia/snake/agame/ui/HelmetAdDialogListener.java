/*
 * Show listener that calls onDialogShown on the ALifeHelmetAdView$1 instance it wraps as soon as
 * the dialog reports being shown; it is built only through of.
 */
package com.talvavia.snake.agame.ui;

import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;

final class HelmetAdDialogListener implements OnShowListener {
    private final ALifeHelmetAdView$1 helmetAd;

    private HelmetAdDialogListener(ALifeHelmetAdView$1 helmetAd) {
        this.helmetAd = helmetAd;
    }

    public static OnShowListener of(ALifeHelmetAdView$1 helmetAd) {
        return new HelmetAdDialogListener(helmetAd);
    }

    @Override
    public void onShow() {
        this.helmetAd.onDialogShown();
    }
}
