/*
 * Mirrors a group packet: updateFrom overwrites the id, owner and mode fields from the proto.
 */
package com.talvavia.snake.online.data;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;

public class GroupInfo {
    public int groupId;
    public String owner;
    public int gameMode;
    public int modeVersion;
    public ArrayList<String> uids = new ArrayList<>();
    public ArrayList<Integer> rings = new ArrayList<>();

    public GroupInfo() {
    }

    /**
     * Both lists are cleared and refilled in place, not replaced, so holders of uids or rings see
     * the new contents; empty proto lists leave them empty.
     */
    public void updateFrom(GamePackets.groupUser proto) {
        this.groupId = proto.getGroupId();
        this.owner = proto.getOwner();
        this.gameMode = proto.getGameMode();
        this.modeVersion = proto.getModeVersion();
        this.uids.clear();
        this.uids.addAll(proto.getUidListList());
        this.rings.clear();
        this.rings.addAll(proto.getRingListList());
    }
}
