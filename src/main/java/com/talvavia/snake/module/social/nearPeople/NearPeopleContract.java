/*
 * Declares the callbacks the near-people presenter uses to drive its screen: redraw the list, ask
 * before unfollowing, and refresh everything.
 */
package com.talvavia.snake.module.social.nearPeople;

import com.talvavia.snake.lib.interfaces.BackPressHandler;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleInfo;

public interface NearPeopleContract {
    interface View2 extends BackPressHandler{

        void updateList();

        void confirmUnfollow(NearPeopleInfo info);

        void refreshAll();
    }
}
