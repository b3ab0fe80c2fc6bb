/*
 * Static entry points that build a recovery prompt view, fill in its texts and button listener,
 * and pass it to showDialog. showDialog wraps the view in a BaseDialog2 window that cannot be
 * cancelled by an outside touch or the back key, shows it, and then links the view's dismiss
 * callback to closing the window. The prompts differ only in view type, button count, labels and
 * content text.
 */
package com.talvavia.snake.helper.dialognew;

import android.content.Context;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.BaseDialog2;
import com.talvavia.snake.helper.dialognew.callback.DialogButtonListener;
import com.talvavia.snake.helper.dialognew.callback.DialogDismissListener;
import com.talvavia.snake.helper.dialognew.ui.BaseDialog;
import com.talvavia.snake.helper.dialognew.ui.DialogView01;
import com.talvavia.snake.helper.dialognew.ui.DialogView02;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.online.main.GameState;

public class RecoverDialogHelper {

    /**
     * 展示恢复的弹框，type为3时显示两个按钮，否则只显示恢复按钮
     */
    public static void showRecoverDialog(Context context, int type,
                                         DialogButtonListener listener) {
        DialogView01 dialog = new DialogView01(context);
        // Type 3 gets two buttons, restore on the left and decline on the right; any other value,
        // such as 1 or 0, shows a single restore button. Both variants put the current race name
        // from ChampionRaceManager into the content.
        if (type == 3) {
            dialog.setRightButtonText("不了").setLeftButtonText("恢复")
                    .setContentText(ChampionRaceManager.getRaceName() + "仍在进行中，点击恢复回到游戏");
        } else {
            dialog.showSingleButton().setSingleButtonText("恢复")
                    .setContentText(ChampionRaceManager.getRaceName() + "仍在进行中，点击恢复回到游戏");
        }
        dialog.setButtonListener(listener);
        showDialog(context, dialog);
    }

    /**
     * 展示离线恢复的弹框
     */
    public static void showOfflineRecoverDialog(Context context, DialogButtonListener listener) {
        // 满足条件时额外提示扣除一颗星
        if (GameState.matchInfo.isTeamMode() && !GameState.matchInfo.isSkipped()) {
            DialogView02 dialog = new DialogView02(context);
            dialog.setTipsText("若不恢复游戏，将被扣除一颗星").setRightButtonText("不了").setLeftButtonText("恢复")
                    .setContentText("系统检测到你从游戏中意外退出，需要恢复吗？");
            dialog.setButtonListener(listener);
            showDialog(context, dialog);
        } else {
            DialogView01 dialog = new DialogView01(context);
            dialog.setRightButtonText("不了").setLeftButtonText("恢复")
                    .setContentText("系统检测到你从游戏中意外退出，需要恢复吗？");
            dialog.setButtonListener(listener);
            showDialog(context, dialog);
        }
    }

    /**
     * 展示恢复弹框
     */
    private static void showDialog(Context context, final BaseDialog dialog) {

        final BaseDialog2 dialogWindow = new BaseDialog2(context, R.style.dialog_style);
        dialogWindow.setContentView(dialog);
        // 不允许点击屏幕取消弹窗
        dialogWindow.setCanceledOnTouchOutside(false);
        // Within this code the window is closed only by the dismiss listener set below.
        dialogWindow.setCancelable(false);
        dialogWindow.shiftUp();
        dialogWindow.show();
        // The listener is attached after show; once the view reports dismissal, the hosting window
        // is closed too, so both go away together.
        dialog.setDismissListener(new DialogDismissListener() {
            @Override
            public void onDismiss() {
                dialogWindow.dismiss();
            }
        });
    }
    /**
     * Single-button restore prompt with fixed team-battle text instead of the race name.
     */
    public static void showBattleRecoverDialog(Context context, DialogButtonListener listener) {
        DialogView01 dialog = new DialogView01(context);
        dialog.showSingleButton().setSingleButtonText("恢复")
                .setContentText("战队赛仍在进行中，点击恢复回到游戏");
        dialog.setButtonListener(listener);
        showDialog(context, dialog);
    }

    /**
     * Same two-button prompt as the non-team branch of showOfflineRecoverDialog, but without
     * checking match state.
     */
    public static void showSystemRecoverDialog(Context context, DialogButtonListener listener) {
        DialogView01 dialog = new DialogView01(context);
        dialog.setRightButtonText("不了").setLeftButtonText("恢复")
                .setContentText("系统检测到你从游戏中意外退出，需要恢复吗？");
        dialog.setButtonListener(listener);
        showDialog(context, dialog);
    }

    /**
     * Single restore button for a data error; the listener receives the click.
     */
    public static void showDataErrorDialog(Context context, DialogButtonListener listener) {
        DialogView01 dialog = new DialogView01(context);
        dialog.showSingleButton().setSingleButtonText("恢复")
                .setContentText("检测到游戏数据异常，请点击恢复");
        dialog.setButtonListener(listener);
        showDialog(context, dialog);
    }
}
