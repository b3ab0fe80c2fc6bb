/*
 * Shows a tip warning that fewer than two players are still alive and that the round will end
 * automatically after a countdown of the given seconds.
 */
package com.talvavia.snake.online.robcoin;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.online.main.ui.team.OTipsDrawView;

public class ORobcoinUserNumInsufficientView extends FrameLayout {

    private OTipsDrawView tipsView;
    private int tipColor;

    public ORobcoinUserNumInsufficientView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ol_robcoin_user_num_insufficient, this, true);
        tipsView = (OTipsDrawView) findViewById(R.id.ol_robcoin_usr_num_insufficient_drawview);
        // The colour is parsed once here and reused for every countdown update.
        tipColor = Color.parseColor("#7d98a5b2");
    }

    public void setCountdownSeconds(int seconds) {
        // The seconds value is inserted into the message as given, with no range check, so 0 or a
        // negative number appears as it is.
        String content = "当前存活的玩家少于2人，本局游戏将在" + seconds + "秒后自动结束";
        tipsView.setTips(content, tipColor);
    }
}
