package com.talvavia.snake.standin.api;

/**
 * Stand-in part (the game's HTTP API server): one endpoint, answering one path from the request and
 * the server's in-memory state. Register it in {@link Endpoints}.
 */
public interface Endpoint {

    Reply handle(ApiRequest request, ApiState state);
}
