/*
 * Copies a user's uid and voice state from a GamePackets.userVoiceState packet.
 */
package com.talvavia.snake.model.entity.game;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

public class TeamVoiceInfo{

    public String uid;

    public int state;//0：无声 1：有声

    public TeamVoiceInfo(GamePackets.userVoiceState info){
        this.uid = info.getUid();
        this.state = info.getState();
    }
}
