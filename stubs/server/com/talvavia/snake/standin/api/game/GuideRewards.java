package com.talvavia.snake.standin.api.game;

import com.google.gson.JsonArray;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.skins.SkinCatalogue;
import com.talvavia.snake.standin.api.skins.SkinEndpoints;
import com.talvavia.snake.standin.api.store.StoreState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's HTTP API server): the starter rewards of a new player, kept beside the
 * server's ApiState. Rewards given to a player (tests give them, as the server does for a new
 * account) go to his bag and out once, as "guide_reward" of his next visitor login
 * (module/login/callback/SingleUserLoginCallback), which leads the app into the first-play
 * guidance.
 */
public class GuideRewards {

    private static final Map<ApiState, GuideRewards> STATES = new WeakHashMap<>();

    public static GuideRewards of(ApiState state) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(state, s -> new GuideRewards());
        }
    }

    /** uid -> rewards {type, id, num} not yet handed out. */
    private final Map<String, List<int[]>> pending = new LinkedHashMap<>();

    public synchronized void give(String uid, int type, int id, int num) {
        pending.computeIfAbsent(uid, u -> new ArrayList<>()).add(new int[]{type, id, num});
    }

    /**
     * Grants the user's pending rewards, once, and answers them for a login reply's "guide_reward"
     * (a currency named and pictured as the catalogue's), or null when there are none.
     */
    public JsonArray handOut(ApiRequest request, ApiState state, ApiState.User user) {
        List<int[]> rewards;
        synchronized (this) {
            rewards = pending.remove(user.uid);
        }
        if (rewards == null) {
            return null;
        }
        JsonArray list = new JsonArray();
        for (int[] reward : rewards) {
            list.add(SkinCatalogue.namedReward(SkinEndpoints.imageBase(request), StoreState.of(state).grant(state, user, reward[0], reward[1], reward[2])));
        }
        return list;
    }
}
