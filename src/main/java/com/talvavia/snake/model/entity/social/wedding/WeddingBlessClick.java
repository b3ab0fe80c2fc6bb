/*
 * Result of a bless click copied from an rs_weddingBlessClick reply: the status code, the new
 * click rate and the remaining click time. Only code 200 counts as success.
 */
package com.talvavia.snake.model.entity.social.wedding;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

public class WeddingBlessClick {
    public int code = 0;
    public int click_rate = 0;
    public int click_left_time = 0;

    public WeddingBlessClick(GamePackets.rs_weddingBlessClick rs) {
        code = rs.getCode();
        click_left_time = rs.getClickLeftTime();
        click_rate = rs.getClickRate();
    }

    public boolean isSuccess(){
        return code == 200;
    }
}
