/*
 * Holds the views of one clan history row and fills them from a record: the match time, the cup
 * count, up to five avatars and a marker for records that can be opened. A tap anywhere on the row
 * reports the record bound at that moment to the listener set through setListener, so a row bound
 * again reports its new record. The adapter calls bind and setListener for each row, and until a
 * listener is set, taps do nothing.
 */
package com.talvavia.snake.online.main.ui.dialog.clanHistory.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.social.clan.ClanHistoryModel;

public class ClanHistoryItemHolder {
    TextView timeText;
    HeadIconView head1;
    HeadIconView head2;
    HeadIconView head3;
    HeadIconView head4;
    HeadIconView head5;
    TextView cupsText;
    ImageView moreIcon;

    ClanHistoryModel.Record record;
    OnRecordClickListener listener;
    /**
     * Reads record and listener when the tap happens, not when this is created.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            if (listener != null) {
                listener.onRecordClicked(record);
            }
        }
    };

    ClanHistoryItemHolder(View view) {
        timeText = (TextView) view.findViewById(R.id.time_tv);
        head1 = (HeadIconView) view.findViewById(R.id.head1);
        head2 = (HeadIconView) view.findViewById(R.id.head2);
        head3 = (HeadIconView) view.findViewById(R.id.head3);
        head4 = (HeadIconView) view.findViewById(R.id.head4);
        head5 = (HeadIconView) view.findViewById(R.id.head5);
        cupsText = (TextView) view.findViewById(R.id.rank_cups_tv);
        moreIcon = (ImageView) view.findViewById(R.id.img_more);

        view.setOnClickListener(clickListener);
    }

    private void setAvatar(HeadIconView head, String avatar) {
        // An empty or null avatar hides the slot but keeps its space, so the other heads stay in
        // place.
        if (TextUtils.isEmpty(avatar)) {
            head.setVisibility(View.INVISIBLE);
        } else {
            head.setVisibility(View.VISIBLE);
            // Resets to the default avatar before requesting the new image, so the slot does not
            // keep a picture from a previous bind.
            head.showDefaultAvatar();
            head.loadHeadImage(avatar);
        }
    }

    public void bind(ClanHistoryModel.Record item) {
        this.record = item;
        // The time is scaled by 1000 into a long; the long literal keeps the product from
        // overflowing int, e.g. 1700000000 becomes 1700000000000.
        timeText.setText(DateUtil.formatMonthDayHourMinute(item.time * 1000L));
        cupsText.setText(String.valueOf(item.cup));

        // Each of the five heads asks the record for its avatar by index, so when getAvatar
        // returns empty for a slot, that head is hidden.
        setAvatar(head1, item.getAvatar(0));
        setAvatar(head2, item.getAvatar(1));
        setAvatar(head3, item.getAvatar(2));
        setAvatar(head4, item.getAvatar(3));
        setAvatar(head5, item.getAvatar(4));

        // Uses the same isAccessable check the click handler uses to choose between opening the
        // result and the expiry toast.
        if (item.isAccessable()) {
            moreIcon.setVisibility(View.VISIBLE);
        } else {
            moreIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the bound record, which is null if the row is tapped before bind has run.
     */
    public interface OnRecordClickListener {
        void onRecordClicked(ClanHistoryModel.Record item);
    }

}
