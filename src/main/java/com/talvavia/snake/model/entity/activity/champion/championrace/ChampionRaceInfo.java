/*
 * Client model of the whole champion race: current step, the user's squad and its application
 * stage, race messages, start times, page links and the final reward. Static helpers classify a
 * step number (racing, group stage, label, icon) without an instance. Instance mutators change
 * squad or message state in place and post an EventBus event so listeners can refresh. Message
 * read state lives in UserPrefs under race_msg_recode_id and is compared with the first message's
 * id.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.model.event.squad.DefaultIntHolder;
import com.talvavia.snake.model.event.race.RaceMsgEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChampionRaceInfo {
    /**
     * Squad stages for squad_step. They share numbers with race steps (SquadStepApplied and
     * StepMass1 are both 3), so check which field a value came from.
     */
    public static final int SquadStepApplied = 3;
    public static final int SquadStepAppling = 2;
    /**
     * Race steps in order: ready 1, enroll 2, mass rounds 3 and 4, group rounds 5 and 6, half 7,
     * final 8, over 9. StateChecking also uses 4, the same as StepMass2.
     */
    public static final int StepMass1 = 3;
    public static final int StepMass2 = 4;
    public static final int StepReady = 1;
    public static final int StepEnroll = 2;
    public static final int StateChecking = 4;
    public static final int StepGroup1 = 5;
    public static final int StepGroup2 = 6;
    public static final int StepHalf = 7;
    public static final int StepFinal = 8;
    public static final int StepOver = 9;


    /**
     * Starts as a model whose state is 0, which canGetReward reads as claimable.
     */
    @SerializedName("final_reward")
    private ChampionFinalRewardModel championFinalRewardModel = new ChampionFinalRewardModel();
    @SerializedName("my_state")
    public int myState;
    public List<ChampionRaceMsg> msg_list = new ArrayList<ChampionRaceMsg>();
    public int step;
    public int squad_step; // step = 2时有效
    public int squad_id;
    public long start_time;
    public long game_start_time;
    public long signup_start_time;
    public String race_url;
    public String cheer_url;
    public String goto_cheer_url;
    public String end_top_list_url;

    public boolean isValidData() {
        return step > 0;
    }

    // 是否按战队模式匹配
    public static int convertTeamModeFromRaceRound(int step) {
        // Returns 1 for racing steps 3 to 8, else 0; for example, step 5 gives 1 and step 2 gives
        // 0.
        return ChampionRaceInfo.isRacingStep(step) ? 1 : 0;
    }

    public boolean hasMySquad() {
        return squad_id > 0;
    }

    /**
     * Unread when the stored id is below the id at index 0, so the newest message is expected
     * first. With nothing stored the default 0 makes any positive id unread.
     */
    public boolean hasUnreadMsg() {
        if (msg_list != null && msg_list.size() > 0) {
            long read_id=UserPrefs.getInstance().getLong("race_msg_recode_id",0);
            return read_id < msg_list.get(0).msg_id;
        }
        return false;
    }

    public long getGameStartTime() {
        // Seconds to milliseconds, as for signup_start_time below.
        return game_start_time * 1000;
    }

    public long getSignupStartTime() {
        return signup_start_time * 1000;
    }

    // 是否报名阶段
    public boolean isEnrollStep() {
        if (step == ChampionRaceInfo.StepEnroll) {
            return true;
        }
        return false;
    }

    // 是否队员已填满
    public boolean isApplyOver() {
        // True only during enrollment with squad_step 3 or more; squad_step 2 gives false.
        if (step == StepEnroll && squad_step >= SquadStepApplied) return true;
        return false;
    }

    // 是否是比赛区间
    public static boolean isRacingStep(int step) {
        // Mass rounds through final (3 to 8); ready, enroll and over are not racing steps.
        if (step == ChampionRaceInfo.StepMass1 ||
                step == ChampionRaceInfo.StepMass2 || step == ChampionRaceInfo.StepGroup1
                || step == ChampionRaceInfo.StepGroup2
                || step == ChampionRaceInfo.StepHalf
                || step == ChampionRaceInfo.StepFinal) {
            return true;
        }
        return false;
    }

    // 是否是比赛区间(除了海选第一轮)
    public static boolean isRacingStepExceptMass1(int step) {
        // Same as isRacingStep without StepMass1, so steps 4 to 8.
        if (step == ChampionRaceInfo.StepMass2 || step == ChampionRaceInfo.StepGroup1
                || step == ChampionRaceInfo.StepGroup2
                || step == ChampionRaceInfo.StepHalf
                || step == ChampionRaceInfo.StepFinal) {
            return true;
        }
        return false;
    }

    // 当前所在step
    public static String getCurrentRaceDesc(int step) {
        String content = "";

        // Only the group, half and final steps get a label; the mass rounds and any other step
        // return an empty string.
        switch (step) {
            case ChampionRaceInfo.StepGroup1:
                content = "小组赛第一轮";
                break;
            case ChampionRaceInfo.StepGroup2:
                content = "小组赛第二轮";
                break;
            case ChampionRaceInfo.StepHalf:
                content = "半决赛";
                break;
            case ChampionRaceInfo.StepFinal:
                content = "总决赛";
                break;
        }
        return content;
    }

    /**
     * Steps outside 3 to 8 return 0, which Android does not treat as a valid resource id.
     */
    public static int getIconRaceStep(int step) {
        int iconRes = 0;
        switch (step) {
            case ChampionRaceInfo.StepMass1:
                iconRes = R.drawable.champion_race_mass1_icon;
                break;
            case ChampionRaceInfo.StepMass2:
                iconRes = R.drawable.champion_race_mass2_icon;
                break;
            case ChampionRaceInfo.StepGroup1:
                iconRes = R.drawable.champion_race_group1_icon;
                break;
            case ChampionRaceInfo.StepGroup2:
                iconRes = R.drawable.champion_race_group2_icon;
                break;
            case ChampionRaceInfo.StepHalf:
                iconRes = R.drawable.champion_race_half_icon;
                break;
            case ChampionRaceInfo.StepFinal:
                iconRes = R.drawable.champion_race_final_icon;
                break;
        }
        return iconRes;
    }

    public ChampionFinalRewardModel getChampionFinalRewardModel() {
        return championFinalRewardModel;
    }

    public boolean canGetReward() {
        // Only ChampionRewardNone (2) returns false, so a reward that was already claimed still
        // returns true.
        if (championFinalRewardModel.state == ChampionFinalRewardModel.ChampionRewardCanGet
                || championFinalRewardModel.state == ChampionFinalRewardModel.ChampionRewardHasGet) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isRaceEnterGroupStage(int step) {
        // Group rounds through final (5 to 8); the mass rounds are left out.
        if (step == ChampionRaceInfo.StepGroup1 || step == ChampionRaceInfo.StepGroup2
                || step == ChampionRaceInfo.StepHalf || step == ChampionRaceInfo.StepFinal) {
            return true;
        } else {
            return false;
        }
    }

    public void hasGotReward() {
        // Marks the reward as claimed in memory only; nothing is stored or posted.
        championFinalRewardModel.state = ChampionFinalRewardModel.ChampionRewardHasGet;
    }

    public void readMsg() {
        // Stores the newest message id so hasUnreadMsg turns false, then posts RaceMsgEvent. With
        // no messages nothing is stored or posted.
        if (this.msg_list!=null && this.msg_list.size() > 0) {
            UserPrefs.getInstance().putLong("race_msg_recode_id", this.msg_list.get(0).msg_id);
            EventBus.getDefault().post(new RaceMsgEvent());
        }
    }

    private void clearMsg() {
        if (this.msg_list != null && this.msg_list.size() > 0) {
            this.msg_list.clear();
        }
    }

    /**
     * Puts the user in the applying stage of a new squad and drops pending messages. Each mutator
     * posts a different DefaultIntHolder value so listeners can tell the changes apart.
     */
    public void createSquad(int id) {
        this.squad_id = id;
        this.squad_step = ChampionRaceInfo.SquadStepAppling;
        clearMsg();
        EventBus.getDefault().post(new DefaultIntHolder(5));
    }

    /**
     * Same state change as createSquad, reached by accepting an invite, with its own event value.
     */
    public void acceptInvite(int id) {
        this.squad_id = id;
        this.squad_step = ChampionRaceInfo.SquadStepAppling;
        clearMsg();
        EventBus.getDefault().post(new DefaultIntHolder(3));
    }

    public void removeMsg(ChampionRaceMsg msg) {
        // Removes the first equal entry; a message not in the list is ignored.
        if (this.msg_list.contains(msg)) {
            this.msg_list.remove(msg);
        }
    }

    public void applySuccess() {
        // With step at StepEnroll, this makes isApplyOver return true.
        this.squad_step = SquadStepApplied;
        EventBus.getDefault().post(new DefaultIntHolder(4));
    }

    public void resetSquad() {
        // Sets squad id and stage back to 0 so hasMySquad returns false, then posts a
        // DefaultIntHolder built with no value.
        this.squad_id = 0;
        this.squad_step = 0;
        clearMsg();
        EventBus.getDefault().post(new DefaultIntHolder());
    }

    public boolean canShowCheerBt() {
        // Shows the button only while server time in seconds lies in [startTime, endTime) taken
        // from the goto_cheer_url query. With startTime=100 and endTime=200 it shows from 100 to
        // 199, not at 200.
        if (!TextUtils.isEmpty(goto_cheer_url)) {
            Uri uri = Uri.parse(goto_cheer_url);
            String startTime_str = uri.getQueryParameter("startTime");
            String endTime_str = uri.getQueryParameter("endTime");

            if (TextUtils.isEmpty(startTime_str) || TextUtils.isEmpty(endTime_str)) {
                return false;
            } else {
                try {
                    long startTime = Long.parseLong(startTime_str);
                    long endTime = Long.parseLong(endTime_str);
                    // Server time is divided by 1000 to match the second-based URL values.
                    long currentTime = ServerTimeSync.currentServerTimeMillis() / 1000;
                    if (currentTime >= startTime && currentTime < endTime) {
                        return true;
                    } else {
                        return false;
                    }

                } catch (Exception e) {
                    // Unparsable numbers hide the button instead of throwing.
                    return false;
                }
            }
        }

        return false;
    }
}
