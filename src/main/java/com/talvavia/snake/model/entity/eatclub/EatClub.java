/*
 * Models an event page: a banner, rule text, a finish flag, a chosen skin id, a skin list and a
 * list of tabs. Each tab holds a task list and box rewards, and derives a box state by counting
 * finished tasks and checking its stored box_state. Each task clamps its progress to its target
 * and can hand back its first reward. Apart from those derived values and hasFinish, the classes
 * are plain fields with getters and setters.
 */
package com.talvavia.snake.model.entity.eatclub;

import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public class EatClub {

    /**
     * The finish value that hasFinish treats as done.
     */
    public static final int CLUB_FINISH = 1;

    /*banner*/
    private String banner_url;
    private String rule;
    /*顶部报名活动*/
    private int finish;
    private int chosen_skin;
    private List<SkinListBean> skin_list;
    private List<TabListBean> tab_list;
    /**
     * Not filled from any serialized name here; it holds whichever tab a caller passes to
     * setLastUnlockedTab.
     */
    private TabListBean lastUnlockedTab;

    public String getBanner_url() {
        return banner_url;
    }

    public int getChosen_skin() {
        return chosen_skin;
    }

    public int getFinish() {
        return finish;
    }

    public TabListBean getLastUnlockedTab() {
        return lastUnlockedTab;
    }

    public String getRule() {
        return rule;
    }

    public List<SkinListBean> getSkin_list() {
        return skin_list;
    }

    public List<TabListBean> getTab_list() {
        return tab_list;
    }

    /**
     * Only finish equal to 1 counts as done; any other value returns false.
     */
    public boolean hasFinish() {
        return finish == CLUB_FINISH;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public void setChosen_skin(int chosen_skin) {
        this.chosen_skin = chosen_skin;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public void setLastUnlockedTab(TabListBean lastUnlockedTab) {
        this.lastUnlockedTab = lastUnlockedTab;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setSkin_list(List<SkinListBean> skin_list) {
        this.skin_list = skin_list;
    }

    public void setTab_list(List<TabListBean> tab_list) {
        this.tab_list = tab_list;
    }


    /**
     * One tab of the event, with its unlock flag, box state, tasks and box rewards.
     */
    public static class TabListBean {
        /**
         * Unlike the other constants it is not final, so its value can be changed at run time.
         */
        public static int STATUS_UNLOCKED = 1;
        /**
         * These are three derived box states: 0 means tasks are still open, 2 means all tasks are
         * counted but the box is not yet opened, and 1 means the box is complete.
         */
        public final static int BOX_STATE_INITIAL = 0, BOX_STATE_TASK_COMPLETE_NOT_OPEN = 2, BOX_STATE_COMPLETE = 1;

        private int tab_id;
        /*tab是否解锁，1为解锁，其他未解锁*/
        private int unlock;
        /*tab box的状态， 1 为完成*/
        private int box_state;

        private List<TaskListBean> task_list;
        private List<BoxRewardBean> box_reward;

        /**
         * Needs a non-null task_list. With 3 tasks and 2 counted it returns 0. With all 3 counted
         * it returns 2 if box_state is 0, or 1 for any other box_state. An empty list counts as
         * all done, so the result then depends only on box_state.
         */
        public int getBoxStateConsiderComplete() {
            if (getCompleteTaskCount() < task_list.size()) {
                return BOX_STATE_INITIAL;
            } else {
                return getBox_state() == BOX_STATE_INITIAL ? BOX_STATE_TASK_COMPLETE_NOT_OPEN : BOX_STATE_COMPLETE;
            }
        }

        /**
         * Counts only tasks whose state is above TASK_STATE_COMPLETE (2), so states [1, 2, 3] give
         * 1. It throws if task_list is null.
         */
        public int getCompleteTaskCount() {
            int acc = 0;
            for (TaskListBean task : getTask_list()) {
                acc = task.getState() > TaskListBean.TASK_STATE_COMPLETE ? acc + 1 : acc;
            }
            return acc;
        }

        public List<BoxRewardBean> getBox_reward() {
            return box_reward;
        }

        public int getBox_state() {
            return box_state;
        }

        public int getTab_id() {
            return tab_id;
        }

        public List<TaskListBean> getTask_list() {
            return task_list;
        }

        public int getUnlock() {
            return unlock;
        }

        public void setBox_reward(List<BoxRewardBean> box_reward) {
            this.box_reward = box_reward;
        }

        public void setBox_state(int box_state) {
            this.box_state = box_state;
        }

        public void setTab_id(int tab_id) {
            this.tab_id = tab_id;
        }

        public void setTask_list(List<TaskListBean> task_list) {
            this.task_list = task_list;
        }

        public void setUnlock(int unlock) {
            this.unlock = unlock;
        }


        /**
         * One task in a tab: text, link, target count, progress, state, serial flag, rewards and a
         * mark image.
         */
        public static class TaskListBean {

            /**
             * Task states run 1 initial, 2 complete, 3 finish; getCompleteTaskCount counts only
             * states above 2.
             */
            public static final int TASK_STATE_INITIAL = 1;
            /*表示已完成当前任务*/
            public static final int TASK_STATE_COMPLETE = 2;
            public static final int TASK_STATE_FINISH = 3;
            /**
             * No serialized name is set; it changes through setLocked.
             */
            private boolean isLocked;
            private String desc;
            private int need_num;
            private String link;
            private int is_serial;
            private int progress;
            private int state;
            private int task_id;
            private List<RewardInfo> reward;
            private String mark_url;

            public String getDesc() {
                return desc;
            }

            /**
             * Returns null when CollectionUtil.isEmpty reports the reward list empty, otherwise
             * the first entry.
             */
            public RewardInfo getFirstReward() {
                return CollectionUtil.isEmpty(reward) ? null : reward.get(0);
            }

            public String getLink() {
                return link;
            }

            public String getMark_url() {
                return mark_url;
            }

            public int getNeed_num() {
                return need_num;
            }

            public int getProgress() {
                // Clamps progress to need_num from above only, so progress 7 with need_num 5 gives
                // 5, while progress below zero is returned as is.
                return progress > need_num ? need_num : progress;
            }

            public List<RewardInfo> getReward() {
                return reward;
            }

            public int getState() {
                return state;
            }

            public int getTask_id() {
                return task_id;
            }

            public boolean isLocked() {
                return isLocked;
            }

            public boolean serial() {
                // Any non-zero is_serial value, such as 1 or 2, means serial.
                return is_serial != 0;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setIs_serial(int is_serial) {
                this.is_serial = is_serial;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setLocked(boolean locked) {
                isLocked = locked;
            }

            public void setMark_url(String mark_url) {
                this.mark_url = mark_url;
            }

            public void setNeed_num(int need_num) {
                this.need_num = need_num;
            }

            public void setProgress(int progress) {
                this.progress = progress;
            }

            public void setReward(List<RewardInfo> reward) {
                this.reward = reward;
            }

            public void setState(int state) {
                this.state = state;
            }

            public void setTask_id(int task_id) {
                this.task_id = task_id;
            }
        }

        /**
         * Rewards attached to a tab's box, grouped under a skin_id.
         */
        public static class BoxRewardBean {

            private int skin_id;
            private List<RewardInfo> reward;

            public List<RewardInfo> getReward() {
                return reward;
            }

            public int getSkin_id() {
                return skin_id;
            }

            public void setReward(List<RewardInfo> reward) {
                this.reward = reward;
            }

            public void setSkin_id(int skin_id) {
                this.skin_id = skin_id;
            }

        }
    }

    /**
     * One skin entry with its id, icon URL and image URL.
     */
    public static class SkinListBean {
        private String icon_url;
        private String imgUrl;
        private int skin_id;

        public String getIcon_url() {
            return icon_url;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getSkin_id() {
            return skin_id;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setSkin_id(int skin_id) {
            this.skin_id = skin_id;
        }
    }
}
