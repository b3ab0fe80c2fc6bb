package com.talvavia.snake.model.store.item.config;

import com.talvavia.snake.model.store.DefaultSkinStore;

import java.util.List;

/**
 * The skin a team wears when its players' skins are not used: the default skin of the team's index.
 */
public class TeamSkinConfig {

    private static final TeamSkinConfig instance = new TeamSkinConfig();

    public static TeamSkinConfig getInstance() {
        return instance;
    }

    /**
     * An index past the end of the default list gives skin 0.
     */
    public int getDefaultSkinId(int teamIndex) {
        List<Integer> skinIds = DefaultSkinStore.getInstance().snapshot();
        return teamIndex >= 0 && teamIndex < skinIds.size() ? skinIds.get(teamIndex) : 0;
    }
}
