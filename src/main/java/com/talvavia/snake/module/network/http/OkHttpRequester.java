package com.talvavia.snake.module.network.http;

import com.talvavia.snake.module.network.http.base.BaseHttpClient;

/**
 * The client with its own timeout (HttpRequester.useTimeoutClient). It sends over the platform's
 * HTTP like the other clients; only the timeout is its own.
 */
public class OkHttpRequester extends BaseHttpClient {

    public OkHttpRequester(long timeoutMs) {
        super((int) timeoutMs);
    }
}
