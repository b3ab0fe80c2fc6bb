package com.talvavia.snake.module.network.http;

import com.talvavia.snake.app.ApiUrls;

/**
 * The game's own API hosts: the api, pay and upload base urls.
 */
public class SnakeApiHosts {

    public static boolean isKnownHost(String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith(ApiUrls.baseUrl) || url.startsWith(ApiUrls.payBaseUrl)
                || url.startsWith(ApiUrls.uploadBaseUrl);
    }
}
