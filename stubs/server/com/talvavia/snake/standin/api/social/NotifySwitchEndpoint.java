package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;

/**
 * Stand-in part (the game's HTTP API server): a notify switch of the chat panel's settings
 * (clan_api/change_clan_notify, friend_api/change_follower_notify): notify_switch 1 on, 2 off,
 * kept per user in SocialState; answered in the envelope ActionResultHandler(V2) reads (code 200).
 * user_api/update_game_setting ({@link GameSetting}) keeps the settings page's switches the same way.
 */
public class NotifySwitchEndpoint implements Endpoint {

    private final String setting;

    public NotifySwitchEndpoint(String setting) {
        this.setting = setting;
    }

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        ApiState.User user = Sessions.user(request, state);
        if (user == null) {
            return Sessions.expired();
        }
        String value = request.param("notify_switch", "");
        if (!value.equals("1") && !value.equals("2")) {
            return Reply.error(400, "参数错误");
        }
        SocialState.of(state).setNotifySwitch(user.uid, setting, Integer.parseInt(value));
        return Reply.ok(new JsonObject());
    }

    /**
     * user_api/update_game_setting: one of the game settings (model/misc/NotifySettings) as its own
     * field, 1 on or 2 off, e.g. friend_notify=2.
     */
    public static class GameSetting extends Sessions.PlayerEndpoint {
        private static final String[] SETTINGS = {"friend_notify", "follower_notify", "follower_msg_fold",
                "clan_notify", "ignore_chest", "nearby_invite", "nearby_join"};

        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            for (String setting : SETTINGS) {
                String value = request.param(setting, "");
                if (value.equals("1") || value.equals("2")) {
                    SocialState.of(state).setNotifySwitch(user.uid, setting, Integer.parseInt(value));
                    return Reply.ok(new JsonObject());
                }
            }
            return Reply.error(400, "参数错误");
        }
    }
}
