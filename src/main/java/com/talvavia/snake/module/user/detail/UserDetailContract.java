package com.talvavia.snake.module.user.detail;

/**
 * MVP contract of the account tab of a profile: the view that UserCarePresenter drives, and the
 * actions the profile's panels hand to the presenter.
 */
public interface UserDetailContract {

    interface View {
        void showToast(String text);

        void showLoading();

        void dismissLoading();

        void refreshProfileAndPanel();

        void refreshSignature();

        void showLoginDialog();

        void confirmUnfollow();

        void showCareTips();

        void onCareClick();

        void editUserData();

        void changeAvatar();

        void sendGift();

        void openChat();
    }

    interface Presenter extends UserCareContract.UserCarePresenter {
        void reloadInfo();

        void onFollowClicked();

        void onChatClicked();

        void onUserInfoClicked();

        void blockUser();

        void unblockUser();

        void onDialogClosed();

        boolean checkLoggedIn();
    }
}
