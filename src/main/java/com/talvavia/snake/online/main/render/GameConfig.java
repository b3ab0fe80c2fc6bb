/*
 * Holds the online game's tuning values as mutable static fields: defaults are set here, and
 * applyBaseConfig overwrites them from a server gameConfigAndroid packet. That method copies the
 * raw settings first. Then recomputeDerivedValues turns baseScale into pixel sizes, born regions
 * are parsed or filled with five fixed ones, updateTurnTimes divides duration settings by the
 * match's turn time into turn counts, and team and steal/food settings follow. Derived fields read
 * the raw ones, so the raw values must be set before recomputing, and baseScale, which nothing
 * here assigns, must be set elsewhere first; while it is 0 every pixel value is 0.
 */
package com.talvavia.snake.online.main.render;

import android.graphics.Color;
import android.util.Log;

import com.talvavia.snake.lib.util.bitmap.ColorUtil;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.List;

public class GameConfig {

    /**
     * One spawn area kept twice: raw map fractions as given, and values scaled through
     * GameRenderer.toScaledX and toScaledY, so the raw ones can be used to rescale later.
     */
    public static class BornRegion {
        public double x1 = 0.1;
        public double y1 = 0.1;
        public double x2 = 0.5;
        public double y2 = 0.1;

        /**
         * Raw fractions as passed to the constructor; logKillEffect feeds them back into setRegion
         * to rebuild the scaled fields.
         */
        public double rawX1;
        public double rawY1;
        public double rawX2;
        public double rawY2;

        /**
         * Leaves the raw fields at 0 and the scaled fields at their defaults, so a later rescale
         * in logKillEffect would work from zeros.
         */
        public BornRegion() {}

        /**
         * Parses with Double.valueOf, which trims surrounding spaces, so " 0.5" reads as 0.5; text
         * that is not a number throws NumberFormatException.
         */
        public BornRegion(String rawX1, String rawY1, String rawX2, String rawY2) {
            setRegion(Double.valueOf(rawX1), Double.valueOf(rawY1), Double.valueOf(rawX2), Double.valueOf(rawY2));
        }
        public BornRegion(double rawX1, double rawY1, double rawX2, double rawY2) {
            setRegion(rawX1, rawY1, rawX2, rawY2);
        }

        /**
         * The scaled fields are computed only here, so they keep their old values until this runs
         * again with the stored raw values.
         */
        private void setRegion(double rawX1, double rawY1, double rawX2, double rawY2) {
            this.rawX1 = rawX1;
            this.rawY1 = rawY1;
            this.rawX2 = rawX2;
            this.rawY2 = rawY2;

            x1 = GameRenderer.toScaledX(rawX1);
            x2 = GameRenderer.toScaledX(rawY1);
            y1 = GameRenderer.toScaledY(rawX2);
            y2 = GameRenderer.toScaledY(rawY2);
        }

        @Override
        public String toString() {
            return "BornRegion{" +
                    "x1=" + x1 +
                    ", y1=" + y1 +
                    ", x2=" + x2 +
                    ", y2=" + y2 +
                    '}';
        }
    }

    /**
     * 配置信息有更新的时候，需要手动调用一下此方法
     */
    public static void initBornRegions() {
        // Clears first, so repeated calls leave exactly these five regions rather than appending
        // to regions parsed from a packet.
        bornRegions.clear();
        GameConfig.bornRegions.add(new BornRegion(0.1, 0.5, 0.1, 0.5));
        GameConfig.bornRegions.add(new BornRegion(0.5, 0.9, 0.1, 0.5));
        GameConfig.bornRegions.add(new BornRegion(0.5, 0.9, 0.5, 0.9));
        GameConfig.bornRegions.add(new BornRegion(0.1, 0.5, 0.5, 0.9));
        // Same values as the region getBornRegion builds for an index past the end.
        GameConfig.bornRegions.add(new BornRegion(0.4, 0.6, 0.4, 0.6));
    }

    /**
     * 预测数据数量 ol_game_predict_data_count_new (12)
     */
    public static int predictDataCount = 12;
    public static int defaultTeamCount = 3;

    /**
     * 地图宽度比例ol_map_size_width_rate(乘以base_scale作为地图宽度 10)。
     */
    public static float mapSizeWidthRate = 10;
    /**
     * 地图高度比例ol_map_size_height_rate (乘以base_scale作为地图高度 10)。
     */
    public static float mapSizeHeightRate = 10;
    /**
     * 蛇头出生填充像素 ol_snake_born_padding (45)
     */
    public static float snakeBornPadding = 45;
    /**
     * 蛇初始宽度默认 ol_snake_width_rate_default(32, snake_width_default=base_scale/32)
     */
    public static double snakeWidthRateDefault = 32;
    /**
     * 蛇初始宽度转折1 ol_snake_width_rate_1(25, snake_width_1=base_scale/25)
     */
    public static double snakeWidthRate1 = 25;
    /**
     * 蛇初始宽度转折2 ol_snake_width_rate_2(15, snake_width_2=base_scale/15)
     */
    public static double snakeWidthRate2 = 15;
    /**
     * 宽度急剧变化的长度1 ol_snake_width_len_1(200)
     */
    public static int snakeWidthLen1 = 200;
    /**
     * 宽度急剧变化的长度2 ol_snake_width_len_2(1800)
     */
    public static int snakeWidthLen2 = 1800;
    /**
     * 一个屏幕多长ol_snake_length_unit (88)
     */
    public static double snakeLengthUnit = 88;
    /**
     * 蛇出生时距离border距离 = 蛇宽*ol_born_px_ratio(0.65)
     */
    public static double bornPxRatio = 0.65;
    /**
     * 碰撞判定距离比例 ol_collision_px_rate (5, snake_collision_px=base_scale/snake_length_unit*5)
     */
    public static double collisionPxRate = 5;
    /**
     * 蛇节点数 ol_snake_node_number(20)
     */
    public static int maxSnakeNodes = 20;
    /**
     * 蛇每节的运动时间 ol_snake_node_time(4)
     */
    public static double snakeNodeTime = 4;
    /**
     * 蛇每节的点数(22)
     */
    public static int snakeNodePointCount = 22;
    /**
     * 蛇加速后移动时间降低倍数 ol_snake_speedup_rate(2)
     */
    public static double snakeSpeedupRate = 2;
    /**
     * 飞行食物速度倍率 ol_fly_food_speed_rate(1.2)
     */
    public static double flyFoodSpeedRate = 1.2;
    /**
     * 加速道具速度倍率 ol_prop_accelerate_speed_rate(2.8)
     */
    public static double propAccelerateSpeedRate = 2.8;
    /**
     * 地图像素缩放
     */
    public static float mapScaleDefault = 0.75f;
    /**
     * 缩放因子转折点1 ol_map_scale_factor_1 (0.6)
     */
    public static double mapScaleFactor1 = 0.6;
    /**
     * 缩放因子转折点2 ol_map_scale_factor_2(0.5)
     */
    public static double mapScaleFactor2 = 0.5;
    /**
     * 地图缩放的长度1 ol_map_scale_len_1(200)
     */
    public static int mapScaleLen1 = 200;
    /**
     * 地图缩放的长度2 ol_map_scale_len_2(1800)
     */
    public static int mapScaleLen2 = 1800;
    /**
     * 蛇的初始节点数(5)
     */
    public static int snakeInitNodeCount = 5;
    /**
     * 吃到飞行食物时要额外增加的普通食物数(16)
     */
    public static int eatFlyFoodIncreaseFoodCount = 16;
    /**
     * 初始静态食物(600)
     */
    public static int foodInitCount = 600;
    /**
     * 初始飞行食物(20)
     */
    public static int flyFoodInitCount = 20;
    /**
     * 蛇残骸停止运动比例ol_snake_wreck_rate (0.8)
     */
    public static double snakeWreckRate = 0.8;
    /**
     * 刷新机器人时长度范围ol_snake_revival_length_scope (100)
     */
    public static int snakeRevivalLengthScope = 100;
    /**
     * 刷新机器人时长度系数ol_snake_revival_length_rate
     */
    public static double snakeRevivalLengthRate = 0.0;
    /**
     * 刷新机器人时的最大长度 ol_snake_revival_length_max_length (500)
     */
    public static int snakeRevivalLengthMaxLength = 500;
    /**
     * 小队胜利长度ol_team_win_length(3000)
     */
    public static int teamWinLength = 3000;
    /**
     * 吃多少个食物增加一节 ol_eat_food_count_for_increase_node (4)
     */
    public static int eatFoodCountForIncreaseNode = 4;
    /**
     * 吃残骸等于多少个静态食物 ol_eat_wreck_increase_food_count(3)
     */
    public static int eatWreckIncreaseFoodCount = 3;
    /**
     * 蛇碰撞距离比例 ol_snake_collision_dis_rate(0.6)
     */
    public static float snakeCollisionDisRate = 0.6f;
    /**
     * 吃食物距离比例 ol_food_collision_dis_rate(6)
     */
    public static double foodCollisionDisRate = 6;
    /**
     * 吃飞行食物距离比例 ol_fly_food_collision_dis_rate(8)
     */
    public static double flyFoodCollisionDisRate = 8;

    /**
     * 机器人近边界预警距离比例 ol_ai_border_warn_dis_rate(6)
     */
    public static double aiBorderWarnDisRate = 6;
    /**
     * 机器人近身体预警距离比例 ol_ai_body_warn_dis_rate(2.5)
     */
    public static double aiBodyWarnDisRate = 2.5;
    /**
     * 机器人视野角度 ol_ai_visual_degree(30)
     */
    public static int aiVisualDegree = 30;
    /**
     * 机器人改变方向概率(0.01)
     */
    public static float aiChangeDirProbability = 0.01f;
    /**
     * 机器人残骸视野距离比例 ol_ai_wreck_eye_dis_rate(12)
     */
    public static double aiWreckEyeDisRate = 12;


    /**
     * Derived in recomputeDerivedValues as baseScale divided by snakeWidthRate1, and by
     * snakeWidthRate2 for the next field; with baseScale 640 that gives 25.6 and about 42.7.
     */
    public static double snakeWidthPx1;
    public static double snakeWidthPx2;

    /**
     * Empty until applyBaseConfig copies the packet's team skin list into it.
     */
    public static ArrayList<Integer> teamSkinIds = new ArrayList<>();

    /**
     * 机器人个数(6)
     */
    public static int aiCount = 6;
    /**
     * 机器人节点数(20)
     */
    public static int aiLengthDefault = 20;
    /**
     * 机器人皮肤(35)
     */
    public static int aiSkinId = 35;
    /**
     * 复活踢出时长(30)
     */
    public static int reviveKickTimeSeconds = 30;
    /**
     * 大蛇近身体预警距离比例(6)
     */
    public static double bigAiBodyWarnDisRate = 6;
    /**
     * 大蛇视野角度(70)
     */
    public static double bigAiVisualDegree = 70;
    /**
     * 大蛇改变方向概率ol_big_ai_change_dir_probability(0.01)
     */
    public static float bigAiChangeDirProbability = 0.01f;

    /**
     * 大蛇初始节点数(300)
     */
    public static int bigAiInitLength = 300;
    /**
     * 大蛇击杀后获得加速道具移动速度倍数 ol_big_ai_killed_speedup_rate (2.8)
     */
    public static double bigAiKilledSpeedupRate = 2.8;
    /**
     * 吸铁石吸附距离比例 ol_prop_magnet_increase_collision_rate(3.5)
     */
    public static double propMagnetIncreaseCollisionRate = 3.5;
    /**
     * 道具刷新数 ol_prop_refresh_count(10)
     */
    public static int propRefreshCount = 10;
    /**
     * 小队即将胜利广播长度 ol_team_win_warn_length_space (500)
     */
    public static int teamWinWarnLengthSpace = 500;
    /**
     * 终端模拟转帧
     * ol_use_snapshot (false)
     */
    public static boolean useSnapshot = false;
    /**
     * 是否使用gzip
     * ol_use_gzip (false)
     */
    public static boolean useGzip = false;
    /**
     * 大Ai出生区域x提供值
     */
    public static double bigAiBornX1 = 0.2;
    /**
     * 大Ai出生区域y提供值
     */
    public static double bigAiBornY1 = 0.8;
    /**
     * 大Ai出生区域x提供值
     */
    public static double bigAiBornX2 = 0.2;
    /**
     * 大Ai出生区域y提供值
     */
    public static double bigAiBornY2 = 0.8;
    /**
     * 各个道具刷新区域
     * 道具统一使用该组点刷新
     */
    public static ArrayList<BornRegion> bornRegions = new ArrayList<>();
    /**
     * 小队名称
     */
    public static ArrayList<String> teamGameNames = new ArrayList<>();
    /**
     * 小队模式锁定长度
     * ol_team_mode_lock_length (3000)
     */
    public static int teamModeLockLength = 3000;

    /**
     * 小队模式解锁长度
     * ol_team_mode_unlock_length (2500)
     */
    public static int teamModeUnlockLength = 2500;

    /**
     * 自动行走基准时长(3000)
     */
    public static int autoDirectionBaseTurns = 3000;

    public static int speedUpDropNodeFrames = 8;

    /**
     * 每帧最大转向角度
     */
    public static int maxDirChangePerFrame = 18;
    public static int maxDirChangePerFrameOnSpeedup = 22;

    public static int aiMaxDirChangePerFrame = 12;
    public static int aiMaxDirChangePerFrameSpeedup = 18;

    /**
     * Copied from the packet as given; unlike the durations below, it is not divided by the turn
     * time.
     */
    public static int gameUploadSnapShotInterval = 600;


    /**
     * 大Ai第一次出生turn（同一地图）
     */
    public static int bigAiFirstBornTurn = 120000;
    /**
     * 大Ai出生间隔turn（同一地图）
     */
    public static int bigAiBornSpace = 15 * 300 * 40;

    /**
     * 大Ai地图放大动画 时间
     */
    public static int bigAiSmallMapAnimTurn = 5000;
    /**
     * 大Ai击杀玩家后速度提升turn
     */
    public static int bigAiKilledSpeedTurnCount = 40*1500;

    /**
     * 第一次刷新的时间
     */
    public static int propFirstBornTurn = 30000;
    /**
     * 间隔刷新的时间
     */
    public static int propBornSpace = 75000;
    /**
     * 道具盾持续时间
     */
    public static int propShieldTurnCount = 100 * 50;
    /**
     * 道具磁铁持续时间
     */
    public static int propMagnetTurnCount = 200 * 50;
    /**
     * 道具增加生效时间
     */
    public static int propIncreaseTurnCount = 200 * 50;
    /**
     * 道具加速生效时间
     */
    public static int propAccelerateTurnCount = 200 * 50;
    /**
     * 道具恢复移动速度时间
     */
    public static int propMaxProtectTurn = 60*50;
    /**
     * 自动行走最大次数的基准时长(20000)
     */
    public static int autoDirectionTurnBase = 20000;

    /**
     * 自动行走的turn数
     */
    public static int autoDirectionTurns = 60;

    /**
     * Turn counts derived by updateTurnTimes from the big-AI durations above; the defaults equal
     * those durations divided by a turn time of 50, for example 120000 / 50 = 2400 and 180000 / 50
     * = 3600.
     */
    public static int BIG_AI_FIRST_BORN_TURN = 2400;
    public static int BIG_AI_BORN_SPACE = 3600;
    public static int BIG_AI_SMALL_MAP_ANIM_TURN = 100;

    /**
     * 60000 / 50 = 1200, derived from bigAiKilledSpeedTurnCount.
     */
    public static int BIG_AI_KILLED_SPEED_TURN_COUNT = 1200;

    /**
     * 道具刷新事件的turn数
     */
    public static int propFirstBornTurns = 600;
    /**
     * 75000 / 50 = 1500; this and the prop turn counts below are overwritten by updateTurnTimes
     * whenever the turn time is not 0.
     */
    public static int propBornSpaceTurns = 1500;
    /**
     * 道具护盾事件
     */
    public static int propShieldTurns = 100;
    /**
     * 道具磁铁事件
     */
    public static int propMagnetTurns = 200;
    /**
     * 道具零食/长度事件
     */
    public static int propIncreaseTurns = 200;
    /**
     * 道具加速事件
     */
    public static int propAccelerateTurns = 200;
    /**
     * 道具最大保护
     */
    public static int propMaxProtectTurns = 60;
    /**
     * 出生/复活后的无敌时长（毫秒，客户端常量）与换算后的回合数
     */
    public static int spawnInvincibleTime = 3000;
    /**
     * 3000 / 50 = 60; spawnInvincibleTime is not read from the packet, so only the turn time
     * changes this count.
     */
    public static int spawnInvincibleTicks = 60;

    /**
     * 大蛇最大转向角度
     */
    public static int bigAiMaxDirChangePerFrame = 12;
    /**
     * 大蛇加速后最大转向角度
     */
    public static int bigAiMaxDirChangePerFrameSpeedup = 18;


    /**
     * 自动行走最大次数
     */
    public static int autoDirectionMaxNum = 400;



    /**
     * 现金币和死亡食物数的比例ol_happy_coin_rate(0.6)
     */
    public static double happyCoinRate = 0.6;

    /**
     * 小队开火模式
     * ol_wt_mode_field_cost[3] {500,10000,100000} 低中高
     */
    public static int[] wtModeFieldCost = {500, 10000, 100000};

    /**
     * 小队开火模式，队伍长度增长倍率
     * ol_wt_mode_wreck_increase_rate[3] {1.0,1.5,2.0} 低中高
     */
    public static double[] wtModeWreckIncreaseRate = {1.0, 1.5, 2.0};

    /**
     * 普通食物单位刷新大小。有三个值低中高
     * ol_common_food_node_unit_value[3] {1,20,200}
     */
    public static int[] commonFoodNodeUnitValue = {1, 20, 200};
    /**
     * ol_common_food_node_rate(0.4)
     */
    public static double commonFoodNodeRate = 0.4;
    /**
     * 普通食物刷新turn数 ol_common_food_node_refresh_turn (545)
     */
    public static int commonFoodNodeRefreshTurn = 545;
    /**
     * 飞行食物刷新区域，每4个值为一组
     */
    public static double[] flyFoodNodeGenAreas = {
            0.05, 0.35, 0.05, 0.5,
            0.35, 0.65, 0.05, 0.5,
            0.65, 0.95, 0.05, 0.5,

            0.05, 0.35, 0.5, 0.95,
            0.35, 0.65, 0.5, 0.95,
            0.65, 0.95, 0.5, 0.95};

    /**
     * 飞行食物刷新大小。
     * 有三个值低中高
     * ol_fly_food_unit_value[3] {50,1000,10000}
     */
    public static int[] flyFoodUnitValues = {50, 1000, 10000};
    /**
     * ol_fly_food_node_rate(0.4)
     */
    public static double flyFoodNodeRate = 0.4;

    /**
     * 偷金币蛇长度
     * ol_steal_coin_snake_length(80)
     */
    public static int stealCoinSnakeLength = 80;
    /**
     * 何时开始生成
     * ol_steal_coin_snake_gen_turn(1636)
     */
    public static int stealCoinSnakeGenTurn = 1636;
    /**
     * 生成几个 ol_steal_coin_snake_count(4)
     */
    public static int stealCoinSnakeCount = 4;
    /**
     * 皮肤id
     * ol_steal_coin_snake_skin_id(100)
     */
    public static int stealCoinSnakeSkinId = 100;
    /**
     * 每隔几个turn刷新机器人
     * ol_steal_coin_snake_refresh_ai_turn(90)
     */
    public static int stealCoinSnakeRefreshAiTurn = 90;
    /**
     * 刷新机器人的角度和距离列表
     */
    public static double[] stealCoinSnakeRefreshAiAngleList = {0.5, .01, .3, .01, .1, .01, .1, .01};
    /**
     * Paired with the angle list above, but applyStealAndFoodConfig sizes each array from its own
     * packet count, so their lengths come straight from the server.
     */
    public static double[] stealCoinSnakeRefreshAiDistanceList = {0.5, 10, .3, 10, 0.1, 10, 0.1, 10};
    /**
     * 小队开火和正常模式 转圈大小倍率
     * ol_wt_mode_width_scale(2)
     */
    public static double wtModeWidthScale = 2;
    /**
     * 刷新范围
     */
    public static double[] stealCoinSnakeGenAreas =
            {0.05, 0.5, 0.05, 0.5,
            0.5, 0.95, 0.05, 0.5,
            0.05, 0.5, 0.5, 0.95,
            0.5, 0.95, 0.5, 0.95};

    /**
     * 道具增长到多少节
     * ol_prop_increase_target_length(500)
     */
    public static int propIncreaseTargetLength = 500;

    /**
     * 刷道具的产出比例
     */
    public static double propIncreaseGenerateRate = 0.25;
    /**
     * With the defaults the four prop rates are 0.25 each and sum to 1; packet values replace them
     * as sent.
     */
    public static double propAccelerateGenerateRate = 0.25;
    public static double propShieldGenerateRate = 0.25;
    public static double propMagnetGenerateRate = 0.25;


    /**
     * Default equals turn time 50 / snakeNodeTime 4 = 12.5, truncated to 12; updateTurnTimes
     * recomputes it.
     */
    public static int bornRegionCount = 12;
    /**
     * Recomputed from SnakeState.segmentStart(snakeInitNodeCount) in recomputeDerivedValues.
     */
    public static int snakeKillEffectCount = 20;
    /**
     * Not assigned in this class; every derived pixel value is a multiple or fraction of it, so it
     * must hold the real scale before recomputeDerivedValues runs.
     */
    public static double baseScale;
    public static double mapWidthPx;
    public static double mapHeightPx;
    public static double snakeWidthDefaultPx;
    public static double nodeDistance;

    public static double flyFoodSpeedPx;
    public static double snakeLengthUnitPx;
    public static double snakeBornPaddingPx;
    public static double snakeCollisionPx;

    /**
     * Captured once when the class loads (0.75) and not updated when applyBaseConfig later changes
     * mapScaleDefault.
     */
    public static float defaultMapScale = mapScaleDefault;
    /**
     * 小队前景色和背景色
     */
    public static List<Integer> teamForeColors = new ArrayList<>();
    public static List<Integer> teamBgColors = new ArrayList<>();

    static {
        // Fallback team colors, three of each; applyBaseConfig replaces both lists from the
        // packet, and an empty packet list leaves a list empty rather than restoring these.
        teamForeColors.add(Color.parseColor("#27C1B6"));
        teamForeColors.add(Color.parseColor("#FF5758"));
        teamForeColors.add(Color.parseColor("#FFB400"));
        teamBgColors.add(Color.parseColor("#E2F6F4"));
        teamBgColors.add(Color.parseColor("#F9F5E2"));
        teamBgColors.add(Color.parseColor("#FFEDED"));
    }

    /**
     * Converts each duration setting into a turn count by dividing by turnTime and truncating
     * toward zero: with turnTime 60, propShieldTurnCount 5000 gives 83. Every default count it
     * sets matches a turn time of 50. A turnTime of 0 returns early and keeps the previous counts.
     * applyBaseConfig calls this after copying the packet's durations, so the counts follow the
     * new values.
     */
    public static void updateTurnTimes(int turnTime) {
        if (turnTime == 0) {
            return;
        }
        // The one count that divides turnTime rather than being divided by it: 50 / 4 = 12.
        GameConfig.bornRegionCount = (int) ((double) turnTime / GameConfig.snakeNodeTime);
        GameConfig.autoDirectionTurns = (int) ((double) autoDirectionBaseTurns / (double) turnTime);
        GameConfig.BIG_AI_FIRST_BORN_TURN = (int) ((double) GameConfig.bigAiFirstBornTurn / (double)turnTime);
        GameConfig.BIG_AI_BORN_SPACE = (int) ((double) GameConfig.bigAiBornSpace / (double) turnTime);
        GameConfig.BIG_AI_SMALL_MAP_ANIM_TURN = (int) ((double) GameConfig.bigAiSmallMapAnimTurn / (double) turnTime);
        GameConfig.BIG_AI_KILLED_SPEED_TURN_COUNT = (int) ((double) bigAiKilledSpeedTurnCount / (double)turnTime);

        GameConfig.propFirstBornTurns = (int) ((double) GameConfig.propFirstBornTurn / (double) turnTime);

        GameConfig.propBornSpaceTurns = (int) ((double) GameConfig.propBornSpace / (double) turnTime);
        GameConfig.propShieldTurns = (int) ((double) GameConfig.propShieldTurnCount / (double) turnTime);
        GameConfig.propMagnetTurns = (int) ((double) GameConfig.propMagnetTurnCount / (double) turnTime);
        GameConfig.propIncreaseTurns = (int) ((double) GameConfig.propIncreaseTurnCount / (double) turnTime);
        GameConfig.propAccelerateTurns = (int) ((double) GameConfig.propAccelerateTurnCount / (double) turnTime);
        GameConfig.propMaxProtectTurns = (int) ((double) GameConfig.propMaxProtectTurn / (double) turnTime);
        GameConfig.spawnInvincibleTicks = (int) ((double) GameConfig.spawnInvincibleTime / (double) turnTime);

        // 20000 / 50 = 400, matching the default of autoDirectionMaxNum.
        GameConfig.autoDirectionMaxNum = (int) ((double) GameConfig.autoDirectionTurnBase / (double) turnTime);

        Log.e("999","------>ol_auto_direction_max_511_num="+GameConfig.autoDirectionMaxNum+" turn_time="+turnTime);

    }

    /**
     * An index past the end gets a newly built region with the fifth fixed region's values, not a
     * list entry, so changes to it are not kept; a negative index makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    public static BornRegion getBornRegion(int index) {
        if (index >= bornRegions.size()) {
            return new BornRegion(0.4, 0.6, 0.4, 0.6);
        }
        return bornRegions.get(index);
    }

    /**
     * Rebuilds the derived values and rescales the born regions (the five fixed ones while there
     * are none) before logging, so the logged kill-effect fields match the current settings.
     */
    public static void logKillEffect() {
        recomputeDerivedValues();
        // Fills the fixed regions only when none exist, so regions parsed from a packet survive.
        if (bornRegions.isEmpty()) {
            initBornRegions();
        }
        for (BornRegion region : bornRegions) {
            region.setRegion(region.rawX1, region.rawY1, region.rawX2, region.rawY2);
        }
        Log.e("999","-------->OGameConfig int kill_effect_radius_default=" + GameConfig.killEffectRadius + " kill_effect_score_radius_rate=" + GameConfig.killEffectScoreRadiusRate);
    }

    /**
     * Copies every packet field before the derived steps at the end, because
     * recomputeDerivedValues, the born regions and updateTurnTimes read the raw values set above.
     * A bad number in the big-AI or prop region strings throws NumberFormatException out of this
     * method, and every setting after that point keeps its old value.
     */
    public static void applyBaseConfig(GamePackets.gameConfigAndroid android) {
        mapSizeWidthRate = android.getOlMapSizeWidthRate();
        mapSizeHeightRate = android.getOlMapSizeHeightRate();
        snakeWidthRateDefault = android.getOlSnakeWidthRateDefault();
        snakeWidthRate1 = android.getOlSnakeWidthRate1();
        snakeWidthRate2 = android.getOlSnakeWidthRate2();

        snakeWidthLen1 = android.getOlSnakeWidthLen1();
        snakeWidthLen2 = android.getOlSnakeWidthLen2();

        snakeNodeTime = android.getOlSnakeNodeTime();
        snakeNodePointCount = android.getOlSnakeNodePointCount();
        snakeSpeedupRate = android.getOlSnakeSpeedupRate();
        flyFoodSpeedRate = android.getOlFlyFoodSpeedRate();
        propAccelerateSpeedRate = android.getOlPropAccelerateSpeedRate();


        speedUpDropNodeFrames = android.getOlSpeedUpDropNodeFrames();
        maxDirChangePerFrame = android.getOlMaxDirectionChangePerFrame();
        maxDirChangePerFrameOnSpeedup = android.getOlMaxDirectionChangePerFrameOnSpeedup();

        mapScaleDefault = android.getOlMapScaleDefault();
        mapScaleFactor1 = android.getOlMapScaleFactor1();
        mapScaleFactor2 = android.getOlMapScaleFactor2();

        mapScaleLen1 = android.getOlMapScaleLen1();
        mapScaleLen2 = android.getOlMapScaleLen2();

        snakeInitNodeCount = android.getOlSnakeInitNodeCount();
        eatFlyFoodIncreaseFoodCount = android.getOlEatFlyFoodIncreaseFoodCount();
        foodInitCount = android.getOlFoodInitCount();
        flyFoodInitCount = android.getOlFlyFoodInitCount();

        snakeRevivalLengthScope = android.getOlSnakeRevivalLengthScope();
        snakeRevivalLengthRate = android.getOlSnakeRevivalLengthRate();
        snakeRevivalLengthMaxLength = android.getOlSnakeRevivalLengthMaxLength();
        teamWinLength = android.getOlTeamWinLength();

        snakeCollisionDisRate = android.getOlSnakeCollisionDisRate();
        foodCollisionDisRate = android.getOlFoodCollisionDisRate();
        flyFoodCollisionDisRate = android.getOlFlyFoodCollisionDisRate();
        eatFoodCountForIncreaseNode = android.getOlEatFoodCountForIncreaseNode();
        eatWreckIncreaseFoodCount = android.getOlEatWreckIncreaseFoodCount();
        GameConfig.gameUploadSnapShotInterval = android.getOlGameUploadSnapShotInterval();

        GameConfig.snakeBornPadding = android.getOlSnakeBornPadding();

        GameConfig.aiCount = android.getOlAiCount();
        GameConfig.aiLengthDefault = android.getOlAiLengthDefault();
        GameConfig.aiSkinId = android.getOlAiSkinId();
        GameConfig.aiBorderWarnDisRate = android.getOlAiBorderWarnDisRate();
        GameConfig.aiBodyWarnDisRate = android.getOlAiBodyWarnDisRate();
        GameConfig.aiVisualDegree = android.getOlAiVisualDegree();
        GameConfig.aiMaxDirChangePerFrame = android.getOlAiMaxDirChangePerFrame();
        GameConfig.aiMaxDirChangePerFrameSpeedup = android.getOlAiMaxDirChangePerFrameSpeedup();
        GameConfig.aiChangeDirProbability = android.getOlAiChangeDirProbability();
        GameConfig.aiWreckEyeDisRate = android.getOlAiWreckEyeDisRate();

        GameConfig.snakeWreckRate = android.getOlSnakeWreckRate();

        // Replaced wholesale, so skin ids from an earlier packet never linger.
        teamSkinIds.clear();
        teamSkinIds.addAll(android.getOlTeamSkinIdList());

        teamBgColors.clear();
        for (int color : android.getOlGameTeamBgColorList()) {
            // Each int from the packet passes through ColorUtil.parseHexColor before it is stored.
            GameConfig.teamBgColors.add(ColorUtil.parseHexColor(color));
        }

        teamForeColors.clear();
        for (int color : android.getOlGameTeamForeColorList()) {
            GameConfig.teamForeColors.add(ColorUtil.parseHexColor(color));
        }
        GameConfig.teamLengthGrowFirstNode = android.getOlTeamLengthGrowFirstNode();
        GameConfig.teamLengthGrowSecondNode = android.getOlTeamLengthGrowSecondNode();
        GameConfig.reviveKickTimeSeconds = android.getOlReviveKickTimeSeconds();

        GameConfig.bigAiBodyWarnDisRate = android.getOlBigAiBodyWarnDisRate();
        GameConfig.bigAiVisualDegree = android.getOlBigAiVisualDegree();
        GameConfig.bigAiMaxDirChangePerFrame = android.getOlBigAiMaxDirChangePerFrame();
        GameConfig.bigAiMaxDirChangePerFrameSpeedup = android.getOlBigAiMaxDirChangePerFrameSpeedup();
        GameConfig.bigAiChangeDirProbability = android.getOlBigAiChangeDirProbability();
        GameConfig.bigAiFirstBornTurn = android.getOlBigAiFirstBornTurn();
        GameConfig.bigAiBornSpace = android.getOlBigAiBornSpace();
        GameConfig.bigAiSmallMapAnimTurn = android.getOlBigAiSmallMapAnimTurn();
        GameConfig.bigAiInitLength = android.getOlBigAiInitLength();
        GameConfig.bigAiKilledSpeedTurnCount = android.getOlBigAiKilledSpeedTurnCount();
        GameConfig.bigAiKilledSpeedupRate = android.getOlBigAiKilledSpeedupRate();

        GameConfig.propFirstBornTurn = android.getOlPropFirstBornTurn();
        GameConfig.propBornSpace = android.getOlPropBornSpace();
        GameConfig.propShieldTurnCount = android.getOlPropShieldTurnCount();
        GameConfig.propMagnetTurnCount = android.getOlPropMagnetTurnCount();
        GameConfig.propAccelerateTurnCount = android.getOlPropAccelerateTurnCount();
        GameConfig.propIncreaseTurnCount = android.getOlPropIncreaseTurnCount();
        GameConfig.propMaxProtectTurn = android.getOlPropMaxProtectTurn();
        GameConfig.propMagnetIncreaseCollisionRate = android.getOlPropMagnetIncreaseCollisionRate();
        GameConfig.propRefreshCount = android.getOlPropRefreshCount();

        GameConfig.teamWinWarnLengthSpace = android.getOlTeamWinWarnLengthSpace();

        GameConfig.useSnapshot = android.getOlUseSnapshot();
        GameConfig.useGzip = android.getOlUseGzip();

        // Exactly four comma-separated numbers are needed; any other count keeps the previous
        // big-AI region, including an empty string, which splits to one element.
        String[] bigAiBornRegions = android.getOlBigAiBornRegion().split(",");
        if (bigAiBornRegions.length == 4) {
            GameConfig.bigAiBornX1 = Double.valueOf(bigAiBornRegions[0]);
            GameConfig.bigAiBornY1 = Double.valueOf(bigAiBornRegions[1]);
            GameConfig.bigAiBornX2 = Double.valueOf(bigAiBornRegions[2]);
            GameConfig.bigAiBornY2 = Double.valueOf(bigAiBornRegions[3]);
        }

        // The three default names are used only when the packet sends none.
        teamGameNames.clear();
        teamGameNames.addAll(android.getOlTeamGameNameListList());
        if (teamGameNames.size() == 0) {
            teamGameNames.add("绿队");
            teamGameNames.add("红队");
            teamGameNames.add("黄队");
        }

        teamModeLockLength = android.getOlTeamModeLockLength();
        teamModeUnlockLength = android.getOlTeamModeUnlockLength();


        // These must be set before recomputeDerivedValues below, which derives killEffectRadius
        // and killEffectScoreRadiusRate from them.
        GameConfig.initialKillEffectBodyRate = android.getOlInitialKillEffectBodyRate();
        GameConfig.initialKillEffectValue = android.getOlInitialKillEffectValue();
        GameConfig.snakeKillEffectDistribution = android.getOlSnakeKillEffectDistribution();

        // Taken from ConfigManager's cached config rather than from this packet.
        GameConfig.predictDataCount = ConfigManager.getInstance().config.olGameConfig.ol_game_predict_data_count_new;

        GameConfig.teamJoinRestoreRelayTime = android.getOlTeamJoinRestoreRelayTime();

        Log.e("999","----->OGameConfig initFromProto ol_initial_kill_effect_body_rate=" + GameConfig.initialKillEffectBodyRate
                + " ol_initial_kill_effect_value=" + GameConfig.initialKillEffectValue
                + " ol_snake_kill_effect_distribution_y=" + GameConfig.snakeKillEffectDistribution);

        recomputeDerivedValues();
        // Regions are read from a comma list, four numbers per region, scaled to the new map
        // size; the five fixed regions stand in when the packet gives none.
        parseBornRegions(android);
        if (bornRegions.isEmpty()) {
            initBornRegions();
        }
        // Reads the match's turn time at this moment; when it is 0 the turn counts keep their
        // previous values.
        updateTurnTimes(GameState.matchInfo.turnTime);

        // Team regular and overtime counts change only in a team battle; other matches keep
        // whatever values were last set.
        applyTeamRegularConfig(android);


        applyStealAndFoodConfig(android);

    }

    /**
     * Win length minus the warning space: 3000 - 500 = 2500 with the defaults.
     */
    public static int getTeamWinLimit() {
        return GameConfig.teamWinLength - GameConfig.teamWinWarnLengthSpace;
    }

    /**
     * Maps the team id through matchInfo.getTeamIndex and falls back to the first name when the
     * index is past the list. Before applyBaseConfig fills the names, the list is empty and get(0)
     * throws IndexOutOfBoundsException, as a negative index also does.
     */
    public static String getTeamName(int teamId) {
        teamId = GameState.matchInfo.getTeamIndex(teamId);
        if (teamId >= teamGameNames.size()) {
            teamId = 0;
        }
        return teamGameNames.get(teamId);
    }

    /**
     * Splitting "0.1,0.5,0.1,0.5" gives four parts and one region. A part count that is not a
     * multiple of four adds none: three parts, say, or the single part an empty string gives. The
     * caller then fills the fixed regions.
     */
    private static void parseBornRegions(GamePackets.gameConfigAndroid android) {
        bornRegions.clear();
        String[] propBornRegions = android.getOlPropBornRegion().split(",");
        if(propBornRegions.length % 4 == 0) {
            for (int i = 0; i < propBornRegions.length; i+=4) {
                bornRegions.add(new BornRegion(propBornRegions[i], propBornRegions[i+1], propBornRegions[i+2], propBornRegions[i+3]));
            }
        }
    }

    /**********普通小队模式固定值************/

    public static int teamJoinRestoreRelayTime = 0;
    /**
     * Not changed by any method in this class.
     */
    public static int teamRestoreDefault = 50;

    /**
     * Regular and overtime team counts are copied in applyTeamRegularConfig only for team battles
     * and, unlike the prop durations, are not divided by the turn time.
     */
    public static int teamRegularAlertEndTurnCount = 4545;
    public static int teamRegularTurnCount = 4909;

    public static int teamOvertimeTurnCount = 6545;
    public static double teamOvertimeSnakeWreckRate = 1.0;
    public static int teamOvertimeSnakeFlyFoodAddCount = 10;
    public static int teamOvertimeAlertEndTurnCount1 = 6000;
    public static int teamOvertimeAlertEndTurnCount2 = 6363;

    /**
     * Copied from the packet on every applyBaseConfig, whatever the match mode.
     */
    public static int teamLengthGrowFirstNode = 3000;
    public static int teamLengthGrowSecondNode = 10000;

    /**
     * 初始击杀积分半径与蛇宽的比值 (0.8)
     */

    public static double initialKillEffectBodyRate = 0.8;
    /**
     * This and the upper and lower rates below are not changed by any method in this class.
     */
    public static double killEffectBaseRate = 0;
    public static double initialKillEffectValue = 3;
    public static double snakeKillEffectDistribution = 4;
    public static double killEffectUpperRate = 10.0;
    public static double killEffectLowerRate = 6.0;

    /**
     * Derived in recomputeDerivedValues: radius = snakeWidthDefaultPx * initialKillEffectBodyRate,
     * and score rate = initialKillEffectValue / radius. With a default width of 20 px that is 16
     * and 3 / 16 = 0.1875. While baseScale is 0 the radius is 0 and the double division gives an
     * infinite rate.
     */
    public static double killEffectRadius;
    public static double killEffectScoreRadiusRate;



    /**
     * Reads the battle type from GameState.matchInfo at call time, after updateTurnTimes has
     * already run.
     */
    private static void applyTeamRegularConfig(GamePackets.gameConfigAndroid android) {
        if(isTeamModeEnabled()) {
            teamRegularAlertEndTurnCount = android.getOlTeamRegularAlertEndTurnCount();
            teamRegularTurnCount = android.getOlTeamRegularTurnCount();
            teamOvertimeTurnCount = android.getOlTeamOvertimeTurnCount();
            teamOvertimeSnakeWreckRate = android.getOlTeamOvertimeSnakeWreckRate();
            teamOvertimeSnakeFlyFoodAddCount = android.getOlTeamOvertimeSnakeFlyFoodAddCount();
            teamOvertimeAlertEndTurnCount1 = android.getOlTeamOvertimeAlertEndTurnCount1();
            teamOvertimeAlertEndTurnCount2 = android.getOlTeamOvertimeAlertEndTurnCount2();
        }
    }

    /**
     * Asks matchInfo.isTeamBattle, a separate check from the isTeamMode that GameConfigManager
     * uses to pick a cached packet.
     */
    public static boolean isTeamModeEnabled(){
        return GameState.matchInfo.isTeamBattle();
    }

    /**
     * Depends on OnlineBetaManager's overtime flag at call time, so the id can change between
     * calls; getGameRequestIdSpecial below works the same way.
     */
    public static int getGameRequestId(){
        int requestId = 21006;

        if(OnlineBetaManager.getInstance().isOvertimeMode()){
            requestId = 21010;
        }

        return requestId;
    }

    public static int getGameRequestIdSpecial(){
        int requestId = 22003;
        if(OnlineBetaManager.getInstance().isOvertimeMode()){
            requestId = 22010;
        }
        return requestId;
    }

    /**
     * Public, so it can also run alone. Each array is reallocated at the packet's element count
     * and filled by index, so a repeated field the packet leaves empty yields a zero-length array
     * instead of the default. Scalar fields are copied as sent.
     */
    public static void applyStealAndFoodConfig(GamePackets.gameConfigAndroid android) {
        GameConfig.happyCoinRate = android.getOlHappyCoinRate();

        GameConfig.wtModeFieldCost = new int[android.getOlWtModeFieldCostCount()];
        for (int i = 0; i < GameConfig.wtModeFieldCost.length; i++) {
            GameConfig.wtModeFieldCost[i] = android.getOlWtModeFieldCost(i);
        }
        GameConfig.wtModeWreckIncreaseRate = new double[android.getOlWtModeWreckIncreaseRateCount()];
        for (int i = 0; i < GameConfig.wtModeWreckIncreaseRate.length; i++) {
            GameConfig.wtModeWreckIncreaseRate[i] = android.getOlWtModeWreckIncreaseRate(i);
        }

        GameConfig.commonFoodNodeUnitValue = new int[android.getOlCommonFoodNodeUnitValueCount()];
        for (int i = 0; i < GameConfig.commonFoodNodeUnitValue.length; i++) {
            GameConfig.commonFoodNodeUnitValue[i] = android.getOlCommonFoodNodeUnitValue(i);
        }
        GameConfig.commonFoodNodeRate = android.getOlCommonFoodNodeRate();
        GameConfig.commonFoodNodeRefreshTurn = android.getOlCommonFoodNodeRefreshTurn();
        // The default holds six areas of four values each; the packet's count replaces it as sent.
        GameConfig.flyFoodNodeGenAreas = new double[android.getOlFlyFoodNodeGenAreasCount()];
        for (int i = 0; i < GameConfig.flyFoodNodeGenAreas.length; i++) {
            GameConfig.flyFoodNodeGenAreas[i] = android.getOlFlyFoodNodeGenAreas(i);
        }
        GameConfig.flyFoodUnitValues = new int[android.getOlFlyFoodUnitValueCount()];
        for (int i = 0; i < GameConfig.flyFoodUnitValues.length; i++) {
            GameConfig.flyFoodUnitValues[i] = android.getOlFlyFoodUnitValue(i);
        }
        GameConfig.flyFoodNodeRate = android.getOlFlyFoodNodeRate();

        GameConfig.stealCoinSnakeLength = android.getOlStealCoinSnakeLength();
        GameConfig.stealCoinSnakeGenTurn = android.getOlStealCoinSnakeGenTurn();
        GameConfig.stealCoinSnakeRefreshAiTurn = android.getOlStealCoinSnakeRefreshAiTurn();

        GameConfig.stealCoinSnakeRefreshAiAngleList = new double[android.getOlStealCoinSnakeRefreshAiAngleListCount()];
        for (int i = 0; i < GameConfig.stealCoinSnakeRefreshAiAngleList.length; i++) {
            GameConfig.stealCoinSnakeRefreshAiAngleList[i] = android.getOlStealCoinSnakeRefreshAiAngleList(i);
        }
        GameConfig.stealCoinSnakeRefreshAiDistanceList = new double[android.getOlStealCoinSnakeRefreshAiDistanceListCount()];
        for (int i = 0; i < GameConfig.stealCoinSnakeRefreshAiDistanceList.length; i++) {
            GameConfig.stealCoinSnakeRefreshAiDistanceList[i] = android.getOlStealCoinSnakeRefreshAiDistanceList(i);
        }
        GameConfig.wtModeWidthScale = android.getOlWtModeWidthScale();
        GameConfig.stealCoinSnakeCount = android.getOlStealCoinSnakeCount();

        // Four areas of four values each by default, replaced at whatever size the packet gives.
        GameConfig.stealCoinSnakeGenAreas = new double[android.getOlStealCoinSnakeGenAreasCount()];
        for (int i = 0; i < GameConfig.stealCoinSnakeGenAreas.length; i++) {
            GameConfig.stealCoinSnakeGenAreas[i] = android.getOlStealCoinSnakeGenAreas(i);
        }
        GameConfig.stealCoinSnakeSkinId = android.getOlStealCoinSnakeSkinId();

        GameConfig.propIncreaseTargetLength = android.getOlPropIncreaseTargetLength();
        GameConfig.propIncreaseGenerateRate = android.getOlPropIncreaseGenerateRate();
        GameConfig.propAccelerateGenerateRate = android.getOlPropAccelerateGenerateRate();
        GameConfig.propShieldGenerateRate = android.getOlPropShieldGenerateRate();
        GameConfig.propMagnetGenerateRate = android.getOlPropMagnetGenerateRate();
    }

    /**
     * Every value scales with baseScale. With baseScale 640 and the defaults: map 6400 x 6400,
     * default width 640 / 32 = 20, nodeDistance 20 * 2 * 7 / 10 / 22 ≈ 1.27, fly food speed 1.27 *
     * 1.2 ≈ 1.53, length unit 640 / 88 ≈ 7.27, collision 7.27 * 5 ≈ 36.4, born padding 20 * 0.65 =
     * 13.
     */
    private static void recomputeDerivedValues() {
        GameConfig.mapWidthPx = GameConfig.baseScale * GameConfig.mapSizeWidthRate;
        GameConfig.mapHeightPx = GameConfig.baseScale * GameConfig.mapSizeHeightRate;
        GameConfig.snakeWidthDefaultPx = GameConfig.baseScale / GameConfig.snakeWidthRateDefault;
        GameConfig.snakeWidthPx1 = GameConfig.baseScale / GameConfig.snakeWidthRate1;
        GameConfig.snakeWidthPx2 = GameConfig.baseScale / GameConfig.snakeWidthRate2;
        GameConfig.nodeDistance = GameConfig.snakeWidthDefaultPx * 2.0D * 7.0D / 10.0D / (double)GameConfig.snakeNodePointCount;
        GameConfig.flyFoodSpeedPx = GameConfig.nodeDistance * GameConfig.flyFoodSpeedRate;
        GameConfig.snakeLengthUnitPx = GameConfig.baseScale / GameConfig.snakeLengthUnit;
        GameConfig.snakeBornPaddingPx = GameConfig.snakeWidthDefaultPx * GameConfig.bornPxRatio;
        GameConfig.snakeCollisionPx = GameConfig.snakeLengthUnitPx * GameConfig.collisionPxRate;
        GameConfig.snakeKillEffectCount = SnakeState.segmentStart(GameConfig.snakeInitNodeCount);
        GameConfig.killEffectRadius = GameConfig.snakeWidthDefaultPx * GameConfig.initialKillEffectBodyRate;
        GameConfig.killEffectScoreRadiusRate = GameConfig.initialKillEffectValue / GameConfig.killEffectRadius;
    }

}
