package com.talvavia.snake.module.network.http.base;

import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.HashMap;

/**
 * One request as HttpRequester builds it: the url, the user it is sent for, the headers, the form
 * parameters (none for a GET) and the handler that receives the reply.
 */
public class HttpRequest {

    private final String url;
    private final String userId;
    private HashMap<String, String> headers = new HashMap<>();
    private HashMap<String, String> params;
    private BaseHandler callback;

    public HttpRequest(String url, String userId) {
        this.url = url;
        this.userId = userId;
    }

    public HttpRequest setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public HttpRequest setParams(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpRequest setCallback(BaseHandler callback) {
        this.callback = callback;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public BaseHandler getCallback() {
        return callback;
    }
}
