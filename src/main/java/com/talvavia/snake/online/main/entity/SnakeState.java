/*
 * Holds one snake's match state: identity and skin, length and growth counters, timed power-up
 * counters, hit and kill statistics, and the hooks that draw its body. Length maps to a node index
 * (level) through toGridPosition, segmentLength and segmentStart. In that mapping, each group of
 * teamRestoreDefault nodes costs more growth per node than the group before. setLevel and
 * updateLevelStep turn the level into lengthScale. updateSpeed then derives the body width held in
 * speed and, for the player, the shared map scale, and updateTargetWidth sets the width that
 * stepWidth moves toward. Power-ups use -1 as off: activate methods set a frame count, consume
 * methods decrement it, and the has methods test >= 0.
 */
package com.talvavia.snake.online.main.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.skinrender.SkinConfig;
import com.talvavia.snake.game.skinrender.SkinRenderer;
import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.module.game.text.NameBitmapFactory;
import com.talvavia.snake.online.data.PlayerAttributes;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.geometry.Rect2;
import com.talvavia.snake.online.main.geometry.Viewport;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameRenderer;
import com.talvavia.snake.online.main.render.RoundTimer;
import com.talvavia.snake.online.robcoin.RobCoinGameConfig;

import java.util.ArrayList;

public class SnakeState {
  // 蛇的基本信息
  public int robCoinCount;
  public long happyCoin;
  public int sessionClearCount;

  public String nickname = "";
  public String skinKey = "";
  public SkinConfig texture;
  /**
   * Caption passed to loadTexture by ensureRenderer, which blanks it during rounds before the
   * champion race group stage.
   */
  public String nameText = "";
  public SkinRenderer renderer;
  /**
   * Passed to the layered SkinRenderer constructor when isVisible is true.
   */
  public int layer = 0;
  public boolean isDead = false;
  public int pendingKills = 0;

  public int bonusCount = 0;
  public int turnTicks = 0;


  /**
   * Holds the body width in pixels, taken from the snakeWidth config values by updateSpeed, and is
   * read as a width by updateTargetWidth and the renderer.
   */
  public double speed = GameConfig.snakeWidthDefaultPx;
  // 是否是玩家
  public boolean isPlayer = false;
  public boolean isNpc = false;
  public double headX;
  public double headY;
  public boolean isNew = true;

  /**
   * Used in place of the touch flag as the highlight state for snakes that are not the player.
   */
  public boolean highlight = false;
  public long lastInputTime = 0;
  public int spamCount = 0;
  public int lastEventTick = 0;
  public int rapidCount = 0;
  public int sinceLastCount = 0;
  /**
   * Name compared in onCollide and recordInput to detect a repeat. It is set by respawn and
   * resetTo, and emptied once a repeat is counted so the same name matches only once.
   */
  public String lastSender = "";
  public boolean isRepeated = false;
  public boolean isHidden = false;
  public int gridIndex;
  /**
   * All five power-up counters use -1 for off. A counter stays active at 0 and turns off only
   * after the decrement that takes it to -1.
   */
  public int bulletCount = -1;
  public int shieldFrames = -1;
  public int magnetFrames = -1;
  public int speedFrames = -1;
  public int slowFrames = -1;
  /**
   * Leftover length beyond the current node, raised by the grow methods and spent node by node in
   * tryGrow.
   */
  public double growthProgress;
  public int eatFoodCount = 0;
  public int sprintTicks;
  public int boostCount = 0;
  public boolean dirty = false;
  public int pendingCount = 0;
  public int sinceLastTick;
  public boolean rapidFire = false;
  public boolean multiKill = false;
  public boolean reserved = false;
  public int killsBy = 0;
  public int repeatCount = 0;
  public double totalGrowth = 0;
  public boolean disabled = false;
  public int level;
  /**
   * Supplies per-mode bonuses to the magnet and shield durations, and adjusts the initial and
   * revival lengths.
   */
  public ShowValue showValue = ShowValue.create();
  /**
   * Length value that drives body width and map scale; set by setLevel and updateLevelStep.
   */
  public double lengthScale;
  /**
   * isInvincible is true while this is positive; resetRuntime restores the spawn value on each new
   * life.
   */
  public int invincibleTicks = GameConfig.spawnInvincibleTicks;
  public int baseLength;
  /**
   * minFrame and maxFrame bound the level that updateLevelStep moves between; set by loadFromData
   * and resetToDefault.
   */
  public int minFrame;
  public int maxFrame;
  public Rect2 skinInfo;
  public Viewport shadowInfo;

  /**
   * Activation counts keyed 1 magnet, 2 boost, 3 slow and 4 speed-up, written by the activate
   * methods and addBoost and cleared by resetAll.
   */
  public SparseIntArray eventCounts = new SparseIntArray();
  /**
   * boostSteps, boostSpeed and boostStep are filled by computeBoostSteps, and boostSpeed also by
   * getSpeedFor(true).
   */
  public int boostSteps;
  public double boostSpeed;
  public double boostStep;

  /**
   * Clears per-life length and growth counters, and restores the default width and spawn
   * invincibility; shared by respawn, resetTo and resetAll. Power-up counters and statistics are
   * reset only by resetAll.
   */
  private void resetRuntime() {
    lengthScale = 0;
    currentStreak = 0;
    eatFoodCount = 0;
    growthProgress = 0;
    bonusCount = 0;
    speed = GameConfig.snakeWidthDefaultPx;
    invincibleTicks = GameConfig.spawnInvincibleTicks;
    killStreak = 0;
  }

  private int getMagnetFrames() {
    // The full duration is the base config plus the show-value bonus for the current game mode. It
    // is used both on activation and as the divisor in getMagnetRatio, so the ratio starts at 1.0.
    return GameConfig.propMagnetTurns + this.showValue.getMagnetFrameIncrease(GameState.matchInfo.gameMode);
  }

  private int getShieldFrames() {
    return GameConfig.propShieldTurns + this.showValue.getShieldFrameIncrease(GameState.matchInfo.gameMode);
  }

  /**
   * Builds the name texture. When NameBitmapFactory returns null, a BitmapFont constructed from
   * zero values is returned, so callers still receive an object.
   */
  public static BitmapFont loadTexture(String name, String nickname) {

    Bitmap nameBitmap = NameBitmapFactory.createNameBitmap(name, nickname);
    if (nameBitmap == null) {
      return new BitmapFont(0, 0.0f, 0.0f);
    }

    return TextureHelper.getGlTextureFromBmp(nameBitmap);
  }

  /**
   * With E = eatFoodCountForIncreaseNode and T = teamRestoreDefault, group k holds T nodes costing
   * E*(k+1) each, and groups before k total E*T*k*(k+1)/2. The loop finds the group containing
   * length, and the remainder divided by that group's node cost gives the node. Example with E=2,
   * T=3: group thresholds are 6, 18 and 36. Length 10 leaves the loop at group index 1 with
   * prefixCount 3, offset 4 and node cost 4, returning {4, 0}.
   */
  public static double[] toGridPosition(double length) {
    double baseLength = GameConfig.eatFoodCountForIncreaseNode * GameConfig.teamRestoreDefault * 1 * 2 / 2;
    int autoMergeInterval = 1;
    while (length > baseLength) {
      autoMergeInterval++;
      baseLength = GameConfig.eatFoodCountForIncreaseNode * GameConfig.teamRestoreDefault * autoMergeInterval * (autoMergeInterval + 1) / 2;
    }
    int index = autoMergeInterval - 1;
    int prefixCount = index * GameConfig.teamRestoreDefault;
    double offset = length - GameConfig.eatFoodCountForIncreaseNode * GameConfig.teamRestoreDefault * index * (index + 1) / 2;
    int len = segmentLength(prefixCount);
    int gridX = (int) (offset / len);
    offset -= gridX * len;
    return new double[]{prefixCount + gridX, offset};
  }

  /**
   * Growth a node at index gridX costs, in whole units: E times its group number plus one, using
   * integer division. With E=2 and T=3, indices 0 to 2 cost 2 and indices 3 to 5 cost 4.
   */
  public static int segmentLength(int gridX) {
    return gridX / GameConfig.teamRestoreDefault * GameConfig.eatFoodCountForIncreaseNode + GameConfig.eatFoodCountForIncreaseNode;
  }

  /**
   * Length at which node gridX begins: the triangular sum of the full groups before it plus the
   * earlier nodes of its own group. With E=2 and T=3, gridX 4 gives 6 + 1*4 = 10, matching
   * toGridPosition(10) = {4, 0}.
   */
  public static int segmentStart(int gridX) {
    int group = gridX / GameConfig.teamRestoreDefault;
    int base = GameConfig.eatFoodCountForIncreaseNode * GameConfig.teamRestoreDefault * group * (group + 1) / 2;
    return base + (gridX - group * GameConfig.teamRestoreDefault) * segmentLength(gridX);
  }

  public void tickFrame() {
    sinceLastTick++;
  }

  public void incrementSprint() {
    sprintTicks++;
  }

  /** The body has been set up for drawing (its renderer exists). */
  public boolean isReady() {
    return renderer != null;
  }

  public boolean isInvincible() {
    return invincibleTicks > 0;
  }

  /**
   * displayWidth moves one unit per stepWidth call toward targetWidth, or jumps there with
   * snapWidth.
   */
  public int targetWidth = 22;
  public int displayWidth = 22;

  public void updateTargetWidth() {
    // Truncates 1.4 * speed / nodeDistance; for example, speed 20 with nodeDistance 2 gives 14.
    targetWidth = (int) (speed * 2.0 * 7.0 / 10.0 / GameConfig.nodeDistance);
  }

  public void stepWidth() {
    if (targetWidth > displayWidth) {
      displayWidth++;
    } else if (targetWidth < displayWidth) {
      displayWidth--;
    }
  }

  public void snapWidth() {
    displayWidth = targetWidth;
  }

  /**
   * Width is piecewise linear in lengthScale. It rises from the default at snakeKillEffectCount to
   * snakeWidthPx1 at snakeWidthLen1, then toward snakeWidthPx2 at snakeWidthLen2, and stays there
   * beyond. In rob-coin mode wtScale multiplies only the second segment's increment and the top
   * value, not snakeWidthPx1 or the first segment. For example, halfway between Len1 and Len2 with
   * wtScale 1, speed is Px1 + 0.5*(Px2 - Px1).
   */
  public void updateSpeed() {
    double wtScale = 1;
    if (GameState.matchInfo.isRobCoinMode()) {
      wtScale = GameConfig.wtModeWidthScale;
    }

    if (lengthScale < GameConfig.snakeWidthLen1) {
      double ratio = (lengthScale - GameConfig.snakeKillEffectCount) * 1.0 / (GameConfig.snakeWidthLen1 - GameConfig.snakeKillEffectCount);
      speed = GameConfig.snakeWidthDefaultPx + ratio * (GameConfig.snakeWidthPx1 - GameConfig.snakeWidthDefaultPx);
    } else if (lengthScale >= GameConfig.snakeWidthLen1 && lengthScale < GameConfig.snakeWidthLen2) {
      double ratio = (lengthScale - GameConfig.snakeWidthLen1) * 1.0 / (GameConfig.snakeWidthLen2 - GameConfig.snakeWidthLen1);
      speed = wtScale * (ratio * (GameConfig.snakeWidthPx2 - GameConfig.snakeWidthPx1)) + GameConfig.snakeWidthPx1;
    } else {
      speed = wtScale * GameConfig.snakeWidthPx2;
    }

    // Only the player's snake writes the static GameConfig.defaultMapScale, moving it from
    // mapScaleDefault down through mapScaleFactor1 to mapScaleFactor2 in the same piecewise way.
    // The result is then pushed to SpeedBoost.
    if (isPlayer) {
      if (lengthScale < GameConfig.mapScaleLen1) {
        double ratio = (lengthScale - GameConfig.snakeKillEffectCount) * 1.0 / (GameConfig.mapScaleLen1 - GameConfig.snakeKillEffectCount);
        GameConfig.defaultMapScale = (float) (GameConfig.mapScaleDefault - ratio * (GameConfig.mapScaleDefault - GameConfig.mapScaleFactor1));
      } else if (lengthScale >= GameConfig.mapScaleLen1 && lengthScale < GameConfig.mapScaleLen2) {
        double ratio = (lengthScale - GameConfig.mapScaleLen1) * 1.0 / (GameConfig.mapScaleLen2 - GameConfig.mapScaleLen1);
        GameConfig.defaultMapScale = (float) (GameConfig.mapScaleFactor1 - ratio * (GameConfig.mapScaleFactor1 - GameConfig.mapScaleFactor2));
      } else {
        GameConfig.defaultMapScale = (float) (GameConfig.mapScaleFactor2);
      }
      SpeedBoost.baseValue = GameConfig.defaultMapScale;
      SpeedBoost.apply();
    }
  }

  public boolean hasNoNickname() {
    return TextUtils.isEmpty(nickname);
  }

  public double getBulletRatio() {
    // Each ratio is the remaining count over the full duration: 1.0 right after activation, 0 on
    // the last active frame, and -1/duration once off.
    return bulletCount * 1.0 / GameConfig.BIG_AI_KILLED_SPEED_TURN_COUNT;
  }

  public double getShieldRatio() {
    return shieldFrames * 1.0 / getShieldFrames();
  }

  public double getMagnetRatio() {
    return magnetFrames * 1.0 / getMagnetFrames();
  }

  public double getSpeedUpRatio() {
    return speedFrames * 1.0 / GameConfig.propAccelerateTurns;
  }

  public double getSlowRatio() {
    return slowFrames * 1.0 / GameConfig.propIncreaseTurns;
  }

  public boolean hasPending() {
    return pendingCount > 0;
  }

  public double getDisplayLength() {
    // getLengthFor with display set, so the show-value adjustment is applied.
    return getLengthFor(true);
  }

  /** 特效剩余帧数：无敌优先，其次护盾。无特效返回 0。 */
  public int getEffectFrames() {
    return isInvincible() ? invincibleTicks : hasShield() ? shieldFrames : 0;
  }

  /**
   * The base is bodyLength in rob-coin mode and snakeKillEffectCount otherwise. Only when display
   * is true does it pass through showValue.getInitLen.
   */
  public double getLengthFor(boolean display) {
    int fallbackLen;
    double len;
    if (GameState.matchInfo.isRobCoinMode()) {
      fallbackLen = bodyLength;
      len = display ? showValue.getInitLen(fallbackLen) : fallbackLen;
    } else {
      fallbackLen = GameConfig.snakeKillEffectCount;
      len = display ? showValue.getInitLen(fallbackLen) : fallbackLen;
    }
    return len;
  }

  /**
   * Converts a length to a node index, raised to at least snakeInitNodeCount, and stores the
   * leftover length in growthProgress as a side effect. When the index is raised, the leftover is
   * dropped to 0.
   */
  public int toLevel(double length) {
    double[] gridPos = toGridPosition(length);
    int gridX = (int) gridPos[0];
    double leftoverLength = gridPos[1];
    if (gridX < GameConfig.snakeInitNodeCount) {
      gridX = GameConfig.snakeInitNodeCount;
      leftoverLength = 0;
    }

    growthProgress = leftoverLength;
    return gridX;
  }

  /**
   * Restarts the magnet at its full duration instead of adding to what remains, and counts the
   * activation under key 1.
   */
  public void activateMagnetAt(int tick) {
    magnetFrames = getMagnetFrames();
    eventCounts.put(1, eventCounts.get(1, 0) + 1);
  }

  /**
   * rapidCount counts collisions whose frontIndex is within 300 of the previous one and falls back
   * to 1 after a longer gap. For example, events at 100, 250 and 400 give 1, 2 and 3, and one at
   * 800 gives 1. Five in a window sets rapidFire, and seven since sinceLastCount was last cleared
   * sets multiKill; both flags are cleared only by resetAll.
   */
  public void onCollide(GameRenderer room, SnakeState victim) {
    hitCount++;
    sinceLastCount++;
    if (room.frontIndex - lastEventTick < 300) {
      rapidCount++;
    } else {
      rapidCount = 1;
    }
    lastEventTick = room.frontIndex;
    if (rapidCount >= 5) {
      rapidFire = true;
    }
    if (sinceLastCount >= 7) {
      multiKill = true;
    }
    if (room.eventManager.trackedSnake == victim) {
      killsBy++;
    }
    // An empty lastSender never matches. A match counts a repeat and empties lastSender, so the
    // next collision with the same name is not a repeat.
    if (!victim.nickname.equals(lastSender) || TextUtils.isEmpty(lastSender)) {
      isRepeated = false;
    } else {
      lastSender = "";
      isRepeated = true;
      repeatCount++;
    }
  }

  public int killStreak;
  public int hitCount;
  // 被击杀次数
  public int ticks;
  // 连续无转向（511）的操作数
  public int continue511ActionCount;
  // 复活后名字标签隐藏的剩余帧数
  public int respawnCountdown;
  public int energy;
  public int currentStreak;
  public int bestStreak;
  public int bestKillStreak;
  public int cooldown;

  /**
   * Starts a new life but keeps statistics. lastSender takes the nickname of justDied, except for
   * null or an NPC, in which case the previous value stays.
   */
  public void respawn(SnakeState justDied) {
    isNew = false;
    resetRuntime();
    lastInputTime = 0;
    lastEventTick = 0;
    spamCount = 0;
    rapidCount = 0;
    sinceLastCount = 0;
    if (justDied == null || justDied.isNpc) {
      return;
    }
    lastSender = justDied.nickname;
  }

  public void setName(String name) {
    skinKey = name;
    // An empty name falls back to the key "snake".
    if (TextUtils.isEmpty(skinKey)) {
      skinKey = "snake";
    }
  }

  /**
   * True only for non-NPC snakes in team mode; ensureRenderer uses it to choose the layered
   * SkinRenderer.
   */
  public boolean isVisible() {
    if (isNpc) {
      return false;
    }

    return GameState.matchInfo.isTeamMode();
  }

  /**
   * For a dead snake the step is min(speed * initialKillEffectBodyRate, killEffectRadius) *
   * killEffectScoreRadiusRate, and boostSpeed keeps the capped value. Otherwise it is the constant
   * eatWreckIncreaseFoodCount. The parameter shadows the isDead field.
   */
  public double getSpeedFor(boolean isDead) {
    double result;
    if (isDead) {
      boostSpeed = speed * GameConfig.initialKillEffectBodyRate;
      if (boostSpeed > GameConfig.killEffectRadius) {
        boostSpeed = GameConfig.killEffectRadius;
      }
      result = boostSpeed * GameConfig.killEffectScoreRadiusRate;
    } else {
      result = GameConfig.eatWreckIncreaseFoodCount;
    }
    return result;
  }

  public void addGrowthTotal(double delta) {
    growthProgress = growthProgress + delta;
    totalGrowth = totalGrowth + delta;
  }

  public void reloadBullets(int newValue) {
    // Fills to the same constant that getBulletRatio divides by, so the ratio reads 1.0 afterward.
    bulletCount = GameConfig.BIG_AI_KILLED_SPEED_TURN_COUNT;
  }

  public void setNameAndReset(String name) {
    setName(name);
    // Dropping the renderer makes the next ensureRenderer call rebuild the texture with the new
    // skin key.
    renderer = null;
  }

  protected void ensureRenderer() {
    // A rebuild is needed when there is no renderer, or when the renderer's indexed mode no longer
    // matches isVisible, such as after a switch into or out of team mode. The texture field must
    // already be set, since setTexture is called on it.
    boolean needsReset = renderer != null && (isVisible() && !renderer.usesIndexedRenderer() || !isVisible() && renderer.usesIndexedRenderer());
    if (renderer != null && !needsReset) {
      return;
    }
    renderer = null;
    String tmpName = nameText;
    if (GameState.matchInfo.hasRound() && !ChampionRaceInfo.isRaceEnterGroupStage(GameState.matchInfo.championRound)) {
      tmpName = "";
    }
    BitmapFont tex = loadTexture(skinKey, tmpName);
    texture.setTexture(tex);
    if (isVisible()) {
      renderer = new SkinRenderer(texture, layer);
    } else {
      renderer = new SkinRenderer(texture);
    }
  }

  /**
   * Same as respawn, except lastSender is taken directly from the argument, including NPC names or
   * null.
   */
  public void resetTo(String killerName) {
    isNew = false;
    resetRuntime();
    lastInputTime = 0;
    lastEventTick = 0;
    spamCount = 0;
    rapidCount = 0;
    sinceLastCount = 0;
    lastSender = killerName;
  }

  /**
   * Same effect as addGrowthTotal: both the spendable progress and the lifetime total grow by
   * addition.
   */
  public void addGrowth(double addition) {
    growthProgress = growthProgress + addition;
    totalGrowth = totalGrowth + addition;
  }

  /**
   * bestStreak is a high-water mark. resetRuntime clears currentStreak, but only resetAll clears
   * bestStreak.
   */
  public void addScore(int value) {
    currentStreak = currentStreak + value;
    if (bestStreak < currentStreak) {
      bestStreak = currentStreak;
    }
  }

  /**
   * Full reset for a fresh match: per-life values, statistics, flags, all power-ups back to -1,
   * and the renderer. Level bounds and identity fields stay as they are.
   */
  public void resetAll() {
    resetRuntime();
    hitCount = 0;
    sinceLastTick = 0;
    energy = 0;
    sprintTicks = 0;
    lastInputTime = 0;
    lastEventTick = 0;
    spamCount = 0;
    rapidCount = 0;
    sinceLastCount = 0;
    lastSender = "";
    isDead = false;
    renderer = null;
    cooldown = 0;
    bestStreak = 0;
    bestKillStreak = 0;
    bulletCount = -1;
    slowFrames = -1;
    speedFrames = -1;
    magnetFrames = -1;
    shieldFrames = -1;
    pendingKills = 0;
    eventCounts.clear();
    rapidFire = false;
    multiKill = false;
    reserved = false;
    killsBy = 0;
    repeatCount = 0;
    totalGrowth = 0;
    disabled = false;
  }

  /**
   * spamCount counts calls within 5000 ms of the previous one by wall clock and falls back to 1
   * otherwise. For example, calls at 0 s, 3 s, 7 s and 13 s give 1, 2, 3 and 1. killerName must
   * not be null because equals is called on it. Unlike onCollide, a repeat here does not raise
   * repeatCount.
   */
  public void recordInput(String killerName) {
    hitCount++;
    sinceLastCount++;
    long nowMs = System.currentTimeMillis();
    boolean hasNewSender = nowMs - lastInputTime < 5000;
    if (hasNewSender) {
      spamCount++;
    } else {
      spamCount = 1;
    }
    lastInputTime = nowMs;
    if (!killerName.equals(lastSender) || TextUtils.isEmpty(lastSender)) {
      isRepeated = false;
    } else {
      lastSender = "";
      isRepeated = true;
    }
  }

  public void addEnergy(double delta) {
    // Truncates after each addition, so fractional deltas are lost: energy 3 plus 0.7 stays 3.
    energy = (int) (energy + delta);
  }

  public void activateShield(int tick) {
    // Restarts the shield at its full duration and zeroes boostCount, so hasBoost turns false.
    shieldFrames = getShieldFrames();
    boostCount = 0;
    dirty = true;
  }

  public void consumeOne() {
    // Spends from growthProgress only; totalGrowth is unchanged.
    growthProgress--;
  }

  public void tryGrow(int level) {
    // At most one node per call: bonusCount becomes 1 when the progress covers the node's cost,
    // and 0 otherwise. Levels of 5000 or more leave bonusCount untouched. With E=2 and T=3 at
    // level 4 (cost 4), progress 9 gives bonus 1 and leaves 5, and the next call leaves 1.
    if (level < 5000) {
      bonusCount = 0;
      int targetLength = segmentLength(level);
      // 增长步数：每满一段（targetLength）GP长度生长出一个节点。
      if (growthProgress >= targetLength) {
        // 每个增长步骤只生长一个节点的量
        bonusCount++;
        // 每个生长步骤之后扣除增长长度值
        growthProgress = growthProgress - targetLength;
      }
    }
  }

  public void growByOne() {
    double delta = 1 * 1;
    growthProgress = growthProgress + delta;
    totalGrowth = totalGrowth + delta;
  }

  public void computeBoostSteps(double maxLength) {
    // Uses the same capped step as getSpeedFor(true); boostSteps is how many whole steps fit in
    // maxLength. For example, boostStep 5 and maxLength 23 give 4 steps, and getBoostLength(4)
    // gives 20.
    boostSpeed = speed * GameConfig.initialKillEffectBodyRate;
    if (boostSpeed > GameConfig.killEffectRadius) {
      boostSpeed = GameConfig.killEffectRadius;
    }
    boostStep = boostSpeed * GameConfig.killEffectScoreRadiusRate;
    boostSteps = (int) (maxLength / boostStep);
  }

  public void growByTimeFactor() {
    double delta = 1 * GameConfig.eatFlyFoodIncreaseFoodCount;
    growthProgress = growthProgress + delta;
    totalGrowth = totalGrowth + delta;
  }

  public double clampRevival(double bank) {
    // Never returns more than bank: bank 100 with a computed 130 yields 100.
    double computed = computeRevivalLen(bank);
    return computed > bank ? bank : computed;
  }

  public void setLevel(int level) {
    // Order matters: updateSpeed reads the new lengthScale, and updateTargetWidth reads the speed
    // it sets. Unlike updateLevelStep, the leftover growthProgress is added on top.
    this.lengthScale = computeRevivalLen(level) + growthProgress;
    this.level = level;
    updateSpeed();
    updateTargetWidth();
  }

  public void addBoost() {
    boostCount++;
    dirty = true;
    eventCounts.put(2, eventCounts.get(2, 0) + 1);
  }

  public double computeRevivalLen(double bank) {
    // Base length plus multiplier times the part of bank above protectThreshold, adjusted by
    // showValue and capped at maxCap. For example, base 10, threshold 50 and rate 0.5 give 30 for
    // bank 90 and 10 for bank 40, before adjustment.
    double multiplier = GameConfig.snakeRevivalLengthRate;
    int protectThreshold = GameConfig.snakeRevivalLengthScope;
    int maxCap = GameConfig.snakeRevivalLengthMaxLength;

    double baseLen = getLengthFor(false);
    double excess = bank > protectThreshold ? multiplier * (bank - protectThreshold) : 0;
    double combined = baseLen + excess;
    double adjusted = showValue.getRevivalLen(combined);
    return adjusted > maxCap ? maxCap : adjusted;
  }

  public void activateMagnet() {
    magnetFrames = getMagnetFrames();
    eventCounts.put(1, eventCounts.get(1, 0) + 1);
  }

  public double getWeightedValue(int remaining) {
    // lengthScale times the wreck rate, using the overtime rate during the final phase of the
    // round.
    double rate = RoundTimer.isInFinalPhase(remaining) ?
            GameConfig.teamOvertimeSnakeWreckRate : GameConfig.snakeWreckRate;
    return lengthScale * rate;
  }

  public void activateSpeedUp() {
    speedFrames = GameConfig.propAccelerateTurns;
    eventCounts.put(4, eventCounts.get(4, 0) + 1);
  }

  public double getBulletValue(int remaining) {
    return GameConfig.eatWreckIncreaseFoodCount * remaining;
  }

  public double getBoostLength(int steps) {
    return boostStep * steps;
  }

  public void activateSlow() {
    slowFrames = GameConfig.propIncreaseTurns;
    eventCounts.put(3, eventCounts.get(3, 0) + 1);
  }

  public void growBy() {
    double delta = GameConfig.eatWreckIncreaseFoodCount;
    growthProgress = growthProgress + delta;
    totalGrowth = totalGrowth + delta;
  }

  public void incrementKillStreak() {
    killStreak++;
    if (bestKillStreak < killStreak) {
      bestKillStreak = killStreak;
    }
  }

  public boolean hasActiveEffect() {
    // Rob-coin mode checks the slow counter and other modes check bullets; the result drives the
    // shadow and head drawing.
    return GameState.matchInfo.isRobCoinMode() ? hasSlow() : hasBullets();
  }

  public boolean hasBullets() {
    return bulletCount >= 0;
  }

  public boolean hasShield() {
    return shieldFrames >= 0;
  }

  public boolean hasMagnet() {
    return magnetFrames >= 0;
  }

  public boolean hasSpeedUp() {
    return speedFrames >= 0;
  }

  public boolean hasSlow() {
    return slowFrames >= 0;
  }

  public void consumeShield() {
    shieldFrames--;
  }

  public void consumeMagnet() {
    magnetFrames--;
  }

  public void consumeSpeedUp() {
    speedFrames--;
  }

  public void consumeSlow() {
    slowFrames--;
  }

  public void consumeBullet() {
    bulletCount--;
  }

  public boolean hasBoost() {
    return boostCount > 0;
  }

  public int updateLevelStep() {
    // While speed-up is active, level climbs one per call up to maxFrame; otherwise it falls one
    // per call to minFrame. The return value is the step taken: +1, -1 or 0. For example, with
    // minFrame 3 and maxFrame 6, speed-up moves 3 to 4, 5, 6, 6, returning 1, 1, 1, 0. lengthScale
    // is then rebuilt from level alone.
    int growIncr;
    if (hasSpeedUp()) {
      growIncr = 0;
      if (level < maxFrame) {
        level++;
        growIncr = 1;
      }
    } else if (level > minFrame) {
      level--;
      growIncr = -1;
    } else {
      growIncr = 0;
    }
    lengthScale = computeRevivalLen(level);
    updateSpeed();
    updateTargetWidth();
    return growIncr;
  }

  public void drawBody(GlBatch batch, ArrayList<PathNode> nodes) {
    // Needs at least three path nodes. The renderer is ensured first, and the head position is
    // taken from the first node after the body is drawn. The head is drawn only while
    // hasActiveEffect is true.
    if (nodes.size() < 3) {
      return;
    }
    ensureRenderer();
    boolean highlightState = isPlayer ? OSnakeSurfaceView.fingerDown  : highlight ;
    boolean hasEffects = hasActiveEffect();
    renderer.setDrawShadow(hasEffects);
    renderer.drawBody(batch, speed, highlightState);
    headX = nodes.get(0).getX();
    headY = nodes.get(0).getY();
    if (hasEffects) {
      renderer.drawHead(batch, speed, highlightState);
    }
  }

  public void drawOverlay(GlBatch batch, ArrayList<PathNode> nodes) {
    // Performs the same steps as drawBody.
    if (nodes.size() < 3) {
      return;
    }
    ensureRenderer();
    boolean highlightState = isPlayer ? OSnakeSurfaceView.fingerDown  : highlight ;
    boolean hasEffects = hasActiveEffect();
    renderer.setDrawShadow(hasEffects);
    renderer.drawBody(batch, speed, highlightState);
    headX = nodes.get(0).getX();
    headY = nodes.get(0).getY();
    if (hasEffects) {
      renderer.drawHead(batch, speed, highlightState);
    }
  }

  /**
   * 用传入的数据设置金币与长度属性。
   */
  public void loadFromData(PlayerAttributes data) {
    this.robCoinCount = data.robCoinCount;
    this.bodyLength = data.robCoinLen;
    this.happyCoin = data.happyCoin;
    // minFrame is the node index of the stored body length and maxFrame that of
    // propIncreaseTargetLength; together they bound updateLevelStep.
    this.minFrame = (int) toGridPosition(bodyLength)[0];
    this.baseLength = GameConfig.propIncreaseTargetLength;
    this.maxFrame = (int) toGridPosition(GameConfig.propIncreaseTargetLength)[0];
  }

  /**
   * Base length in rob-coin mode for getLengthFor, and the source of minFrame.
   */
  public int bodyLength;

  /**
   * 重置为默认值。
   */
  public void resetToDefault() {
    this.robCoinCount = RobCoinGameConfig.robCount;
    this.bodyLength = GameConfig.stealCoinSnakeLength;
    this.happyCoin = 0;
    // Same bounds as loadFromData, computed from the default rob-coin length.
    this.minFrame = (int) toGridPosition(bodyLength)[0];
    this.baseLength = GameConfig.propIncreaseTargetLength;
    this.maxFrame = (int) toGridPosition(GameConfig.propIncreaseTargetLength)[0];
  }
}
