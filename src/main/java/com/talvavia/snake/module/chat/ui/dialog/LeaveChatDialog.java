/*
 * Asks the user to confirm leaving chat. Cancel only closes the dialog. Leave closes it, calls
 * ChatMsgManager.cancelPendingAndNotify(), and then calls the optional OnLeaveListener. The static
 * display method wires the listener and shows the dialog in one call.
 */
package com.talvavia.snake.module.chat.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.chat.cache.ChatMsgManager;

public class LeaveChatDialog extends DialogContainerView {

    OnLeaveListener listener;
    private TextView leaveText;
    private TextView cancelText;

    public LeaveChatDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.leave_chat_dialog, this);
        leaveText = (TextView) findViewById(R.id.leave_chat_leave_tv);
        cancelText = (TextView) findViewById(R.id.leave_chat_cancel);

        cancelText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                close();
            }
        });
        // The order is fixed: close, then the chat manager call, then the caller's callback. The
        // callback therefore runs after cancelPendingAndNotify has returned.
        leaveText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                close();
                ChatMsgManager.getInstance().cancelPendingAndNotify();
                // The listener is optional; passing null to display still closes the dialog and
                // runs the chat manager call.
                if (listener != null) {
                    listener.onLeave();
                }

            }
        });
    }

    public static void display(Context context, OnLeaveListener listener) {
        LeaveChatDialog dialog = new LeaveChatDialog(context);
        // The listener is set before build() shows the dialog, so a tap cannot reach the handler
        // before it is wired.
        dialog.setOnLeaveListener(listener);
        DialogBuilder.create().
                setContentView(dialog).
                setMode(1).
                build();

    }

    public void setOnLeaveListener(OnLeaveListener listener) {
        this.listener = listener;
    }

    public interface OnLeaveListener {
        void onLeave();
    }
}
