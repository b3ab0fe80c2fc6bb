/*
 * Thin singleton that writes a few clan-related values to preference stores. The silver III flag
 * goes to SnakePrefs under a key suffixed with the current uid, and the other two values go to
 * UserPrefs under fixed keys.
 */
package com.talvavia.snake.model.clan.cache;

import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.module.login.LoginUserStore;

/**
 * help for store simple data
 */
public class ClanPrefs {
    private static ClanPrefs instance;

    private ClanPrefs() {
    }

    public static ClanPrefs getInstance() {
        if (instance == null) {
            instance = new ClanPrefs();
        }
        return instance;
    }
    
    public void saveCreateClanId(String clanId) {
        UserPrefs.getInstance().putString("CREATE_CLAN_ID", clanId);
    }

    public void setSilverIIIClanStarted(boolean started) {
        // Because the uid is appended to the key, each logged-in user gets a separate flag.
        SnakePrefs.getInstance().setBoolean("SILVER_III_CLAN_START" + LoginUserStore.getUid(), started);
    }

    public void saveClanAnimId(String animId) {
        UserPrefs.getInstance().putString("CLAN_ANIM_ID", animId);
    }
}
