/*
 * Shows a life-mode result dialog with the score and gold coins and one of two error layouts. show
 * uses the system-error text with a single button. showWithNetError uses the network-error text
 * with cancel and retry buttons. Both go through showDialog, which fills the views, wires the
 * listeners and opens the view through DialogBuilder. Each button closes the dialog before calling
 * its listener.
 */
package com.talvavia.snake.agame.over;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.SingleClickListener;

// 生存模式战绩上传Dialog
public class LifeModeRankDialog extends DialogContainerView {

    private TextView scoreTv;
    private TextView goldCoinTv;
    private TextView errorMsgTv;
    private TextView errorSolveTv;

    private TextView sysErrorBt;
    private View netErrorLay;
    private TextView netCancelBt;
    private TextView netAgainBt;

    public LifeModeRankDialog(Context context) {
        super(context);

        initViews();
    }


    /**
     * Inflates the layout into this view and caches its children; the constructor runs it, so the
     * fields are set before any setter uses them.
     */
    private void initViews() {
        inflate(getContext(), R.layout.life_mode_rank_dialog, this);
        scoreTv = (TextView) findViewById(R.id.life_score_tv);
        goldCoinTv = (TextView) findViewById(R.id.life_goldcoin_tv);
        errorMsgTv = (TextView) findViewById(R.id.single_error_msg_tv);
        errorSolveTv = (TextView) findViewById(R.id.single_error_solve_tv);

        sysErrorBt = (TextView) findViewById(R.id.single_sys_error_bt);
        netErrorLay = findViewById(R.id.single_net_error_lay);
        netCancelBt = (TextView) findViewById(R.id.single_net_cancel_bt);
        netAgainBt = (TextView) findViewById(R.id.single_net_again_bt);
    }

    private void showResult(int score, int goldCoin, boolean isSuccess) {
        scoreTv.setText(String.valueOf(score));
        goldCoinTv.setText(String.valueOf(goldCoin));

        // isSuccess true selects the system-error message, an empty hint and the single button,
        // and hides the network layout; false selects the reverse.
        errorMsgTv.setText(isSuccess ? "啊哦，系统检测到异常，成绩上传失败..."
                : "啊哦，由于网络问题，成绩上传失败...");
        errorSolveTv.setText(isSuccess ? "" : "(请检查网络重试一下吧！)");

        sysErrorBt.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        netErrorLay.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
    }

    // 显示系统异常的Dialog
    public static void show(Context context, int score, int goldCoin, SingleClickListener onClickListener) {
        showDialog(context, score, goldCoin, true, onClickListener, null, null);
    }

    // 显示网络异常的Dialog
    public static void showWithNetError(Context context, int score, int goldCoin, SingleClickListener skipListener, SingleClickListener retryListener) {
        showDialog(context, score, goldCoin, false, null, skipListener, retryListener);
    }

    // 网络和使用Dialog的代码都是一样的，区别是数据
    private static void showDialog(Context context, int score,
                                   int goldCoin, boolean isSuccess,
                                   SingleClickListener onClickListener,
                                   SingleClickListener cancelListener,
                                   SingleClickListener tryAgainListener) {
        final LifeModeRankDialog rankDialog = new LifeModeRankDialog(context);
        rankDialog.showResult(score, goldCoin, isSuccess);
        // All three buttons are wired on every call; the unused mode passes null listeners, so
        // those buttons would only close the dialog.
        rankDialog.setOnSysCancelBtClickListener(onClickListener);
        rankDialog.setOnNetTryAgainBtClickListener(tryAgainListener);
        rankDialog.setOnNetCancelBtClickListener(cancelListener);

        // Back key and outside touch are disabled, so the dialog is left through its buttons.
        DialogBuilder.create().setContentView(rankDialog)
                .setMode(1)
                .setBackKeyEnabled(false)
                .setCancelableOnTouchOutside(false)
                .build();
    }

    private void setOnNetCancelBtClickListener(final SingleClickListener listener) {
        netCancelBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // close() is called before the listener, so a listener that opens another dialog,
                // such as a retry, does so after this one is asked to close.
                close();
                if (listener != null) {
                    listener.onClicked(view);
                }
            }
        });
    }

    private void setOnNetTryAgainBtClickListener(final SingleClickListener listener) {
        netAgainBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                close();
                if (listener != null) {
                    listener.onClicked(view);
                }
            }
        });
    }

    private void setOnSysCancelBtClickListener(final SingleClickListener onClickListener) {
        sysErrorBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                close();
                if (onClickListener != null) {
                    onClickListener.onClicked(view);
                }
            }
        });
    }
}
