package com.talvavia.adbase.callback;

/**
 * What happens to one ad, as the ad managers follow it: ready to show, failed, shown (onShow),
 * clicked, closed, and the host's focus (an ad covering the screen takes it).
 */
public interface AdLifecycle {
    void onReady();

    void onFocusChanged(boolean hasAd);

    void onFailed();

    void onClosed();

    void onClicked();

    default void onShow() {
    }
}
