/*
 * Routes the user into the clan screens. Guests get a login dialog instead. A user who already has
 * a clan id opens that clan's info page, and the "is_clan_unlock_show" flag is then set. Anyone
 * else gets the join view.
 */
package com.talvavia.snake.module.clan;

import android.content.Context;
import android.text.TextUtils;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;

public class ClanEntry {

    private static void markUnlockHintShown() {
        UserPrefs prefs = UserPrefs.getInstance();
        // The flag is written only while it is still false, so later visits leave the stored value
        // alone.
        if (!prefs.getBoolean("is_clan_unlock_show", false)) {
            prefs.putBoolean("is_clan_unlock_show", true);
        }
    }

    public static void enterClan(Context context) {
        if (LoginUserStore.isGuestLogin()) {
            LoginDialog.show(context, "LP04", null);
            return;
        }
        if (!TextUtils.isEmpty(LoginUserStore.getClanId())) {
            openClanInfo(context);
        } else {
            openJoinView(context);
        }
    }

    public static void openJoinView(Context context) {
        ClanJoinView.show(context);
    }

    private static void openClanInfo(Context context) {
        ClanInfoView.show(context, LoginUserStore.getClanId());
        markUnlockHintShown();
    }

}
