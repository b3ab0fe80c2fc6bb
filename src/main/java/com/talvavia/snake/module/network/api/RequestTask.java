/*
 * Runnable that holds a request's fields and callback and, when run, sends them with
 * AdRequests.sendAdRequest.
 */
package com.talvavia.snake.module.network.api;

import java.util.HashMap;

/**
 * 将请求参数与回调包装成 Runnable 执行
 */

final class RequestTask implements Runnable {

    //发送请求的参数
    private final HashMap params;

    //回调
    private final SimpleHandler.SimpleCallback callback;

    /**
     * The constructor is private, so instances come only from create, which returns them typed as
     * a plain Runnable.
     */
    private RequestTask(HashMap params, SimpleHandler.SimpleCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    public static Runnable create(HashMap params, SimpleHandler.SimpleCallback callback) {
        return new RequestTask(params, callback);
    }

    @Override
    public void run() {
        AdRequests.sendAdRequest(params, callback);
    }
}
