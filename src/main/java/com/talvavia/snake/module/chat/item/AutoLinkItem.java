/*
 * Shows a text chat message as a bubble whose links AutoLinkHelper makes clickable. The sender
 * flag given to the constructor fixes the bubble drawable, the text colour and which side gets the
 * wider padding; bind only replaces the text.
 */
package com.talvavia.snake.module.chat.item;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.AutoLinkHelper;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.util.screen.DensityUtil;

public class AutoLinkItem extends FrameLayout {

    private FrameLayout rootView;
    private TextView contentView;
    private boolean self = false;

    public AutoLinkItem(@NonNull Context context, boolean isSelf) {
        super(context);
        this.self = isSelf;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.chat_auto_link_item, this);
        this.rootView = (FrameLayout) findViewById(R.id.auto_link_root_view);
        this.contentView = (TextView) findViewById(R.id.auto_link_content_view);

        rootView.setBackgroundResource(self ? R.drawable.chat_self_bubble : R.drawable.chat_friend_bubble);
        // Padding mirrors for the two sides: own bubbles get 6 dp on the left and 10 dp on the
        // right, others get 10 dp left and 6 dp right, with no vertical padding.
        rootView.setPadding(DensityUtil.dpToPx(self ? 6.0F : 10.0F), 0, DensityUtil.dpToPx(self ? 10.0F : 6.0F), 0);
        contentView.setTextColor(Color.parseColor(self ? "#ffffff" : "#666666"));
    }

    /**
     * 绑定视图
     *
     * @param chatMsg
     */
    public void bind(final ChatMsg chatMsg) {
        AutoLinkHelper.setLinkText(contentView, chatMsg.getContent(), 5);
    }
}
