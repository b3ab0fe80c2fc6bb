/*
 * Gson-mapped task activity: a Profile describing the activity's state, button texts, prop count
 * and colors, plus the list of TaskInfo entries. Both nested classes define equals, hashCode and
 * toString over every field they hold, so parsed copies with the same content compare equal and
 * hash alike. Colors are stored as raw ints and made opaque only by the Profile getters.
 */
package com.talvavia.snake.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserTaskInfo {

    @SerializedName("activity_profile")
    public Profile profile;

    @SerializedName("task_list")
    public ArrayList<TaskInfo> taskList;

    public static class Profile {

        /**
         * Codes for the state field below; nothing here checks that state holds one of them.
         */
        public static final int STATE_UNDERWAY = 1;                 //进行中
        public static final int STATE_COMPLETED = 2;                //待兑换
        public static final int STATE_EXCHANGED = 3;                //已兑换
        public static final int STATE_EXPIRED = 4;                  //已结束

        /**
         * btnTextExchanged is filled from btn_text_finish, while the next field, btnTextFinished,
         * is filled from btn_text_exchange; go by the key, not the field name.
         */
        @SerializedName("btn_text_finish")
        public String btnTextExchanged;

        @SerializedName("btn_text_exchange")
        public String btnTextFinished;

        /**
         * 道具数量
         */
        @SerializedName("prop_count")
        public int propCount;

        /**
         * 背景色
         */
        @SerializedName("bg_color")
        public int bgColor;

        /**
         * 任务颜色
         */
        @SerializedName("task_color")
        public int taskColor;

        /**
         * 活动状态，1:进行中，2:待兑换，3:已兑换，4:已过期
         */
        @SerializedName("activity_state")
        public int state;

        /**
         * ORs in a full alpha byte so the result is an opaque ARGB color; e.g. bgColor 0x336699
         * gives 0xff336699, and any alpha bits already in bgColor become ff.
         */
        public int getBgColor() {
            return 0xff000000 | bgColor;
        }

        public int getTaskColor() {
            return 0xff000000 | taskColor;
        }

        /**
         * Compares the four ints first, then the two strings null-safely, where two nulls count as
         * equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Profile profile = (Profile) o;

            if (propCount != profile.propCount) return false;
            if (bgColor != profile.bgColor) return false;
            if (taskColor != profile.taskColor) return false;
            if (state != profile.state) return false;
            if (btnTextExchanged != null ? !btnTextExchanged.equals(profile.btnTextExchanged) : profile.btnTextExchanged != null)
                return false;
            return !(btnTextFinished != null ? !btnTextFinished.equals(profile.btnTextFinished) : profile.btnTextFinished != null);

        }

        /**
         * Mixes the same six fields that equals compares, with null strings contributing 0, so
         * equal profiles always hash alike.
         */
        @Override
        public int hashCode() {
            int result = btnTextExchanged != null ? btnTextExchanged.hashCode() : 0;
            result = 31 * result + (btnTextFinished != null ? btnTextFinished.hashCode() : 0);
            result = 31 * result + propCount;
            result = 31 * result + bgColor;
            result = 31 * result + taskColor;
            result = 31 * result + state;
            return result;
        }

        /**
         * Prints the raw color ints without the alpha the getters add.
         */
        @Override
        public String toString() {
            return "Profile{" +
                    "btnTextExchanged='" + btnTextExchanged + '\'' +
                    ", btnTextFinished='" + btnTextFinished + '\'' +
                    ", propCount=" + propCount +
                    ", bgColor=" + bgColor +
                    ", taskColor=" + taskColor +
                    ", state=" + state +
                    '}';
        }
    }


    /**
     * One task entry; state takes the STATE_ codes 1 to 3, and nothing here validates it.
     */
    public static class TaskInfo {

        public static final int STATE_UNCOMPLETED = 1;              //未完成
        public static final int STATE_COMPLETED = 2;                //已完成
        public static final int STATE_EXCHANGE = 3;                 //已兑换

        /**
         * id
         */
        @SerializedName("task_id")
        public int taskId;

        /**
         * 描述
         */
        @SerializedName("desc")
        public String description;

        /**
         * 状态，1:未完成，2:已完成，3:已兑换
         */
        @SerializedName("state")
        public int state;

        /**
         * 奖励数量
         */
        @SerializedName("reward_count")
        public int rewardCount;


        /**
         * Equality covers taskId, state, rewardCount and description, so the same task with a
         * changed state compares unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TaskInfo taskInfo = (TaskInfo) o;

            if (taskId != taskInfo.taskId) return false;
            if (state != taskInfo.state) return false;
            if (rewardCount != taskInfo.rewardCount) return false;
            return !(description != null ? !description.equals(taskInfo.description) : taskInfo.description != null);

        }

        /**
         * Starts from taskId and folds in the other three fields with the usual 31 multiplier,
         * matching the fields equals uses.
         */
        @Override
        public int hashCode() {
            int result = taskId;
            result = 31 * result + (description != null ? description.hashCode() : 0);
            result = 31 * result + state;
            result = 31 * result + rewardCount;
            return result;
        }

        @Override
        public String toString() {
            return "TaskInfo{" +
                    "taskId=" + taskId +
                    ", description='" + description + '\'' +
                    ", state=" + state +
                    ", rewardCount=" + rewardCount +
                    '}';
        }
    }
}
