package com.talvavia.ad.listener;

import com.talvavia.ad.model.AdConfigBuilder;

/**
 * The app's source of ads: which ads of which networks it has, and the server's ad switches and
 * grades (requested when the ad groups are set up).
 */
public interface AdProvider {
    AdConfigBuilder getAdConfigBuilder();

    void request(AdConfigCallback callback);
}
