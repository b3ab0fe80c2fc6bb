/*
 * Unlike the Toutiao ads SDK, no request is sent here: a non-empty code id always gets a new ad,
 * then the cached callback, on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Toutiao ads' loader (com.bytedance.sdk.openadsdk.TTAdNative): a request for a
 * placement (an empty code id answers an error) answers on the main thread with one stand-in ad.
 */
public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (slot == null || slot.codeId == null || slot.codeId.isEmpty()) {
                    listener.onError(40006, "代码位ID不合法");
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (slot == null || slot.codeId == null || slot.codeId.isEmpty()) {
                    listener.onError(40006, "代码位ID不合法");
                    return;
                }
                listener.onInteractionAdLoad(new TTInteractionAd());
            }
        });
    }
}
