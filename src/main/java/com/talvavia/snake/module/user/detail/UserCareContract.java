package com.talvavia.snake.module.user.detail;

/**
 * Contract of the care (守护) parts of a profile: the care button and panel call the presenter,
 * and the profile view is the view of the account tab.
 */
public interface UserCareContract {

    interface UserCarePresenter {
        void onCareClicked();
    }

    interface UserDetailContract extends com.talvavia.snake.module.user.detail.UserDetailContract.View {
    }
}
