package com.talvavia.snake.module.network.http;

import com.talvavia.snake.module.network.http.base.BaseHttpClient;

/**
 * The fallback client that a retrying request (HttpRequester.sendWithRetry) is sent again through.
 * It takes the url as it is (HttpRequester does not resolve it) and waits the default 10 seconds.
 */
public class TcpHttpClient extends BaseHttpClient {

    public TcpHttpClient() {
        super(10000);
    }
}
