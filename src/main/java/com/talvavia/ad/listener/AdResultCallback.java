package com.talvavia.ad.listener;

/**
 * The result of showing an ad for the app: success with the id of the ad that ran, or failure.
 */
public interface AdResultCallback {
    void onSuccess(String adId);

    void onFail(String msg);
}
