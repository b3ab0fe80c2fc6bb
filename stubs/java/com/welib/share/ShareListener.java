package com.welib.share;

/**
 * Stand-in for the share SDK's result listener (com.welib.share.ShareListener): the share went
 * through, or it failed.
 */
public interface ShareListener {
    void onSuccess();

    void onFail(String msg);
}
