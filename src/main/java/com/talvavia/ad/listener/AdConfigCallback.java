package com.talvavia.ad.listener;

import com.talvavia.ad.model.AdGradeConfig;

/**
 * The server's ad configuration has arrived (or, failing that, a disabled one).
 */
public interface AdConfigCallback {
    void onConfigLoaded(AdGradeConfig config);
}
