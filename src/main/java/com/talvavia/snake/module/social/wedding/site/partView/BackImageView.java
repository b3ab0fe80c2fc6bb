/*
 * An image button that asks the user to confirm leaving the current wedding and then sends the
 * leave request. Taps reach onClicked through SingleClickListener, which opens a two-button
 * dialog. Confirming calls WeddingRoomManager.leaveWedding with the current wedding id. On
 * success, background music resumes; on failure, the error description is shown as a toast. Cancel
 * does nothing.
 */
package com.talvavia.snake.module.social.wedding.site.partView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.ui.DoubleButtonDialog;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.helper.media.BgmPlayer;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.TCPError;

public class BackImageView extends ImageView {
    public BackImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
        setImageResource(R.drawable.wedding_sit_menu_icon);
        setOnClickListener(clickListener);
    }

    /**
     * Java runs instance field initializers after super() and before the rest of the constructor
     * body, so this listener already exists when the constructor passes it to setOnClickListener.
     */
    View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            showExitConfirm();
        }
    };

    /**
     * Builds and shows a new dialog on every call. The leave request is sent only from
     * onClickSure, so dismissing or cancelling leaves the room state untouched.
     */
    public void showExitConfirm() {
        DoubleButtonDialog.createBuilder(getContext())
                .setContent("是否确认退出婚礼现场？")
                .setSureText("确定").setCancelText("取消")
                .setCallback(new ConfirmClickListener() {
                    @Override
                    public void onClickSure() {
                        WeddingRoomManager.leaveWedding(WeddingRoomManager.getInstance().getWeddingId(), new PidCallbackManager.Callback<String>() {
                            @Override
                            public void onSuccess(String o) {
                                refreshAfterExit(o);
                            }

                            @Override
                            public void onFail(TCPError error) {
                                ToastUtil.show(error.desc);
                            }
                        });
                    }

                    @Override
                    public void onClickCancel() {

                    }
                }).show();
    }

    /**
     * Runs only after the server accepts the leave. It resumes background music through BgmPlayer
     * with the flag true, and nothing else.
     */
    private void refreshAfterExit(String s) {
        BgmPlayer.getInstance().resume(true);
    }
}
