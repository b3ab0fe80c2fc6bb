/*
 * Shows one marriage message as a dialog. handle stores the context, message and callback in
 * fields, then switches on the message type to pick a flow. Types 2 and 6 open interactive propose
 * and divorce views; their result goes to the callback and, when the view reports it valid, opens
 * a follow-up message. Types 3, 4, 7, 8 and 9 build a read-only WeddingMessageView from fixed text
 * and the partner's nickname. Type 5 opens the invite card by wedding id, and any other type does
 * nothing. All message views go through showMessageDialog, and handle must run first because every
 * show method reads the fields.
 */
package com.talvavia.snake.module.social.church;

import android.app.Dialog;
import android.content.Context;

import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.marry.MarryMessageInfo;
import com.talvavia.snake.module.social.church.conduct.WeddingInviteCardFragment;
import com.talvavia.snake.module.social.church.message.MessageDivorceView;
import com.talvavia.snake.module.social.church.message.MessageProposeView;
import com.talvavia.snake.module.social.church.widget.WeddingMessageView;

public class MarryMessageHandler {
    /**
     * Set together by handle and read by every show method and anonymous operator, so a reused
     * handler makes earlier pending callbacks read the newer message.
     */
    private Context context;
    private MarryMessageInfo marryInfo;
    /**
     * May be null; every callback checks it before reporting.
     */
    private ActionCallback listener;

    private void showProposeDialog() {
        MessageProposeView proposeView = new MessageProposeView(context);
        final Dialog dlg = DialogBuilder.create()
                .setContentView(proposeView)
                .setMode(1)
                .setBackKeyEnabled(true)
                .build();
        // onDismiss only closes the dialog, while onResult reports to the listener and may chain a
        // follow-up message.
        proposeView.bind(marryInfo, new WeddingOperator() {
            @Override
            public void onDismiss() {
                dlg.dismiss();
            }

            @Override
            public void onResult(boolean success) {
                if (listener != null) {
                    // Reports this message's type with the view's success, before any follow-up
                    // dialog is built.
                    listener.onAction(marryInfo.type, success);
                }
                // When the view marks the result valid, the receiving side sees the outcome, e.g.
                // success true shows "you accepted the proposal".
                if (!proposeView.isResultInvalid()) {
                    showProposeAcceptedMessage(success);
                }

                // Closed only after the follow-up dialog has been built, so the flow moves from
                // one dialog straight into the next.
                dlg.dismiss();
            }
        });
    }

    /**
     * Type 8 shows the partner agreeing to your divorce request and type 9 the partner refusing
     * it. Any other type, which from handle can only be 7, shows a forced divorce by the partner.
     */
    private void showCoupleStatusMessage(int type) {
        // cpUser must be non-null because nickname is read from it directly.
        Person otherOne = marryInfo.cpUser;
        WeddingMessageView messageView;
        if (type == 8) {
            messageView = new WeddingMessageView.WeddingMessageBuilder(context)
                    .setFirstAvatar(otherOne)
                    .setLine1("缘分一场，好聚好散...")
                    .setLine2(otherOne.nickname + "同意了你的离婚申请")
                    .setLine3("你们的婚姻关系已经解除")
                    .build();
        } else if (type == 9) {
            messageView = new WeddingMessageView.WeddingMessageBuilder(context)
                    .setFirstAvatar(otherOne)
                    .setLine1("想回到过去，试着让故事继续...")
                    .setLine2(otherOne.nickname + "拒绝了你的离婚申请")
                    .build();
        } else {
            messageView = new WeddingMessageView.WeddingMessageBuilder(context)
                    .setFirstAvatar(otherOne)
                    .setLine1("海阔天空任我飞")
                    .setLine2(otherOne.nickname + "选择了强制离婚")
                    .setLine3("你们的婚姻关系已经解除了")
                    .build();
        }

        showMessageDialog(messageView);
    }

    private void showMessageDialog(WeddingMessageView messageView) {
        final Dialog dlg = DialogBuilder.create()
                .setContentView(messageView)
                .setMode(1)
                .setBackKeyEnabled(true)
                .build();
        // onDismiss reports false and onResult reports true, whatever success value it receives. A
        // view reached from the propose or divorce flow therefore reports the same type to the
        // listener a second time.
        messageView.setOperator(new WeddingOperator() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onAction(marryInfo.type, false);
                }
                dlg.dismiss();
            }

            @Override
            public void onResult(boolean success) {
                if (listener != null) {
                    listener.onAction(marryInfo.type, true);
                }
                dlg.dismiss();
            }
        });
    }

    /**
     * result is true for message type 3 and false for type 4. The refusal text adds a fourth line
     * about the 24-hour wait before proposing to the same person again.
     */
    private void showProposeResultMessage(boolean result) {
        Person otherOne = marryInfo.cpUser;

        WeddingMessageView messageView;
        if (result) {
            messageView = new WeddingMessageView.WeddingMessageBuilder(context)
                    .setFirstAvatar(otherOne)
                    .setLine1("爱情来的太快，就像龙卷风....")
                    .setLine2(otherOne.nickname + "已经接受了你的求婚")
                    .setLine3("为你打call，快去准备婚礼吧！")
                    .build();
        } else {
            messageView = new WeddingMessageView.WeddingMessageBuilder(context)
                    .setFirstAvatar(otherOne)
                    .setLine1("爱到痛了，痛到哭了...")
                    .setLine2(otherOne.nickname + "拒绝了你的求婚")
                    .setLine4("（被拒绝的24小时内不能再次向同一个人求婚）")
                    .build();
        }
        showMessageDialog(messageView);
    }

    private void showDivorceDialog() {
        MessageDivorceView divorceView = new MessageDivorceView(context);
        final Dialog dlg = DialogBuilder.create()
                .setContentView(divorceView)
                .setMode(1)
                .setBackKeyEnabled(true)
                .build();
        // Same pattern as the propose dialog: report first, then the optional follow-up, then
        // close.
        divorceView.bind(marryInfo, new WeddingOperator() {
            @Override
            public void onDismiss() {
                dlg.dismiss();
            }

            @Override
            public void onResult(boolean success) {
                if (listener != null) {
                    listener.onAction(marryInfo.type, success);
                }

                if (!divorceView.isResultInvalid()) {
                    showDivorceResultMessage(success);
                }

                dlg.dismiss();
            }
        });
    }

    /**
     * Written from the side of the person who received the proposal, so the text says "you"
     * accepted or refused.
     */
    private void showProposeAcceptedMessage(boolean result) {
        Person otherOne = marryInfo.cpUser;

        WeddingMessageView messageView;
        if (result) {
            messageView = new WeddingMessageView.WeddingMessageBuilder(context)
                    .setFirstAvatar(otherOne)
                    .setLine1("爱情来的太快，就像龙卷风....")
                    .setLine2("你已经接受了对方的求婚")
                    .setLine3("快去准备婚礼吧！")
                    .build();
        } else {
            messageView = new WeddingMessageView.WeddingMessageBuilder(context)
                    .setFirstAvatar(otherOne)
                    .setLine1("海鸟和鱼相爱，只是一场意外....")
                    .setLine2("你已经拒绝了对方的求婚")
                    .build();
        }

        showMessageDialog(messageView);
    }

    /**
     * The receiving side of a divorce request; the partner's nickname goes into the text through
     * String.format.
     */
    private void showDivorceResultMessage(boolean result) {
        Person otherOne = marryInfo.cpUser;

        WeddingMessageView messageView;
        if (result) {
            messageView = new WeddingMessageView.WeddingMessageBuilder(context)
                    .setFirstAvatar(otherOne)
                    .setLine1("缘分一场，好聚好散...")
                    .setLine2(String.format("你同意了%s的离婚申请", otherOne.nickname))
                    .setLine3("你们的婚姻关系已经解除")
                    .build();
        } else {
            messageView = new WeddingMessageView.WeddingMessageBuilder(context)
                    .setFirstAvatar(otherOne)
                    .setLine1("想回到过去，试着让故事继续...")
                    .setLine2(String.format("你拒绝了%s的离婚申请", otherOne.nickname))
                    .build();
        }
        showMessageDialog(messageView);
    }

    /**
     * Entry point: it sets the shared fields and then dispatches on type, so one call drives one
     * whole flow.
     */
    public void handle(Context context, MarryMessageInfo marryMessageInfo, ActionCallback l) {
        this.context = context;
        marryInfo = marryMessageInfo;
        listener = l;
        int type = marryMessageInfo.type;
        switch (type) {
            case 2:
                showProposeDialog();
                break;

            case 3:
            case 4:
                // type == 3 turns 3 into true (accepted) and 4 into false (refused).
                showProposeResultMessage(type == 3);
                break;

            case 5:
                // Uses no dialog here and never calls the listener for this type.
                WeddingInviteCardFragment.showById(context, marryMessageInfo.weddingId);
                break;

            case 6:
                showDivorceDialog();
                break;

            case 7:
            case 8:
            case 9:
                // The raw type is passed on so that showCoupleStatusMessage can choose among its
                // three texts.
                showCoupleStatusMessage(type);
                break;
        }
    }

    /**
     * type is the message's own type; result is the view's success, or true when a message view is
     * confirmed and false when it is dismissed.
     */
    public interface ActionCallback {
        void onAction(int type, boolean result);
    }
}
