/*
 * Builds an OnlineConfig from the online-config response and passes it, with the raw JSON text, to
 * a ConfigCallback. Every section under data is optional, and an absent section or key leaves the
 * default declared in OnlineConfig. While parsing, some sections also change process-wide state:
 * GlobalSwitch, PreviewState, CleanEnvHelper and HttpRequester.useTimeoutClient. All of these are
 * set before onLoaded runs. handleData delegates to the static parser, which can also be called
 * without a handler instance.
 */
package com.talvavia.snake.module.network.handler.config;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.cleanenv.CleanEnvHelper;
import com.talvavia.snake.model.store.GlobalSwitch;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.preview.gl.PreviewState;

public class ServerConfigHandler extends BaseHandler {

    private ConfigCallback callback;

    public ServerConfigHandler(ConfigCallback callback) {
        this.callback = callback;
    }

    public static void parseOnlineConfig(JsonObject root, ConfigCallback callback) {
        // 解析具体数据
        JsonObject data = root.getAsJsonObject("data");
        // A new config is built on each call, so a field missing from this response falls back to
        // the declared default and not to a value from an earlier response.
        OnlineConfig config = new OnlineConfig();

        // 混合匹配配置
        if (data.has("online_mixed")) {
            JsonObject online_mixed = data.getAsJsonObject("online_mixed");
            // Inside online_mixed and online_team each key is checked with has(). In happy_mode,
            // team_skin, excite_mode, new_ol_team and anim_flag, every listed key is read
            // directly, so those keys must be present whenever their section is.
            if (online_mixed.has("state")) config.mixed.state = online_mixed.get("state").getAsInt();
            if (online_mixed.has("score_limit"))
                config.mixed.scoreLimit = online_mixed.get("score_limit").getAsInt();
            if (online_mixed.has("visitor_state"))
                config.mixed.visitorState = online_mixed.get("visitor_state").getAsInt();
        }

        if (data.has("online_team")) {
            JsonObject online_team = data.getAsJsonObject("online_team");
            if (online_team.has("state")) config.team.state = online_team.get("state").getAsInt();
            if (online_team.has("use_mode_version"))
                config.team.useModeVersion = online_team.get("use_mode_version").getAsInt();
        }

        if (data.has("feedback")) config.feedback = data.get("feedback").getAsInt();

        if (data.has("happy_mode")) {
            config.happyScoreLimit = data.getAsJsonObject("happy_mode").get("score_limit").getAsInt();
        }

        if (data.has("team_skin")) {
            config.teamSkinState = data.getAsJsonObject("team_skin").get("state").getAsInt();
        }

        if (data.has("excite_mode")) {
            JsonObject excite = data.getAsJsonObject("excite_mode");
            config.excite.state = excite.get("state").getAsInt();
            config.excite.toast = excite.get("toast").getAsString();
        }

        if (data.has("new_ol_team")) {
            JsonObject newTeam = data.getAsJsonObject("new_ol_team");
            // The server's beta_flag is stored as newTeam.state. The start and end times stay as
            // strings in the same form as the defaults, such as "12:00", and are not parsed here.
            config.newTeam.state = newTeam.get("beta_flag").getAsInt();
            config.newTeam.startTime = newTeam.get("start_time").getAsString();
            config.newTeam.endTime = newTeam.get("end_time").getAsString();
        }

        if (data.has("anim_flag")) {
            JsonObject object = data.getAsJsonObject("anim_flag");
            // low_performance equal to 1 enables GlobalSwitch, and any other value disables it.
            int state = object.get("low_performance").getAsInt();
            GlobalSwitch.setEnabled(state == 1);

            int previewFlag = object.get("preview_incompatibility").getAsInt();
            // This flag is inverted: preview_incompatibility 1 turns PreviewState off, while any
            // other value, such as 0, turns it on.
            PreviewState.getInstance().setEnabled(previewFlag != 1);
        }

        if (data.has("shumei_flag")) {
            // enabled is assigned before init() is called. init runs on every load whose data
            // carries shumei_flag, including when the flag is 0.
            CleanEnvHelper.enabled = data.get("shumei_flag").getAsInt() == 1;
            CleanEnvHelper.init();
        }

        // 特性开关
        if (data.has("feature")) {
            JsonObject features = data.getAsJsonObject("feature");

            if (features.has("show_crystal")) {
                // Feature flags are true only for the integer 1. A flag missing from the response
                // keeps its FeatureConfig default, which is false except for httpdns, which
                // defaults to true.
                config.feature.showCrystal = features.get("show_crystal").getAsInt() == 1;
            }
            if (features.has("okhttp_flag")) {
                config.feature.okhttpFlag = features.get("okhttp_flag").getAsInt() == 1;
                // This is the one feature flag also copied into global state.
                // HttpRequester.useTimeoutClient changes only when okhttp_flag is present.
                HttpRequester.useTimeoutClient = config.feature.okhttpFlag;
            }
            if (features.has("upload_frame")) {
                config.feature.uploadFrame = features.get("upload_frame").getAsInt() == 1;
            }
            if (features.has("tcp_proxy")) {
                config.feature.tcpProxy = features.get("tcp_proxy").getAsInt() == 1;
            }
            if (features.has("httpdns")) {
                config.feature.httpdns = features.get("httpdns").getAsInt() == 1;
            }
            if (features.has("https_switch")) {
                config.feature.httpsSwitch = features.get("https_switch").getAsInt() == 1;
            }
        }

        if (data.has("little_game")) {
            JsonObject little_game = data.getAsJsonObject("little_game");

            if (little_game.has("home_icon")) {
                config.homeIcon = little_game.get("home_icon").getAsInt() == 1;
            }
        }

        // Runs after all the global switches above have been set, so listeners already see the new
        // global state.
        callback.onLoaded(config, root.toString());
    }

    /**
     * Holder with public mutable fields. The defaults declared here are what a listener receives
     * for any section or key the server omits.
     */
    public static class OnlineConfig {
        public MixedConfig mixed = new MixedConfig();
        public TeamConfig team = new TeamConfig();
        public int happyScoreLimit;
        public ExciteConfig excite = new ExciteConfig();
        public NewTeamConfig newTeam = new NewTeamConfig();
        public FeatureConfig feature = new FeatureConfig();
        public boolean homeIcon = false;

        /**
         * When the server sends no value, feedback defaults to 2 and teamSkinState to 1.
         */
        public int feedback = 2;
        public int teamSkinState = 1;

        /**
         * MixedConfig, TeamConfig and FeatureConfig are inner, non-static classes. They can only
         * be created through an OnlineConfig instance, which the field initializers above do.
         */
        public class MixedConfig {
            public int state = 2;
            public int scoreLimit = 100;
            public int visitorState = 2;
        }

        public class TeamConfig {
            public int state = 1;
            public int useModeVersion = 0;
        }

        public static class ExciteConfig {
            // 兴奋模式开关  默认true
            public int state = 1;
            public String toast;

            /**
             * Only state 1 counts as enabled. Because the default is 1, excite mode reads as on
             * when the section is absent.
             */
            public boolean isEnabled() {
                return state == 1;
            }
        }

        public static class NewTeamConfig {
            public int state = 0; // 新ol多人模式
            public String startTime = "12:00"; // 开始时间
            public String endTime = "22:00"; // 结束时间
        }

        public class FeatureConfig {
            public boolean showCrystal;
            public boolean okhttpFlag;
            public boolean uploadFrame;
            public boolean tcpProxy = false;
            public boolean httpdns = true;
            public boolean httpsSwitch = false;
        }
    }


    @Override
    public void handleData(JsonObject response) {
        parseOnlineConfig(response, callback);
    }

    @Override
    public void handleError(String errorMsg, JsonObject errorData) {
        callback.onError(errorMsg);
    }

    public interface ConfigCallback {
        void onLoaded(OnlineConfig config, String rawData);

        void onError(String errorMsg);
    }

}
