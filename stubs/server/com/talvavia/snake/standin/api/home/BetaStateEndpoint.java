package com.talvavia.snake.standin.api.home;

import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;

/**
 * Stand-in part (the game's HTTP API server): config/get_beta_state, the feature gates of the home
 * screen read by ServerConfigHandler.parseOnlineConfig into OnlineBetaManager: free mode
 * (online_mixed: state 1 open / 2 closed, and the endless score that unlocks it), team mode
 * (online_team), the bounty-mode unlock score (happy_mode) and the new home UI (little_game.home_icon).
 * The switches are fields a run or a test may change.
 */
public class BetaStateEndpoint implements Endpoint {

    public int mixedState = 1;
    public int mixedScoreLimit = 100;
    public int teamState = 1;
    public int happyScoreLimit = 300;
    public int homeIcon = 0;

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        JsonObject data = new JsonObject();
        JsonObject mixed = new JsonObject();
        mixed.addProperty("state", mixedState);
        mixed.addProperty("score_limit", mixedScoreLimit);
        mixed.addProperty("visitor_state", 2);
        data.add("online_mixed", mixed);

        JsonObject team = new JsonObject();
        team.addProperty("state", teamState);
        team.addProperty("use_mode_version", 0);
        data.add("online_team", team);

        JsonObject happy = new JsonObject();
        happy.addProperty("score_limit", happyScoreLimit);
        data.add("happy_mode", happy);

        JsonObject littleGame = new JsonObject();
        littleGame.addProperty("home_icon", homeIcon);
        data.add("little_game", littleGame);
        return Reply.ok(data);
    }
}
