/*
 * Shows a wedding-invitation message in a chat bubble whose link opens the invitation card.
 * setupViews, called from the constructor, inflates the layout and styles it by isSelf: the bubble
 * drawable, mirrored side padding, the text and divider colors, and the side the link sits on.
 * bindMessage then parses the content through MsgJsonUtil, shows its text and wires the link to
 * the card for its wedding id.
 */
package com.talvavia.snake.module.chat.item;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.social.chat.InvitationsMsgInfo;
import com.talvavia.snake.module.chat.send.MsgJsonUtil;
import com.talvavia.snake.module.social.church.conduct.WeddingInviteCardFragment;

/**
 * 描述：婚礼喜帖内容的item
 */
public class InvitationsItem extends FrameLayout {

    private boolean isSelf = false;
    private LinearLayout rootLayout;
    private TextView contentView;

    private TextView linkView;
    private View linkLine;
    private FrameLayout linkLayout;


    public InvitationsItem(@NonNull Context context, boolean isSelf) {
        super(context);
        this.isSelf = isSelf;
        setupViews();
    }

    public void setupViews() {
        inflate(getContext(), R.layout.chat_invitations_item, this);
        rootLayout = (LinearLayout) findViewById(R.id.chat_invitations_item_root);
        contentView = (TextView) findViewById(R.id.chat_invitations_content_tv);
        linkLayout = (FrameLayout) findViewById(R.id.chat_link_lay);
        linkView = (TextView) findViewById(R.id.chat_link_invitations_tv);
        linkLine = findViewById(R.id.chat_link_line_v);

        rootLayout.setBackgroundResource(!isSelf ? R.drawable.chat_friend_bubble : R.drawable.chat_self_bubble);
        // Side padding is mirrored: self bubbles get 6dp left and 10dp right, friend bubbles 10dp
        // left and 6dp right, so the larger gap flips with the bubble side.
        int leftPadding = DensityUtil.dpToPx(isSelf ? 6 : 10);
        int rightPadding = DensityUtil.dpToPx(isSelf ? 10 : 6);
        rootLayout.setPadding(leftPadding, 0, rightPadding, 0);
        contentView.setTextColor(Color.parseColor(!isSelf ? "#666666" : "#ffffff"));
        linkView.setTextColor(Color.parseColor(!isSelf ? "#666666" : "#ffffff"));
        linkLine.setBackgroundColor(Color.parseColor(!isSelf ? "#666666" : "#ffffff"));

        // linkLayout must sit directly in a LinearLayout, or this cast fails. Friend messages put
        // the link on the right, self messages on the left.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linkLayout.getLayoutParams();
        params.gravity = !isSelf ? Gravity.RIGHT : Gravity.LEFT;
        linkLayout.setLayoutParams(params);
    }

    public void bindMessage(final ChatMsg chatMsg) {
        final InvitationsMsgInfo invitationsMsgInfo = MsgJsonUtil.parseInvitations(chatMsg.getContent());
        contentView.setText(invitationsMsgInfo.content);
        // The listener is replaced on each bind, so a click always opens the card for the
        // wedding_id of the latest bound message.
        linkView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                WeddingInviteCardFragment.showById(getContext(), invitationsMsgInfo.wedding_id);
            }
        });

    }
}
