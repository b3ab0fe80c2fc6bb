/*
 * Manages the game screen's modal dialogs (matching, connection timeout, revival and notice),
 * creating each on the given Context and holding it in a field so later show calls can tell
 * whether it is already up. In clan mode, matching goes to the room controller instead of a
 * dialog. The revival dialog can arm a Timer that sends quit and exit messages after
 * GameConfig.reviveKickTimeSeconds unless the dialog is dismissed first. The timeout and notice
 * buttons cast the context to OGameActivity to return home. Every dismiss method null-checks its
 * dialog, so each can be called before that dialog exists.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogFactory;
import com.talvavia.snake.helper.dialog.base.BaseDialog2;
import com.talvavia.snake.helper.dialog.base.impl.OnCloseListener;
import com.talvavia.snake.online.main.GameFragments;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.dispatch.GameCenter;

import java.util.Timer;
import java.util.TimerTask;

public class GameDialogUtil {

    private Context context;
    GameFragments roomController;

    private MatchingView matchingView;
    private Dialog matchingDialog;
    /**
     * Holds at most one kick timer; cancelTimer both stops it and drops the reference so a fresh
     * one can be scheduled.
     */
    private Timer timer;
    private Dialog reliveDialog;
    private Dialog waitDialog;
    private ReliveDialogView reliveView;
    private Dialog noticeDialog;
    private Dialog timeOutDialog;

    public GameDialogUtil(Context context, GameFragments roomController) {
        this.context = context;
        this.roomController = roomController;
    }

    /**
     * Does nothing when no timer is armed. It runs before a new timer is armed and from the
     * revival dialog's dismiss listener, and any exception from cancelling is printed and
     * swallowed.
     */
    private void cancelTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While matchingDialog is non-null, further calls do nothing, so dismissMatching must run
     * before the dialog can appear again.
     */
    public void showMatching() {
        if (GameState.matchInfo.isClanMode()) {
            //战队赛
            roomController.showClanMatch();
            return;
        }
        if (matchingDialog == null) {
            matchingDialog = new BaseDialog2(context, R.style.dialog_online_game);
            matchingView = new MatchingView(context);
            // The view's timer starts here and is stopped in dismissMatching; a close from the
            // view goes through that same method.
            matchingView.startTimer();
            matchingView.registerOnCloseListener(new OnCloseListener() {
                @Override
                public void onClose() {
                    dismissMatching();
                }
            });
            matchingDialog.setContentView(matchingView);
            matchingDialog.setCanceledOnTouchOutside(false);
            // Back presses and outside touches cannot close it, so only the close listener or
            // dismissMatching ends it.
            matchingDialog.setCancelable(false);
            matchingDialog.show();
        }
    }

    /**
     * A new timeout prompt is built only when none is showing, so repeated timeouts do not stack.
     * Reconnecting asks for history starting after frameIndex; for example, 120 requests frame
     * 121.
     */
    public void showTimeOut(final int frameIndex) {
        dismissWait();
        if (timeOutDialog == null || !timeOutDialog.isShowing()) {
            timeOutDialog = new BaseDialog2(context, R.style.dialog_online_game);
            OTimeOutView view = new OTimeOutView(context);
            view.sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTimeOut();
                    // Leaving sends a leave message, then an exit with code 0, before returning
                    // home.
                    GameConnect.getInstance().sendLeaveGame(null);
                    GameConnect.getInstance().sendExitGame(0, null);
                    ((OGameActivity)context).returnHome();
                }
            });
            view.reconnectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTimeOut();
                    GameState.resetPending();
                    GameConnect.getInstance().requestHistoryFrame(frameIndex+1);
                }
            });
            timeOutDialog.setContentView(view);
            timeOutDialog.setCanceledOnTouchOutside(false);
            timeOutDialog.setCancelable(false);
            timeOutDialog.show();
        }
    }

    /**
     * Returns early while a notice is showing or when GameState.retryCount is 1. The dialog and
     * view are built once and reused, and the view is rebound with the new snake, killer and
     * length on every call, even when the dialog is already visible.
     */
    public void showRelive(SnakeState snake, String killerName, final double length) {
        if (noticeDialog != null && noticeDialog.isShowing()) {
            return;
        }
        if (GameState.retryCount == 1) {
            return;
        }

        if (reliveDialog == null) {
            reliveDialog = new BaseDialog2(context, R.style.dialog_online_game);
            reliveView = new ReliveDialogView(context);
        }
        reliveView.bind(snake, killerName, length, reliveDialog);
        if (!reliveDialog.isShowing()) {
            // In group games the view is rebound but the dialog is not shown and no timer is
            // armed.
            if (GameState.isGroupGaming()) {
                return;
            }
            reliveDialog.setContentView(reliveView);
            reliveDialog.setCanceledOnTouchOutside(false);
            reliveDialog.setCancelable(false);

            // Drops any earlier kick timer before a new one may be armed below.
            cancelTimer();

            reliveDialog.show();
            // Clan and round matches get no kick timer, so the prompt stays open until something
            // dismisses it.
            if (GameState.matchInfo.isClanMode() || GameState.matchInfo.hasRound()) {
                return;
            }
            timer = new Timer();
            // Runs on the Timer's own thread. The delay is reviveKickTimeSeconds times 1000 in
            // milliseconds; for example, 10 seconds gives 10000 ms. When it fires, it quits, exits
            // with code 1 and pushes a removal message.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    GameConnect.getInstance().sendQuitGame(null);
                    GameConnect.getInstance().sendExitGame(1, null);
                    GameCenter.pushString("长时间未复活，您已被移出房间。");
                }
            }, GameConfig.reviveKickTimeSeconds*1000);
            // Every dismissal of the revival dialog cancels the timer, so reviving or leaving
            // before the deadline prevents the kick.
            reliveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancelTimer();
                }
            });
        }
    }

    /**
     * The field is cleared on confirm or cancel, which stops it from blocking showRelive; confirm
     * also returns home.
     */
    public void showNotice(String notice) {
        noticeDialog = DialogFactory.showSingleButtonDialog(context, "提示", notice , "返回首页", false, new DialogFactory.ButtonListener() {
            @Override
            public void onConfirm() {
                noticeDialog = null;
                ((OGameActivity)context).returnHome();
            }

            @Override
            public void onCancel() {
                noticeDialog = null;
            }
        });
    }

    /**
     * dismissAfterRevive, dismissAfterDeath and dismissAfterLeave each close the revival dialog,
     * then the notice, in the same order.
     */
    public void dismissAfterRevive() {
        dismissRelive();
        dismissNotice();
    }

    public void dismissAfterDeath() {
        dismissRelive();
        dismissNotice();
    }

    public void dismissAfterLeave() {
        dismissRelive();
        dismissNotice();
    }

    /**
     * The dialog and view fields are nulled so the next showMatching builds new ones; in clan mode
     * the controller's match view is also hidden.
     */
    public void dismissMatching() {
        if (GameState.matchInfo.isClanMode()) {
            roomController.hideClanMatch();
        }
        if (matchingView != null) {
            matchingView.stopTimer();
            matchingView = null;
        }
        if (matchingDialog != null) {
            matchingDialog.dismiss();
            matchingDialog = null;
        }
    }

    /**
     * Keeps the reference so showRelive reuses the same dialog and view. If a dismiss listener was
     * set, dismissing also cancels the kick timer.
     */
    public void dismissRelive() {
        if (reliveDialog != null) {
            reliveDialog.dismiss();
        }
    }

    public void dismissWait() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = null;
    }

    public void dismissTimeOut() {
        if (timeOutDialog != null) {
            timeOutDialog.dismiss();
        }
        timeOutDialog = null;
    }

    /**
     * Only a notice that is showing is dismissed and cleared; exceptions from dismissing it are
     * printed and swallowed.
     */
    public void dismissNotice() {
        try {
            if (noticeDialog != null && noticeDialog.isShowing()) {
                noticeDialog.dismiss();
                noticeDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the notice, wait, matching, revival and timeout dialogs, in that order.
     */
    public void dismissAll() {
        dismissNotice();
        dismissWait();
        dismissMatching();
        dismissRelive();
        dismissTimeOut();
    }

}
