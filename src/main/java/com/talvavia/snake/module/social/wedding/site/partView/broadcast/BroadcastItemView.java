/*
 * Shows one line of the broadcast ticker: it inflates a single TextView and keeps the
 * WeddingBroadcast it displays, so BroadcastLayout can copy that broadcast from the lower row to
 * the upper one. setData(null) clears both the text and the stored broadcast.
 */
package com.talvavia.snake.module.social.wedding.site.partView.broadcast;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.social.wedding.WeddingBroadcast;

public class BroadcastItemView extends FrameLayout {

    private TextView textView;
    private WeddingBroadcast broadcast;

    public BroadcastItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        inflate(context, R.layout.wedding_gift_broadcast_tv_view, this);
        textView = (TextView) findViewById(R.id.wedding_broadcast_item_tv);
    }

    /**
     * Returns null when the row is blank; BroadcastLayout passes that value straight into setData.
     */
    public WeddingBroadcast getWeddingBroadcast() {
        return broadcast;
    }

    public void setData(WeddingBroadcast broadcast) {
        this.broadcast = broadcast;
        if (broadcast == null) {
            textView.setText("");
        } else {
            textView.setText(broadcast.getContent());
        }
    }
}
