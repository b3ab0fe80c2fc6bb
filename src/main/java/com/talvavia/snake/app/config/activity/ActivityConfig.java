/*
 * Builds the activity settings from the "activity_config" object of a larger JSON config by
 * handing that object to each sub-config's own parse method. Every field starts as a default
 * instance, so callers get non-null configs even when the section is absent.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.championrace.RaceConfig;

public class ActivityConfig {
    public PieceConfig pieceConfig = new PieceConfig();
    public LotteryConfig lotteryConfig = new LotteryConfig();
    public BindConfig bindPhoneConfig = new BindConfig();
    public SpringRedPackConfig springRedPackConfig = new SpringRedPackConfig();
    public RaceConfig raceConfig = new RaceConfig();

    public static ActivityConfig parse(JsonObject jsonObject,Gson gson) {
        ActivityConfig config = new ActivityConfig();
        // Without this key the constructor defaults above are kept. Each sub-parser also falls
        // back to a fresh instance when its own key is missing.
        if (jsonObject.has("activity_config")) {
            JsonObject activityConfig = jsonObject.getAsJsonObject("activity_config");
            config.pieceConfig = PieceConfig.parsePiece(activityConfig, gson);
            config.lotteryConfig = LotteryConfig.parseLottery(activityConfig, gson);
            config.bindPhoneConfig = BindConfig.parse(activityConfig, gson);
            config.springRedPackConfig = SpringRedPackConfig.parse(activityConfig, gson);
            config.raceConfig = RaceConfig.parse(activityConfig,gson);
        }
        return config;
    }

}
