/*
 * Shows a partner's request for an agreed divorce, with the partner's avatar and a prompt, and
 * sends the player's answer. Refuse and agree both call MarryManager.replyWeddingInvite with the
 * message id and a boolean, then pass the same boolean to the WeddingOperator callback. Close
 * sends nothing and only asks the callback to dismiss. bind must run before any button is clicked,
 * because every handler reads messageInfo or callback.
 */
package com.talvavia.snake.module.social.church.message;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.social.marry.MarryMessageInfo;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.social.church.WeddingOperator;

public class MessageDivorceView extends RelativeLayout {
    private HeadIconView headIcon;
    private TextView descText;

    private MarryMessageInfo messageInfo;
    /**
     * Holds the code from the last successful reply. It is 0 until a reply succeeds, and
     * isResultInvalid reads it.
     */
    private int resultCode;

    /**
     * Gets the reply outcome and dismissal requests. It is set only in bind.
     */
    private WeddingOperator callback;

    public MessageDivorceView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.church_message_divorce_view, this);
        headIcon = (HeadIconView) findViewById(R.id.message_divorce_header);
        descText = (TextView) findViewById(R.id.message_divorce_desc_tv);

        //拒绝离婚
        findViewById(R.id.message_divorce_refuse_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarryManager.getInstance().replyWeddingInvite(messageInfo.msgId, false, new BaseHandler.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer resultCode, String message) {
                        // The field is set before isResultInvalid runs, because that method checks
                        // the stored field and not this parameter.
                        MessageDivorceView.this.resultCode = resultCode;
                        if (isResultInvalid()) {
                            ToastUtil.show(message);
                        }
                        // The callback gets false whether or not the code is 506; the only
                        // difference is that 506 also shows the server message as a toast.
                        callback.onResult(false);
                    }

                    @Override
                    public void onError(String errMsg) {
                        // On a failed request the callback still gets false, and then the error
                        // text is shown as a toast.
                        callback.onResult(false);
                        ToastUtil.show(errMsg);
                    }
                });
            }
        });

        //同意离婚
        findViewById(R.id.message_divorce_agree_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way as refuse, but sends true and reports true to the callback.
                MarryManager.getInstance().replyWeddingInvite(messageInfo.msgId, true, new BaseHandler.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer resultCode, String message) {
                        MessageDivorceView.this.resultCode = resultCode;
                        if (isResultInvalid()) {
                            ToastUtil.show(message);
                        }
                        callback.onResult(true);
                    }

                    @Override
                    public void onError(String errMsg) {
                        // Even on a failed request the callback gets true before the error toast.
                        callback.onResult(true);
                        ToastUtil.show(errMsg);
                    }
                });
            }
        });

        //关闭
        findViewById(R.id.message_divorce_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing leaves the message unanswered and hands dismissal to the callback.
                callback.onDismiss();
            }
        });
    }

    /**
     * Keeps the message and callback for the click handlers, then fills the views from
     * messageInfo.cpUser, which must be non-null here.
     */
    public void bind(MarryMessageInfo messageInfo, WeddingOperator callback) {
        this.messageInfo = messageInfo;
        this.callback = callback;

        headIcon.showAvatar(messageInfo.cpUser);
        descText.setText(messageInfo.cpUser.nickname + "申请你协议离婚，请你选择回应...");
    }

    /**
     * Returns true only when the stored code equals 506. It is false before any successful reply,
     * because the field starts at 0.
     */
    public boolean isResultInvalid() {
        return resultCode == 506;
    }

}
