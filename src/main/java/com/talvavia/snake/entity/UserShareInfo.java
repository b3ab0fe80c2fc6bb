/*
 * Share data: today's and total reward amounts, plus a share link and code.
 */
package com.talvavia.snake.entity;

public class UserShareInfo {
    public int today_reward;
    public int total_reward;

    public String share_link;
    public String share_code;
}
