/*
 * Describes a squad's details, members, stats and cheer cost, and derives flags from them.
 * getCaptionId scans the members for the first one flagged as captain, and isCaptain compares a
 * given uid with that result through TextUtil.
 */
package com.talvavia.snake.model.entity.activity.champion.guess.squad;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.crypto.TextUtil;

import java.util.ArrayList;

/**
 * squad info
 */
public class SquadInfoModel {

    @SerializedName("squad_id")
    public int sqaudId;

    public String name;

    @SerializedName("logo_id")
    public String logoId;

    /**
     * 人员信息
     */
    @SerializedName("member")
    public ArrayList<SquadMember> squadMembers = new ArrayList<SquadMember>();

    @SerializedName("same_clan")
    public int sameClan;

    /**
     * 当前战队助威需要消耗的钻石数
     */

    @SerializedName("cheer_diamond")
    public int cheerDiamond;

    @SerializedName("stat")
    public SquadState squadState = new SquadState();

    public boolean isSameClan() {
        // Only 1 counts as the same clan; 0 or any other value gives false.
        return sameClan == 1;
    }

    public String getCaptionId() {
        String captainId = null;

        // The loop stops at the first captain, so if several members are flagged the earliest in
        // list order wins; if none is flagged the result is null.
        for (SquadMember squadMember : squadMembers) {
            if (squadMember.isCaptain()) {
                captainId = squadMember.getUid();
                break;
            }
        }
        return captainId;
    }

    /**
     * 没有人员信息表示为数据有问题
     */
    public boolean isInvalidData() {
        return squadMembers.size() == 0;
    }

    public boolean isCaptain(String uid) {
        return TextUtil.equalsOrBothEmpty(uid, getCaptionId());
    }
}
