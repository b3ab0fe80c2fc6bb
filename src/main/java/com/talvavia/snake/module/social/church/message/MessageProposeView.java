/*
 * Shows a marriage proposal from a partner and sends the player's answer. bind fills in the
 * partner's nickname, the message content, the avatar and the offered ring, which RingManager
 * looks up by ringId. Refuse and agree call MarryManager.replyWeddingInvite with the message id
 * and false or true. The same boolean then goes to the WeddingOperator callback, whether the
 * request succeeds or fails. Close only asks the callback to dismiss. A success code of 506 also
 * shows the server's message as a toast.
 */
package com.talvavia.snake.module.social.church.message;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.entity.social.marry.MarryMessageInfo;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.model.store.item.RingManager;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.social.church.WeddingOperator;

public class MessageProposeView extends RelativeLayout {
    private TextView nicknameText;
    private TextView contentText;
    private HeadIconView headIcon;
    private RingView ringView;

    private MarryMessageInfo messageInfo;
    /**
     * Holds the code from the last successful reply. It starts at 0 and is read by
     * isResultInvalid.
     */
    private int resultCode;

    /**
     * Set only by bind. All three click handlers call it, so bind must come before any click.
     */
    private WeddingOperator callback;

    public MessageProposeView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.church_message_propose_view, this);
        nicknameText = (TextView) findViewById(R.id.message_propose_nickname_tv);
        contentText = (TextView) findViewById(R.id.message_propose_content_tv);
        headIcon = (HeadIconView) findViewById(R.id.message_propose_header);
        ringView = (RingView) findViewById(R.id.message_propose_ring_view);

        //拒绝求婚
        findViewById(R.id.message_propose_refuse_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarryManager.getInstance().replyWeddingInvite(messageInfo.msgId, false, new BaseHandler.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer resultCode, String message) {
                        // Store the code first, because isResultInvalid checks this field.
                        MessageProposeView.this.resultCode = resultCode;
                        if (isResultInvalid()) {
                            ToastUtil.show(message);
                        }
                        // The callback gets false both for a normal result and for 506; 506 only
                        // adds the toast.
                        callback.onResult(false);
                    }

                    @Override
                    public void onError(String errMsg) {
                        // A failed request still reports false to the callback, then the error
                        // text is shown as a toast.
                        callback.onResult(false);
                        ToastUtil.show(errMsg);
                    }
                });
            }
        });

        //同意求婚
        findViewById(R.id.message_propose_agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like refuse, but sends true as the answer for this message id.
                MarryManager.getInstance().replyWeddingInvite(messageInfo.msgId, true, new BaseHandler.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer resultCode, String message) {
                        MessageProposeView.this.resultCode = resultCode;
                        if (isResultInvalid()) {
                            ToastUtil.show(message);
                        }
                        // Reported as true whatever the code, after the optional 506 toast.
                        callback.onResult(true);
                    }

                    @Override
                    public void onError(String errMsg) {
                        // On failure the callback still gets true before the error toast.
                        callback.onResult(true);
                        ToastUtil.show(errMsg);
                    }
                });
            }
        });

        //关闭
        findViewById(R.id.message_propose_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No reply is sent; the proposal stays unanswered on the server side of this call.
                callback.onDismiss();
            }
        });
    }


    /**
     * Keeps the message and callback for the handlers. messageInfo.cpUser must be non-null,
     * because its nickname and avatar are read at once.
     */
    public void bind(MarryMessageInfo messageInfo, WeddingOperator callback) {
        this.messageInfo = messageInfo;
        this.callback = callback;

        nicknameText.setText(messageInfo.cpUser.nickname + ":");
        contentText.setText(messageInfo.content);
        headIcon.showAvatar(messageInfo.cpUser);
        // The ring shown is whatever model RingManager returns for the message's ringId, passed
        // straight to the view.
        ringView.bindRing(RingManager.getInstance().getRingModel(messageInfo.ringId));
    }

    /**
     * True only when the stored code is exactly 506. It is false until a reply has succeeded.
     */
    public boolean isResultInvalid() {
        return resultCode == 506;
    }
}
