/*
 * Upgrade button for a prop. Below max level, it shows the gold-coin cost of the next level and
 * accepts clicks. At max level, it hides the cost area, shows the max badge and stops accepting
 * clicks. bindProp reads the stored prop count (used as the current level), the prop's max level
 * and the coin balance only when it is called, so the button reflects them as of the last bind.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.LifeModeConfig.Prop;
import com.talvavia.snake.app.config.LifeModeConfig.Prop.LevelInfo;
import com.talvavia.snake.module.login.LoginUserStore;

public class AGamePropUpdateButton extends FrameLayout {
    public AGamePropUpdateButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private View bgView;
    public ImageView coinIcon;
    private TextView coinNumText;
    private ImageView arrowUpView;
    private ImageView indicatorView;
    private ImageView maxView;

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.agame_prop_update_button_view, this);
        bgView = findViewById(R.id.upgrade_bt_bg);
        coinIcon = (ImageView) findViewById(R.id.upgrade_bt_gold_coin);
        coinNumText = (TextView) findViewById(R.id.upgrade_bt_gold_num);
        arrowUpView = (ImageView) findViewById(R.id.upgrade_bt_arrow_up);
        indicatorView = (ImageView) findViewById(R.id.upgrade_bt_indicator_iv);
        maxView = (ImageView) findViewById(R.id.upgrade_bt_max);
    }

    public void bindProp(Prop prop) {
        int mPropCount = LoginUserStore.getPropCount(prop.prop_id);
        LevelInfo currentLevelInfo = prop.getLevelInfoByLevel(mPropCount);
        LevelInfo maxLevelInfo = prop.getMaxLevelInfo();
        // Compares levels, not counts, so the decision follows whatever LevelInfo the stored count
        // maps to.
        if (currentLevelInfo.level < maxLevelInfo.level) {
            //没到满级
            setClickable(true);
            LevelInfo nextLevelInfo = prop.getLevelInfoByLevel(currentLevelInfo.level + 1);
            bgView.setVisibility(VISIBLE);
            coinNumText.setText(nextLevelInfo.cost_goldcoin + "");
            // The indicator shows only when the balance covers the cost: a cost of 300 hides it
            // with 250 coins and shows it with 300 coins.
            indicatorView.setVisibility(nextLevelInfo.cost_goldcoin > LoginUserStore.getGoldCoin() ? INVISIBLE : VISIBLE);
            maxView.setVisibility(INVISIBLE);
        } else {
            // Not clickable at max level, so touches on the button no longer produce a click.
            setClickable(false);
            bgView.setVisibility(GONE);
            maxView.setVisibility(VISIBLE);
        }
    }
}
