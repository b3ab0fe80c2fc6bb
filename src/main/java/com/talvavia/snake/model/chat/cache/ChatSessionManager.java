/*
 * Ties clan-related chat state to whether the logged-in user has a clan id in `LoginUserStore`.
 * Without a clan, stored clan messages are deleted and the clan cache is cleared, and a
 * conversation sort mode of 3 falls back to 1. With a clan, only expired clan messages are
 * removed. The matching join or quit event is then posted on the EventBus.
 */
package com.talvavia.snake.model.chat.cache;

import android.text.TextUtils;

import com.talvavia.snake.model.event.ClanJoinedEvent;
import com.talvavia.snake.model.event.ClanQuitEvent;
import com.talvavia.snake.module.login.LoginUserStore;

import org.greenrobot.eventbus.EventBus;

public class ChatSessionManager {

    public static ChatSessionManager getInstance() {
        // The holder class is initialised on the first call, and the JVM makes that initialisation
        // thread-safe.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static final ChatSessionManager INSTANCE = new ChatSessionManager();
    }

    public void refreshSession() {
        boolean noClan = TextUtils.isEmpty(LoginUserStore.getClanId());
        if (noClan) {
            ClanMsgManager.getInstance().deleteAll();
        } else {
            ClanMsgManager.getInstance().deleteExpired();
        }
    }

    /**
     * Returns true exactly when the clan id is non-empty; it does not check the login itself.
     */
    public boolean isLoggedIn() {
        boolean noClan = TextUtils.isEmpty(LoginUserStore.getClanId());
        return !noClan;
    }

    public void notifyLoginState() {
        if (isLoggedIn()) {
            EventBus.getDefault().post(new ClanJoinedEvent());
        } else {
            ClanMsgManager.getInstance().clear();

            // Sort mode 3 is left only when the user has no clan, and mode 1 replaces it.
            if (ConversationManager.getInstance().getSortMode() == 3) {
                ConversationManager.getInstance().setSortMode(1);
            }

            EventBus.getDefault().post(new ClanQuitEvent());
        }
    }

}
