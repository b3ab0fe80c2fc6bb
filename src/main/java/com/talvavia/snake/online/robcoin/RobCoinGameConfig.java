/*
 * Holds the tuning values for the coin-robbing mode as static fields and rebuilds them from
 * `GameConfig` and the current match level. `loadConfig` reads `GameState.matchInfo.robCoinLevel`,
 * turns it into a per-level weight, unit values and speed factors, and unpacks the flat area
 * arrays into `BornRegion` lists. The `compute*` methods split one coin budget (level weight × 10
 * × `happyCoinRate`) across common food, flying food and robber snakes. The two roll methods draw
 * a value from a flat list of (probability, value) pairs using `SpawnRandom`. Until `loadConfig`
 * runs, every field keeps the default it was declared with.
 */
package com.talvavia.snake.online.robcoin;

import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.coords.CoordinateConverter;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.SpawnRandom;

import java.util.ArrayList;

public class RobCoinGameConfig {
    /**
     * These defaults hold only until `loadConfig`, which assigns every field declared below.
     */
    public static int minValue = 1;
    public static int maxValue = 200;
    public static double radiusA = GameConfig.snakeLengthUnitPx * 2.0;
    public static int minCount = 10;
    public static int maxCount = 50;
    public static double radiusB = GameConfig.snakeLengthUnitPx * 5.0;
    /**
     * Each group of four numbers in the source array becomes one region: `flyFoodNodeGenAreas`
     * fills `spawnPoints` and `stealCoinSnakeGenAreas` fills `bonusPoints`.
     */
    public static ArrayList<GameConfig.BornRegion> spawnPoints = new ArrayList();
    public static ArrayList<GameConfig.BornRegion> bonusPoints = new ArrayList();
    public static double spawnX = 0;
    public static double spawnY = 0;
    public static int gridA = 12;
    public static int gridB = 12;
    public static int gridC = 12;
    public static int gridD = 12;
    public static double radiusC = GameConfig.snakeLengthUnitPx * 4.0;
    public static double radiusD = GameConfig.snakeLengthUnitPx * 4.0;
    public static double radiusE = GameConfig.snakeLengthUnitPx * 4.0;
    public static double radiusF = GameConfig.snakeLengthUnitPx * 4.0;
    public static double speedScale = 1.0;
    public static int robCount;
    public static GameConfig.BornRegion spawnArea;
    public static double speedLimit = 1.5;

    /**
     * Clamps length / (2 × minCount) to [1.5, 3] and scales `snakeBornPaddingPx` by it. With
     * minCount 10, length 50 gives 2.5, length 10 gives 0.5 (raised to 1.5), and length 200 gives
     * 10 (cut to 3), so the result depends on the minCount that `loadConfig` set.
     */
    public static double scaleForLength(int length) {
        double d = length / ((double)minCount * 2d);
        if (d < 1.5) {
            d = 1.5;
        }
        if (d > 3d) {
            d = 3d;
        }
        return d * GameConfig.snakeBornPaddingPx;
    }

    /**
     * Levels 1, 2 and 3 select index 0, 1 and 2 of the per-mode arrays. Any other level leaves the
     * helper defaults of 1, 1.0 or 1.5 in place. `GameState.matchInfo` and `GameConfig` must
     * already be filled before this runs.
     */
    public static void loadConfig() {
        int n = GameState.matchInfo.robCoinLevel;
        minValue = RobCoinGameConfig.getCountByMode(n);
        maxValue = RobCoinGameConfig.computeMaxCoins(n);
        radiusA = GameConfig.snakeLengthUnitPx * 2.0;
        minCount = RobCoinGameConfig.getMinCountByMode(n);
        maxCount = RobCoinGameConfig.computeMinCoins(n);
        radiusB = GameConfig.snakeLengthUnitPx * 5.0;
        spawnPoints.clear();
        // The array length must be a multiple of four; otherwise `i + 3` runs past the end of the
        // last group and throws `ArrayIndexOutOfBoundsException`.
        for (int i = 0; i < GameConfig.flyFoodNodeGenAreas.length; i += 4) {
            spawnPoints.add(new GameConfig.BornRegion(GameConfig.flyFoodNodeGenAreas[i], GameConfig.flyFoodNodeGenAreas[i + 1], GameConfig.flyFoodNodeGenAreas[i + 2], GameConfig.flyFoodNodeGenAreas[i + 3]));
        }
        bonusPoints.clear();
        for (int i = 0; i < GameConfig.stealCoinSnakeGenAreas.length; i += 4) {
            bonusPoints.add(new GameConfig.BornRegion(GameConfig.stealCoinSnakeGenAreas[i], GameConfig.stealCoinSnakeGenAreas[i + 1], GameConfig.stealCoinSnakeGenAreas[i + 2], GameConfig.stealCoinSnakeGenAreas[i + 3]));
        }
        // Fixed screen offsets of 65 dp and 100 dp are turned into pixels for this device and then
        // into world coordinates.
        spawnX = CoordinateConverter.pixelToWorldX(DensityUtil.dpToPx(65.0f));
        spawnY = CoordinateConverter.pixelToWorldY(DensityUtil.dpToPx(100.0f));
        gridA = GameConfig.propRefreshCount;
        gridB = GameConfig.propRefreshCount;
        gridC = GameConfig.propRefreshCount;
        gridD = GameConfig.propRefreshCount;
        radiusC = GameConfig.snakeLengthUnitPx * 4.0;
        radiusD = GameConfig.snakeLengthUnitPx * 4.0;
        radiusE = GameConfig.snakeLengthUnitPx * 4.0;
        radiusF = GameConfig.snakeLengthUnitPx * 4.0;
        speedScale = RobCoinGameConfig.getScoreScale(n);
        robCount = RobCoinGameConfig.computeRobTotal(n);
        spawnArea = new GameConfig.BornRegion(0.2, 0.8, 0.2, 0.8);
        speedLimit = RobCoinGameConfig.getRankSpeed(n);
    }

    // Picks a value from the (probability, value) pairs of the list
    public static double rollBonusMultiplier() {
        double d;
        double remaining = 1d;
        for (int i = 0; i + 1 < GameConfig.stealCoinSnakeRefreshAiAngleList.length; i += 2) {
            // The denominator is the probability remaining after the previous pairs.
            double chance = i == 0 ? GameConfig.stealCoinSnakeRefreshAiAngleList[i] : GameConfig.stealCoinSnakeRefreshAiAngleList[i] / remaining;
            remaining -= GameConfig.stealCoinSnakeRefreshAiAngleList[i];
            // A fresh float is drawn for each pair. With weights 0.5, 0.3 and 0.2 the chances are
            // 0.5, then 0.3 / 0.5 = 0.6, then 0.2 / 0.2 = 1, so the second value comes out 0.5 ×
            // 0.6 = 0.3 of the time.
            if (SpawnRandom.nextExtraFloat() <= chance) {
                d = GameConfig.stealCoinSnakeRefreshAiAngleList[i + 1];
                return d;
            }
        }
        // Reached when no draw succeeds; the last array element is taken, which is the last pair's
        // value when the list has even length.
        d = GameConfig.stealCoinSnakeRefreshAiAngleList[GameConfig.stealCoinSnakeRefreshAiAngleList.length - 1];
        return d;
    }

    /**
     * Level 2 gives 2.0, level 3 gives 2.5, and every other level keeps 1.5.
     */
    public static double getRankSpeed(int n) {
        double d = 1.5;
        switch (n) {
            case 2: {
                d = 2.0;
                break;
            }
            case 3: {
                d = 2.5;
            }
        }
        return d;
    }

    // Picks a value from the (probability, value) pairs of the list
    public static double rollLevelValue() {
        int n;
        double d;
        double remaining = 1d;
        n = 0;
        // Same conditional-probability walk as `rollBonusMultiplier`, written as a while loop over
        // `stealCoinSnakeRefreshAiDistanceList`.
        while (n + 1 < GameConfig.stealCoinSnakeRefreshAiDistanceList.length) {
            d = n == 0 ? GameConfig.stealCoinSnakeRefreshAiDistanceList[n] : GameConfig.stealCoinSnakeRefreshAiDistanceList[n] / remaining;
            remaining -= GameConfig.stealCoinSnakeRefreshAiDistanceList[n];
            if (SpawnRandom.nextExtraFloat() <= d) {
                d = GameConfig.stealCoinSnakeRefreshAiDistanceList[n + 1];
                return d;
            }
            n += 2;
        }
        d = GameConfig.stealCoinSnakeRefreshAiDistanceList[GameConfig.stealCoinSnakeRefreshAiDistanceList.length - 1];
        return d;
    }

    /**
     * Levels 1 to 3 read `wtModeWreckIncreaseRate[0..2]`; any other level returns 1.0.
     */
    public static double getScoreScale(int n) {
        double d = 1d;
        switch (n) {
            case 1: {
                d = GameConfig.wtModeWreckIncreaseRate[0];
                break;
            }
            case 2: {
                d = GameConfig.wtModeWreckIncreaseRate[1];
                break;
            }
            case 3: {
                d = GameConfig.wtModeWreckIncreaseRate[2];
            }
        }
        return d;
    }

    public static int getCountByMode(int n) {
        int count = 1;
        switch (n) {
            case 1: {
                count = GameConfig.commonFoodNodeUnitValue[0];
                break;
            }
            case 2: {
                count = GameConfig.commonFoodNodeUnitValue[1];
                break;
            }
            case 3: {
                count = GameConfig.commonFoodNodeUnitValue[2];
            }
        }
        return count;
    }

    public static int getMinCountByMode(int n) {
        int count = 1;
        switch (n) {
            case 1: {
                count = GameConfig.flyFoodUnitValues[0];
                break;
            }
            case 2: {
                count = GameConfig.flyFoodUnitValues[1];
                break;
            }
            case 3: {
                count = GameConfig.flyFoodUnitValues[2];
            }
        }
        return count;
    }

    public static int computeMaxCoins(int n) {
        // Takes the common-food share of the level budget and divides it by refresh count × unit
        // value. The refresh count is `gameEndTurnNum / commonFoodNodeRefreshTurn`, so the result
        // is a per-node amount, cast down toward zero.
        return (int)(RobCoinGameConfig.getModeWeight(n) * 10 * GameConfig.happyCoinRate * GameConfig.commonFoodNodeRate / (GameState.matchInfo.gameEndTurnNum / GameConfig.commonFoodNodeRefreshTurn * RobCoinGameConfig.getCountByMode(n)));
    }

    public static int computeMinCoins(int n) {
        // Before propFirstBornTurns the divisor is zero or negative, giving a huge or negative
        // count.
        return (int)(RobCoinGameConfig.getModeWeight(n) * 10 * GameConfig.happyCoinRate * GameConfig.flyFoodNodeRate / ((GameState.matchInfo.gameEndTurnNum - GameConfig.propFirstBornTurns) / GameConfig.propBornSpaceTurns * RobCoinGameConfig.getMinCountByMode(n)));
    }

    public static int computeRobTotal(int n) {
        // Whatever remains after the common and fly-food shares is split evenly over
        // `stealCoinSnakeCount` robber snakes. For example, weight 3, rate 1 and shares 0.5 and
        // 0.3 leave 30 × 0.2 = 6 coins; over 4 snakes the cast gives 1.
        return (int)(RobCoinGameConfig.getModeWeight(n) * 10 * GameConfig.happyCoinRate * (1.0 - GameConfig.commonFoodNodeRate - GameConfig.flyFoodNodeRate) / GameConfig.stealCoinSnakeCount);
    }

    /**
     * Levels 1 to 3 read `wtModeFieldCost[0..2]`; any other level weighs 1. This feeds all three
     * budget formulas.
     */
    public static int getModeWeight(int n) {
        int weight = 1;
        switch (n) {
            case 1: {
                weight = GameConfig.wtModeFieldCost[0];
                break;
            }
            case 2: {
                weight = GameConfig.wtModeFieldCost[1];
                break;
            }
            case 3: {
                weight = GameConfig.wtModeFieldCost[2];
            }
        }
        return weight;
    }
}
