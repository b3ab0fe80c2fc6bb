/*
 * Draws one tab of the club screen: its name, a red-dot icon shown when EatClubManager reports one
 * for the tab, and a background that marks locked tabs and the selected tab.
 */
package com.talvavia.snake.module.eatclub.main;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.module.eatclub.EatClubManager;

/**
 * 吃鸡俱乐部主题信息
 */
public class EatClubTabTaskView extends FrameLayout {
    private TextView nameText;
    private ImageView iconImage;
    private View backgroundRoot;

    /**
     * Binds the bean at once; the name is set separately through setItemName.
     */
    public EatClubTabTaskView(@NonNull Context context, EatClub.TabListBean tabListBean) {
        super(context);
        initViews();
        bind(tabListBean);
    }

    private void initViews() {
        inflate(getContext(), R.layout.eat_club_task_item, this);
        nameText = findViewById(R.id.task_item_name);
        iconImage = findViewById(R.id.task_item_icon);
        backgroundRoot = findViewById(R.id.group_root_layout);
    }

    /**
     * Unlocked tabs get no background; every other status gets a translucent tint.
     */
    private void updateBackground(EatClub.TabListBean tabListBean) {
        if (tabListBean.getUnlock() == EatClub.TabListBean.STATUS_UNLOCKED) {
            backgroundRoot.setBackground(null);
        } else {
            backgroundRoot.setBackgroundColor(Color.parseColor("#3f10146A"));
        }
    }

    public void bind(EatClub.TabListBean tabListBean) {
        updateIcon(tabListBean);
        updateBackground(tabListBean);
    }

    /**
     * Deselecting needs the bean, because the status background is recomputed from it rather than
     * remembered.
     */
    public void setSelectedState(boolean selected, EatClub.TabListBean tabListBean) {
        if (selected) {
            backgroundRoot.setBackgroundResource(R.drawable.eat_club_tab_selected);
        } else {
            updateBackground(tabListBean);
        }
    }

    /**
     * Reads the red-dot state from the manager on each call, so calling it again refreshes the
     * icon.
     */
    public void updateIcon(EatClub.TabListBean tabListBean) {
        int visibility = EatClubManager.getInstance().hasRedDot(tabListBean) ? View.VISIBLE : View.GONE;
        iconImage.setVisibility(visibility);
    }

    public void setItemName(String name) {
        nameText.setText(name);
    }
}
