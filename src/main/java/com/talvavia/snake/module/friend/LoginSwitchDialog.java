/*
 * Login entry dialog offering QQ, WeChat and phone login, plus a generic login button that is
 * wired but hidden. show builds the view and passes it to DialogBuilder, and the constructor wires
 * everything, so the view is complete before build. While attached to a window the view is
 * subscribed on EventBus, and any BoolValue event closes it. The RewardCache channel code is set
 * on every visibility refresh and again before every login action.
 */
package com.talvavia.snake.module.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.model.startup.RewardCache;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.phone.bindphone.BindPhoneView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录入口选择界面
 */
public class LoginSwitchDialog extends DialogContainerView {
    private Context context;

    // 相关控件
    private TextView qqButton, wxButton, thirdButton, phoneButton;

    /**
     * 显示方法
     *
     * @param context 上下文
     */
    public static void show(Context context) {
        LoginSwitchDialog dialog = new LoginSwitchDialog(context);
        DialogBuilder.create()
                .setContentView(dialog)
                .setMode(1)
                .build();
    }

    public LoginSwitchDialog(Context context) {
        super(context);
        this.context = context;
        // The views exist once the constructor returns, so refreshPhoneVisibility may be called
        // any time after it.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.login_switch_dialog, this);
        setCloseButtonEnable(R.id.login_close_btn);
        qqButton = (TextView) findViewById(R.id.login_switch_qq_btn);
        wxButton = (TextView) findViewById(R.id.login_switch_wx_btn);
        thirdButton = (TextView) findViewById(R.id.login_switch_third_btn);
        phoneButton = (TextView) findViewById(R.id.home_visitor_login_phone_tv);
        qqButton.setOnClickListener(clickListener);
        wxButton.setOnClickListener(clickListener);
        thirdButton.setOnClickListener(clickListener);
        phoneButton.setOnClickListener(clickListener);

        thirdButton.setText("登录");

        // GONE takes no space and receives no clicks, so the third button's listener cannot fire
        // until it is made visible.
        thirdButton.setVisibility(GONE);
        qqButton.setVisibility(VISIBLE);
        wxButton.setVisibility(VISIBLE);

        refreshPhoneVisibility();
    }

    /**
     * 刷新phone的可见性
     */
    public void refreshPhoneVisibility() {
        // Setting the code here as well as in the click handler means it is already in place when
        // the dialog first shows.
        RewardCache.getInstance().channelCode = "LP05";
        if (LoginUserStore.isOfficialChannel()) {
            phoneButton.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the surrounding layout does
            // not shift between channels.
            phoneButton.setVisibility(INVISIBLE);
        }
    }

    OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            RewardCache.getInstance().channelCode = "LP05";
            switch (view.getId()) {
                case R.id.home_visitor_login_phone_tv:
                    BindPhoneView.show(getContext(), true);
                    break;
                case R.id.login_switch_qq_btn:
                    LoginHelper.startQqLogin(ContextUtil.getActivity(getContext()), null);
                    break;
                case R.id.login_switch_wx_btn:
                    LoginHelper.startWxLogin(ContextUtil.getActivity(getContext()), null);
                    break;
                case R.id.login_switch_third_btn:
                    // The cast selects the login overload that takes a LoginCallback; null means
                    // no callback is passed.
                    LoginHelper.login(ContextUtil.getActivity(getContext()), (LoginCallback) null);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard prevents a duplicate registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is no longer shown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(BoolValue event) {
        close();
    }
}
