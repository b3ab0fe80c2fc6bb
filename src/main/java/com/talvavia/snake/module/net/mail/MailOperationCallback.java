/*
 * Handles the response to an operation on a single mail. On success, for a type 1 mail, it moves
 * MailCache's public mail read time forward to the given timestamp when that timestamp is newer,
 * then calls onSuccess. Errors go to onFailure.
 */
package com.talvavia.snake.module.net.mail;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.helper.prefs.MailCache;
import com.talvavia.snake.module.network.api.BaseHandler;

public class MailOperationCallback extends BaseHandler {

    private OperationListener listener;
    private long timestamp = -1L;
    private int type;

    public MailOperationCallback(int type, long timestamp, OperationListener listener) {
        this.listener = listener;
        this.timestamp = timestamp;
        this.type = type;
    }

    @Override
    public void handleData(JsonObject data) {
        if (listener != null) {
            // The read time only ever advances, so an older timestamp leaves it unchanged. With a
            // null listener the cache update is skipped as well.
            if (type == 1 && timestamp > MailCache.getPublicMailReadTime()) {
                MailCache.setPublicMailReadTime(timestamp);
            }
            listener.onSuccess();
        }
    }

    @Override
    public void handleError(String msg, @Nullable JsonObject data) {
        if (listener != null) {
            listener.onFailure(msg);
        }
    }

    public interface OperationListener {
        void onSuccess();
        void onFailure(String msg);
    }
}
