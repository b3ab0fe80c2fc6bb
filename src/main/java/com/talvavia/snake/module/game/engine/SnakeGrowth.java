/*
 * Tracks a snake's growth and boost state. Experience gathered in expAccumulator buys length
 * units, and the cost per unit rises by 6 for every 250 units of length. advanceState runs once
 * per tick and spends experience while boosting; state 1 is normal, 2 is boosting, and canGrow
 * false means frozen. A level counter is kept beside an MD5 key of level/3 that is recomputed on
 * each level change in this class, and getSeedCheck returns level only while the two still match.
 */
package com.talvavia.snake.module.game.engine;

import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.lib.util.crypto.Md5Util;

public class SnakeGrowth {

    public boolean canGrow = true;
    public boolean isFrozen = false;
    public boolean isBoosting = false;
    public int state = 1;
    public double expAccumulator = 0;
    private int level = 0;
    private int exp = 0;
    private String seedKey = "";
    private int spawnCounter = 0;
    public int frozenTicks = 0;
    public int protectionTicks = 0;
    public int ticksAlive = 0;
    public boolean countForAuthor = false;
    private ShowValue showValue;

    public SnakeGrowth(ShowValue showValue) {
        refreshSeedKey();
        this.showValue = showValue;
    }

    // Converts experience into {length, leftover experience}
    public static double[] expToLevelLength(double todoExp) {
        double[] res = new double[2];
        int len = 1;
        int useExp = 1500;
        while (todoExp > useExp) {
            len++;
            useExp = len * 1500 * (len + 1) / 2;
        }
        len--;
        int ex = 250 * len;
        useExp = (len + 1) * (len * 1500) / 2;
        todoExp -= useExp;
        int perLevel = expPerLevel(ex);
        int sum = (int) (todoExp / perLevel);
        res[0] = ex + sum;
        res[1] = todoExp - perLevel * sum;
        return res;
    }

    public static int expPerLevel(int ex) {
        // Cost of the next unit at length ex: 6 below 250, 12 from 250 to 499, and so on.
        return (ex / 250 + 1) * 6;
    }

    private void refreshSeedKey() {
        seedKey = computeSeedKey();
    }

    private String computeSeedKey() {
        String res = Md5Util.md5Hex((level / 3) + "a123");
        // A null digest is stored as an empty string.
        if (res == null) {
            res = "";
        }
        return res;
    }

    public int advanceState(int currentLength) {
        if (canGrow) {
            ticksAlive++;
        }
        if (protectionTicks > 0) {
            protectionTicks--;
        }
        if (state == 2) {
            // While boosting, only one tick in every spawnCount + 1 does anything.
            spawnCounter++;
            if (spawnCounter > GameConfig.spawnCount) {
                spawnCounter = 0;
                // Out of experience: a snake longer than 5 refills the accumulator with the cost
                // of the unit it is about to lose and returns 1 so the caller removes that unit,
                // while a snake of length 5 or less stops boosting. Example: length 6 refills 6.
                if (expAccumulator <= 0) {
                    if (currentLength > 5) {
                        expAccumulator = expPerLevel(currentLength - 1);
                        return 1;
                    } else {
                        setStateNormal();
                    }
                }
                // Still boosting: spend one experience and return 2 so the caller leaves a drop.
                if (state == 2) {
                    expAccumulator -= 1;
                    return 2;
                }
            }
        }
        return 0;
    }

    public void resetGrowth() {
        canGrow = true;
        isFrozen = false;
        isBoosting = false;
        frozenTicks = 0;
        // Same 120 ticks that SnakeSpawner gives a new player snake.
        protectionTicks = 120;
    }

    public boolean addExpCheckLevel(int curLength, double exp) {
        boolean result = false;
        expAccumulator += exp;
        // At most one unit is bought per call even if the accumulator covers more; from length
        // 5000 on, experience keeps piling up without buying units.
        if (curLength < 5000) {
            int needExp = expPerLevel(curLength);
            if (expAccumulator >= needExp) {
                expAccumulator -= needExp;
                result = true;
            }
        }
        return result;
    }

    public void freeze() {
        canGrow = false;
        frozenTicks = 0;
        spawnCounter = 0;
    }

    public boolean addOneExpCheck(int curLength) {
        boolean result = false;
        expAccumulator += 1;
        if (curLength < 5000) {
            int needExp = expPerLevel(curLength);
            if (expAccumulator >= needExp) {
                expAccumulator -= needExp;
                result = true;
            }
        }
        return result;
    }

    public void setStateNormal() {
        state = 1;
    }

    public boolean addThreeExpCheck(int curLength) {
        boolean result = false;
        // Same rule as addOneExpCheck, with three experience added.
        expAccumulator += 3;
        if (curLength < 5000) {
            int needExp = expPerLevel(curLength);
            if (expAccumulator >= needExp) {
                expAccumulator -= needExp;
                result = true;
            }
        }
        return result;
    }

    public boolean isBoostState() {
        boolean result = false;
        if (state == 2) {
            result = true;
        }
        return result;
    }

    public int getLevelTicks() {
        return level;
    }

    public void enableBoost(int currentLength) {
        // Boosting needs more than 5 units, the same floor advanceState keeps when it shrinks.
        if (currentLength > 5) {
            state = 2;
        }
    }

    /**
     * Whether this game counts for the skin author's statistics; nothing in the offline game sets
     * it.
     */
    public boolean isCountForAuthor() {
        return countForAuthor;
    }

    public int getExp() {
        return exp;
    }

    public void addExp(int ex) {
        exp += ex;
    }

    // Returns 0 when the level no longer matches its stored hash
    public int getSeedCheck() {
        String key = computeSeedKey();
        if (key.equals(seedKey)) {
            return level;
        }
        return 0;
    }

    public void tickLevel() {
        level++;
        refreshSeedKey();
    }

    public void resetLevelTicks() {
        level = 0;
        refreshSeedKey();
    }
}
