/*
 * Maps a like total onto tiers of the show configuration, which is read from ConfigManager again
 * on every call rather than cached here. findLevelIndex scans the tier list as if it were ordered
 * by ascending totalShow threshold, and the current, next, previous and max-level queries all
 * build on that index. Lookups that find nothing return a new empty ShowLevelConfig or an empty
 * string instead of null.
 */
package com.talvavia.snake.model.show;

import com.talvavia.snake.app.config.show.ShowConfig;
import com.talvavia.snake.app.config.show.ShowLevelConfig;
import com.talvavia.snake.app.config.show.SkillNameModel;
import com.talvavia.snake.model.store.ConfigManager;

public class ShowConfigHelper {

    public static ShowConfigHelper getInstance() {
        return ShowConfigHelper.InstanceHolder.INSTANCE;
    }

    /**
     * 根据总的点赞数，找到等级的数组下标
     */
    private int findLevelIndex(int total) {
        ShowConfig showConfig = getShowConfig();
        if (showConfig.levelConfigs.size() <= 0) {
            return -1;
        } else {

            int index = 0;
            // The scan stops at the first threshold above total; with thresholds 0, 100, 500 and
            // total 150 it passes 0 and 100 and stops at index 2.
            while (index < showConfig.levelConfigs.size() && total >= showConfig.levelConfigs.get(index).totalShow) {
                index++;
            }
            // With total 600 the scan runs off the end at 3, and this clamp brings it back to 2.
            index = Math.min(index, showConfig.levelConfigs.size() - 1);

            return index;
        }
    }


    /**
     * The first entry whose skillType matches wins; an empty list or no match gives "".
     */
    public String getSkillName(int type) {
        ShowConfig showConfig = getShowConfig();
        if (showConfig.skillName.size() > 0) {
            for (SkillNameModel skillNameModel : showConfig.skillName) {
                if (skillNameModel.skillType == type) {
                    return skillNameModel.name;
                }
            }
            return "";
        } else {
            return "";
        }
    }

    public ShowConfig getShowConfig() {
        return ConfigManager.getInstance().config.userConfig.showConfig;
    }

    /**
     * With an empty tier list both sides are -1, so this returns true.
     */
    public boolean isMaxLevel(int total) {
        int index = findLevelIndex(total);
        return getShowConfig().levelConfigs.size() - 1 == index;
    }

    /**
     * 根据点赞数获得等级配置
     * @param total 总数
     */
    public ShowLevelConfig getLevelConfig(int total) {
        int index = findLevelIndex(total);
        if (index < 0) {
            return new ShowLevelConfig();
        }

        return getShowConfig().levelConfigs.get(index);
    }

    public String getIntro() {
        return getShowConfig().intro;
    }

    public ShowLevelConfig getNextLevelConfig(int total) {
        int index = findLevelIndex(total);
        if (index < 0) {
            return new ShowLevelConfig();
        }
        ShowConfig showConfig = getShowConfig();
        // At the last tier the clamp returns that same tier, not an empty config.
        return showConfig.levelConfigs.get(Math.min(index + 1, showConfig.levelConfigs.size() - 1));
    }

    public ShowLevelConfig getPrevLevelConfig(int total){
        int index = findLevelIndex(total);
        // Index 0 has no earlier tier, and -1 means an empty list, so both give an empty config.
        if (index < 1) {
            return new ShowLevelConfig();
        }
        ShowConfig showConfig = getShowConfig();
        return showConfig.levelConfigs.get(Math.min(index - 1, showConfig.levelConfigs.size() - 1));
    }

    /**
     * 根据等级获得等级信息
     */
    public ShowLevelConfig getLevelConfigByLevel(int level){
        int i = 0;
        while (i < getShowConfig().levelConfigs.size()) {
            if (level == getShowConfig().levelConfigs.get(i).level) {
                return getShowConfig().levelConfigs.get(i);
            }
            i ++;
        }
        return new ShowLevelConfig();
    }

    /**
     * 根据点赞数，获得之后第一个有奖励的等级配置，没有则向前查找
     */
    public ShowLevelConfig getNextRewardLevelConfig(int total) {
        ShowConfig showConfig = getShowConfig();
        if(showConfig.levelConfigs.size() == 0) {
            return new ShowLevelConfig();
        }

        int index = findLevelIndex(total);
        // The forward search starts after the current index; with an empty list ruled out above,
        // index is at least 0 here.
        for (int i = index + 1; i < showConfig.levelConfigs.size(); i++) {
            if (showConfig.levelConfigs.get(i).reward.size() > 0) {
                return showConfig.levelConfigs.get(i);
            }
        }

        // The fallback walks backward and includes the current index itself.
        for (int j = index; j >= 0; j--) {
            if (showConfig.levelConfigs.get(j).reward.size() > 0) {
                return showConfig.levelConfigs.get(j);
            }
        }

        return new ShowLevelConfig();
    }

    private static class InstanceHolder {
        private static final ShowConfigHelper INSTANCE = new ShowConfigHelper();
    }
}
