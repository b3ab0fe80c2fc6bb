package com.talvavia.snake.standin.api;

import com.talvavia.snake.standin.api.home.BetaStateEndpoint;
import com.talvavia.snake.standin.api.social.BroadcastEndpoints;
import com.talvavia.snake.standin.api.social.ClanEndpoints;
import com.talvavia.snake.standin.api.social.EatClubEndpoints;
import com.talvavia.snake.standin.api.social.FriendEndpoints;
import com.talvavia.snake.standin.api.social.MailEndpoints;
import com.talvavia.snake.standin.api.social.UserScoreEndpoint;
import com.talvavia.snake.standin.api.ad.AdConfigEndpoint;
import com.talvavia.snake.standin.api.start.ConfigV4Endpoint;
import com.talvavia.snake.standin.api.start.GetUserInfoEndpoint;
import com.talvavia.snake.standin.api.start.MsAddressEndpoint;
import com.talvavia.snake.standin.api.start.PublicNewsEndpoint;
import com.talvavia.snake.standin.api.start.SplashConfigEndpoint;
import com.talvavia.snake.standin.api.start.TencentLoginEndpoint;
import com.talvavia.snake.standin.api.start.VisitorLoginEndpoint;

/**
 * Stand-in part (the game's HTTP API server): the one place where endpoints are registered, one
 * handler per path (paths relative to ApiUrls.baseUrl). Each part adds its own lines here.
 */
public class Endpoints {

    public static void registerAll(ApiServer server) {
        // the start (issue 4)
        server.register("config/splash_config", new SplashConfigEndpoint());
        server.register("config/config_v4_android", new ConfigV4Endpoint());
        server.register("config/public_news_config", new PublicNewsEndpoint());
        server.register("config/get_ms_address", new MsAddressEndpoint());
        server.register("login_api/visitor_login", new VisitorLoginEndpoint());
        server.register("user_api/get_user_info", new GetUserInfoEndpoint());
        server.register("login_api/qq_login_v2", new TencentLoginEndpoint(12));
        server.register("login_api/wechat_login_v2", new TencentLoginEndpoint(13));
        // ads (issue 10)
        server.register("config/get_ad_config", new AdConfigEndpoint());
        // the home screen (issue 5)
        server.register("config/get_beta_state", new BetaStateEndpoint());
        // social: mail, friends, profile, clans, broadcasts, eat club (issue 8)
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
        server.register("broadcast_api/send_broadcast", new BroadcastEndpoints.Send());
        server.register("broadcast_api/get_broadcast_list", new BroadcastEndpoints.ListPage());
        server.register("activity_api/get_eat_club", new EatClubEndpoints.Club());
        server.register("activity_api/get_club_task_reward", new EatClubEndpoints.TaskReward());
        server.register("activity_api/get_club_box_reward", new EatClubEndpoints.BoxReward());
    }
}
