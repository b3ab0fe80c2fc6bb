package com.talvavia.snake.standin.api.watch;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's HTTP API server): race_api/get_watch_list, the champions race's matches
 * that can be watched (ChampionWatchResultModel: group_id = the race id the app asks the game server
 * to watch with rq_watchRace, group_index, state 2 running / 4 ended). Races are added with
 * {@link #add} while the game server plays them, and marked ended with {@link #end}.
 */
public class LiveRaceEndpoints {

    static class Race {
        int raceId;
        int groupIndex;
        int state = 2;
    }

    private static final Map<ApiState, List<Race>> RACES = new WeakHashMap<>();

    private static synchronized List<Race> races(ApiState state) {
        return RACES.computeIfAbsent(state, s -> new ArrayList<>());
    }

    public static synchronized void add(ApiState state, int raceId, int groupIndex) {
        Race race = new Race();
        race.raceId = raceId;
        race.groupIndex = groupIndex;
        races(state).removeIf(r -> r.raceId == raceId);
        races(state).add(race);
    }

    public static synchronized void end(ApiState state, int raceId) {
        for (Race race : races(state)) {
            if (race.raceId == raceId) race.state = 4;
        }
    }

    /** race_api/get_watch_list */
    public static class WatchList implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            JsonArray list = new JsonArray();
            synchronized (LiveRaceEndpoints.class) {
                for (Race race : races(state)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("group_id", race.raceId);
                    item.addProperty("group_index", race.groupIndex);
                    item.addProperty("title", "第" + race.groupIndex + "组");
                    item.add("team_list", new JsonArray());
                    item.add("user_list", new JsonArray());
                    item.addProperty("watchNum", 0);
                    item.addProperty("state", race.state);
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("desc", "");
            data.add("watch_list", list);
            return Reply.ok(data);
        }
    }
}
