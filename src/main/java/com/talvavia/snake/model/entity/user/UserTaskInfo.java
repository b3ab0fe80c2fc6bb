/*
 * Models an activity-task response: the activity profile and its task list, each mapped from JSON
 * keys by @SerializedName. TaskInfo and Profile define value equality over every one of their
 * instance fields. Each hashCode is built from the same fields, so equal objects hash alike and
 * both types work as set or map keys. The state constants give the values that each state field is
 * compared against.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserTaskInfo {
    @SerializedName("activity_profile")
    public Profile profile;

    @SerializedName("task_list")
    public ArrayList<TaskInfo> taskList;

    public static class TaskInfo {
        public static final int STATE_UNCOMPLETED = 1;
        public static final int STATE_COMPLETED = 2;
        public static final int STATE_EXCHANGE = 3;

        @SerializedName("task_id")
        public int taskId;

        @SerializedName("desc")
        public String description;

        @SerializedName("state")
        public int state;

        @SerializedName("reward_count")
        public int rewardCount;

        @Override
        public boolean equals(Object o) {
            // The getClass comparison means a subclass instance never equals a TaskInfo; two null
            // descriptions count as equal.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TaskInfo taskInfo = (TaskInfo) o;

            return taskId == taskInfo.taskId && state == taskInfo.state && rewardCount == taskInfo.rewardCount && (description != null ? description.equals(taskInfo.description) : taskInfo.description == null);
        }

        @Override
        public int hashCode() {
            // Uses the usual 31-multiplier hash over the same four fields that equals reads, and a
            // null description adds 0.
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

    public static class Profile {
        public static final int STATE_UNDERWAY = 1;
        public static final int STATE_COMPLETED = 2;
        public static final int STATE_EXCHANGED = 3;
        public static final int STATE_EXPIRED = 4;

        /**
         * The JSON key btn_text_finish fills btnTextExchanged, and btn_text_exchange fills
         * btnTextFinished.
         */
        @SerializedName("btn_text_finish")
        public String btnTextExchanged;

        @SerializedName("btn_text_exchange")
        public String btnTextFinished;

        @SerializedName("prop_count")
        public int propCount;

        /**
         * bgColor and taskColor hold the raw ints from JSON; read them through their getters to
         * get a color with full alpha.
         */
        @SerializedName("bg_color")
        public int bgColor;

        @SerializedName("task_color")
        public int taskColor;

        @SerializedName("activity_state")
        public int state;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Profile profile = (Profile) o;

            return propCount == profile.propCount && bgColor == profile.bgColor && taskColor == profile.taskColor && state == profile.state && (btnTextExchanged != null ? btnTextExchanged.equals(profile.btnTextExchanged) : profile.btnTextExchanged == null) && (btnTextFinished != null ? btnTextFinished.equals(profile.btnTextFinished) : profile.btnTextFinished == null);
        }

        public int getBgColor() {
            // ORs in a full alpha byte, so an RGB value such as 0x336699 becomes 0xFF336699; any
            // alpha bits already present end up as 0xFF.
            return 0xFF000000 | bgColor;
        }

        public int getTaskColor() {
            return 0xFF000000 | taskColor;
        }

        @Override
        public int hashCode() {
            // Hashes the same six fields that equals compares, with null strings adding 0, so
            // equal profiles hash alike.
            int result = btnTextExchanged != null ? btnTextExchanged.hashCode() : 0;
            result = 31 * result + (btnTextFinished != null ? btnTextFinished.hashCode() : 0);
            result = 31 * result + propCount;
            result = 31 * result + bgColor;
            result = 31 * result + taskColor;
            result = 31 * result + state;
            return result;
        }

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
}
