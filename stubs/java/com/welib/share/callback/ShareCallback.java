package com.welib.share.callback;

/**
 * Stand-in for the share SDK's completion callback (com.welib.share.callback.ShareCallback): told
 * when the SDK has finished with an intent handed to it.
 */
public interface ShareCallback {
    void onFinish();
}
