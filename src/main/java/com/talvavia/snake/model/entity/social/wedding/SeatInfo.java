/*
 * A wedding seat that derives its role label from its seat id and merges incoming occupant state.
 * Ids 1, 2 and 3 map to user, cp user and MC, and any other id maps to customer. It also stores a
 * voice state, which starts at 0.
 */
package com.talvavia.snake.model.entity.social.wedding;

import android.text.TextUtils;

public class SeatInfo extends SeatState{
    public static final int LABEL_USER = 1;
    public static final int LABEL_CP_USER = 2;
    public static final int LABEL_MC = 3;
    public static final int LABEL_CUSTOMER = 4;

    @SeatLabel
    private int seatLabel;
    private int seatId;
    private int voiceState;

    public SeatInfo() {
        seatLabel = LABEL_CUSTOMER;
        seatId = 0;
        voiceState = 0;
    }

    /**
     * Private, so the label changes only through setSeatId.
     */
    private void setSeatLabel(@SeatLabel int label) {
        this.seatLabel = label;
    }

    public int getSeatId() {
        return seatId;
    }

    /**
     * The label is recomputed on every call. For example, setSeatId(3) gives LABEL_MC, and
     * setSeatId(7) or setSeatId(0) gives LABEL_CUSTOMER.
     */
    public void setSeatId(int seatId) {
        this.seatId = seatId;
        switch (seatId) {
            case 1:
                setSeatLabel(LABEL_USER);
                break;

            case 2:
                setSeatLabel(LABEL_CP_USER);
                break;

            case 3:
                setSeatLabel(LABEL_MC);
                break;

            default:
                setSeatLabel(LABEL_CUSTOMER);
                break;
        }
    }

    /**
     * seatState must be non-null. An empty or null uid clears the occupant and copies the incoming
     * status. Any non-empty uid forces SEAT_STATUS_FULL, whatever status arrived.
     */
    public void setSeatState(SeatState seatState) {
        if (TextUtils.isEmpty(seatState.uid)) {
            //可能来自关闭座位通知
            this.uid = "";
            this.seatStatus = seatState.seatStatus;
        } else {
            this.uid = seatState.uid;
            this.seatStatus = SeatState.SEAT_STATUS_FULL;
        }
    }

    public void setVoiceState(int voiceState) {
        this.voiceState = voiceState;
    }

    @SeatLabel
    public int getSeatLabel() {
        return seatLabel;
    }

    public int getVoiceState() {
        return voiceState;
    }

}
