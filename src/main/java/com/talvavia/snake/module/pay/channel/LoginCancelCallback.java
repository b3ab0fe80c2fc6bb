/*
 * Wraps a UserChangeApplePayCallback as an OnShowListener. PayManager gives it to the login dialog
 * as the cancel listener, and its onShow reports the cancellation through
 * PayManager.notifyLoginCancel.
 */
package com.talvavia.snake.module.pay.channel;

import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.module.pay.callback.UserChangeApplePayCallback;

final class LoginCancelCallback implements OnShowListener {

    private final UserChangeApplePayCallback callback;

    private LoginCancelCallback(UserChangeApplePayCallback callback) {
        this.callback = callback;
    }

    public static OnShowListener create(UserChangeApplePayCallback callback) {
        return new LoginCancelCallback(callback);
    }

    @Override
    public void onShow() {
        PayManager.notifyLoginCancel(callback);
    }
}
