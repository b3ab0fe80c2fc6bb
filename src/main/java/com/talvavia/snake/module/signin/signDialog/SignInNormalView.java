/*
 * Day cell for the ordinary days, differing from the base only by the layout it inflates.
 */
package com.talvavia.snake.module.signin.signDialog;

import android.content.Context;
import android.util.AttributeSet;

import com.talvavia.snake.R;

/**
 * 签到 前六天的 SignInNormalView
 */
public class SignInNormalView extends SignInDayView {

    public SignInNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_sign_in_day_view;
    }
}
