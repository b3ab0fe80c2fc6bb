/*
 * Builds a small popup below a tapped chest that says what opening it gives. The text is a fixed
 * heading followed by one line per reward, name and count, read from HomePieceManager at the
 * moment of the tap.
 */
package com.talvavia.snake.module.home.page.piece.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

/**
 * Desc : 点击未开启的宝箱时, 在宝箱旁弹出宝箱奖励的说明
 */
public class PuzzlePieceRewardPopView {

    public static void show(View anchor) {
        StringBuilder text = new StringBuilder("点亮所有拼图可开启宝箱，获得：");
        ArrayList<RewardInfo> rewards = HomePieceManager.getInstance().getCurrentRewards();
        // A null reward list leaves only the heading. Two rewards give three lines, for example a
        // heading, then "name x3" and "name x1".
        if (rewards != null) {
            for (RewardInfo info : rewards) {
                text.append("\n").append(info.name).append(" x").append(info.num);
            }
        }
        TextView content = new TextView(anchor.getContext());
        content.setText(text);
        content.setTextColor(Color.WHITE);
        int padding = DensityUtil.dpToPx(8);
        content.setPadding(padding, padding, padding, padding);

        // The last argument makes the window focusable. With outside touch also enabled, a tap
        // elsewhere dismisses it, and the background drawable gives it its translucent dark
        // backing.
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xcc000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }
}
