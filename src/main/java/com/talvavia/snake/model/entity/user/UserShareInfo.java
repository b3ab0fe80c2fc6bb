/*
 * Carries a user's invite share link, share code and reward totals.
 */
package com.talvavia.snake.model.entity.user;

/**
 * 邀请信息
 */
public class UserShareInfo {
    public String share_link;
    public String share_code;
    public int total_reward;
    public int today_reward;
}
