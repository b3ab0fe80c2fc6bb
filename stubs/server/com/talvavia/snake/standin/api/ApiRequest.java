package com.talvavia.snake.standin.api;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in part (the game's HTTP API server): a request as an endpoint sees it: the path (without
 * the leading "/"), the form fields (POST body, or the query of a GET) and the request headers.
 */
public class ApiRequest {

    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final Map<String, String> headers;

    public ApiRequest(String method, String path, Map<String, String> params, Map<String, String> headers) {
        this.method = method;
        this.path = path;
        this.params = Collections.unmodifiableMap(params);
        this.headers = Collections.unmodifiableMap(headers);
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String defaultValue) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    public int intParam(String name, int defaultValue) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
