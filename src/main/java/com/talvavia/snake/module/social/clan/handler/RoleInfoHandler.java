/*
 * Reads a single user's role entry from the role_info object inside data. It resets that user's
 * score time in the FriendRankCache singleton, then reports the user id, role and time to the
 * listener. An empty role_info is reported as a failure.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.Iterator;
import java.util.Map;

public class RoleInfoHandler extends BaseHandler {

    public interface Listener {

        void onSuccess(String usid, int state, long timeLong);

        void onFailure(String errMsg, JsonObject error);
    }

    private Listener listener;

    public RoleInfoHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        // Returning first means that without a listener, neither parsing nor the cache reset
        // happens.
        if (listener == null) return;
        JsonObject jsonObject = data.getAsJsonObject("data");
        JsonObject role_info = jsonObject.getAsJsonObject("role_info");
        // An empty object has no entry to read, so it is sent to onFailure with a fixed message
        // and the full response as the error object.
        if (role_info.size() < 1) {
            listener.onFailure("返回数据异常", data);
            return;
        }
        // Only the first entry is used, and any further entries are ignored. For example,
        // {"42":{"role":2,"time":900}} gives usid "42", state 2 and timeLong 900.
        Iterator iter = role_info.entrySet().iterator();
        Map.Entry entry = (Map.Entry) iter.next();
        String usid = (String) entry.getKey();
        // The value must be a JSON object holding numeric role and time members; otherwise the
        // reads below throw.
        JsonObject infoObj = ((JsonElement) entry.getValue()).getAsJsonObject();
        int state = infoObj.get("role").getAsInt();
        long timeLong = infoObj.get("time").getAsLong();

        // 更新好友排行比赛时间
        FriendRankCache.getInstance().resetUserScoreTime(usid);
        // Called after the cache reset, so the listener runs once that reset has completed.
        listener.onSuccess(usid, state, timeLong);
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        if (listener != null) {
            listener.onFailure(msg, error);
        }
    }

}
