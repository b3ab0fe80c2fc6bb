package com.talvavia.snake.standin.api.ad;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;

/**
 * Stand-in part (the game's HTTP API server): config/get_ad_config, the ad switches and grades the
 * app's ad groups use (module/network/api/ad/AdConfigCallback): review_state 0 turns ads on
 * (ApiState.adsOn), and each ad kind's grades name the app's ads by tag.
 */
public class AdConfigEndpoint implements Endpoint {

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        JsonObject data = new JsonObject();
        data.addProperty("times", 7);
        data.addProperty("review_state", state.adsOn ? 0 : 1);
        data.addProperty("excessive_ad_count", 3);
        data.add("ad_percent", grades("gdt_video", "toutiao"));
        data.add("interstitial_ad_percent", grades("gdt", "gdt2", "toutiao"));
        data.add("excessive_ad", grades("gdt_custom"));
        return Reply.ok(data);
    }

    private static JsonArray grades(String... tags) {
        JsonArray array = new JsonArray();
        int grade = tags.length * 10;
        for (String tag : tags) {
            JsonObject item = new JsonObject();
            item.addProperty("id", tag);
            item.addProperty("grade", grade);
            grade -= 10;
            array.add(item);
        }
        return array;
    }
}
