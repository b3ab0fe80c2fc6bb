/*
 * Shows the snake length at game over next to one of two error panels, one for a system error and
 * one for a network error, each with its own message and two buttons. The public show and
 * showNetError both go through the private show. It builds the view, fills its content, wires all
 * four buttons and hands it to DialogHelper. Each button closes the dialog first and then calls
 * its listener when one was given.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.NumberFontView;
import com.talvavia.snake.lib.widget.SingleClickListener;

public class SingleModeRankDialog extends DialogContainerView{

    private NumberFontView lengthText;
    private TextView errorMsgText;
    private TextView errorSolveText;
    private View netErrorLayout;
    private TextView netCancelButton;
    private TextView netAgainButton;
    private LinearLayout sysErrorLayout;
    private TextView sysErrorBackButton;
    private TextView sysErrorReplayButton;

    public SingleModeRankDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.single_mode_rank_dialog, this);
        lengthText = (NumberFontView) findViewById(R.id.single_length_tv);
        errorMsgText = (TextView) findViewById(R.id.single_error_msg_tv);
        errorSolveText = (TextView) findViewById(R.id.single_error_solve_tv);
        netErrorLayout = findViewById(R.id.single_net_error_lay);
        netCancelButton = (TextView) findViewById(R.id.single_net_cancel_bt);
        netAgainButton = (TextView) findViewById(R.id.single_net_again_bt);
        sysErrorLayout = (LinearLayout) findViewById(R.id.single_sys_error_lay);
        sysErrorBackButton = (TextView) findViewById(R.id.single_sys_error_back_bt);
        sysErrorReplayButton = (TextView) findViewById(R.id.single_sys_error_replay_bt);
        // Both sizes are given in dp and turned into pixels, so the digits keep the same physical
        // size on screens of any density.
        lengthText.setDigitStyle(DensityUtil.dpToPx(50.0F),DensityUtil.dpToPx(35.0F), NumberFontView.gameOverDigits);
    }

    /**
     * sysError picks both texts and which panel shows, and exactly one panel is visible. For
     * example, showNetError passes false: the network texts are set, the network panel is VISIBLE
     * and the system panel is GONE.
     */
    private void updateContent(int length, boolean sysError) {
        lengthText.setNum(length);
        String msg = sysError ? "系统检测到异常，成绩上传失败..." : "啊哦，由于网络问题，成绩上传失败...";
        errorMsgText.setText(msg);
        String solveStr = sysError ? "请保存截图，联系客服QQ：123456789 提交反馈" : "请检查网络重试一下吧!";
        errorSolveText.setText(solveStr);
        sysErrorLayout.setVisibility(sysError ? VISIBLE : GONE);
        netErrorLayout.setVisibility(sysError ? GONE : VISIBLE);
    }

    /**
     * Shows the system-error panel. The network listeners are passed as null because that panel
     * stays hidden.
     */
    public static void show(Context context, int length, SingleClickListener sysReplayClick, SingleClickListener sysCancelClick) {
        show(context, length, true, sysReplayClick, sysCancelClick, null, null);
    }

    public static void showNetError(Context context, int length, SingleClickListener cancelClick, SingleClickListener againClick) {
        show(context, length, false, null, null, cancelClick, againClick);
    }

    /**
     * All four buttons are wired whatever the mode. A button given a null listener still closes
     * the dialog when clicked.
     */
    private static void show(Context context, int length, boolean sysError,
                              SingleClickListener sysReplayClick, SingleClickListener sysCancelClick,
                              SingleClickListener netCancelClick, SingleClickListener netAgainClick) {
        SingleModeRankDialog rankDialog = new SingleModeRankDialog(context);
        rankDialog.updateContent(length, sysError);
        rankDialog.setOnSysCancelBtClickListener(sysCancelClick);
        rankDialog.setOnNetTryAgainBtClickListener(netAgainClick);
        rankDialog.setOnNetCancelBtClickListener(netCancelClick);
        rankDialog.setOnSysReplayBtClickListener(sysReplayClick);
        DialogHelper.showDialog(context, rankDialog, 1);
    }

    /**
     * close() runs before the listener, so whatever the listener does happens after this dialog
     * has been asked to close. The other three setters follow the same order.
     */
    private void setOnSysCancelBtClickListener(final SingleClickListener listener){
        sysErrorBackButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
                if (listener != null) {
                    listener.onClicked(v);
                }
            }
        });
    }

    private void setOnSysReplayBtClickListener(final SingleClickListener listener){
        sysErrorReplayButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
                if (listener != null) {
                    listener.onClicked(v);
                }
            }
        });
    }

    private void setOnNetCancelBtClickListener(final SingleClickListener listener){
        netCancelButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
                if (listener != null) {
                    listener.onClicked(v);
                }
            }
        });
    }

    private void setOnNetTryAgainBtClickListener(final SingleClickListener listener){
        netAgainButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
                if (listener != null) {
                    listener.onClicked(v);
                }
            }
        });
    }
}
