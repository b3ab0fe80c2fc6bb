package com.talvavia.snake.standin.api;

import com.talvavia.snake.standin.api.home.BetaStateEndpoint;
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
        // the home screen (issue 5)
        server.register("config/get_beta_state", new BetaStateEndpoint());
    }
}
