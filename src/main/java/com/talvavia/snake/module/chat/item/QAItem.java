/*
 * Shows a question-and-answer message as two text views inside one chat bubble. The constructor
 * inflates the layout and styles the bubble, padding and text colors by isSelf. bindMessage parses
 * the content through MsgJsonUtil, sets the question as plain text and passes the answer to
 * AutoLinkHelper with the argument 5.
 */
package com.talvavia.snake.module.chat.item;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.AutoLinkHelper;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.entity.social.chat.QAMsgInfo;
import com.talvavia.snake.module.chat.send.MsgJsonUtil;

/**
 * 描述：问答的消息Item
 */
public class QAItem extends FrameLayout {
    private boolean isSelf = false;

    private TextView questionView;
    private TextView answerView;
    private LinearLayout rootView;

    public QAItem(@NonNull Context context, boolean isSelf) {
        super(context);
        this.isSelf = isSelf;
        setupViews();
    }


    private void setupViews() {
        inflate(getContext(), R.layout.chat_qa_item_view, this);

        this.questionView = (TextView) findViewById(R.id.chat_qustion_tv);
        this.answerView = (TextView) findViewById(R.id.chat_answer_tv);
        rootView = (LinearLayout) findViewById(R.id.chat_qa_root_view);
        rootView.setBackgroundResource(isSelf ? R.drawable.chat_self_bubble : R.drawable.chat_friend_bubble);
        // 8dp top and bottom; the sides mirror by isSelf, 6dp left and 10dp right for self, the
        // reverse for a friend.
        int vertical = DensityUtil.dpToPx(8);
        int left = DensityUtil.dpToPx(isSelf ? 6 : 10);
        int right = DensityUtil.dpToPx(isSelf ? 10 : 6);
        rootView.setPadding(left, vertical, right, vertical);

        questionView.setTextColor(Color.parseColor((isSelf) ? "#ffffff" : "#666666"));
        answerView.setTextColor(Color.parseColor((isSelf) ? "#ffffff" : "#666666"));
    }

    public void bindMessage(final ChatMsg chatMsg) {
        final QAMsgInfo qaMsgInfo = MsgJsonUtil.parseQAMsg(chatMsg.getContent());

        questionView.setText(qaMsgInfo.question);

        // Only the answer goes through AutoLinkHelper; the question is set as plain text above.
        AutoLinkHelper.setLinkText(answerView, qaMsgInfo.answer, 5);
    }
}
