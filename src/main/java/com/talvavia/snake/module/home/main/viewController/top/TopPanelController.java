/*
 * Controls the home screen's top bar: the user info header, currency display, friend, mail,
 * settings and wifi buttons, and the latency badge. Latency updates pick the wifi icon and pass
 * the value to the badge. Tapping the wifi icon toggles the badge. refreshUserInfo rebuilds the
 * header and hides the friend button for guests. setHorizontalPadding applies a shared horizontal
 * inset across the bar's pieces.
 */
package com.talvavia.snake.module.home.main.viewController.top;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.base.BaseViewHolder;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.module.home.main.viewController.top.rightButton.FriendIconView;
import com.talvavia.snake.module.home.main.viewController.top.rightButton.MailIconView;
import com.talvavia.snake.module.home.main.viewController.top.rightButton.SettingIconView;
import com.talvavia.snake.module.home.main.viewController.top.rightButton.WifiIconView;
import com.talvavia.snake.module.login.LoginUserStore;

public class TopPanelController extends BaseViewHolder {

    private HomeUserInfoView userInfoView;

    private FriendIconView friendIcon;

    private MailIconView mailIcon;

    private SettingIconView settingIcon;

    private WifiIconView wifiIcon;

    private HomeNetQualityView netQualityView;

    private AllMyCurrencyView currencyView;

    private FrameLayout rightButtonLayout;

    /**
     * Views must be bound before refreshSetting, which calls into settingIcon.
     */
    public TopPanelController(View view) {
        super(view);
        bindViews();

        refreshSetting();
    }

    private void bindViews() {
        userInfoView = (HomeUserInfoView) findView(R.id.home_score_view);
        currencyView = (AllMyCurrencyView) findView(R.id.home_top_currency_view);

        friendIcon = (FriendIconView) findView(R.id.home_top_friend_view);
        mailIcon = (MailIconView) findView(R.id.home_top_email_view);
        settingIcon = (SettingIconView) findView(R.id.home_top_setting_view);
        wifiIcon = (WifiIconView) findView(R.id.home_top_wifi_view);
        netQualityView = (HomeNetQualityView) findView(R.id.home_top_wifi_pop_view);
        rightButtonLayout = (FrameLayout) findView(R.id.home_top_button_layout);

        // Only the currencies not hidden here stay on the home bar, since crystals and happy coins
        // are turned off.
        currencyView.setCrystalVisible(false);
        currencyView.setHappyCoinVisible(false);

        wifiIcon.setOnClickListener(wifiClickListener);
    }

    private SingleClickListener wifiClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (wifiIcon == v) {
                netQualityView.toggle();
            }
        }
    };

    /**
     * The event argument is not read. Any user-info change triggers a full refresh of the header.
     */
    public void onUserInfoChanged(FragmentContainer evt) {
        refreshUserInfo();
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        boolean isGuestLogin = LoginUserStore.isGuestLogin();

        userInfoView.refresh();

        setFriendVisible(!isGuestLogin);
    }

    /**
     * 网络信号变化更新监听
     */
    public void updateNetQuality(int ms) {
        setSignalIcon(ms);
    }

    public void refreshMail() {
        mailIcon.refreshDot();
    }

    /**
     * The latency thresholds match HomeNetQualityView.setSignal. For example, 150 ms selects the
     * middle wifi icon and a yellow badge, and 250 ms selects the low icon and a red badge.
     */
    public void setSignalIcon(int ms) {
        int signalresId = 0;
        if (ms < 100) {
            signalresId = R.drawable.signal_icon_new_high;

        } else if (ms < 200) {
            signalresId = R.drawable.signal_icon_new_middle;
        } else {
            signalresId = R.drawable.signal_icon_new_low;
        }

        wifiIcon.setIcon(signalresId);
        netQualityView.setSignal(ms);
    }

    /**
     * Despite its name, this sets the header's new-message flag and so only affects the indicator
     * dot, not the qualifying row.
     */
    public void setQualifyingVisible(boolean visible) {
        userInfoView.setNewMessage(visible);
    }

    public void refreshFriend() {
        friendIcon.refreshDot();
    }

    /**
     * The header gets inner padding, while the latency badge and button group get the same value
     * plus 10dp as a right margin. The badge needs a FrameLayout parent and the button group a
     * LinearLayout parent, matching the casts.
     */
    public void setHorizontalPadding(int padding) {
        userInfoView.setPadding(padding, 0, padding, 0);

        FrameLayout.LayoutParams rankViewParam = (FrameLayout.LayoutParams) netQualityView
                .getLayoutParams();
        rankViewParam.rightMargin = padding + DensityUtil.dpToPx(10);
        netQualityView.setLayoutParams(rankViewParam);

        LinearLayout.LayoutParams settingParam = (LinearLayout.LayoutParams) rightButtonLayout.getLayoutParams();
        settingParam.rightMargin = padding + DensityUtil.dpToPx(10);
        rightButtonLayout.setLayoutParams(settingParam);
    }

    public void setFriendVisible(boolean isVisible) {
        friendIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void refreshSetting() {
        settingIcon.refreshDot();
    }

}
