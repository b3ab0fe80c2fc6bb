package com.talvavia.adbase.callback;

/**
 * The manager an ad belongs to: the ad reports its events there (tag, message).
 */
public interface AdController {
    void log(String tag, String msg);
}
