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
 * (ApiState.adsOn), and each ad kind's grades name the app's ads by tag; switch_setting opens the
 * ad places (AdManager2.isSwitchOn) served here: 3, the revive video of the Life game; 13, the
 * puzzle piece video; 14, the helmet video of the Life lobby; 17, the card bag video.
 */
public class AdConfigEndpoint implements Endpoint {

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        JsonObject data = new JsonObject();
        data.addProperty("times", state.adTimes);
        data.addProperty("review_state", state.adsOn ? 0 : 1);
        data.addProperty("excessive_ad_count", 3);
        data.add("ad_percent", grades("gdt_video", "toutiao"));
        data.add("interstitial_ad_percent", grades("gdt", "gdt2", "toutiao"));
        data.add("excessive_ad", grades("gdt_custom"));
        data.add("switch_setting", switches(state.adsOn, 3, 13, 14, 17));
        return Reply.ok(data);
    }

    private static JsonArray switches(boolean on, int... types) {
        JsonArray array = new JsonArray();
        for (int type : types) {
            JsonObject item = new JsonObject();
            item.addProperty("type", type);
            item.addProperty("value", on ? 1 : 2);
            array.add(item);
        }
        return array;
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
