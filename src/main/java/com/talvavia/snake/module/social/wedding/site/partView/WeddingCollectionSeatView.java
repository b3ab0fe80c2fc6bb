/*
 * Lays out eight equal-width seat cells in one row, numbered from 1, and fills them from
 * WeddingRoomManager's sit info. refresh rebinds every cell from the current sit info.
 * updateSpeakers maps a list of voice states onto the cells by index. Each cell keeps the uid it
 * last bound and loads that player's info asynchronously, dropping a late reply if the seat has
 * changed hands since. A tap on a cell that holds a uid opens the seat user dialog with the
 * viewer's setting permission.
 */
package com.talvavia.snake.module.social.wedding.site.partView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.social.wedding.SeatState;
import com.talvavia.snake.model.entity.social.wedding.WeddingSitInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoLoader;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.module.social.wedding.dialog.seat.WeddingSeatUserDialog;

import java.util.List;

/**
 * The row of seats in the wedding hall (seat 1 groom, 2 bride, 3 MC, then guests): each seat
 * shows its player or its state, and lights up while its player speaks. A tap on a taken seat
 * opens the player's card.
 */
public class WeddingCollectionSeatView extends LinearLayout {
    /** Seats shown: the couple, the MC and the guest seats. */
    static final int SEAT_COUNT = 8;

    /**
     * Index i holds the cell for seat i + 1.
     */
    private final SeatCell[] cells = new SeatCell[SEAT_COUNT];

    public WeddingCollectionSeatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < SEAT_COUNT; i++) {
            cells[i] = new SeatCell(context, i + 1);
            // Zero width with weight 1 splits the row evenly among the cells.
            addView(cells[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Binds right away, so WeddingRoomManager must already have sit info when this view is
        // inflated.
        refresh();
    }

    public void refresh() {
        WeddingSitInfo info = WeddingRoomManager.getInstance().getSitInfo();
        for (SeatCell cell : cells) {
            // The seat state is looked up by seat number, not by array index.
            cell.bind(info.getSeatState(cell.seatId));
        }
    }

    /**
     * One voice state a seat, in seat order; null puts every seat back to silent.
     */
    public void updateSpeakers(List<Integer> states) {
        for (int i = 0; i < cells.length; i++) {
            // A seat speaks only when its entry exists and is a positive number. With states [0,
            // 2, null], seat 2 speaks, seats 1 and 3 do not, and seats 4 to 8 fall outside the
            // list and stay silent.
            boolean speaking = states != null && i < states.size() && states.get(i) != null && states.get(i) > 0;
            cells[i].setSpeaking(speaking);
        }
    }

    static class SeatCell extends LinearLayout {
        final int seatId;
        final HeadIconView headIcon;
        final TextView nameText;
        /**
         * An empty string means no player; keeping it non-null lets the tap handler and the load
         * callbacks compare it directly.
         */
        String uid = "";

        SeatCell(Context context, int seatId) {
            super(context);
            this.seatId = seatId;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            headIcon = new HeadIconView(context, null);
            nameText = new TextView(context);
            addView(headIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(nameText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View view) {
                    // Taps on empty seats do nothing; the permission is read at the moment of the
                    // tap.
                    if (!TextUtils.isEmpty(uid)) {
                        WeddingSitInfo info = WeddingRoomManager.getInstance().getSitInfo();
                        WeddingSeatUserDialog.showUser(getContext(), uid, SeatCell.this.seatId, info.hasSettingPermission());
                    }
                }
            });
        }

        void bind(SeatState state) {
            uid = state.uid == null ? "" : state.uid;
            if (TextUtils.isEmpty(uid)) {
                headIcon.showDefaultAvatar();
                // With no player, the label shows the seat's status: closed, reserved, or empty
                // for any other status.
                switch (state.seatStatus) {
                    case SeatState.SEAT_STATUS_CLOSE:
                        nameText.setText("已关闭");
                        break;
                    case SeatState.SEAT_STATUS_RESERVE:
                        nameText.setText("已预留");
                        break;
                    default:
                        nameText.setText("空座");
                        break;
                }
                return;
            }
            // Holds the uid this load was started for; both callbacks compare it with the cell's
            // current uid.
            final String boundUid = uid;
            UserInfoLoader.getInstance().loadUserInfo(boundUid, new UserInfoListener() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    // The seat may have changed hands while loading.
                    if (userInfo != null && boundUid.equals(uid)) {
                        headIcon.showAvatar(userInfo);
                        nameText.setText(userInfo.nickname);
                    }
                }

                @Override
                public void onFail(String errMsg) {
                    // A failed load clears the name and shows the default avatar, but only if the
                    // seat still holds the same player.
                    if (boundUid.equals(uid)) {
                        headIcon.showDefaultAvatar();
                        nameText.setText("");
                    }
                }
            });
        }

        /**
         * A speaking seat is marked only by the avatar's border.
         */
        void setSpeaking(boolean speaking) {
            headIcon.setBorderVisible(speaking);
        }
    }
}
