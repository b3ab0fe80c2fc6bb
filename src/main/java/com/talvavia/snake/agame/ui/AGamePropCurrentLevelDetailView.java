/*
 * Shows a prop's current level: its icon, a level-and-name line, five level cells and the effect
 * text. The layout is inflated into this vertical LinearLayout once, in the constructor. bindProp
 * refills the views from the prop's config and the stored prop count, which it uses as the level
 * to look up.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.LifeModeConfig.Prop;
import com.talvavia.snake.app.config.LifeModeConfig.Prop.LevelInfo;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;

public class AGamePropCurrentLevelDetailView extends LinearLayout {
    public AGamePropCurrentLevelDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.agame_current_level_bg);
        initViews();
    }

    private ImageView iconView;
    private TextView levelText;
    private ImageView cell1;
    private ImageView cell2;
    private ImageView cell3;
    private ImageView cell4;
    private ImageView cell5;
    private TextView effectText;
    public AGameLevelUpView levelUpView;
    /**
     * Holds the five cells in order, so index i stands for level i + 1.
     */
    public ArrayList<View> cellList = new ArrayList<>();
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.agame_current_prop_detail_view, this);
        iconView = (ImageView) findViewById(R.id.desc_icon);
        levelText = (TextView) findViewById(R.id.desc_level);
        cell1 = (ImageView) findViewById(R.id.desc_level_cell_1);
        cell2 = (ImageView) findViewById(R.id.desc_level_cell_2);
        cell3 = (ImageView) findViewById(R.id.desc_level_cell_3);
        cell4 = (ImageView) findViewById(R.id.desc_level_cell_4);
        cell5 = (ImageView) findViewById(R.id.desc_level_cell_5);
        effectText = (TextView) findViewById(R.id.effect_current);
        levelUpView = (AGameLevelUpView) findViewById(R.id.desc_icon_levelup_view);
        cellList.add(cell1);
        cellList.add(cell2);
        cellList.add(cell3);
        cellList.add(cell4);
        cellList.add(cell5);
    }

    public void bindProp(Prop prop) {
        // Hides the level-up animation on every bind; through AGameLevelUpView.setVisibility, this
        // also stops its drawable.
        levelUpView.setVisibility(GONE);
        int mPropCount = LoginUserStore.getPropCount(prop.prop_id);
        // The stored count is passed in as a level. The level field of the returned LevelInfo is
        // what the rest of the method shows.
        LevelInfo currentLevelInfo = prop.getLevelInfoByLevel(mPropCount);
        prop.getMaxLevelInfo();

        iconView.setImageResource(ALifePropUpgradeView.getPropIconRes(prop.prop_id));
        levelText.setText("Lv." + currentLevelInfo.level + "  " + prop.name);
        for (int i = 0; i < cellList.size(); i++) {
            // Cells up to the current level are selected. For example, level 3 selects cells 1 to
            // 3 and leaves cells 4 and 5 unselected.
            cellList.get(i).setSelected(currentLevelInfo.level >= i + 1);
        }
        // Replaces each {effect} placeholder in the description with the current effect value,
        // behind a fixed current-effect label.
        effectText.setText("当前效果：" + prop.desc.replace("{effect}", String.valueOf(currentLevelInfo.effect)));
    }
}
