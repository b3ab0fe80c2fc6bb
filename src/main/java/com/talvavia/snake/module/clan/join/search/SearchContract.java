/*
 * Defines the presenter-view pair for clan search. The view side also extends BackPressHandler. In
 * loadRecommend, a true argument makes the implementation show a loading dialog.
 */
package com.talvavia.snake.module.clan.join.search;

import com.talvavia.snake.lib.interfaces.BackPressHandler;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;

public interface SearchContract {
    interface SearchPresenter {
        void loadRankList();

        void applyToClan(ClanInfo clanInfo);

        void checkLoginThen(Runnable loginCallback, Runnable noLoginCallback);

        void searchClan(String keyword);

        void loadRecommend(boolean byUser);
    }

    interface SearchViewCallback extends BackPressHandler {
        void resetSearch();

        void onDataUpdated(boolean success);

        void onRankUpdated(boolean success);
    }
}
