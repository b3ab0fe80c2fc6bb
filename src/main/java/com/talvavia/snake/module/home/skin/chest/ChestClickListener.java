/*
 * Click handler for the apple-cost button of a counting-down chest. A click shows an open
 * confirmation dialog with the cost, and confirming passes that cost, the chest id and its type to
 * the owning ChestItemView's checkAppleAndOpen.
 */
package com.talvavia.snake.module.home.skin.chest;

import android.view.View;

import com.talvavia.snake.entity.ChestTypeInfo;
import com.talvavia.snake.entity.UserChestInfo;

/**
 * 倒计时宝箱的点击监听
 */

class ChestClickListener implements View.OnClickListener {

    final ChestItemView owner;
    /**
     * Holds the apple cost passed in as checkApple, despite its name; it is both shown in the
     * dialog and compared against the user's apples.
     */
    final int seconds;
    final UserChestInfo userChest;
    final ChestTypeInfo chestType;

    ChestClickListener(final ChestItemView owner, int checkApple, UserChestInfo userChest, ChestTypeInfo chestType) {
        this.owner = owner;
        this.seconds = checkApple;
        this.userChest = userChest;
        this.chestType = chestType;
    }

    /**
     * The View argument from the dialog is not used.
     */
    final void openAfterConfirm(int apple, UserChestInfo chest, ChestTypeInfo type, View v) {
        this.owner.checkAppleAndOpen(apple, chest.id, type);
    }

    @Override
    public void onClick(View view) {
        ChestOpenHelper.showOpenConfirmDialog(owner.getContext(), seconds,
                v -> openAfterConfirm(seconds, userChest, chestType, v));
    }
}
