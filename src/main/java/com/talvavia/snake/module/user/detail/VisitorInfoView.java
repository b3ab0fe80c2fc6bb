/*
 * Visitor screen for a user who is not logged in. It shows a background image, login buttons with
 * the visitor option turned off, and a phone-login link that opens the bind-phone screen. The link
 * is visible only on the official channel. An exposure analytics event is logged each time the
 * view changes from hidden to visible.
 */
package com.talvavia.snake.module.user.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.startup.RewardCache;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginButtonsView;
import com.talvavia.snake.module.phone.bindphone.BindPhoneView;

public class VisitorInfoView extends LinearLayout {

    /**
     * Kept from the constructor because initView inflates the layout with it.
     */
    private Context context;

    private LoginButtonsView loginButtonsView;
    private TextView loginPhoneView;

    public VisitorInfoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VisitorInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.home_visitor_info_view, this);
        ImageView imageView = (ImageView) findViewById(R.id.background_img);
        ImageLoader.setImageResourceSafely(R.drawable.login_bg, imageView);
        loginButtonsView = (LoginButtonsView) findViewById(R.id.login_buttons_view);
        loginPhoneView = (TextView) findViewById(R.id.home_visitor_login_phone_tv);
        loginButtonsView.setShowVisitorLogin(false);
        loginPhoneView.setOnClickListener(phoneClickListener);
        loginButtonsView.setLocation(2);
        refreshLoginPhoneVisibility();
    }

    View.OnClickListener phoneClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            //显示绑定手机页面
            BindPhoneView.show(getContext());
        }
    };

    /**
     * Sets the reward cache's channel code on every call, before the visibility check. INVISIBLE
     * rather than GONE keeps the link's space in the layout.
     */
    public void refreshLoginPhoneVisibility() {
        RewardCache.getInstance().channelCode = "LP01";
        if (LoginUserStore.isOfficialChannel()) {
            loginPhoneView.setVisibility(View.VISIBLE);
        } else {
            loginPhoneView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Logs only on a change into VISIBLE. Calling this with VISIBLE twice logs once, because the
     * second call already sees the view as visible. The check must run before super changes the
     * state.
     */
    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() != View.VISIBLE && visibility == View.VISIBLE) {
            Analytics.trackEvent(getContext(), "DL_baoguang");
        }
        super.setVisibility(visibility);
    }
}
