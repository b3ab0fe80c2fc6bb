package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in part (the game's HTTP API server): nearby people (nearby_api/upload_location, where the
 * asking player is; nearby_api/get_nearby, the other players with a known location, nearest first,
 * with their distance in metres from the longitude and latitude asked about), in the format
 * NearPeopleHandler reads into NearPeopleData.
 */
public class NearbyEndpoints {

    /** Players farther than this (metres) are not near. */
    public static final int RANGE = 50000;

    static int distance(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[1]);
        double lat2 = Math.toRadians(to[1]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to[0] - from[0]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    static double[] position(ApiRequest request) {
        try {
            return new double[]{Double.parseDouble(request.param("longitude", "")),
                    Double.parseDouble(request.param("latitude", ""))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** nearby_api/upload_location: longitude, latitude (country, province, city). */
    public static class UploadLocation implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            double[] here = position(request);
            if (here == null) {
                return Reply.error(500, "位置信息有误");
            }
            SocialState.of(state).setLocation(user.uid, here[0], here[1]);
            return Reply.ok(new JsonObject());
        }
    }

    /** nearby_api/get_nearby: longitude, latitude. */
    public static class Nearby implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            double[] here = position(request);
            if (here == null) {
                return Reply.error(500, "位置信息有误");
            }
            SocialState social = SocialState.of(state);
            List<JsonObject> near = new ArrayList<>();
            for (String uid : social.located()) {
                ApiState.User player = state.byUid(uid);
                int metres = distance(here, social.location(uid));
                if (player == null || uid.equals(user.uid) || metres > RANGE) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("uid", player.uid);
                item.addProperty("nickname", player.nickname);
                item.addProperty("gender", player.gender);
                item.addProperty("avatar", player.avatar);
                item.addProperty("charm", social.charm(uid));
                item.addProperty("description", "");
                item.addProperty("distance", metres);
                near.add(item);
            }
            near.sort((a, b) -> a.get("distance").getAsInt() - b.get("distance").getAsInt());
            JsonArray list = new JsonArray();
            near.forEach(list::add);
            JsonObject data = new JsonObject();
            data.addProperty("longitude", here[0]);
            data.addProperty("latitude", here[1]);
            data.add("nearby_list", list);
            return Reply.ok(data);
        }
    }
}
