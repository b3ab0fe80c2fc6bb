package com.talvavia.snake.standin.api;

import com.google.gson.JsonObject;

/**
 * Stand-in part (the game's HTTP API server): a reply in the envelope the app reads
 * (module/network/api/BaseHandler): {"code":200,"message":"","time":<seconds>,"data":{...}}. A code
 * other than 200 carries the message the app shows; 401 means the session is no longer valid.
 */
public class Reply {

    public final int httpStatus;
    public final JsonObject body;

    private Reply(int httpStatus, JsonObject body) {
        this.httpStatus = httpStatus;
        this.body = body;
    }

    public static Reply ok(JsonObject data) {
        JsonObject body = envelope(200, "");
        body.add("data", data == null ? new JsonObject() : data);
        return new Reply(200, body);
    }

    public static Reply error(int code, String message) {
        JsonObject body = envelope(code, message);
        body.add("data", new JsonObject());
        return new Reply(200, body);
    }

    /** A bare JSON body without the envelope (replies of outside services). */
    public static Reply raw(JsonObject body) {
        return new Reply(200, body);
    }

    /** An HTTP-level failure (no envelope), e.g. 404 for a path nobody answers. */
    public static Reply httpError(int status) {
        return new Reply(status, new JsonObject());
    }

    private static JsonObject envelope(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.addProperty("time", System.currentTimeMillis() / 1000L);
        return body;
    }
}
