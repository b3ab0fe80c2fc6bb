/*
 * Lists the three ways a clan can treat join requests, each with an int code and a display label,
 * and lets callers step through them in a loop in declaration order.
 */
package com.talvavia.snake.module.clan.create;

public enum ClanApproveType {
    DONT_NEED_APPROVE(1, "不需要批准"),
    NEED_APPROVE(2, "需要批准"),
    CANNOT_REQUEST(3, "不允许申请");

    private int value;
    private String label;

    private ClanApproveType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Any code other than 1, 2 or 3, such as 0 or -1, falls back to NEED_APPROVE instead of
     * failing.
     */
    public static ClanApproveType fromValue(int value) {
        switch (value) {
            case 1:
                return DONT_NEED_APPROVE;
            case 2:
                return NEED_APPROVE;
            case 3:
                return CANNOT_REQUEST;
            default:
                return NEED_APPROVE;
        }
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Wraps past the end: CANNOT_REQUEST (ordinal 2) gives index 3, which equals values().length,
     * so DONT_NEED_APPROVE is returned.
     */
    public ClanApproveType next() {
        int index = ordinal() + 1;
        if (index >= values().length) {
            index = 0;
        }
        return values()[index];
    }

    public ClanApproveType previous() {
        int index = ordinal() - 1;
        if (index < 0) {
            index = values().length - 1;
        }
        return values()[index];
    }
}
