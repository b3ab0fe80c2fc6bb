/*
 * Occupant uid and one of five status codes for a seat. A new instance has an empty uid and
 * SEAT_STATUS_NONE.
 */
package com.talvavia.snake.model.entity.social.wedding;

public class SeatState {
    public static final int SEAT_STATUS_NONE = 1;
    public static final int SEAT_STATUS_CLOSE = 2;
    public static final int SEAT_STATUS_RESERVE = 3;
    public static final int SEAT_STATUS_FULL = 4;
    public static final int SEAT_STATUS_READY = 5;

    public String uid;
    public int seatStatus;


    public SeatState() {
        uid = "";
        seatStatus = SEAT_STATUS_NONE;
    }


}
