/*
 * Shows a plain text chat message in a self or friend layout, plus an optional tappable tag parsed
 * from the message's JSON ext field. bindMsg first resets the tag to hidden with no listener. When
 * ext has type 1, it shows the ext's desc in brackets, and a tap opens the clan info view for the
 * ext's clanId.
 */
package com.talvavia.snake.module.chat.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.module.clan.ClanInfoView;

import org.json.JSONException;
import org.json.JSONObject;

public class TextItem extends FrameLayout {

    /**
     * Fixed at construction; picks the layout and the view ids that bindViews looks up.
     */
    private boolean self;
    private TextView contentTv;
    private TextView extTv;

    public TextItem(Context context, boolean self) {
        super(context);
        this.self = self;
        initLayout();
    }

    private void initLayout() {
        if (self) {
            inflate(getContext(), R.layout.chat_self_text_item, this);
        } else {
            inflate(getContext(), R.layout.chat_friend_text_item, this);
        }
        bindViews(self);
    }

    private void bindViews(boolean isSelf) {
        if (isSelf) {
            this.contentTv = (TextView) findViewById(R.id.chat_self_content_tv);
            this.extTv = (TextView) findViewById(R.id.user_ext_tv);
        } else {
            this.contentTv = (TextView) findViewById(R.id.chat_friend_text);
            this.extTv = (TextView) findViewById(R.id.friend_ext_tv);
        }
    }

    public void bindMsg(final ChatMsg msg) {
        contentTv.setText(msg.getContent());
        // Resetting visibility and listener first stops a reused view from keeping the tag or
        // click target of the previous message.
        extTv.setVisibility(GONE);
        extTv.setOnClickListener(null);
        if (!TextUtils.isEmpty(msg.getExt())) { // 存在拓展信息
            try {
                // Bad JSON or a missing key is logged and skipped, leaving extTv hidden.
                JSONObject object = new JSONObject(msg.getExt());
                final int type = object.getInt("type");
                // A non-empty ext of another type leaves extTv hidden, as it is reset on each
                // bind.
                if (type == 1) {
                    // Both desc and clanId are read for type 1, e.g. desc Lions shows [Lions]; if
                    // clanId is missing, the tag has already been made visible with its text but
                    // gets no click listener.
                    String desc = object.getString("desc");
                    extTv.setVisibility(VISIBLE);
                    extTv.setText("[" + desc + "]");

                    final String clanId = object.getString("clanId");
                    extTv.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onClicked(View view) {
                            ClanInfoView.show(TextItem.this.getContext(), clanId);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            extTv.setVisibility(GONE);
        }
    }
}
