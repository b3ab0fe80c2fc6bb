/*
 * Static entry points that act on the four clan caches together. init forces each singleton into
 * existence, so ClanApplyCache and ClanMatchHistoryCache read their saved JSON then. clearData
 * starts a network refresh of each with no callback, while refreshAll drops in-memory state,
 * clears ClanPrefs and blanks four storage files on a pool thread.
 */
package com.talvavia.snake.model.clan.cache;

import com.talvavia.snake.helper.prefs.ClanPrefs;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ClanCacheManager {
    public static void init() {
        ClanApplyCache.getInstance();
        ClanMatchHistoryCache.getInstance();
        ClanRaceSchedule.getInstance();
        ClanMemberManager.getInstance();
    }

    public static void clearData() {
        ClanApplyCache.getInstance().requestApplies(null);
        ClanMatchHistoryCache.getInstance().requestHistory(null);
        ClanRaceSchedule.getInstance().fetchRaceInfo(null);
        ClanMemberManager.getInstance().refreshMembers((BaseHandler.ResultCallback)null);
    }


    public static void refreshAll() {
        ClanApplyCache.getInstance().clearModel();
        ClanMatchHistoryCache.getInstance().clearModel();
        ClanRaceSchedule.getInstance().clear();
        ClanMemberManager.getInstance().clear();
        ClanPrefs.clearClanPrefs();
        NormalThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // These keys must match those the caches read from, such as clan_apply.a in
                // ClanApplyCache.
                LocalStorage.save("clan_apply.a", "");
                LocalStorage.save("clan_match_history.a", "");
                LocalStorage.save("clan_match.a", "");
                LocalStorage.save("clan_members.a", "");
            }
        });
    }
}
