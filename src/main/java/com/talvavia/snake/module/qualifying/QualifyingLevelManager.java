/*
 * Lazily created singleton that holds the configured rank levels, sorted ascending by
 * star_start_num, and maps a star count to a level. Lookups scan for the level whose inclusive
 * start..end range holds the star and fall back to index 0, while the last entry is treated as the
 * top level. For challengers, getLevelInfo clones the top level and names it by 100-star stage.
 * The two url methods clone again and swap in the "最强王者" name and a king_urls image, chosen by
 * world rank or by the cached max-challenger lists.
 */
package com.talvavia.snake.module.qualifying;

import android.text.TextUtils;

import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.app.config.RankConfig.LevelInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.cache.user.MaxChallengerCache;
import com.talvavia.snake.model.entity.social.rank.RankMaxChallengerInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能描述：
 * 排位赛等级管理
 **/
public class QualifyingLevelManager {
    /**
     * Set on the first getInstance call and reused by every later call.
     */
    private static QualifyingLevelManager instance;

    private List<RankConfig.LevelInfo> levels;

    private QualifyingLevelManager() {
        // levels refers to the config's own list, so the in-place sort below reorders it for every
        // holder of rankConfig.level.
        levels = ConfigManager.getInstance().config.rankConfig.level;
        // Sorts ascending by start, so index 0 is the lowest level and the last index is the top
        // level; getTopLevel and the index-0 fallbacks depend on this order.
        Collections.sort(levels, new Comparator<LevelInfo>() {
            @Override
            public int compare(LevelInfo lhs, LevelInfo rhs) {
                if (rhs.star_start_num < lhs.star_start_num) {
                    return 1;
                } else if (rhs.star_start_num == lhs.star_start_num) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    public static QualifyingLevelManager getInstance() {
        if (instance == null) {
            instance = new QualifyingLevelManager();
        }
        return instance;
    }

    /**
     * 根据星星数获取所在段位，找不到时返回最低段位
     */
    public LevelInfo getLevelForStar(int star) {
        // Ranges are inclusive at both ends and the first match in ascending order wins; any star
        // outside every range, including one above the top range, returns levels.get(0).
        for (RankConfig.LevelInfo level : levels) {
            if (star >= level.star_start_num && star <= level.star_end_num) {
               return level;
            }
        }
        return levels.get(0);
    }

    /**
     * 计算不考虑排名时候的王者状态
     */
    public LevelInfo getLevelInfo(int star, boolean isChallenger) {
        // Cloned so that the name set below never changes the shared config entry.
        LevelInfo top = getTopLevel().clone();
        if (isChallenger) {
            if (star >= top.star_start_num) {
                // Stage grows every 100 stars and is capped at 10, e.g. top start 1000: star 1000
                // gives 1/100+1 = 1 (王者1阶), star 1099 gives 100/100+1 = 2, and star 3000 gives
                // stage 21, shown as 王者10阶.
                int section = (star - top.star_start_num + 1) / 100 + 1;
                String name = "";
                if (section <= 10) {
                    name = "王者" + section + "阶";
                } else {
                    name = "王者" + 10 + "阶";
                }
                top.name = name;
                return top;
            } else {
                // Reached by a challenger below the top start. With start 1000, star 999 gives
                // starNum 0 and still returns the renamed top level; star 998 gives -1, so the
                // clone is dropped and the range lookup below decides.
                int start = top.star_start_num;
                int starNum;
                if (start == 0) {
                    starNum = star - start;
                } else {
                    starNum = star - start + 1;
                }
                int stageNum = starNum / 100 + 1;
                String name = "";
                if (stageNum <= 10) {
                    name = "王者"+ stageNum +"阶";
                }else {
                    name = "王者"+ 10 +"阶";
                }
                top.name = name;

                if (starNum >= 0) {
                    return top;
                }
            }
        }

        // Non-challengers, and challengers more than one star below the top start, get the shared
        // config entry itself rather than a clone.
        for (RankConfig.LevelInfo level : levels) {
            if (star >= level.star_start_num && star <= level.star_end_num) {
                return level;
            }
        }

        return levels.get(0);
    }

    /**
     * 获取段位信息带王者url的
     * @param kingRank 世界排名
     * @param star 星星数量
     */
    public LevelInfo getLevelWithKingUrl(String uid, int kingRank, int star, boolean isChallenger) {
        // kingRank 1..3 picks king_urls[kingRank-1] and 4 or more picks index 3, so king_urls must
        // hold that index; a rank of 0 or less keeps the getLevelInfo result unchanged.
        LevelInfo levelInfo = getLevelInfo(star, isChallenger);
        if (isChallenger && kingRank > 0) {
            // Cloned again because getLevelInfo can return the shared config entry, which must not
            // be renamed.
            levelInfo = levelInfo.clone();
            RankConfig config = ConfigManager.getInstance().getRankConfig();

            levelInfo.name = "最强王者";
            if (kingRank < 4) {
                levelInfo.url = config.king_urls.get(kingRank - 1);
            }else {
                levelInfo.url = config.king_urls.get(3);
            }
        }

        return levelInfo;
    }

    public LevelInfo getMaxChallengerLevel(String uid, int star, boolean isChallenger) {
        // Only a challenger whose star reaches the cached lowest_star is upgraded; a lowest_star
        // of 0 turns the upgrade off entirely.
        LevelInfo levelInfo = getLevelInfo(star, isChallenger);
        if (isChallenger) {
            RankMaxChallengerInfo info = MaxChallengerCache.getInstance().getMaxChallengerInfo();
            RankConfig config = ConfigManager.getInstance().getRankConfig();
            if (star >= info.lowest_star && info.lowest_star != 0) {
                levelInfo = levelInfo.clone();
                levelInfo.name = "最强王者";

                // Index 3 is the default max-challenger image and is set only when king_urls has
                // more than three entries.
                if (config.king_urls.size() > 3) {
                    levelInfo.url = config.king_urls.get(3);
                }

                // The uid's position in prime_list selects king_urls[i]; a position past the end
                // of king_urls leaves the previous url, and an empty uid skips both lists.
                for (int i = 0; i < info.prime_list.size(); i++) {
                    if (!TextUtils.isEmpty(uid) && uid.equals(info.prime_list.get(i))) {
                        if (i < config.king_urls.size()) {
                            levelInfo.url = config.king_urls.get(i);
                            break;
                        }
                    }
                }

                // Checked after prime_list, so a match in prime_other overrides the url chosen
                // above.
                for (int i = 0; i < info.prime_other.size(); i++) {
                    if (!TextUtils.isEmpty(uid) && uid.equals(info.prime_other.get(i))) {
                        if (i < config.king_urls.size()) {
                            levelInfo.url = config.king_urls.get(i);
                            break;
                        }
                    }
                }
            }
        }

        return levelInfo;
    }

    /**
     * 是否为王者星星，刚好比王者段位少一星时保持传入的状态
     */
    public boolean isChallengerStar(boolean isChallenger, int starNum) {
        // The passed flag is kept only at exactly one star below the top start; e.g. top start
        // 1000: star 999 keeps it, 1000 or more gives true, and 998 or less gives false.
        if(starNum != QualifyingLevelManager.getInstance().getTopLevel().star_start_num -1){
            if(starNum < QualifyingLevelManager.getInstance().getTopLevel().star_start_num){
                isChallenger = false;
            } else{
                isChallenger = true;
            }
        }

        return isChallenger;
    }

    public LevelInfo getTopLevel() {
        // The highest start after the constructor's sort; an empty list makes this throw.
        return levels.get(levels.size()-1);
    }

    public LevelInfo getNextLevel(int star) {
        // index stays 0 when no range holds the star, so such a star yields levels.get(1) when it
        // exists; a star in the top level yields null.
        LevelInfo next = null;

        int levelsCount = levels.size();
        int index = 0;
        for (int i = 0; i < levelsCount; i++) {
            LevelInfo level = levels.get(i);
            if (star >= level.star_start_num && star <= level.star_end_num) {
                index = i;
                break;
            }
        }

        if (index + 1 < levelsCount ) {
            next = levels.get(index + 1);
        }

        return next;
    }

    public boolean isMaxChallenger(int star, boolean isChallenger) {
        if (isChallenger) {
            RankMaxChallengerInfo info = MaxChallengerCache.getInstance().getMaxChallengerInfo();
            // Same rule as getMaxChallengerLevel: the star must reach the cached lowest_star, and
            // 0 means no player qualifies.
            if (star >= info.lowest_star && info.lowest_star != 0) {
                return true;
            }
        }

        return false;
    }

    public RankConfig getRankConfig() {
        // Reads the config on each call rather than using the list held in levels.
        return ConfigManager.getInstance().config.rankConfig;
    }
}
