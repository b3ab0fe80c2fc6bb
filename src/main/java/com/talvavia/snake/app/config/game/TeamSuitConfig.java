package com.talvavia.snake.app.config.game;

import com.talvavia.snake.app.config.skin.SkinCacheUtil;
import com.talvavia.snake.model.store.ConfigManager;

/**
 * The team-mode snake suit ("team_suit" in the online game config): preloads its head and body
 * images, which TextureContacts.Team draws in team matches.
 */
public class TeamSuitConfig {

    public static void prevLoadRes() {
        OlGameConfig.TeamSuit teamSuit = ConfigManager.getInstance().config.olGameConfig.teamSuit;
        loadUrls(teamSuit.head);
        loadUrls(teamSuit.body);
    }

    private static void loadUrls(String[] urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            SkinCacheUtil.loadSingleImage(url);
        }
    }
}
