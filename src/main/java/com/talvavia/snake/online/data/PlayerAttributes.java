/*
 * Holds one player's in-game attributes copied from a user attribute packet, and resolves which
 * skin to draw for the current match mode.
 */
package com.talvavia.snake.online.data;

import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.game.source.config.show.ShowValueHelper;
import com.talvavia.snake.model.store.item.config.TeamSkinConfig;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.List;

public class PlayerAttributes {
    public String uid;
    private int skinId;
    private List<Integer> skinIds = new ArrayList<>();
    public int teamId = 0;
    public int killEffect;
    public int ringId = 0;
    public int robCoinLen;
    public int robCoinCount;
    public long happyCoin;
    public ShowValue showValue;

    public PlayerAttributes() {
    }

    /**
     * Builds a new object per call; skin ids are appended to its fresh list, and showValue is
     * parsed from the proto's show skill.
     */
    public static PlayerAttributes fromProto(GamePackets.userAttribute proto) {
        PlayerAttributes attrs = new PlayerAttributes();
        attrs.uid = proto.getUid();
        attrs.skinId = proto.getSkinId();
        attrs.skinIds.addAll(proto.getSkinIdListList());
        attrs.teamId = proto.getTeamId();
        attrs.killEffect = proto.getKillEffect();
        attrs.robCoinLen = proto.getRobCoinLen();
        attrs.robCoinCount = proto.getRobCoinCount();
        attrs.happyCoin = proto.getHappyCoin();
        attrs.ringId = proto.getRingId();
        attrs.showValue = ShowValueHelper.parseProto(proto.getShowSkill());
        return attrs;
    }

    /**
     * Outside own-skin mode, the team index picks from skinIds, falling back to the team default
     * when the list is too short. Otherwise the packet's skinId is used. Example: index 1 with
     * skinIds [10, 20] gives 20; with [10] it gives the default for index 1. Reads static
     * GameState.matchInfo, which must be set.
     */
    public int getSkinId() {
        int changeSkinId;
        if (!GameState.matchInfo.isOwnSkinMode()) {
            int teamSkinId = GameState.matchInfo.getTeamIndex(this.teamId);
            if (this.skinIds.size() > teamSkinId) {
                changeSkinId = this.skinIds.get(teamSkinId);
            } else {
                changeSkinId = TeamSkinConfig.getInstance().getDefaultSkinId(teamSkinId);
            }
        } else {
            changeSkinId = this.skinId;
        }

        return changeSkinId;
    }
}
