/*
 * Shows what the next upgrade of a prop would change, or its final effect once it is at max level.
 * bindProp finds the current level from the stored prop count and compares it with the prop's max
 * level. Below max, it writes the current effect into the label and the next level's effect into a
 * separate value text, then shows the icon, value and spacer. At max, it writes only the current
 * effect and makes those three views invisible.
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
import android.widget.Space;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.LifeModeConfig.Prop;
import com.talvavia.snake.app.config.LifeModeConfig.Prop.LevelInfo;
import com.talvavia.snake.module.login.LoginUserStore;

public class AGamePropNextLevelDetailView extends FrameLayout {
    public AGamePropNextLevelDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.agame_next_level_bg);
        initViews();
    }

    private View bgView;
    private TextView effectText;
    private ImageView iconView;
    private TextView valueText;
    private Space spaceView;

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.agame_next_prop_detail_view, this);
        bgView = findViewById(R.id.effect_next_bg);
        effectText = (TextView) findViewById(R.id.effect_next_text_1);
        iconView = (ImageView) findViewById(R.id.effect_next_img_2);
        valueText = (TextView) findViewById(R.id.effect_next_text_3);
        spaceView = (Space) findViewById(R.id.effect_next_space_4);
    }

    /**
     * Each listed prop id picks its own label wording and unit suffix. For an id that no branch
     * matches, both texts keep whatever an earlier bind set, while the visibility changes still
     * run.
     */
    public void bindProp(Prop prop) {
        int mPropCount = LoginUserStore.getPropCount(prop.prop_id);
        LevelInfo currentLevelInfo = prop.getLevelInfoByLevel(mPropCount);
        LevelInfo maxLevelInfo = prop.getMaxLevelInfo();
        if (currentLevelInfo.level < maxLevelInfo.level) {
            // Example: current level 2 with effect 5, and level 3 with effect 8, on a prop using
            // the seconds suffix give a label ending in 5s and a value text of 8s.
            LevelInfo nextLevelInfo = prop.getLevelInfoByLevel(currentLevelInfo.level + 1);
            if (prop.prop_id == 80006) {
                effectText.setText("下个等级：获得金豆 " + currentLevelInfo.effect + "个");
                valueText.setText(nextLevelInfo.effect + "个");
            } else if (prop.prop_id == 80003) {
                effectText.setText("下个等级：获得能量 " + currentLevelInfo.effect);
                valueText.setText("" + nextLevelInfo.effect);
            } else if (prop.prop_id == 80002) {
                effectText.setText("下个等级：持续时间 " + currentLevelInfo.effect + "s");
                valueText.setText(nextLevelInfo.effect + "s");
            } else if (prop.prop_id == 80005) {
                effectText.setText("下个等级：持续时间 " + currentLevelInfo.effect + "s");
                valueText.setText(nextLevelInfo.effect + "s");
            } else if (prop.prop_id == 80007) {
                effectText.setText("下个等级：增加长度 " + currentLevelInfo.effect);
                valueText.setText("" + nextLevelInfo.effect);
            } else if (prop.prop_id == 80004) {
                effectText.setText("下个等级：持续时间 " + currentLevelInfo.effect + "s");
                valueText.setText(nextLevelInfo.effect + "s");
            } else if (prop.prop_id == 80001) {
                effectText.setText("下个等级：持续时间 " + currentLevelInfo.effect + "s");
                valueText.setText(nextLevelInfo.effect + "s");
            }
            // Each visibility change is made only when the state differs, so repeated binds leave
            // views that are already correct untouched.
            if (iconView.getVisibility() != VISIBLE) {
                iconView.setVisibility(VISIBLE);
            }
            if (valueText.getVisibility() != VISIBLE) {
                valueText.setVisibility(VISIBLE);
            }
            if (spaceView.getVisibility() != VISIBLE) {
                spaceView.setVisibility(VISIBLE);
            }
        } else {
            //满级效果
            if (prop.prop_id == 80006) {
                // The max-level label shows the current effect, since there is no next level to
                // look up.
                effectText.setText("已满级：获得金豆 " + currentLevelInfo.effect + "个");
            } else if (prop.prop_id == 80003) {
                effectText.setText("已满级：获得能量 " + currentLevelInfo.effect);
            } else if (prop.prop_id == 80002) {
                effectText.setText("已满级：持续时间 " + currentLevelInfo.effect + "s");
            } else if (prop.prop_id == 80005) {
                effectText.setText("已满级：持续时间 " + currentLevelInfo.effect + "s");
            } else if (prop.prop_id == 80007) {
                effectText.setText("已满级：增加长度 " + currentLevelInfo.effect);
            } else if (prop.prop_id == 80004) {
                effectText.setText("已满级：持续时间 " + currentLevelInfo.effect + "s");
            } else if (prop.prop_id == 80001) {
                effectText.setText("已满级：持续时间 " + currentLevelInfo.effect + "s");
            }
            // INVISIBLE rather than GONE keeps the space these views take up in the layout.
            if (iconView.getVisibility() != INVISIBLE) {
                iconView.setVisibility(INVISIBLE);
            }
            if (valueText.getVisibility() != INVISIBLE) {
                valueText.setVisibility(INVISIBLE);
            }
            if (spaceView.getVisibility() != INVISIBLE) {
                spaceView.setVisibility(INVISIBLE);
            }
        }
    }
}
