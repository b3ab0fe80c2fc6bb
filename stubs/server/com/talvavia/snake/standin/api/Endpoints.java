package com.talvavia.snake.standin.api;

import com.talvavia.snake.standin.api.game.LifeEndpoints;
import com.talvavia.snake.standin.api.game.ScoreEndpoint;
import com.talvavia.snake.standin.api.home.BetaStateEndpoint;
import com.talvavia.snake.standin.api.home.LittleGameEndpoint;
import com.talvavia.snake.standin.api.home.PieceEndpoints;
import com.talvavia.snake.standin.api.home.StartBannerEndpoint;
import com.talvavia.snake.standin.api.online.OnlineResultEndpoints;
import com.talvavia.snake.standin.api.robcoin.HappyCoinEndpoints;
import com.talvavia.snake.standin.api.skins.SkinEndpoints;
import com.talvavia.snake.standin.api.social.BanWordEndpoint;
import com.talvavia.snake.standin.api.social.BroadcastEndpoints;
import com.talvavia.snake.standin.api.social.CharmRankEndpoint;
import com.talvavia.snake.standin.api.social.NearbyEndpoints;
import com.talvavia.snake.standin.api.social.NotifySwitchEndpoint;
import com.talvavia.snake.standin.api.social.ProfileJobEndpoints;
import com.talvavia.snake.standin.api.social.ClanEndpoints;
import com.talvavia.snake.standin.api.social.ClanMembersEndpoint;
import com.talvavia.snake.standin.api.social.ClanManageEndpoints;
import com.talvavia.snake.standin.api.social.EatClubEndpoints;
import com.talvavia.snake.standin.api.social.FriendEndpoints;
import com.talvavia.snake.standin.api.social.MailEndpoints;
import com.talvavia.snake.standin.api.social.MarryEndpoints;
import com.talvavia.snake.standin.api.social.RedPacketEndpoint;
import com.talvavia.snake.standin.api.social.SubConfigEndpoint;
import com.talvavia.snake.standin.api.social.UserScoreEndpoint;
import com.talvavia.snake.standin.api.ad.AdConfigEndpoint;
import com.talvavia.snake.standin.api.ad.VerifyRewardAdEndpoint;
import com.talvavia.snake.standin.api.store.ChargePackEndpoints;
import com.talvavia.snake.standin.api.store.ChipEndpoints;
import com.talvavia.snake.standin.api.store.EventEndpoints;
import com.talvavia.snake.standin.api.store.LotteryEndpoints;
import com.talvavia.snake.standin.api.store.ProfileEndpoints;
import com.talvavia.snake.standin.api.store.RaceEndpoints;
import com.talvavia.snake.standin.api.store.RankEndpoints;
import com.talvavia.snake.standin.api.store.SignInEndpoints;
import com.talvavia.snake.standin.api.store.StoreEndpoints;
import com.talvavia.snake.standin.api.start.ConfigV4Endpoint;
import com.talvavia.snake.standin.api.start.GetUserInfoEndpoint;
import com.talvavia.snake.standin.api.start.MsAddressEndpoint;
import com.talvavia.snake.standin.api.start.PublicNewsEndpoint;
import com.talvavia.snake.standin.api.pay.OrderEndpoints;
import com.talvavia.snake.standin.api.phone.PhoneEndpoints;
import com.talvavia.snake.standin.api.upload.Reports;
import com.talvavia.snake.standin.api.upload.Storage;
import com.talvavia.snake.standin.api.start.PluginEndpoint;
import com.talvavia.snake.standin.api.start.SplashConfigEndpoint;
import com.talvavia.snake.standin.api.start.SuperLoginEndpoint;
import com.talvavia.snake.standin.api.start.TencentLoginEndpoint;
import com.talvavia.snake.standin.api.start.VisitorLoginEndpoint;
import com.talvavia.snake.standin.api.watch.LiveRaceEndpoints;
import com.talvavia.snake.standin.api.watch.VideoEndpoints;

/**
 * Stand-in part (the game's HTTP API server): the one place where endpoints are registered, one
 * handler per path (paths relative to ApiUrls.baseUrl).
 */
public class Endpoints {

    public static void registerAll(ApiServer server) {
        // the start
        server.register("config/splash_config", new SplashConfigEndpoint());
        server.register("config/config_v4_android", new ConfigV4Endpoint());
        server.register("config/public_news_config", new PublicNewsEndpoint());
        server.register("config/get_ms_address", new MsAddressEndpoint());
        server.register("login_api/visitor_login", new VisitorLoginEndpoint());
        server.register("user_api/get_user_info", new GetUserInfoEndpoint());
        server.register("login_api/qq_login_v2", new TencentLoginEndpoint(12));
        server.register("login_api/wechat_login_v2", new TencentLoginEndpoint(13));
        // ads, pay, phone, upload
        server.register("config/get_ad_config", new AdConfigEndpoint());
        server.register("ad_show_api/verify_reward_ad", new VerifyRewardAdEndpoint());
        server.register("event_api/get_piece_state", new PieceEndpoints.State());
        server.register("event_api/get_event_piece", new PieceEndpoints.EventPiece());
        server.register("order_api/create_order", new OrderEndpoints.Create());
        server.register("order_api/check_order_finished", new OrderEndpoints.CheckFinished());
        server.register("login_api/get_phone_code", new PhoneEndpoints.GetCode());
        server.register("login_api/update_phone", new PhoneEndpoints.UpdatePhone());
        server.register("config/get_upload_token", new Storage.Token());
        // the home screen
        server.register("config/get_beta_state", new BetaStateEndpoint());
        server.register("chest_api/get_online_chest", new OnlineResultEndpoints.FreeResult());
        server.register("score_api/get_qualifying_result", new OnlineResultEndpoints.TeamResult());
        server.register("score_api/get_race_result", new OnlineResultEndpoints.RaceResult());
        server.register("activity_api/get_banner_list", new StartBannerEndpoint());
        // social: mail, friends, profile, clans, broadcasts, eat club
        server.register("inbox_api/get_mail_list", new MailEndpoints.MailList());
        server.register("inbox_api/get_reward", new MailEndpoints.Reward());
        server.register("inbox_api/mark_read", new MailEndpoints.MarkRead());
        server.register("friend_api/search_user_by_uid", new FriendEndpoints.SearchByUid());
        server.register("friend_api/add_following", new FriendEndpoints.AddFollowing());
        server.register("friend_api/delete_following", new FriendEndpoints.DeleteFollowing());
        server.register("score_api/get_user_score_info", new UserScoreEndpoint());
        server.register("clan_api/create_clan", new ClanEndpoints.Create());
        server.register("clan_api/get_clan_info", new ClanEndpoints.Info());
        server.register("clan_api/search_clan", new ClanEndpoints.Search());
        server.register("clan_api/apply_join_clan", new ClanEndpoints.ApplyJoin());
        server.register("clan_api/get_clan_recommend", new ClanEndpoints.Recommend());
        server.register("clan_api/get_clan_member_list", new ClanMembersEndpoint());
        server.register("clan_api/get_can_be_invited_friend", new ClanManageEndpoints.Invitable());
        server.register("clan_api/invite_join_clan", new ClanManageEndpoints.Invite());
        server.register("clan_api/get_clan_invite_list", new ClanManageEndpoints.InviteList());
        server.register("clan_api/approve_clan_invite", new ClanManageEndpoints.ApproveInvite());
        server.register("clan_api/ignore_clan_invite", new ClanManageEndpoints.IgnoreInvite());
        server.register("clan_api/exit_clan", new ClanManageEndpoints.Exit());
        server.register("clan_api/change_member_role_v2", new ClanManageEndpoints.ChangeRole());
        server.register("clan_api/kick_out_member", new ClanManageEndpoints.Kick());
        server.register("clan_api/update_clan_name", new ClanManageEndpoints.Rename());
        server.register("clan_api/update_clan_info", new ClanManageEndpoints.Update());
        server.register("clan_api/get_clan_apply_list", new ClanManageEndpoints.ApplyList());
        server.register("clan_api/approve_clan_apply", new ClanManageEndpoints.Apply(true));
        server.register("clan_api/ignore_clan_apply", new ClanManageEndpoints.Apply(false));
        server.register("broadcast_api/send_broadcast", new BroadcastEndpoints.Send());
        server.register("broadcast_api/get_broadcast_list", new BroadcastEndpoints.ListPage());
        server.register("activity_api/get_eat_club", new EatClubEndpoints.Club());
        server.register("activity_api/get_club_task_reward", new EatClubEndpoints.TaskReward());
        server.register("activity_api/get_club_box_reward", new EatClubEndpoints.BoxReward());
        server.register("config/get_ban_word_info", new BanWordEndpoint());
        server.register("social_api/get_daily_charm_list", new CharmRankEndpoint());
        server.register("prop_api/receive_red_pack", new RedPacketEndpoint());
        server.register("nearby_api/upload_location", new NearbyEndpoints.UploadLocation());
        server.register("nearby_api/get_nearby", new NearbyEndpoints.Nearby());
        server.register("marry_api/get_church_info", new MarryEndpoints.ChurchInfo());
        server.register("marry_api/get_can_propose_list", new MarryEndpoints.CanProposeList());
        server.register("marry_api/propose", new MarryEndpoints.Propose());
        server.register("marry_api/deal_request", new MarryEndpoints.DealRequest());
        server.register("marry_api/mark_read", new MarryEndpoints.MarkRead());
        server.register("marry_api/divorce", new MarryEndpoints.Divorce());
        server.register("marry_api/get_create_wedding_state", new MarryEndpoints.CreateWeddingState());
        server.register("marry_api/update_invitation", new MarryEndpoints.UpdateInvitation());
        server.register("marry_api/get_wedding_info", new MarryEndpoints.WeddingInfo());
        server.register("marry_api/wedding_invite", new MarryEndpoints.WeddingInvite());
        server.register(SubConfigEndpoint.PATH, new SubConfigEndpoint());
        server.register("clan_api/change_clan_notify", new NotifySwitchEndpoint("clan_notify"));
        server.register("friend_api/change_follower_notify", new NotifySwitchEndpoint("follower_notify"));
        server.register("user_api/update_signature", new ProfileJobEndpoints.UpdateSignature());
        server.register("user_api/update_nickname", new ProfileJobEndpoints.UpdateNickname());
        server.register("user_api/update_gender", new ProfileJobEndpoints.UpdateGender());
        server.register("friend_api/add_black_user", new ProfileJobEndpoints.Black(true));
        server.register("friend_api/delete_black_user", new ProfileJobEndpoints.Black(false));
        server.register("friend_api/get_user_black_list", new ProfileJobEndpoints.BlackList());
        server.register("social_api/care", new ProfileJobEndpoints.Care());
        server.register("user_api/delete_photo", new ProfileJobEndpoints.DeletePhoto());
        server.register("user_api/report_photo", new ProfileJobEndpoints.ReportPhoto());
        // store, backpack, card bags, sign-in, lottery, ranks, season, champions race, activities
        server.register("skin_api/buy_store_item", new StoreEndpoints.BuyStoreItem());
        server.register("skin_api/get_user_store_item", new StoreEndpoints.UserStoreItem());
        server.register("chest_api/draw_card", new StoreEndpoints.DrawCard());
        server.register("chest_api/get_draw_card_state", new StoreEndpoints.DrawCardState());
        server.register("reward_api/get_check_in_state", new SignInEndpoints.State());
        server.register("reward_api/check_in", new SignInEndpoints.CheckIn());
        server.register("event_api/get_lottery_state", new LotteryEndpoints.State());
        server.register("event_api/join_lottery", new LotteryEndpoints.Join());
        server.register("event_api/upload_user_address", new LotteryEndpoints.UploadAddress());
        server.register("top_list_v2/get_top_list_v2", new RankEndpoints.TopList());
        server.register("top_list_v2/get_user_province_top_list", new RankEndpoints.ProvinceTopList());
        server.register("top_list_v2/get_clan_top_list_v2", new RankEndpoints.ClanTopList());
        server.register("score_api/get_rank", new RankEndpoints.Rank());
        server.register("score_api/get_prime_info", new RankEndpoints.PrimeInfo());
        server.register("score_api/get_season_reward", new RankEndpoints.SeasonReward());
        server.register("score_api/get_season_notify", new RankEndpoints.SeasonNotify());
        server.register("race_api/get_race_state", new RaceEndpoints.RaceState());
        server.register("race_api/enter_race", new RaceEndpoints.EnterRace());
        server.register("race_api/create_squad", new RaceEndpoints.CreateSquad());
        server.register("race_api/invite_user", new RaceEndpoints.InviteUser());
        server.register("race_api/leave_squad", new RaceEndpoints.LeaveSquad());
        server.register("race_api/confirm_squad", new RaceEndpoints.Acknowledge());
        server.register("race_api/deal_squad_invite", new RaceEndpoints.DealInvite());
        server.register("race_api/get_squad_info", new RaceEndpoints.SquadInfo());
        server.register("race_api/get_bet_info", new RaceEndpoints.BetInfo());
        server.register("race_api/bet", new RaceEndpoints.Bet());
        server.register("race_api/get_exchange_store", new RaceEndpoints.ExchangeStore());
        server.register("race_api/bet_coin_exchange", new RaceEndpoints.BetCoinExchange());
        server.register("race_api/cheer", new RaceEndpoints.Cheer());
        server.register("race_api/get_final_reward", new RaceEndpoints.FinalReward());
        server.register("race_api/get_watch_list", new LiveRaceEndpoints.WatchList());
        server.register("race_api/get_video_list", new VideoEndpoints.VideoList());
        server.register("race_api/get_bet_record", new RaceEndpoints.BetRecord());
        server.register("race_api/get_bet_rate", new RaceEndpoints.BetRate());
        server.register("race_api/get_game_stat", new RaceEndpoints.GameStat());
        server.register("race_api/get_group_info", new RaceEndpoints.GroupInfo());
        server.register("event_api/get_event_list", new EventEndpoints.EventList());
        server.register("event_api/exchange_reward", new EventEndpoints.ExchangeReward());
        server.register("event_api/upload_game_share", new EventEndpoints.UploadGameShare());
        server.register("skin_api/compose_outward", new ChipEndpoints.ComposeOutward());
        server.register("skin_api/sell_chip_v2", new ChipEndpoints.SellChip());
        server.register("reward_api/get_charge_pack_config", new ChargePackEndpoints.ChargePackConfig());
        server.register("reward_api/get_first_charge_reward", new ChargePackEndpoints.FirstChargeReward());
        server.register("user_api/update_user_info", new ProfileEndpoints.UpdateUserInfo());
        // the goods catalogue, wearing goods, the pay guide pack (skins)
        server.register("skin_api/get_skin_list", new SkinEndpoints.SkinList());
        server.register("skin_api/use_limited_skin", new SkinEndpoints.UseSkin());
        server.register("skin_api/use_limited_kill_style", new SkinEndpoints.UseKillStyle());
        server.register("activity_api/get_pay_guide_pack_info", new SkinEndpoints.PayGuidePack());
        // the bounty mode's happy coins
        server.register("top_list_v2/get_happy_top_list", new HappyCoinEndpoints.TopList());
        server.register("prop_api/buy_happycoin", new HappyCoinEndpoints.Buy());
        server.register("prop_api/happycoin_low_income", new HappyCoinEndpoints.LowIncome());
        server.register("score_api/get_happycoin_result", new HappyCoinEndpoints.Result());
        // the endless and limit games' settle
        server.register("top_list_v2/update_score", new ScoreEndpoint());
        // the Life game's revive and settle
        server.register("prop_api/relive_v2", new LifeEndpoints.Relive());
        server.register("top_list_v2/update_excite_score", new LifeEndpoints.Score());
        // more social calls: followers, tops, cares, gifts and the clan race
        server.register("friend_api/get_follower_list", new FriendEndpoints.FollowerList());
        server.register("friend_api/get_new_follower_num", new FriendEndpoints.NewFollowerNum());
        server.register("user_api/get_target_user_info", new FriendEndpoints.TargetUserInfo());
        server.register("share_api/get_share_info", new FriendEndpoints.ShareInfo());
        server.register("top_list_v2/get_marry_top_list", new MarryEndpoints.TopList());
        server.register("top_list_v2/get_excite_top_list", new LifeEndpoints.ExciteTopList());
        server.register("social_api/get_history_charm_top_list", new CharmRankEndpoint.History());
        server.register("social_api/get_new_care_num", new ProfileJobEndpoints.NewCareNum());
        server.register("social_api/inspect_care_list", new ProfileJobEndpoints.InspectCareList());
        server.register("social_api/get_care_top_list", new ProfileJobEndpoints.CareTopList());
        server.register("social_api/get_gift_log", new ProfileJobEndpoints.GiftLog());
        server.register("social_api/get_user_gift_list", new ProfileJobEndpoints.UserGiftList());
        server.register("clan_api/get_race_info", new ClanEndpoints.RaceInfo());
        server.register("clan_api/get_race_task_reward", new ClanEndpoints.RaceTaskReward());
        server.register("clan_api/get_race_perform_v2", new ClanEndpoints.RacePerform());
        server.register("clan_api/get_clan_event_list", new ClanEndpoints.EventList());
        server.register("clan_api/get_clan_season_reward", new ClanEndpoints.SeasonReward());

        // logins, plugin, reports, uploads, settings and the home screen's activities
        server.register("login_api/phone_login", new PhoneEndpoints.Login());
        server.register("login_api/super_login", new SuperLoginEndpoint());
        server.register("plugin_api/get_plugin", new PluginEndpoint());
        for (String report : new String[] {"ad_api/ad_count", "upload_api/ad_count_native", "upload_api/recommend_perform",
                "upload_api/online_game_perform", "upload_api/illegal_avatar", "upload_api/app_active_time",
                "upload_api/game_background"}) {
            server.register(report, new Reports());
        }
        server.register("tool_api/upload_log", new Storage.Logs());
        server.register("user_api/upload_photo", new ProfileJobEndpoints.UploadPhoto());
        server.register("user_api/update_game_setting", new NotifySwitchEndpoint.GameSetting());
        server.register("event_api/send_piece", new PieceEndpoints.Send());
        server.register("event_api/get_piece_reward", new PieceEndpoints.Reward());
        server.register("event_api/get_spring_red_pack", new EventEndpoints.SpringRedPack());
        server.register("event_api/get_springshare_state", new EventEndpoints.SpringShareState());
        server.register("event_api/get_springshare_reward", new EventEndpoints.SpringShareReward());
        server.register("event_api/get_recall_state", new EventEndpoints.RecallState());
        server.register("event_api/get_return_reward", new EventEndpoints.ReturnReward());
        server.register("event_api/upload_race_watch", new EventEndpoints.RaceWatch());

        // store, pay, rank and season endpoints the program calls
        server.register("activity_api/get_user_pay_state", new OrderEndpoints.UserPayState());
        server.register("comment_api/get_comment_reward", new ProfileEndpoints.CommentReward());
        server.register("user_api/get_user_coin", new ProfileEndpoints.UserCoin());
        server.register("prop_api/get_remain_diamond", new LifeEndpoints.RemainDiamond());
        server.register("prop_api/upgrade_excite_prop", new LifeEndpoints.UpgradeProp());
        server.register("reward_api/get_pack_reward", new ChargePackEndpoints.PackReward());
        server.register("reward_api/get_ad_coin_reward", new ScoreEndpoint.AdCoinReward());

        // the little games of Home's new layout
        server.register("plugin_api/get_little_game", new LittleGameEndpoint());
    }
}
