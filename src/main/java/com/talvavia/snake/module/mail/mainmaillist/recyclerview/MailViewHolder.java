/*
 * One row of the mail list: the constructor finds the title, unread dot, time and icon views once,
 * and bind fills them from a MailInfo. The title gets an attachment marker on its right when the
 * mail has an unclaimed attachment. Unread mails get a visible dot, a darker title colour and the
 * unread icon. Row clicks go to the listener from setClickListener, which is read when the click
 * happens, not at bind time.
 */
package com.talvavia.snake.module.mail.mainmaillist.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.system.MailInfo;

public class MailViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    ImageView unreadIndicator;
    TextView timeView;
    ImageView iconView;

    private OnMailClickListener clickListener;

    public MailViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.item_mail_title);
        unreadIndicator = itemView.findViewById(R.id.item_mail_title_left_indicator);
        timeView = itemView.findViewById(R.id.item_mail_time);
        iconView = itemView.findViewById(R.id.item_mail_icon);
    }

    public void bind(MailInfo info) {
        titleView.setText(info.title);
        // Server time is used instead of device time, so the "relative day" text ignores the local
        // clock. add_time comes in seconds, as the server's other times.
        timeView.setText(DateUtil.getRelativeDayDesc(info.timestamp * 1000L, ServerTimeSync.currentServerTimeMillis()));
        if (info.hasUnGotAnnex()) {
            titleView.setCompoundDrawablePadding(DensityUtil.dpToPx(5));
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator_has_annex, 0);
        } else {
            // Clearing the drawable matters for recycled rows that last showed a mail with an
            // unclaimed attachment.
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (info.indicatorUnread()) {
            unreadIndicator.setVisibility(View.VISIBLE);
            titleView.setTextColor(ResourceUtil.getColorRes(R.color.blue_43478C));
            iconView.setImageResource(R.drawable.default_icon_item_mail_recycler_unread);
        } else {
            // INVISIBLE rather than GONE keeps the space the dot takes in the layout.
            unreadIndicator.setVisibility(View.INVISIBLE);
            titleView.setTextColor(ResourceUtil.getColorRes(R.color.blue_606bbf));
            iconView.setImageResource(R.drawable.default_icon_item_mail_recycler_read);
        }

        // A new listener is set on each bind and captures this bind's info, so a recycled row
        // never reports the mail it showed before.
        itemView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The listener stays null until setClickListener is called, and a click before
                // then does nothing.
                if (clickListener != null)
                clickListener.onMailClick(v, info);
            }
        });
    }

    public void setClickListener(OnMailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnMailClickListener {
        void onMailClick(View view, MailInfo mailInfo);
    }
}
