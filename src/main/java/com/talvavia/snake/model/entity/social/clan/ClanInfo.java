/*
 * Gson model of one clan as seen by the current player. It holds the clan's identity, join rule,
 * member limit, cups and rank, plus the player's own role and apply flag, the vice captains, the
 * season honors, the admin avatars and boxes, and the area. Role codes 1 to 5 are shared by the
 * static role ordering and the selfIs* checks. The constructor seeds empty collections and an Area
 * so a fresh object answers lookups. Helpers resolve the logo, level and location through the logo
 * list, the clan cache and Area. Value equality covers every field except rewardId.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.clan.cache.ClanLogoList;
import com.talvavia.snake.model.entity.system.Area;
import com.talvavia.snake.module.clan.create.ClanApproveType;

import java.util.ArrayList;
import java.util.HashMap;

public class ClanInfo {
    /**
     * These role codes are also used by ClanMember.role. Numeric order is not rank order: elite
     * has code 5 but ranks above formal member in compareRole.
     */
    public static final int ROLE_CAPTAIN = 1;
    public static final int ROLE_VICE_CAPTAIN = 2;
    public static final int ROLE_FORMAL_MEMBER = 3;
    public static final int ROLE_BACKUP_MEMBER = 4;
    public static final int ROLE_ELITE = 5;

    /** 仅对compareRole接口有效, 处理了所有情况 */
    public static int compareRole(int roleA, int roleB) {
        // Ranks roles as captain, then vice captain, elite, formal member, backup member, and last
        // any other code. It returns 1 when roleA ranks higher, -1 when lower and 0 when equal.
        // Example: compareRole(5, 3) takes the elite branch, finds roleB is formal member and
        // returns 1, while compareRole(3, 5) returns -1.
        if (roleA == ROLE_CAPTAIN) {
            if (roleB == ROLE_CAPTAIN) return 0;
            else return 1;
        } else if (roleA == ROLE_VICE_CAPTAIN) {
            if (roleB == ROLE_CAPTAIN) return -1;
            else if (roleB == ROLE_VICE_CAPTAIN) return 0;
            else return 1;
        } else if (roleA == ROLE_ELITE) {
            if (roleB == ROLE_CAPTAIN) return -1;
            else if (roleB == ROLE_VICE_CAPTAIN) return -1;
            else if (roleB == ROLE_ELITE) return 0;
            else return 1;
        } else if (roleA == ROLE_FORMAL_MEMBER) {
            if (roleB == ROLE_CAPTAIN) return -1;
            else if (roleB == ROLE_VICE_CAPTAIN) return -1;
            else if (roleB == ROLE_ELITE) return -1;
            else if (roleB == ROLE_FORMAL_MEMBER) return 0;
            else return 1;
        } else if (roleA == ROLE_BACKUP_MEMBER) {
            if (roleB == ROLE_CAPTAIN) return -1;
            else if (roleB == ROLE_VICE_CAPTAIN) return -1;
            else if (roleB == ROLE_ELITE) return -1;
            else if (roleB == ROLE_FORMAL_MEMBER) return -1;
            else if (roleB == ROLE_BACKUP_MEMBER) return 0;
            else return 1;
        } else {
            // An unknown roleA ranks below every known role and ties with any other unknown code,
            // so compareRole(0, 9) returns 0.
            if (roleB == ROLE_CAPTAIN || roleB == ROLE_ELITE || roleB == ROLE_BACKUP_MEMBER ||
                    roleB == ROLE_VICE_CAPTAIN || roleB == ROLE_FORMAL_MEMBER) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /** 公告 */
    @SerializedName("description")
    public String announcement;

    /** 战队ID */
    @SerializedName("clan_id")
    public String id;

    /** 战队名字 */
    @SerializedName("name")
    public String name;

    /** 战队LogoId */
    @SerializedName("logo_id")
    public String logoId;

    /** 战队队长UID */
    @SerializedName("captain")
    public String captainUid;

    /** 进入规则 */
    @SerializedName("join_type")
    public int joinTypeInt;

    /** 限制进入的人数 */
    @SerializedName("num_limit")
    public int memberLimitNumber;

    /** 总积分 */
    @SerializedName("total_cup")
    public int totalCup;

    /** 赛季积分 */
    @SerializedName("cup")
    public int seasonCup;

    /** 赛季排名 */
    @SerializedName("rank")
    public int rank;

    /** 人数 */
    @SerializedName("member_num")
    public int memberNumber;

    /** 角色信息 - role */
    @SerializedName("role")
    public int role;

    /** 是否已经申请加入战队 1是 0否  */
    @SerializedName("is_apply")
    public int isApply;

    /** 战队副队长列表 */
    @SerializedName("mate_list")
    public ArrayList<String> viceCaptainUidArray;

    /**赛季排名奖励 */
    @SerializedName("reward_id")
    public int rewardId;

    /** 当前位置以及之前大赛季的战队榜单排名 */
    @SerializedName("season_honor")
    public ArrayList<ClanHonorInfo> clanHonorInfoList;

    /** 管理员头像 */
    @SerializedName("admin_avatar")
    public HashMap<String, String> adminAvatar;

    /** 管理员头像框 */
    @SerializedName("admin_box")
    public HashMap<String, Integer> adminBox;

    /**
     * Province and city are read from this through getProvince and getCity.
     */
    @SerializedName("area")
    public Area area;

    /**
     * When Gson builds the object through this no-arg constructor, it overwrites only the keys
     * present in the JSON. Lists, maps and area that the response omits therefore stay empty
     * instead of null.
     */
    public ClanInfo() {
        if (viceCaptainUidArray == null) {
            viceCaptainUidArray = new ArrayList<>();
        }
        if (clanHonorInfoList == null) {
            clanHonorInfoList = new ArrayList<>();
        }
        if (adminAvatar == null) {
            adminAvatar = new HashMap<>();
        }
        if (adminBox == null) {
            adminBox = new HashMap<>();
        }
        if (area == null) {
            area = new Area();
        }
    }

    /** 获取加入战队的审核方式 */
    public ClanApproveType getJoinType() {
        // Converts the raw join_type code into the approve-type enum on each call; nothing is
        // cached.
        return ClanApproveType.fromValue(joinTypeInt);
    }

    /**
     * Each selfIs* check compares the player's role field against exactly one role constant.
     */
    public boolean selfIsCaptain() {
        return role == ROLE_CAPTAIN;
    }
    public boolean selfIsViceCaptain() {
        return role == ROLE_VICE_CAPTAIN;
    }
    public boolean selfIsFormalMember() {
        return role == ROLE_FORMAL_MEMBER;
    }
    public boolean selfIsElite() {
        return role == ROLE_ELITE;
    }
    public boolean selfIsBackupMember() {
        return role == ROLE_BACKUP_MEMBER;
    }
    /**
     * Elite is counted here, so an elite role returns true.
     */
    public boolean selfInClan() {
        // True only for the five known role codes. Any other value, including the int default 0
        // when role is absent from the JSON, gives false.
        return selfIsCaptain() || selfIsViceCaptain() || selfIsElite() || selfIsFormalMember() || selfIsBackupMember();
    }

    public boolean isApplyJoin() {
        // Only the value 1 counts as applied; any other code reads as not applied.
        return this.isApply == 1;
    }

    /**
     * setAsCaptain and setApplyJoin change only this object's fields; nothing is sent or stored
     * here.
     */
    public void setAsCaptain() {
        this.role = ROLE_CAPTAIN;
    }
    public void setApplyJoin() {
        this.isApply = 1;
    }

    public ClanLogoList.ClanLogo getClanIcon() {
        // Looks up the logo by logoId in the shared ClanLogoList instance each time it is called.
        return ClanLogoList.getInstance().findLogo(logoId);
    }

    public ClanConfig.Level getLevel() {
        // The level comes from totalCup, the all-time total, not from seasonCup.
        return ClanCache.getLevelByCup(totalCup);
    }

    public String getProvince() {
        // Returns an empty string instead of null when area or its province is missing, so the
        // result can go straight into text.
        if (area != null && area.province != null) {
            return area.province;
        }
        return "";
    }

    public String getCity() {
        // Uses the same empty-string fallback as getProvince.
        if (area != null && area.city != null){
            return area.city;
        }
        return "";
    }

    public String getAdminAvatar(String uid) {
        // An unknown uid gives null.
        return adminAvatar.get(uid);
    }

    public int getAdminBox(String uid) {
        // Uids without a box give -1. The containsKey check keeps a missing entry from being
        // unboxed from null.
        if (adminBox.containsKey(uid)) {
            return adminBox.get(uid);
        } else {
            return -1;
        }
    }

    /**
     * Compares every field except rewardId, so clans that differ only in reward are equal. The
     * list and map fields compare by content.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClanInfo clanInfo = (ClanInfo) o;

        if (joinTypeInt != clanInfo.joinTypeInt) return false;
        if (memberLimitNumber != clanInfo.memberLimitNumber) return false;
        if (totalCup != clanInfo.totalCup) return false;
        if (seasonCup != clanInfo.seasonCup) return false;
        if (rank != clanInfo.rank) return false;
        if (memberNumber != clanInfo.memberNumber) return false;
        if (role != clanInfo.role) return false;
        if (isApply != clanInfo.isApply) return false;
        if (id != null ? !id.equals(clanInfo.id) : clanInfo.id != null) return false;
        if (name != null ? !name.equals(clanInfo.name) : clanInfo.name != null) return false;
        if (logoId != null ? !logoId.equals(clanInfo.logoId) : clanInfo.logoId != null)
            return false;
        if (captainUid != null ? !captainUid.equals(clanInfo.captainUid) : clanInfo.captainUid != null)
            return false;
        if (announcement != null ? !announcement.equals(clanInfo.announcement) : clanInfo.announcement != null)
            return false;
        if (viceCaptainUidArray != null ? !viceCaptainUidArray.equals(clanInfo.viceCaptainUidArray) : clanInfo.viceCaptainUidArray != null)
            return false;
        if (adminAvatar != null ? !adminAvatar.equals(clanInfo.adminAvatar) : clanInfo.adminAvatar != null)
            return false;
        if (adminBox != null ? !adminBox.equals(clanInfo.adminBox) : clanInfo.adminBox != null)
            return false;
        if (clanHonorInfoList != null ? !clanHonorInfoList.equals(clanInfo.clanHonorInfoList) : clanInfo.clanHonorInfoList != null) {
            return false;
        }
        return area != null ? area.equals(clanInfo.area) : clanInfo.area == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, in a different order, so equal clans always
        // get equal hashes.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (logoId != null ? logoId.hashCode() : 0);
        result = 31 * result + (captainUid != null ? captainUid.hashCode() : 0);
        result = 31 * result + (announcement != null ? announcement.hashCode() : 0);
        result = 31 * result + joinTypeInt;
        result = 31 * result + memberLimitNumber;
        result = 31 * result + (viceCaptainUidArray != null ? viceCaptainUidArray.hashCode() : 0);
        result = 31 * result + (adminAvatar != null ? adminAvatar.hashCode() : 0);
        result = 31 * result + (adminBox != null ? adminBox.hashCode() : 0);
        result = 31 * result + totalCup;
        result = 31 * result + seasonCup;
        result = 31 * result + rank;
        result = 31 * result + memberNumber;
        result = 31 * result + (clanHonorInfoList != null ? clanHonorInfoList.hashCode() : 0);
        result = 31 * result + role;
        result = 31 * result + (area!= null ? area.hashCode() : 0);
        result = 31 * result + isApply;
        return result;
    }

}
