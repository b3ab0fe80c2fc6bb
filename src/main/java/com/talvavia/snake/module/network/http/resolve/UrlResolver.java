package com.talvavia.snake.module.network.http.resolve;

import com.talvavia.snake.module.network.http.SnakeApiHosts;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;

/**
 * Final url of a request: the game's own hosts go over https when the server's https switch is on.
 */
public class UrlResolver {

    public static String resolve(String url) {
        if (url != null && url.startsWith("http://") && OnlineBetaManager.isHttpsEnabled()
                && SnakeApiHosts.isKnownHost(url)) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }
}
