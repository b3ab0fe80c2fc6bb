package com.talvavia.ad.listener;

import com.talvavia.ad.model.AdConfig2;

/**
 * The server's ad configuration has arrived (or, failing that, a disabled one).
 */
public interface AdConfigCallback {
    void onConfigLoaded(AdConfig2 config);
}
