/*
 * Gson model of a clan member: the inherited user fields plus a role and a nested block of cup
 * counters. Its getters return 0 when the clan block is missing and report unknown role codes as
 * formal member.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.user.UserInfo;

/** 战队成员信息 */
public class ClanMember extends UserInfo {

    /** 战队成员信息 */
    @SerializedName("clan")
    public ClanMemberClanInfo clanInfo;

    /** role: 1 队长 2 副队长 3 正式队员 4 替补队员 5 精英 */
    @SerializedName("role")
    public int role;

    /**
     * Values above 99999 are shown in thousands with a k suffix, capped at 99999k. For example,
     * charm 123456 becomes 123k through integer division, and 99999 stays as it is.
     */
    public String getCharm() {
        String temp= "";
        if(charm>99999){
            if((charm/1000)<=99999)
                temp = charm/1000+"k";
            else
                temp = 99999+"k";
        }
        else
            temp = charm+"";
        return temp;
    }

    /**
     * index has no SerializedName, so Gson fills it only from a key named index.
     */
    public int index;


    public boolean isCaptain() { return role == ClanInfo.ROLE_CAPTAIN;}
    public boolean isViceCaptain() { return role == ClanInfo.ROLE_VICE_CAPTAIN;}
    public boolean isRegular() { return role == ClanInfo.ROLE_FORMAL_MEMBER;}
    public boolean isSubstitute() { return role == ClanInfo.ROLE_BACKUP_MEMBER;}
    public boolean isElite(){return role == ClanInfo.ROLE_ELITE;}

    public int getRole(){
        // Codes outside 1 to 5, such as 0 when role is missing, are reported as formal member.
        if(role>0&&role<6)
            return role;
        else
            return ClanInfo.ROLE_FORMAL_MEMBER;
    }

    /** 总积分 */
    public int getTotalCup() {
        return clanInfo == null ? 0 : clanInfo.totalCup;
    }


    /** 本周所有杯子 */
    public int getWeekCup(){
        // Reads week_cup_total, while getWeekRaceCup reads week_cup; they are separate counters.
        return clanInfo == null ? 0 : clanInfo.weekCupTotal;
    }

    public int getWeekRaceCup(){
        return clanInfo == null ? 0 : clanInfo.weekCup;
    }

    public int getSeasonRaceCup(){
        return clanInfo == null ? 0 : clanInfo.seasonRaceCup;
    }

    public int getSeasonCup() {
        return clanInfo == null ? 0 : clanInfo.seasonCup;
    }
}
