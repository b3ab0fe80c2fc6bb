/*
 * Handles the result of an unlock started by ChestItemView.requestUnlock, always dismissing the
 * owner's loading dialog first. On success, non-wood boxes start the unlock countdown notice and
 * code 100 goes to the owner's listener. If unlocking fails because only one chest may be active
 * at a time, a dialog offers to open this chest with apples instead. That cost is based on the
 * type's full time, and confirming goes to the owner's checkAppleAndOpen; other failures show a
 * toast.
 */
package com.talvavia.snake.module.home.skin.chest;

import android.os.Message;
import android.view.View;

import com.talvavia.snake.entity.ChestTypeInfo;
import com.talvavia.snake.entity.UserChestInfo;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.home.skin.listener.CoinChangeListener;
import com.talvavia.snake.module.network.api.chest.ChestUnlockRequest.ChestUnlockListener;

/**
 * 解锁宝箱回调
 */

class ChestUnlockCallback implements ChestUnlockListener {

    final ChestItemView owner;
    final ChestTypeInfo chestType;
    final UserChestInfo userChest;

    ChestUnlockCallback(final ChestItemView owner, final ChestTypeInfo chestType, final UserChestInfo userChest) {
        this.owner = owner;
        this.chestType = chestType;
        this.userChest = userChest;
    }

    /**
     * The parameter named seconds carries the apple cost, and the View is not used.
     */
    final void retryUnlock(int seconds, UserChestInfo chest, ChestTypeInfo type, View v) {
        this.owner.checkAppleAndOpen(seconds, chest.id, type);
    }

    @Override
    public void onUnlockSuccess(int chestId) {
        this.owner.loadingDialog.dismiss();
        // 解锁金银箱
        if (!chestType.isWoodBox()) {
            // Passes the type's full duration and box name so the countdown side can track the
            // newly unlocked chest.
            ChestCountdown.onChestUnlocked(chestType.time, ChestTypeInfo.getBoxNameByType(chestType.chest_type));
        }

        if (this.owner.coinListener != null) {
            Message msg = Message.obtain();
            msg.what = 100;
            this.owner.coinListener.onChange(msg);
        }
    }

    @Override
    public void onUnlockFailed(String msg) {
        this.owner.loadingDialog.dismiss();

        if (msg.contains("只能同时激活一个宝箱")) {
            // The full type time is used because this chest has not started counting down; the
            // long is cast to int for getAppleCost.
            int costApple = ChestTimeUtil.getAppleCost((int) chestType.time);
            ChestOpenHelper.showUnlockConflictDialog(this.owner.getContext(), costApple,
                    v -> retryUnlock(costApple, userChest, chestType, v));
        } else {
            ToastUtil.show(msg);
        }
    }
}
