package com.talvavia.snake.standin.api.start;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.home.PieceEndpoints;
import com.talvavia.snake.standin.api.robcoin.HappyCoinEndpoints;
import com.talvavia.snake.standin.api.pay.PayState;
import com.talvavia.snake.standin.api.social.ClanEndpoints;
import com.talvavia.snake.standin.api.skins.SkinEndpoints;
import com.talvavia.snake.standin.api.social.SubConfigEndpoint;
import com.talvavia.snake.standin.api.social.WeddingResources;
import com.talvavia.snake.standin.api.store.EventEndpoints;
import com.talvavia.snake.standin.api.store.RankEndpoints;

/**
 * Stand-in part (the game's HTTP API server): config/config_v4_android, the whole client config that
 * app/config/Config.parseFromConfigJson reads. It holds every section and key the parsers require,
 * with plain values (clan_config: one clan level, the season's grades and their rewards
 * (reward_explain_config, reward_config: ClanEndpoints.GRADES) and the diamonds creating a clan costs,
 * ClanEndpoints.CREATE_PRICE; race_time_config: the clan race is open
 * all day, every day; offline_game_config: each offline mode's revive levels, by the revive's
 * number, with the ways offered and their prices);
 * user_config.show_config: the show levels, their skills and pictures (ShowLevels);
 * user_config.snake_coin_limit is ScoreEndpoint's bean limit, which the results' rule texts (single,
 * qualifying and clan_text_config) name; rank_config.season_name is this month's season;
 * clan_config.permission_imgurl a picture SkinImages serves;
 * user_config.login_page_flag comes from ApiState.loginPageFlag (1: the app shows
 * its login page), order_config.diamond_goods_list from the goods PayState offers (pack_goods_list:
 * its pack goods, red_pack_goods_list: its red packet goods), rank_config.end_time is the season's
 * end (RankEndpoints.seasonEnd), social_config the charm levels, proposal's care and charm rank
 * (CharmRankEndpoint.socialConfig), sub_config is
 * the address of SubConfigEndpoint; activity_config: the puzzle piece's reward (PieceEndpoints) and
 * the spring red pack while it runs (EventEndpoints); race_config.race_relate_text: the champions race's
 * explanation (RaceEndpoints, StoreState.ROUND_GAMES, the points OnlineResultEndpoints.RaceResult gives);
 * wedding_config: the invitation templates and music of WeddingResources, on the host the request came to;
 * share_config.game_invite: the team invite's share, its url on that host with the {uid} and {team_id}
 * that ShareModel.getTeamShareLink fills.
 */
public class ConfigV4Endpoint implements Endpoint {

    // happy_mode_config (the bounty mode) comes from HappyCoinEndpoints.CONFIG.

    static final String BASE = """
        {
          "ping_config": {
            "ping_strategy": 0, "ping_count": 3, "ping_loss_rate": 0.5,
            "ping_interval_switch": false, "ping_interval_time": 60, "ping_interval_count": 3,
            "new_ping_count": 3,
            "ping_ip_list": { "local": "127.0.0.1" }
          },
          "interface_expire": {
            "friend_api": { "get_friend_list": 60 },
            "activity_api": { "get_latest_activity": 60 },
            "inbox_api": { "get_mail_list": 60 },
            "share_api": { "get_share_info": 60 },
            "top_list_v2": { "get_top_list": 60 },
            "score_api": { "get_rank": 60, "get_user_score_info": 60 },
            "clan_api": {}
          },
          "offline_game_config": {
            "endless_revive_config": [
              { "ad_revive": 1, "card_revive": 1, "diamond_revive": 10 },
              { "ad_revive": 1, "card_revive": 2, "diamond_revive": 20 }
            ],
            "limit_revive_config": [
              { "ad_revive": 1, "card_revive": 1, "diamond_revive": 10 },
              { "ad_revive": 1, "card_revive": 2, "diamond_revive": 20 }
            ],
            "excite_revive_config": [
              { "ad_revive": 1, "card_revive": 1, "diamond_revive": 10 },
              { "ad_revive": 1, "card_revive": 2, "diamond_revive": 20 },
              { "ad_revive": 0, "card_revive": 3, "diamond_revive": 30 }
            ]
          },
          "ui_config": {},
          "ui_config_v2": {},
          "reward_config": {},
          "share_config": { "share_url": "", "channel_config": {}, "game_invite": { "title": "一起组队玩贪吃蛇大作战", "text": "队伍已建好，快来和我并肩作战！" } },
          "rank_config": {
            "level": [
              { "name": "青铜", "url": "", "mvp": 0, "star_start_num": 0, "star_end_num": 9, "rule": [1, 1, 1] },
              { "name": "白银", "url": "", "mvp": 0, "star_start_num": 10, "star_end_num": 19, "rule": [1, 1, 0] },
              { "name": "黄金", "url": "", "mvp": 1, "star_start_num": 20, "star_end_num": 29, "rule": [1, 0, -1] }
            ]
          },
          "order_config": { "iapppay_switch": 0, "service_contact": "", "diamond_goods_list": [] },
          "top_list_config": { "user_top_list_reset_tips": "按玩家当前成绩排名，不重置，不发周奖励",
            "clan_top_list_reset_tips": "与战队成员组队团战、参加战队赛可赢取活跃点，战队榜不重置",
            "province_list": [ "北京", "天津", "上海", "重庆", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "江苏", "浙江",
              "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "四川", "贵州", "云南", "西藏",
              "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港特别行政区", "澳门特别行政区", "海外" ] },
          "clan_config": { "rule_desc": {},
            "qrcode_format": "https://snake.example/clan?clan_id={clan_id}",
            "level_config": [ { "level": 1, "name": "一级战队", "icon_url": "", "member_num": 30, "cup_start": 0, "expand_diamond": 0 } ],
            "race_time_config": [
            { "week_day": 1, "start_time": "00:00:00", "end_time": "23:59:59" },
            { "week_day": 2, "start_time": "00:00:00", "end_time": "23:59:59" },
            { "week_day": 3, "start_time": "00:00:00", "end_time": "23:59:59" },
            { "week_day": 4, "start_time": "00:00:00", "end_time": "23:59:59" },
            { "week_day": 5, "start_time": "00:00:00", "end_time": "23:59:59" },
            { "week_day": 6, "start_time": "00:00:00", "end_time": "23:59:59" },
            { "week_day": 7, "start_time": "00:00:00", "end_time": "23:59:59" } ] },
          "user_config": { "login_page_flag": 0 },
          "text_config": { "charm_star": "", "happycoin_title": "", "share_text_list": [] },
          "excite_mode_config": {
            "game_prop_list": [
              { "prop_id": 80001, "name": "吸铁石", "effect_desc": "吸取{effect}米内的食物", "level_info": [ { "level": 0, "cost_goldcoin": 0, "effect": 0 }, { "level": 1, "cost_goldcoin": 100, "effect": 1 }, { "level": 2, "cost_goldcoin": 200, "effect": 2 }, { "level": 3, "cost_goldcoin": 400, "effect": 3 } ] },
              { "prop_id": 80002, "name": "牛奶", "effect_desc": "长度增加{effect}", "level_info": [ { "level": 0, "cost_goldcoin": 0, "effect": 0 }, { "level": 1, "cost_goldcoin": 100, "effect": 1 }, { "level": 2, "cost_goldcoin": 200, "effect": 2 }, { "level": 3, "cost_goldcoin": 400, "effect": 3 } ] },
              { "prop_id": 80003, "name": "饮料", "effect_desc": "加速{effect}秒不消耗长度", "level_info": [ { "level": 0, "cost_goldcoin": 0, "effect": 0 }, { "level": 1, "cost_goldcoin": 100, "effect": 1 }, { "level": 2, "cost_goldcoin": 200, "effect": 2 }, { "level": 3, "cost_goldcoin": 400, "effect": 3 } ] },
              { "prop_id": 80004, "name": "无敌", "effect_desc": "无敌{effect}秒", "level_info": [ { "level": 0, "cost_goldcoin": 0, "effect": 0 }, { "level": 1, "cost_goldcoin": 100, "effect": 1 }, { "level": 2, "cost_goldcoin": 200, "effect": 2 }, { "level": 3, "cost_goldcoin": 400, "effect": 3 } ] },
              { "prop_id": 80005, "name": "金币翻倍", "effect_desc": "得分翻倍{effect}秒", "level_info": [ { "level": 0, "cost_goldcoin": 0, "effect": 0 }, { "level": 1, "cost_goldcoin": 100, "effect": 1 }, { "level": 2, "cost_goldcoin": 200, "effect": 2 }, { "level": 3, "cost_goldcoin": 400, "effect": 3 } ] },
              { "prop_id": 80006, "name": "快乐币", "effect_desc": "奖池快乐币增加{effect}", "level_info": [ { "level": 0, "cost_goldcoin": 0, "effect": 0 }, { "level": 1, "cost_goldcoin": 100, "effect": 1 }, { "level": 2, "cost_goldcoin": 200, "effect": 2 }, { "level": 3, "cost_goldcoin": 400, "effect": 3 } ] },
              { "prop_id": 80007, "name": "汉堡", "effect_desc": "长度增加{effect}0", "level_info": [ { "level": 0, "cost_goldcoin": 0, "effect": 0 }, { "level": 1, "cost_goldcoin": 100, "effect": 1 }, { "level": 2, "cost_goldcoin": 200, "effect": 2 }, { "level": 3, "cost_goldcoin": 400, "effect": 3 } ] } ],
            "ad_hat_popup": [1],
            "text_config": [],
            "param_config": {
              "rate_config": {
                "stone": { "rate": 0.1 },
                "AI": { "K": 1.0, "special": 0.1, "boss": 0.1, "normal": 0.1 },
                "map": { "cycle_time": 10, "num": 3 }
              },
              "relive_limit": 3,
              "prop_rate": [],
              "in_game": { "combo_interval": 60, "eat_efficiency": 1.0, "speed_up_reduce": [0, 1.0], "max_prop_num": 5 }
            }
          },
          "wedding_config": {},
          "activity_config": { "piece": { "period": { "start": 0, "finish": 4102444800 },
            "share_limit": 1, "video_limit": 1, "open_times": 1, "reward": [], "new_reward": [],
            "share": { "title": "集齐拼图换皮肤", "text": "送我一块拼图碎片吧", "url": "http://share.example/piece?uid={uid}&market={market}" },
            "pic_list": [ { "id": 801, "name": "拼图1", "imgurl": "", "grey_imgurl": "" },
              { "id": 802, "name": "拼图2", "imgurl": "", "grey_imgurl": "" },
              { "id": 803, "name": "拼图3", "imgurl": "", "grey_imgurl": "" },
              { "id": 804, "name": "拼图4", "imgurl": "", "grey_imgurl": "" } ] },
            "race_config": { "race_relate_text": "报名时创建战队并邀请好友加入，满3人即可参赛。比赛分小组赛两轮、半决赛和总决赛，每轮在开赛时间进行3局；每局队伍总长度第一得3分，否则得1分，按积分排名。可花钻石为战队助威。" } },
          "emulator": { "cheat_app_check": [] },
          "in_review_state": 0
        }
        """;

    /** rank_config.level: each grade's stars and its star rule by team rank (and for the MVP). */
    public static com.google.gson.JsonArray rankLevels() {
        return JsonParser.parseString(BASE).getAsJsonObject().getAsJsonObject("rank_config").getAsJsonArray("level");
    }

    /** excite_mode_config.game_prop_list: the Life props, each with its levels' gold coin prices. */
    public static com.google.gson.JsonArray lifeProps() {
        return JsonParser.parseString(BASE).getAsJsonObject().getAsJsonObject("excite_mode_config").getAsJsonArray("game_prop_list");
    }

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        JsonObject data = JsonParser.parseString(BASE).getAsJsonObject();
        data.getAsJsonObject("user_config").addProperty("login_page_flag", state.loginPageFlag);
        data.getAsJsonObject("user_config").addProperty("gender_cost", com.talvavia.snake.standin.api.social.ProfileJobEndpoints.GENDER_COST);
        // the colorful beans' limit that ScoreEndpoint pays up to, and the rule texts of the results' 周上限说明
        int beanLimit = com.talvavia.snake.standin.api.game.ScoreEndpoint.of(state).weeklyBeanLimit;
        data.getAsJsonObject("user_config").addProperty("snake_coin_limit", beanLimit);
        String beanRule = "每局按长度每10得1个彩豆，无尽、限时和组队各局合计最多得" + beanLimit + "个，达到上限后不再获得。";
        data.getAsJsonObject("user_config").addProperty("single_text_config", "无尽和限时模式" + beanRule);
        data.getAsJsonObject("user_config").addProperty("qualifying_text_config", "排位赛" + beanRule);
        data.getAsJsonObject("user_config").addProperty("clan_text_config", "战队模式" + beanRule);
        data.getAsJsonObject("user_config").add("show_config", com.talvavia.snake.standin.api.skins.ShowLevels.config(SkinEndpoints.imageBase(request)));
        data.add("happy_mode_config", HappyCoinEndpoints.config());
        data.getAsJsonObject("order_config").add("diamond_goods_list", PayState.of(state).goodsJson());
        data.getAsJsonObject("order_config").add("pack_goods_list", PayState.of(state).packGoodsJson());
        JsonObject activities = data.getAsJsonObject("activity_config");
        activities.getAsJsonObject("piece").add("new_reward", PieceEndpoints.rewardConfig());
        // the lottery wheel as its endpoints run it
        activities.add("lottery_config", com.talvavia.snake.standin.api.store.LotteryEndpoints.config(state, SkinEndpoints.imageBase(request)));
        JsonObject redPack = EventEndpoints.springRedPackConfig(state);
        if (redPack != null) {
            activities.add("spring_red_pack", redPack);
        }
        data.getAsJsonObject("order_config").add("red_pack_goods_list", PayState.of(state).redPackGoodsJson());
        data.getAsJsonObject("rank_config").addProperty("end_time", RankEndpoints.seasonEnd());
        data.getAsJsonObject("rank_config").addProperty("season_name", java.time.LocalDate.now().getMonthValue() + "月赛季");
        data.getAsJsonObject("clan_config").addProperty("create_clan_cost_diamond", ClanEndpoints.CREATE_PRICE);
        // the clan points a team or clan game brings each clan member who played it on one team with another (ClanEndpoints.cup)
        data.getAsJsonObject("clan_config").getAsJsonObject("rule_desc").addProperty("add_cup_rule", "与战队成员同队参加团战模式，每位同队的战队成员为战队赢取" + ClanEndpoints.TEAM_CUP + "点活跃值。");
        data.getAsJsonObject("clan_config").getAsJsonObject("rule_desc").addProperty("team_add_cup_rule", "战队赛中每位同队的战队成员为战队赢取" + ClanEndpoints.CLAN_CUP + "点活跃值；每周打满任务的局数可领取任务金币。");
        // the rule's multiple: a clan game's points for a member against a team game's
        data.getAsJsonObject("clan_config").getAsJsonObject("rule_desc").addProperty("race_cup_rate", ClanEndpoints.CLAN_CUP / ClanEndpoints.TEAM_CUP);
        data.getAsJsonObject("clan_config").addProperty("permission_imgurl", SkinEndpoints.imageBase(request) + "clan_permission.png");
        data.getAsJsonObject("clan_config").add("reward_explain_config", ClanEndpoints.gradesConfig(SkinEndpoints.imageBase(request)));
        data.getAsJsonObject("clan_config").add("reward_config", ClanEndpoints.gradesConfig(SkinEndpoints.imageBase(request)));
        data.add("social_config", com.talvavia.snake.standin.api.social.CharmRankEndpoint.socialConfig(SkinEndpoints.imageBase(request)));
        data.add("wedding_config", WeddingResources.config(request.headers.get("Host")));
        data.getAsJsonObject("share_config").getAsJsonObject("game_invite").addProperty("url",
                "http://" + request.headers.get("Host") + "/team_invite?uid={uid}&team_id={team_id}");
        data.addProperty("sub_config", "http://" + request.headers.get("Host") + "/" + SubConfigEndpoint.PATH);
        return Reply.ok(data);
    }
}
