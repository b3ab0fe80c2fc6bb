package com.talvavia.snake.module.home.main.viewController.top.rightButton;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.module.home.main.widgets.TopRightSmallIconView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.setting.SettingsView;
import com.talvavia.snake.module.setting.operate.OperateSettingView;

public class SettingIconView extends TopRightSmallIconView {
    public SettingIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setIcon(R.drawable.home_icon_setting);
    }

    @Override
    public boolean needShowDot() {
        boolean showBindDot = !LoginUserStore.isGuestLogin()
                && LoginUserStore.isNotSpecialChannel()
                && !LoginUserStore.isPhoneBound()
                && !UserPrefs.getInstance().getBoolean("KEY_CLICK_BIND_PHONE", false);
        boolean showCertificationDot = LoginUserStore.getCertified() == 0
                && OperateSettingView.isMainChannel()
                && !UserPrefs.getInstance().getBoolean("KEY_HAS_ENTERED_VERIFY_NAME", false);

        // 有一个满足就显示
        return showCertificationDot || showBindDot;
    }

    @Override
    public void refresh() {
        SettingsView.show(getContext());
    }
}
