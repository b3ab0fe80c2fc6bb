/*
 * A horizontal row of login buttons that starts a login when one is tapped, records analytics
 * events and passes the result to an outer callback. All four buttons share one click listener,
 * which dispatches by view id. The visitor button goes through doVisitorLogin with
 * visitorCallback, and the other buttons go through LoginHelper with thirdPartyCallback. Both
 * wrappers log success events, flush analytics and then forward to the callback field. location
 * and callback are set by the hosting view after construction and are read only when a click or
 * result arrives, so changing them later affects logins already in flight.
 */
package com.talvavia.snake.module.login.loginUI;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.network.api.LoginApi;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginCallback2;
import com.talvavia.snake.module.login.LoginHelper;

public class LoginButtonsView extends LinearLayout {

    private LinearLayout wxButton;
    private LinearLayout qqButton;
    private LinearLayout visitorButton;

    private LinearLayout thirdButton;
    private TextView thirdLoginText;

    /**
     * Outer listener for login results; it may stay null, so every forward checks it first.
     * setCallback and setLoginCallback both write it, and the last call wins.
     */
    private LoginCallback callback;
    // 0: shown in LoginView, 1: shown in LoginDialog
    private int location = 0;

    public LoginButtonsView(@NonNull Context context) {
        this(context, null);
    }

    public LoginButtonsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Passing this as root attaches the layout's children to this view, which must happen
        // before initViews because findViewById searches those children.
        inflate(getContext(), R.layout.login_buttons_view, this);
        this.setOrientation(HORIZONTAL);

        initViews();
    }

    private void initViews() {
        visitorButton = (LinearLayout) findViewById(R.id.login_visitor_btn);

        qqButton = (LinearLayout) findViewById(R.id.login_qq_btn);
        wxButton = (LinearLayout) findViewById(R.id.login_wx_btn);

        thirdButton = (LinearLayout) findViewById(R.id.login_third_btn);
        thirdLoginText = (TextView) findViewById(R.id.login_third_tv);

        // One shared listener serves every button; onClicked tells the buttons apart by id rather
        // than by listener.
        visitorButton.setOnClickListener(clickListener);
        qqButton.setOnClickListener(clickListener);
        wxButton.setOnClickListener(clickListener);
        thirdButton.setOnClickListener(clickListener);

        // The generic login button starts hidden with its label set, and nothing in this class
        // makes it visible again.
        thirdLoginText.setText("登录");
        thirdButton.setVisibility(GONE);
        qqButton.setVisibility(VISIBLE);
        wxButton.setVisibility(VISIBLE);
        visitorButton.setVisibility(VISIBLE);
    }

    /**
     * onClicked first starts the login, then logs a click event, then logs a location-specific
     * event, then flushes.
     */
    OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.login_visitor_btn:
                    // Each login receives the Activity resolved from this view's context rather
                    // than the raw context.
                    doVisitorLogin(ContextUtil.getActivity(getContext()), visitorCallback);
                    break;
                case R.id.login_qq_btn:
                    LoginHelper.loginQQ(ContextUtil.getActivity(getContext()), thirdPartyCallback);
                    break;
                case R.id.login_wx_btn:
                    LoginHelper.loginWeChat(ContextUtil.getActivity(getContext()), thirdPartyCallback);
                    break;
                case R.id.login_third_btn:
                    LoginHelper.loginWithCallback(ContextUtil.getActivity(getContext()), thirdPartyCallback);
                    break;
                // This view never attaches the listener to a view with this id, so the case runs
                // only if the package-visible listener is attached to such a view elsewhere; it
                // then behaves exactly like the generic button.
                case R.id.login_layout:
                    LoginHelper.loginWithCallback(ContextUtil.getActivity(getContext()), thirdPartyCallback);
                    break;
                default:
                    break;
            }

            // Every click logs exactly one of these two events, and any id other than the visitor
            // button, unknown ids included, counts as DL_dianji.
            if (v.getId() == R.id.login_visitor_btn) {
                Analytics.trackEvent(getContext(), "QDDL_youke");
            } else {
                Analytics.trackEvent(getContext(), "DL_dianji");
            }

            // Only the standalone screen (location 0) adds a second event: a QQ tap there logs
            // DL_dianji and QDDL_thirdpartyloginclick, while the same tap in the dialog logs only
            // DL_dianji.
            if (location == 0) {

                switch (v.getId()) {
                    case R.id.login_visitor_btn:
                        Analytics.trackEvent(getContext(), "QDDL_youkeloginclick");
                        break;
                    case R.id.login_qq_btn:
                    case R.id.login_wx_btn:
                    case R.id.login_third_btn:
                    case R.id.login_layout:
                        Analytics.trackEvent(getContext(), "QDDL_thirdpartyloginclick");
                        break;
                    default:
                        break;
                }
            }
            Analytics.flushEvents();
        }
    };

    /**
     * Shared by the QQ, WeChat and generic logins; success is logged before it is forwarded.
     */
    LoginCallback thirdPartyCallback = new LoginCallback() {
        @Override
        public void onComplete() {
            Analytics.trackEvent(getContext(), "DL_success");
            if (location == 0) {
                Analytics.trackEvent(getContext(), "QDDL_thirdpartyloginsuccess");
            }
            Analytics.flushEvents();
            if (callback != null) {
                callback.onComplete();
            }
        }

        // Failures produce no analytics event and are only passed on.
        @Override
        public void onFailed(String message) {
            if (callback != null) {
                callback.onFailed(message);
            }
        }
    };

    /**
     * Used only for the visitor login, with its own success events.
     */
    LoginCallback visitorCallback = new LoginCallback() {
        @Override
        public void onComplete() {
            Analytics.trackEvent(getContext(), "QDDL_youkesuccess");
            if (location == 0) {
                Analytics.trackEvent(getContext(), "QDDL_youkeloginsuccess");
            }
            Analytics.flushEvents();
            if (callback != null) {
                callback.onComplete();
            }
        }

        @Override
        public void onFailed(String message) {
            if (callback != null) {
                callback.onFailed(message);
            }
        }
    };

    /**
     * Static, so it reaches no view state and reports only through the callback argument. A
     * progress dialog is shown before the default login request, and both onSuccess and onError
     * dismiss it before notifying.
     */
    private static void doVisitorLogin(Activity context, final LoginCallback callback) {
        final DialogManager dialog = new DialogManager();
        dialog.show(context, null, true);
        LoginApi.loginDefault(new LoginCallback2() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(int fail_type, int error_code) {
                dialog.dismiss();
                // The failure text comes from LoginHelper, built from both the fail type and the
                // error code.
                String msg = LoginHelper.getErrorMessage(fail_type, error_code);
                if (callback != null) {
                    callback.onFailed(msg);
                }
                Log.e("devuser", "------->loginview doVisitorLogin onFail fail_type=" + fail_type + " error_code=" + error_code);
            }

            // onFailure only logs: BaseHandler follows each failed request with onProgress, which
            // reaches onError above, and that dismisses the progress dialog and tells the callback.
            @Override
            public void onFailure(String msg) {
                Log.e("devuser", "------->loginview doVisitorLogin onFail msg=" + msg);
            }
        });
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Any value other than 0 turns off the screen-only analytics events.
     */
    public void setLocation(int location) {
        this.location = location;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.callback = loginCallback;
    }

    /**
     * GONE removes the button from the layout, so the remaining buttons take its space.
     */
    public void setShowVisitorLogin(boolean showVisitorLogin) {
        if (showVisitorLogin) {
            visitorButton.setVisibility(VISIBLE);
        } else {
            visitorButton.setVisibility(GONE);
        }
    }
}
