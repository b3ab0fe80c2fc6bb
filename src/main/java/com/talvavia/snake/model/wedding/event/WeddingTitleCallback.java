/*
 * Builds the wedding title from two user-info lookups. The first nickname, shortened if long, is
 * kept in title, and a second lookup then starts with baseTitle as the user id. Its handler,
 * WeddingTitleUserCallback, reads title and done from this object.
 */
package com.talvavia.snake.model.wedding.event;

import com.talvavia.snake.model.userinfo.cache.UserInfoLoader;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.network.api.user.UserInfoListener;

// Loads the first partner's nickname, then the second one's to build the wedding title
final class WeddingTitleCallback implements UserInfoListener {
    final String baseTitle;
    final Runnable done;
    String title;

    WeddingTitleCallback(String baseTitle, Runnable done) {
        this.baseTitle = baseTitle;
        this.done = done;
        this.title = "";
    }

    @Override
    public void onSuccess(UserInfo result) {
        this.title = result.nickname;
        // Nicknames of 7 or more characters keep their first 6 plus "...": "Snowflake" becomes
        // "Snowfl...", while a 6-character name stays whole.
        if (this.title.length() >= 7) {
            this.title = this.title.substring(0, 6) + "...";
        }

        UserInfoLoader.getInstance().loadUserInfo(this.baseTitle, new WeddingTitleUserCallback(this));
    }

    /**
     * A failed lookup ends the chain: no second lookup is made, no title is written and done never
     * runs.
     */
    @Override
    public void onFail(String errorMsg) {
    }
}
