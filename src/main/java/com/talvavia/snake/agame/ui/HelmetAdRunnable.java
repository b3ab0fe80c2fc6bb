/*
 * Runnable whose run calls runTask on the held ALifeHelmetAdView$1 instance; the private
 * constructor leaves of as the only factory.
 */
package com.talvavia.snake.agame.ui;

final class HelmetAdRunnable implements Runnable {
    private final ALifeHelmetAdView$1 helmetAd;

    private HelmetAdRunnable(ALifeHelmetAdView$1 helmetAd) {
        this.helmetAd = helmetAd;
    }

    public static Runnable of(ALifeHelmetAdView$1 helmetAd) {
        return new HelmetAdRunnable(helmetAd);
    }

    @Override
    public void run() {
        this.helmetAd.runTask();
    }
}
