/*
 * Gson model of the champion race entry screen: the user's squad, the groups and squads of the
 * current step, the user's state, and the step's time window in seconds. Helpers derive display
 * values from these: a title per step, the parsed total game count, whether the squad has played
 * enough games, group lookups, times in milliseconds, and the user's squad id and its index in
 * squadList. getMySquadIndex builds on getMySquadId, which returns 0 unless isValidData holds, so
 * data with step 0 reports no index.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 荣耀冠军赛全部信息
 */
public class ChampionEnterRaceInfo {

    // 有报名活动 但是用户是否报名信息
    public static final int StateOffRace = 0;
    /**
     * myState values continue from StateOffRace (0), which is also what the int holds when
     * my_state is absent.
     */
    public static final int StateRacing = 1;
    public static final int StateEnterNext = 2;
    public static final int StateExitNext = 3;

    @SerializedName("my_squad")
    public RaceSquadModel mySquad;
    @SerializedName("group_info")
    public List<RaceGroupModel> groupInfo;
    @SerializedName("squad_list")
    public List<RaceSquadModel> squadList;
    @SerializedName("my_state")
    public int myState;
    /**
     * Step numbers line up with the ChampionRaceInfo step constants (4 is mass round 2, 8 is
     * final); getQuestionTitle and isValidData read this field.
     */
    public int step;
    /**
     * Group id that getMyGroup matches against groupInfo.
     */
    public int my_group;
    /**
     * Times in seconds; the getters multiply them by 1000.
     */
    public long start_time;
    public long end_time;
    public long next_start_time;
    public String desc;
    @SerializedName("upgrade_text")
    public String upgradeText;


    /**
     * Held as text and read only through getTotalCount, which parses it.
     */
    @SerializedName("total_count")
    private String totalCount;


    public String getQuestionTitle() {
        String ret = "";
        // Steps 4 to 9 have their own titles, and 8 and 9 share the final one. Any other step,
        // such as 0 to 3, falls to the first mass-round title.
        switch (this.step) {
            case 4:
                ret = "海选第2轮说明";
                break;
            case 5:
                ret = "小组赛第1轮说明";
                break;
            case 6:
                ret = "小组赛第2轮说明";
                break;
            case 7:
                ret = "半决赛说明";
                break;
            case 8:
                ret = "决赛说明";
                break;
            case 9:
                ret = "决赛说明";
                break;
            default:
                ret = "海选第1轮说明";
                break;
        }
        return ret;
    }


    public int getTotalCount() {
        int count = 0;
        if (!TextUtils.isEmpty(totalCount)) {
            try {
                // Text such as "12a", or a number beyond int range, throws and is swallowed,
                // leaving 0; null or empty text also gives 0.
                count = Integer.valueOf(totalCount);
            } catch (Exception e) {
            }
        }
        return count;
    }

    // 判断game_count是否大于等于total_count, 成功进入下一轮
    public boolean isSuccessEnterMass2() {
        // A zero total, from missing or unparsable text, never counts as advancing. With total 3,
        // a game_count of 3 returns true and 2 returns false.
        if (mySquad != null && getTotalCount() != 0) {
            if (mySquad.game_count >= getTotalCount()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    // 是否已经完成规定的游戏场数（无论失败还是胜利获得晋级资格）
    public boolean hasFinishAllGame() {
        // Here a zero total is not excluded, so with total 0 any squad whose game_count is 0 or
        // more counts as finished.
        if (mySquad != null && mySquad.game_count >= getTotalCount()) {
            return true;
        }
        return false;
    }

    // 用户是否有战队
    public boolean haveSquad() {
        // A squad id of 0 means no squad, the same as a null mySquad.
        if (mySquad == null || mySquad.squad_id == 0) {
            return false;
        }
        return true;
    }

    /**
     * 是否是有效数据
     */
    public boolean isValidData() {
        // A step of 0 or less, as an int field holds when step is absent, marks the data unusable.
        return this.step > 0;
    }

    /**
     * // 获取个人所在组
     */
    public RaceGroupModel getMyGroup() {
        // Linear scan that returns the first group whose id equals my_group. It returns null when
        // nothing matches or groupInfo is null.
        if (groupInfo != null) {
            for (RaceGroupModel model : groupInfo) {
                if (model.group_id == my_group) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * // 获取决赛圈组
     */
    public RaceGroupModel getFinalGroup() {
        // Returns whatever sits first in groupInfo, or null when the list is null or empty.
        if (groupInfo != null && groupInfo.size() >= 1) {
            return groupInfo.get(0);
        }
        return null;
    }

    public long getStartTime() {
        // Seconds to milliseconds; for example, 1500 becomes 1500000.
        return start_time * 1000;
    }

    public long getEndTime() {
        return end_time * 1000;
    }

    public long getNextStartTime() {
        return next_start_time * 1000;
    }

    /**
     * 获取我们的战队ID
     */
    public int getMySquadId() {
        // Returns 0, the no-squad value, when step is not positive, even if mySquad is set.
        if (isValidData() && mySquad != null) {
            return mySquad.squad_id;
        } else {
            return 0;
        }
    }


    /**
     * 获取我们在squad_list中的位置
     */
    public int getMySquadIndex() {
        int myId = getMySquadId();
        // An id of 0 skips the scan, so invalid data or a user without a squad gives -1.
        if (squadList != null && squadList.size() != 0 && myId != 0) {
            for (int i = 0; i < squadList.size(); i++) {
                if (squadList.get(i).squad_id == myId) {
                    return i;
                }
            }
        }
        return -1;
    }
}
