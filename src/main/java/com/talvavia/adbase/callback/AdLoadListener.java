package com.talvavia.adbase.callback;

import com.talvavia.adbase.model.AdInfo;

/**
 * Loading of an ad that the app draws itself (splash, native): its content arrived, it was shown,
 * or it failed.
 */
public interface AdLoadListener {
    void onAdLoaded(AdInfo info);

    void onAdShown();

    void onAdFailed(String error);
}
