/*
 * Stateless singleton that renders the verify button's countdown, passing each remaining-seconds
 * value to BindPhoneView.formatResendText.
 */
package com.talvavia.snake.module.phone.bindphone;

import com.talvavia.snake.lib.widget.AlarmTextView;

/**
 * 验证码倒计时文案格式化单例。
 */
final class CountdownTextFormatter implements AlarmTextView.TimeFormatter {

    private static final CountdownTextFormatter instance = new CountdownTextFormatter();

    private CountdownTextFormatter() {
    }

    public static AlarmTextView.TimeFormatter getInstance() {
        return instance;
    }

    @Override
    public CharSequence format(long seconds) {
        return BindPhoneView.formatResendText(seconds);
    }
}
