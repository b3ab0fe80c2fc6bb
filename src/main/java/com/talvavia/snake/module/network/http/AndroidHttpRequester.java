package com.talvavia.snake.module.network.http;

import com.talvavia.snake.module.network.http.base.BaseHttpClient;

/**
 * The plain Android client, chosen when HttpRequester.useTimeoutClient is off. HttpRequester does
 * not resolve urls for it.
 */
public class AndroidHttpRequester extends BaseHttpClient {

    public AndroidHttpRequester(int timeoutMs) {
        super(timeoutMs);
    }
}
