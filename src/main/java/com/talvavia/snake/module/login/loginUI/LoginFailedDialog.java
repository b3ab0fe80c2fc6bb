/*
 * A dialog shown after a failed login that lets the user retry as a visitor. show builds it,
 * stores the callback and hands it to DialogBuilder. Tapping the visitor text sends a default
 * login request and passes the result to the callback, showing the message as a toast on failure.
 * Closing by the user logs an analytics event, while closing on an EventBus BoolValue event skips
 * that event by calling the parent close directly.
 */
package com.talvavia.snake.module.login.loginUI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.network.api.LoginApi;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginCallback2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginFailedDialog extends DialogContainerView {
    private LoginCallback callback;
    private Context context;

    private TextView visitorText;

    public LoginFailedDialog(Context context) {
        super(context);
        // The context is stored before initViews, which inflates the layout from it.
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.login_failed_dialog, this);
        setCloseButtonEnable(R.id.login_close_btn);
        visitorText = (TextView) findViewById(R.id.login_visitor_tv);
        visitorText.setOnClickListener(clickListener);


    }

    public static void show(Context context, LoginCallback callback) {
        LoginFailedDialog dialog = new LoginFailedDialog(context);
        dialog.setCallback(callback);
        DialogBuilder.create().setContentView(dialog).setMode(1).build();
    }

    /**
     * Each tap sends a new request with no progress indicator, and this handler leaves the dialog
     * open whatever the outcome.
     */
    View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            LoginApi.loginDefault(new LoginCallback2() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // The failure message is shown to the user first and then forwarded unchanged.
                    ToastUtil.show(msg);
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            });
        }
    };

    @Override
    public void close() {
        super.close();
        Analytics.trackEvent(getContext(), "VisitorLoginAlertClose");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(BoolValue event) {
        // Calling super.close directly skips the override, so closes caused by the event are not
        // logged as user closes.
        super.close();
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }
}
