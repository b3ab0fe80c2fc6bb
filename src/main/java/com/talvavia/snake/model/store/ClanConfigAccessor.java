/*
 * Read-only lookups over the clan section of the shared Config: rule values, grades, reward grades
 * and cup levels. Each call re-reads getConfig().clanConfig, so results follow whatever the
 * ConfigManager singleton holds at that moment. The reward-id and level searches fall back to
 * null-marked or default objects instead of returning null. getGradeForCupAndRank can return null.
 */
package com.talvavia.snake.model.store;

import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;

import java.util.List;

/**
 * <p>
 * Description: 社团配置，社团等级
 */
public class ClanConfigAccessor extends ConfigAccessor {

    protected static ClanConfig getClanConfig() {
        return getConfig().clanConfig;
    }

    public static int getFormalMemberCup() {
        return getClanConfig().ruleDesc.formal_member_cup;
    }

    /**
     * Walks grades in list order, keeps the last match and stops at the first grade that
     * overshoots. A ranked grade matches while its rank is at least the given rank. A cup grade
     * matches while cupStart does not exceed cup, and a cupStart of 0 is skipped without stopping.
     * With cup starts 0, 100, 500, 1000 and cup 600, the result is the 500 grade. With cup 50,
     * nothing matches and null is returned.
     */
    public static ClanConfig.Grade getGradeForCupAndRank(int cup, int rank) {
        List<ClanConfig.Grade> clanGradeInfos = getGrades();

        ClanConfig.Grade result = null;
        for (int i = 0; i < clanGradeInfos.size(); i++) {
            ClanConfig.Grade info = clanGradeInfos.get(i);
            if (info.isRankAvailable()) {
                if (info.rank < rank) {
                    break;
                }
                result = info;
            } else {
                if (info.cupStart > cup) {
                    break;
                } else if (info.cupStart > 0) {
                    result = info;
                }
            }
        }

        return result;
    }

    public static ClanConfig.Grade getGradeByRewardId(int reward_id) {
        List<ClanConfig.Grade> infos = getClanConfig().grades;
        ClanConfig.Grade result = new ClanConfig.Grade();
        result.setNull(true);

        // With no grades configured, a fresh Grade flagged null is returned instead of the cache
        // default.
        if (infos == null || infos.size() == 0) {
            return result;
        }

        result = ClanCache.getDefaultGrade();
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).rewardId == reward_id) {
                result = infos.get(i);
                break;
            }
        }

        return result;
    }

    public static ClanConfig.Grade getRewardGradeByRewardId(int reward_id) {
        List<ClanConfig.Grade> infos = getClanRewardGrades();
        ClanConfig.Grade result = new ClanConfig.Grade();
        result.setNull(true);

        if (infos == null || infos.size() == 0) {
            return result;
        }

        // Unlike getGradeByRewardId, an unmatched id falls back to the first reward grade.
        result = infos.get(0);
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).rewardId == reward_id) {
                result = infos.get(i);
                break;
            }
        }

        return result;
    }

    public static String getLevelExplainUrl() {
        return getClanConfig().ruleDesc.level_explain_url;
    }

    public static List<ClanConfig.Grade> getGrades() {
        return getClanConfig().grades;
    }

    public static List<ClanConfig.Grade> getClanRewardGrades() {
        return getClanConfig().clanRewardConfig;
    }

    public static List<ClanConfig.ActivePointAddition> getActivePointAdditions() {
        return getClanConfig().ruleDesc.activePointAdditions;
    }

    /**
     * Returns an empty string when no additions are configured or none matches member.
     */
    public static String getActivePointDesc(int member) {
        if (getActivePointAdditions() != null) {
            for (ClanConfig.ActivePointAddition item : getActivePointAdditions()) {
                if (item.member == member) {
                    return item.desc;
                }
            }
        }
        return "";
    }

    public static int getClanMultiple() {
        return getClanConfig().ruleDesc.clan_multiple;
    }

    public static ClanConfig.Grade getFirstGrade() {
        // Throws IndexOutOfBoundsException when the grade list is empty.
        return getGrades().get(0);
    }

    /**
     * Returns the first grade whose cupStart is not 0, else the first grade; an empty list throws.
     */
    public static ClanConfig.Grade getFirstNonZeroGrade() {
        List<ClanConfig.Grade> grades = getGrades();
        for (int i = 0; i < grades.size(); i++) {
            ClanConfig.Grade grade = grades.get(i);
            if (grade.cupStart != 0) {
                return grade;
            }
        }
        return grades.get(0);
    }

    public static String getUnlockLevelName() {
        RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getLevelForStar(getClanConfig().unlock_star);
        // Falls back to a fixed level name when the unlock star maps to no level.
        return levelInfo == null ? "青铜二" : levelInfo.name;
    }

    /**
     * Picks the level with the highest cupStart not above cup, and later entries win ties. The
     * search starts from the cache default, and a null-marked default is replaced by the first
     * eligible level. With starts 0, 200, 800, cup 500 and a null-marked default, 0 and then 200
     * are taken and 800 is skipped, so the result is the 200 level.
     */
    public static ClanConfig.Level getLevelForCup(int cup) {
        List<ClanConfig.Level> infos = getClanConfig().levels;
        ClanConfig.Level result = new ClanConfig.Level();
        result.setNull(true);

        if (infos == null || infos.size() == 0) {
            return result;
        }

        result = ClanCache.getDefaultLevel();
        for (int i = 0; i < infos.size(); i++) {
            int cup_start = infos.get(i).cupStart;
            if (cup_start > cup) continue;

            if (result.isNull()) {
                result = infos.get(i);
                continue;
            }

            if (result.cupStart <= cup_start) {
                result = infos.get(i);
            }
        }
        return result;
    }
}
