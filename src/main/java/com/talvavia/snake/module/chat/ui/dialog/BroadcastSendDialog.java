/*
 * Lets the user write a broadcast of at most 60 characters in at most 4 lines, checks it, and
 * sends it through MessageApi. trySend rejects empty text and sensitive words. If the user holds
 * item 20002 or 20011, it passes sendBroadcast to ChatWorldVerifyDialog as the action to run;
 * otherwise it opens the purchase confirm for item 20002. On success, sendBroadcast stores the new
 * item count, posts a BroadcastEvent, and either shows the notice now or records it in SocialPrefs
 * with its send time. It then forwards the result to the optional sendCallback and closes; error
 * 507 reopens the purchase confirm with verification required.
 */
package com.talvavia.snake.module.chat.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.prefs.SocialPrefs;
import com.talvavia.snake.lib.uncertain_class.purchase.PropPurchaseDialog;
import com.talvavia.snake.lib.util.screen.NetworkUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.chat.cache.BroadcastManager;
import com.talvavia.snake.model.event.BroadcastEvent;
import com.talvavia.snake.module.game.text.SensitiveWordFilter;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.MessageApi;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.net.handler.broadcast.PropBroadcastHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布广播界面
 *
 */
public class BroadcastSendDialog extends DialogContainerView {

    EditText contentEdit;   // 内容广播的编辑框
    TextView extraSizeText; // 剩余个数的提示
    private LinearLayout sendButton;      // 发送广播的按钮
    private ImageView closeButton;// 关闭按钮
    /**
     * May stay null; the success path and the non-507 error path both check it before forwarding.
     */
    PropBroadcastHandler.PropBroadcastCallback sendCallback;//发送成功的操作

    public BroadcastSendDialog(Context context) {
        super(context);
        initViews();
    }


    /**
     * The callback is set before the dialog is shown, so it is already in place when a send
     * completes.
     */
    public static void show(Context context, PropBroadcastHandler.PropBroadcastCallback callback) {
        BroadcastSendDialog sbDialog = new BroadcastSendDialog(context);
        sbDialog.setOnBroadcastSendCallback(callback);
        DialogHelper.showDialog(context, sbDialog, 1);
    }


    /**
     * setContent runs after initViews has attached the text watcher, so the prefilled text updates
     * the counter and goes through the same line and length trimming as typed text.
     */
    public static void showWithContent(Context context, String content, PropBroadcastHandler.PropBroadcastCallback callback) {
        BroadcastSendDialog sbDialog = new BroadcastSendDialog(context);
        sbDialog.setOnBroadcastSendCallback(callback);
        sbDialog.setContent(content);
        DialogHelper.showDialog(context, sbDialog, 1);
    }

    /**
     * 发送广播
     */
    private void sendBroadcast(final String content) {

        // 设置对话框
        final DialogManager dialogManager = new DialogManager();
        // The loading dialog is dismissed first in both outcomes of the request below.
        dialogManager.show(getContext(), null, true);

        MessageApi.requestByContent(content, new PropBroadcastHandler.PropBroadcastCallback() {
            @Override
            public void onPropResult(int leftTime, int propCount, int verifyCode, int propId) {
                // 现隐藏对话框
                dialogManager.dismiss();

                // 更新道具数量
                LoginUserStore.setItemCount(propId, propCount);
                // Posted after the item count is stored, so a subscriber that reads LoginUserStore
                // on this event sees the new value.
                EventBus.getDefault().post(new BroadcastEvent());

                // 更新全局广播
                if (leftTime == 0) {    // 传0表示可以立即发
                    // A leftTime of 0 means the broadcast goes out immediately, stamped with the
                    // current time in milliseconds.
                    BroadcastManager.getInstance().showNotice(content, System.currentTimeMillis());
                } else {    // 否则进入全局广播队列
                    // leftTime is added as seconds, so the stored time is in epoch seconds, unlike
                    // the milliseconds passed to showNotice above. For example, curTime 1000 and
                    // leftTime 30 store 1030.
                    long curTime = System.currentTimeMillis() / 1000;
                    long sendTime = curTime + leftTime;
                    // Both keys are overwritten each time, so only the latest queued broadcast is
                    // kept.
                    SocialPrefs.getInstance().putString("last_receive_broadcast_content", content);
                    SocialPrefs.getInstance().putLong("last_receive_broadcast_time", sendTime);
                }


                if(BroadcastSendDialog.this.sendCallback != null) {
                    BroadcastSendDialog.this.sendCallback.onPropResult(leftTime, propCount, verifyCode, propId);
                }


                // The toast and close come after the caller's callback has run.
                ToastUtil.show("发布成功");
                BroadcastSendDialog.this.close();
            }

            @Override
            public void onError(int errorCode, String msg) {
                dialogManager.dismiss();

                // 请求验证码
                if (errorCode == 507) {
                    // In this branch the caller's onError is not called; the user goes to the
                    // purchase confirm with verification switched on.
                    requestVerifyCode(true);
                } else {

                    // When there is no connection, a fixed network message replaces the server's
                    // message.
                    if (NetworkUtil.isConnected()) {
                        ToastUtil.show(msg);
                    } else {
                        ToastUtil.show("网络未连接，请连接后重试");
                    }

                    if(BroadcastSendDialog.this.sendCallback != null) {
                        BroadcastSendDialog.this.sendCallback.onError(errorCode, msg);
                    }

                }
            }
        });

    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode(boolean needVertify) {
        // The item id is passed as the string form of 20002. Both callbacks are empty, so nothing
        // here reacts to the purchase outcome.
        PropPurchaseDialog.showBuyConfirm(getContext(), "20002", needVertify, new SimpleHandler.SimpleCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void initViews() {
        inflate(getContext(), R.layout.send_broadcast_dialog, this);

        contentEdit = (EditText) findViewById(R.id.broadcast_content_et);
        extraSizeText = (TextView) findViewById(R.id.extra_size_tv);
        sendButton = (LinearLayout) findViewById(R.id.send_broadcast_bt);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trySend();
            }
        });

        // 最多可以输入的剩余字符数
        extraSizeText.setText(String.format("你还可以输入%d个字", 60));

        // 监听输入
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String curText = contentEdit.getText().toString();
                // With no newline, the remaining count is simply 60 minus the current length.
                int curMaxInput = 60 - curText.length();
                int curLines = contentEdit.getLineCount();

                if (curText.contains("\n")) {

                    int index = curText.lastIndexOf("\n");

                    int lastLineLength = curText.length() - (index + 1);
                    // Each line is budgeted at 16 characters over 4 lines, capped by the 60 total.
                    // For "abc\nde" with 2 lines, index is 3, the last line length is 2, and
                    // maxInputNumber is min((4-2+1)*16=48, 60-4=56)=48, which leaves 46.
                    int maxInputNumber = Math.min((4 - curLines + 1) * 16, 60 - (index + 1));
                    curMaxInput = maxInputNumber - lastLineLength;

                    if (curMaxInput < 0) {
                        // Dropping the last character calls setText, which runs this watcher again
                        // on the shorter text.
                        contentEdit.setText(curText.substring(0, curText.length() - 1));
                        // setText puts the cursor back at the start, so it is moved to the end for
                        // further typing.
                        contentEdit.setSelection(contentEdit.getText().length());
                        curMaxInput = 0;
                    }
                }

                extraSizeText.setText(String.format("你还可以输入%d个字", curMaxInput));

                // Past 4 rendered lines, the last character is removed the same way, with the same
                // re-entry into this watcher.
                if (curLines > 4) {

                    contentEdit.setText(curText.substring(0, curText.length() - 1));
                    contentEdit.setSelection(contentEdit.getText().length());

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadcastSendDialog.this.close();
            }
        });
    }


    void trySend() {

        // Trimmed, so text that is only whitespace counts as empty.
        final String content = contentEdit.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("内容不能为空哦!");
        } else if (!SensitiveWordFilter.getInstance().isValid(content)) {
            ToastUtil.show("内容包含敏感词汇!");
        } else {
            // 判断当前用户的道具数量
            if ((LoginUserStore.getItemCount(20002) + LoginUserStore.getItemCount(20011)) > 0) {
                // 验证通过后发送广播
                Runnable nextAction = () -> sendBroadcast(content);
                // Depending on the user level, the action may run at once, be blocked with a
                // toast, or wait for the image code check.
                ChatWorldVerifyDialog.show(getContext(), nextAction);
            } else {
                // 请求验证码
                requestVerifyCode(false);
            }
        }
    }

    public void setContent(String content) {
        contentEdit.setText(content);
    }


    public void setOnBroadcastSendCallback(PropBroadcastHandler.PropBroadcastCallback callback) {
        this.sendCallback = callback;
    }
}
