/*
 * Keeps a named list of friend ids together with the online states taken from the latest
 * online-state packet.
 */
package com.talvavia.snake.online.data;

import com.talvavia.snake.online.model.OnlineState;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;

public class FriendOnlineList {
    public int stateType;
    public String listName;
    public String tag;
    public ArrayList<Integer> friendIds = new ArrayList<>();
    public ArrayList<OnlineState> onlineList = new ArrayList<>();

    /**
     * Drops the previous states and rebuilds the list in packet order, one OnlineState per entry;
     * friendIds, listName, tag and stateType are untouched.
     */
    public void updateFriends(GamePackets.rs_friendOnlineState proto) {
        this.onlineList.clear();
        for (GamePackets.onlineInfo info : proto.getOnlineInfoListList()) {
            OnlineState state = new OnlineState();
            state.loadFromProto(info);
            this.onlineList.add(state);
        }

    }

    /**
     * Same rebuild as updateFriends but fed from the user packet; whichever update ran last
     * decides the list.
     */
    public void updateUsers(GamePackets.rs_userOnlineState proto) {
        this.onlineList.clear();
        for (GamePackets.onlineInfo info : proto.getOnlineInfoListList()) {
            OnlineState state = new OnlineState();
            state.loadFromProto(info);
            this.onlineList.add(state);
        }

    }
}
