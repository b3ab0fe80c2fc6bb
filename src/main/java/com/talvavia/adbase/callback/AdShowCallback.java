package com.talvavia.adbase.callback;

/**
 * The end of one showing of an ad: it ran (a reward video: watched to the end), or it failed.
 */
public interface AdShowCallback {
    void onSuccess();

    void onFail(String msg);
}
