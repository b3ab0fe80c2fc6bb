/*
 * Callbacks through which the loader asks the panel to refresh, reports a message, or hands over a
 * loaded user list.
 */
package com.talvavia.snake.online.main.ui.makeTeam.socialPanel;

import com.talvavia.snake.model.entity.user.UserInfo;

import java.util.List;

public interface SocialPanelContract {
    interface PanelListener {
        void onRefresh();
        void onError(String msg);
        void onListLoaded(List<UserInfo> users);
    }
}
