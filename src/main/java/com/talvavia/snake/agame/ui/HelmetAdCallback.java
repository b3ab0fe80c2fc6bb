/*
 * Passes the helmet ad view's boolean result, together with the main view given to of, to
 * ALifeMainView.access$4700.
 */
package com.talvavia.snake.agame.ui;

final class HelmetAdCallback implements ALifeHelmetAdView.ResultCallback {
    private final ALifeMainView mainView;

    private HelmetAdCallback(ALifeMainView mainView) {
        this.mainView = mainView;
    }

    public static ALifeHelmetAdView.ResultCallback of(ALifeMainView mainView) {
        return new HelmetAdCallback(mainView);
    }

    @Override
    public void onResult(boolean result) {
        ALifeMainView.access$4700(mainView, result);
    }
}
