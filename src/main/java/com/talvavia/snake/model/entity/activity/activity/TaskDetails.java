/*
 * Gson-mapped activity task: the items and target count it needs, how far the user has got, its
 * state and what it rewards. State uses the three STATE_ constants. checkUpdateProgressState moves
 * a not-complete task to can-receive once progress reaches the target. compareTo orders tasks with
 * claimable ones first, then not-complete, then already-complete. Running the progress check on
 * each task before sorting lets the order reflect current progress.
 */
package com.talvavia.snake.model.entity.activity.activity;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

/**
 * 活动任务，一个任务对应一个任务条目
 */

public class TaskDetails implements Comparable<TaskDetails> {
    public static final int STATE_NOT_COMPLETE = 1;
    public static final int STATE_CAN_RECEIVE = 2;
    public static final int STATE_ALREADY_COMPLETE = 3;

    // 任务ID
    @SerializedName("task_id")
    public String taskId;

    // 排序
    @SerializedName("sort")
    public String sort;

    // 描述
    @SerializedName("desc")
    public String desc;

    // 限制次数
    @SerializedName("limit_num")
    public int limitNum;

    // 按钮跳转链接
    @SerializedName("btn_link")
    public String btnLink;

    // 所需要的中间件, MiddleItem列表
    @SerializedName("middle_item_list")
    public List<MiddleItem> middleItemList;

    //需要条件
    @SerializedName("need_num")
    public int needNum;

    // 已用数量
    @SerializedName("used_num")
    public int usedNum;

    // 奖励ID
    @SerializedName("reward_id")
    public String rewardId;

    // 奖励介绍
    @SerializedName("reward_intro")
    public String rewardIntro;

    // 进度
    @SerializedName("progress_num")
    public int progressNum;

    // 任务状态 1：未完成；2：可领取；3：已完成
    @SerializedName("state")
    public int state;

    // 奖励物品，RewardItem列表
    @SerializedName("reward_item_list")
    public List<RewardItem> rewardItemList;

    // 跳转链接
    @SerializedName("reward_url")
    public String rewardUrl;

    // 如果进度满足条件，则可以领取
    public void checkUpdateProgressState() {
        // Only a not-complete task is promoted. Example: progressNum 5 with needNum 5 turns state
        // 1 into 2, while progressNum 4 stays 1. With needNum 0 the task is promoted at any
        // progress.
        if (this.progressNum >= this.needNum && this.state == STATE_NOT_COMPLETE) {
            this.state = STATE_CAN_RECEIVE;
        }
    }

    // 用于排序
    @Override
    public int compareTo(@NonNull TaskDetails another) {
        // Rank by state is can-receive (2), then not-complete (1), then already-complete (3). For
        // example, sorting states [3,1,2] gives [2,1,3].
        if (this.state == STATE_CAN_RECEIVE && another.state == STATE_NOT_COMPLETE) {
            return -1;
        } else if (this.state == STATE_CAN_RECEIVE && another.state == STATE_ALREADY_COMPLETE) {
            return -1;
        } else if (this.state == STATE_NOT_COMPLETE && another.state == STATE_CAN_RECEIVE) {
            return 1;
        } else if (this.state == STATE_NOT_COMPLETE && another.state == STATE_ALREADY_COMPLETE) {
            return -1;
        } else if (this.state == STATE_ALREADY_COMPLETE && another.state == STATE_NOT_COMPLETE) {
            return 1;
        } else if (this.state == STATE_ALREADY_COMPLETE && another.state == STATE_CAN_RECEIVE) {
            return 1;
        }

        // Equal states compare as 0, as does any state outside the three constants when paired
        // with any other.
        return 0;
    }

    /**
     * 所需要的中间件
     */
    public static class MiddleItem {
        // 中间件id
        @SerializedName("middle_item_id")
        public String middleItemId;

        // 需要数量
        @SerializedName("num_need")
        public int numNeed;
    }

    /**
     * 奖励的中间件
     */
    public static class RewardItem extends RewardInfo {
        // 几率
        @SerializedName("probability")
        public String probability;
    }
}
