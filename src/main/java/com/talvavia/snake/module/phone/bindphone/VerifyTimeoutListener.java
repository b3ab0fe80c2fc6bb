/*
 * Countdown-end callback for the verify button: it holds the owning BindPhoneView and, when the
 * AlarmTextView alarm fires, calls resetVerifyButton to stop the timer and restore the label.
 */
package com.talvavia.snake.module.phone.bindphone;

import com.talvavia.snake.lib.widget.AlarmTextView;

/**
 * 验证码倒计时结束回调。
 *
 * 使用方式：VerifyTimeoutListener.create(view)
 */
final class VerifyTimeoutListener implements AlarmTextView.AlarmListener {

    private final BindPhoneView bindPhoneView;

    private VerifyTimeoutListener(BindPhoneView bindPhoneView) {
        this.bindPhoneView = bindPhoneView;
    }

    public static AlarmTextView.AlarmListener create(BindPhoneView bindPhoneView) {
        return new VerifyTimeoutListener(bindPhoneView);
    }

    @Override
    public void onAlarm() {
        bindPhoneView.resetVerifyButton();
    }
}
