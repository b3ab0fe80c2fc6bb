/*
 * Holds every parsed section of the server configuration response and fills them all in one pass.
 * parseFromConfigJson takes the whole response and pulls out its data object. It hands data to
 * each section's own parser, except CharmSocialConfig, which gets the social_config element, and
 * LifeModeConfig, which gets the whole response. One Gson instance is shared by the parsers that
 * take one. Each field is reassigned on every call, and the call also sets the static
 * OnlineBetaManager.enabled from a flag in data.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.app.config.emulator.EmulatorConfig;
import com.talvavia.snake.app.config.game.OlGameConfig;
import com.talvavia.snake.app.config.robcoin.RobCoinConfig;
import com.talvavia.snake.app.config.wedding.WeddingConfig;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;

public class Config {
    public PingConfig pingConfig;                                     //ping 帧配置
    public ApiExpireConfig apiExpireConfig;                           //api超时时间配置
    public OfflineGameConfig offlineGameConfig;                       //离线对战
    public OlGameConfig olGameConfig;                                 //联网对战
    public HomeUiConfig homeUiConfig;                                 //首页UI
    /**
     * Starts non-null so readers see empty icon entries before any parse has run, because
     * HomeUiConfigV2's no-arg constructor creates every UrlLinkMap.
     */
    public HomeUiConfigV2 homeUiConfigV2 = new HomeUiConfigV2();
    public RewardConfig rewardConfig;                                 //对局奖励
    public ShareConfig shareConfig;                                   //分享
    public RankConfig rankConfig;                                     //段位
    public OrderConfig orderConfig;                                   //商城
    public CharmSocialConfig charmSocialConfig;                       // 颜值PK、魅力之夜等社交玩法 配置
    public SocialConfig socialConfig;                               // 聚会模块配置
    public TopListConfig topListConfig;                               // 排行榜 配置
    public ClanConfig clanConfig;                                     // 家族配置
    public RobCoinConfig robCoinConfig;
    public UserConfig userConfig;
    public TextConfig textConfig;
    public LifeModeConfig lifeModeConfig;
    public WeddingConfig weddingConfig;                               // 婚礼配置
    public ActivityConfig activityConfig;                             // 活动配置
    public CheatConfig cheatConfig;                                  // 外挂发现 配置相关
    public SubConfig subConfig;                                  // 订阅消息配置
    public ShowAdConfig showAdConfig;                           //广告位投放配置

    /**
     * Expects resJson to hold a data object. If that member is missing, get returns null and the
     * chained getAsJsonObject throws before any field is assigned.
     */
    public static void parseFromConfigJson(Config config, JsonObject resJson) {
        JsonObject data = resJson.get("data").getAsJsonObject();
        // One Gson instance serves all the section parsers below. Gson keeps no per-call state, so
        // sharing it changes no result.
        Gson gson = new Gson();
        config.pingConfig = PingConfig.parseFromConfigJson(data);
        config.apiExpireConfig = ApiExpireConfig.parseFromConfigJson(data);
        config.offlineGameConfig = OfflineGameConfig.parseFromConfigJson(data, gson);
        config.olGameConfig = OlGameConfig.parseFromConfigJson(data);
        config.homeUiConfig = HomeUiConfig.parseFromConfigJson(data, gson);
        config.homeUiConfigV2 = HomeUiConfigV2.parseFromConfigJson(data, gson);
        config.rewardConfig = RewardConfig.parseFromConfigJson(data, gson);
        config.shareConfig = ShareConfig.parseFromConfigJson(data, gson);
        config.rankConfig = RankConfig.parseFromConfigJson(data, gson);
        config.orderConfig = OrderConfig.parseFromConfigJson(data, gson);
        // Unlike its neighbours, this parser receives the social_config element itself rather than
        // the data object.
        config.charmSocialConfig = CharmSocialConfig.parseSocialConfig(data.get("social_config"), gson);
        config.socialConfig = SocialConfig.parseSocialConfig(data, gson);
        config.topListConfig = TopListConfig.parseSocialConfig(data, gson);
        config.clanConfig = ClanConfig.parseClanConfig(data, gson);
        config.robCoinConfig = RobCoinConfig.parseRobCoinConfig(data, gson);
        config.userConfig = UserConfig.parseUserConfig(data, gson);
        config.textConfig = TextConfig.parseFromConfigJson(data);
        // Receives the full response rather than data, because LifeModeConfig.parseFromConfigJson
        // looks up data itself.
        config.lifeModeConfig = LifeModeConfig.parseFromConfigJson(resJson, gson);
        config.weddingConfig = WeddingConfig.parseFromConfigJson(data, gson);
        config.activityConfig = ActivityConfig.parse(data, gson);
        config.cheatConfig = CheatConfig.parseFromJson(data, gson);
        config.subConfig = SubConfig.parse(data, gson);
        config.showAdConfig = ShowAdConfig.parseFromConfigJson(data, gson);
        // Any return value is not kept on this Config.
        EmulatorConfig.parseFromJson(data);
        // Beta mode is on only when the flag is present and equals 1. Absence or any other number
        // sets it to false, so a later parse can clear a value that an earlier parse set.
        if (data.has("in_review_state") && data.get("in_review_state").getAsInt() == 1) {
            OnlineBetaManager.enabled = true;
        } else {
            OnlineBetaManager.enabled = false;
        }
    }
}
