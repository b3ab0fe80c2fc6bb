/*
 * Fetches the logged-in user's score, posts the charm value as a LongHolder event, and maps that
 * charm onto the configured charm levels. getCharmLevel picks the last level whose charmStart does
 * not exceed the charm, which assumes the configured list is sorted by ascending charmStart.
 * checkCharmLevelUp posts a CharmStateHolder when that level starts above the value stored under
 * "charm_level" in UserPrefs.
 */
package com.talvavia.snake.module.home.main.logic;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.CharmSocialConfig;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.module.home.main.event.time.LongHolder;
import com.talvavia.snake.module.home.main.event.CharmStateHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.handler.request.UserScoreHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CharmLevelManager {
    public static void syncCharmInfo() {
        FriendRankCache.getInstance().loadUserScore(LoginUserStore.getUid(), new UserScoreHandler.UserScoreCallback() {
            @Override
            public void onUserScore(UserScoreInfo userScoreInfo, JsonObject jsonObject) {
                // A null result posts nothing, and request errors are ignored, so the charm
                // display and level check simply wait for the next sync.
                if (userScoreInfo != null) {
                    EventBus.getDefault().post(new LongHolder(userScoreInfo.socialInfo.charm));
                    checkCharmLevelUp(userScoreInfo.socialInfo.charm);
                }
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    public static void checkCharmLevelUp(long currCharm) {
        CharmSocialConfig.CharmLevel level = getCharmLevel(currCharm);
        // The level must have a positive start and a start higher than the stored "charm_level",
        // so a level already recorded there does not fire the event again.
        if (level.charmStart > 0 && UserPrefs.getInstance().getInt("charm_level", 0) < level.charmStart) {
            EventBus.getDefault().post(new CharmStateHolder(true, level));
        }
    }

    public static CharmSocialConfig.CharmLevel getCharmLevel(long currCharm) {
        CharmSocialConfig.CharmLevel level;
        List<CharmSocialConfig.CharmLevel> charmLevels = ConfigManager.getInstance().config.charmSocialConfig.charmLevel;
        if (charmLevels == null || charmLevels.size() == 0) {
            level = new CharmSocialConfig.CharmLevel();
        } else {
            int maxLevel = charmLevels.size();
            // Shortcut for charm at or above the top level, so the loop below only has to handle
            // charm strictly inside the list.
            if (charmLevels.get(maxLevel - 1).charmStart <= currCharm) {
                level = charmLevels.get(maxLevel - 1);
            } else if (charmLevels.get(0).charmStart <= currCharm) {
                // Walks down looking for the band l where start(l) <= charm < start(l+1); with
                // starts 0, 100, 500 and charm 250 the check at l = 1 passes (100 <= 250 < 500)
                // and returns that level.
                for (int l = maxLevel - 2; l >= 0; l--) {
                    if (charmLevels.get(l).charmStart <= currCharm && charmLevels.get(l + 1).charmStart > currCharm) {
                        return charmLevels.get(l);
                    }
                }
                // Reached only if no band matched, which can happen only when the list is not in
                // ascending order.
                return new CharmSocialConfig.CharmLevel();
            } else {
                // Charm below the first level's start gets a freshly constructed level.
                level = new CharmSocialConfig.CharmLevel();
            }
        }
        return level;
    }
}
