/*
 * Keeps the snakes in play: the player, plus NPC snakes whose numbers per kind are capped by a
 * table of eleven stages that start every 1800 ticks. update moves the snakes, tick resolves
 * collisions and alive flags, and cleanUp drops inactive ones. spawnSnakes fills a stage's quota
 * at each stage boundary and refills freed slots from a budget that releaseSpawnSlot grows. Both
 * spawn paths share the per-kind counters, stageTotal and pendingBudget, so a departing snake must
 * give its slots back through the mask bits. reset rebuilds the state that the constructor
 * creates.
 */
package com.talvavia.snake.agame.game.effect;

import android.graphics.Color;
import android.text.TextUtils;

import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.libgl.texture.FontBuilder;
import com.talvavia.snake.agame.game.GameConfig;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.collision.Rect2;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.util.ListIndexFinder;
import com.talvavia.snake.agame.game.util.SharedRandom;
import com.talvavia.snake.game.skinrender.SkinConfig;
import com.talvavia.snake.game.skinrender.SkinRenderer;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.game.text.NameBitmapFactory;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.trail.KillStyleHelper;

import java.util.ArrayList;

/**
 * 敌蛇管理层。
 *
 * <p>按阶段配置生成各类敌蛇，并负责玩家蛇的创建、更新与绘制。
 */
public class ItemSpawner extends BaseEffectLayer {

    /**
     * Spawn caps and weights for one stage, with startTime in ticks. Normal, side and fast snakes
     * share stageTotalLimit, while big snakes have their own caps in bigLimit, bigTotalLimit and
     * bigAttempts per boundary.
     */
    static class StageConfig {
        int startTime;
        int normalLimit;
        int sideLimit;
        int fastLimit;
        int bigLimit;
        int bigTotalLimit;
        int bigAttempts;
        int stageTotalLimit;
        double weightNormal;
        double weightSide;
        double weightFast;
        double bigBase;
        double bigWeight;

        StageConfig(int startTime) {
            this.startTime = startTime;
        }

        void setBigWeights(double base, double weight) {
            bigBase = base;
            bigWeight = weight;
        }

        void setSpawnWeights(double normal, double side, double fast) {
            weightNormal = normal;
            weightSide = side;
            weightFast = fast;
        }

        void setLimits(int normal, int side, int fast, int stageTotal) {
            normalLimit = normal;
            sideLimit = side;
            fastLimit = fast;
            stageTotalLimit = stageTotal;
        }

        void setBigLimits(int big, int bigTotal, int attempts) {
            bigLimit = big;
            bigTotalLimit = bigTotal;
            bigAttempts = attempts;
        }
    }

    /**
     * Eleven stages ordered by startTime, 1800 ticks apart, filled once in the static block; the
     * spawn methods read a stage by its index through stages.get(idx).
     */
    public static ArrayList<StageConfig> stages = new ArrayList<>();

    static {
        stages.add(new StageConfig(0));
        stages.add(new StageConfig(1800));
        stages.add(new StageConfig(3600));
        stages.add(new StageConfig(5400));
        stages.add(new StageConfig(7200));
        stages.add(new StageConfig(9000));
        stages.add(new StageConfig(10800));
        stages.add(new StageConfig(12600));
        stages.add(new StageConfig(14400));
        stages.add(new StageConfig(16200));
        stages.add(new StageConfig(18000));
        // Weights are relative within a stage: stage 7 (50,25,25) sums to 100, and when all caps
        // are open the chained draws in spawnForStage give side 25%, fast 25% and normal 50%.
        stages.get(0).setSpawnWeights(100,0,0);
        stages.get(1).setSpawnWeights(50,50,0);
        stages.get(2).setSpawnWeights(50,50,0);
        stages.get(3).setSpawnWeights(50,50,0);
        stages.get(4).setSpawnWeights(50,0,50);
        stages.get(5).setSpawnWeights(50,0,50);
        stages.get(6).setSpawnWeights(50,0,50);
        stages.get(7).setSpawnWeights(50,25,25);
        stages.get(8).setSpawnWeights(20,40,40);
        stages.get(9).setSpawnWeights(20,40,40);
        stages.get(10).setSpawnWeights(20,40,40);

        stages.get(0).setBigWeights(100, 0);
        stages.get(1).setBigWeights(100, 0);
        stages.get(2).setBigWeights(0,  100);
        stages.get(3).setBigWeights(100, 0);
        stages.get(4).setBigWeights(100, 0);
        stages.get(5).setBigWeights(50,  50);
        stages.get(6).setBigWeights(50,  50);
        stages.get(7).setBigWeights(50,  50);
        stages.get(8).setBigWeights(0,  100);
        stages.get(9).setBigWeights(0,  100);
        stages.get(10).setBigWeights(0,  100);
        // The argument order is normal, side, fast, stageTotal, and the total can be below the sum
        // of the kinds: stage 1 allows 6 normal and 3 side but only 7 snakes in all.
        stages.get(0).setLimits(6,0,0,6);
        stages.get(1).setLimits(6,3,0,7);
        stages.get(2).setLimits(8,3,0,8);
        stages.get(3).setLimits(8,4,0,9);
        stages.get(4).setLimits(10,0,2,10);
        stages.get(5).setLimits(10,0,2,11);
        stages.get(6).setLimits(12,0,3,12);
        stages.get(7).setLimits(12,3,2,12);
        stages.get(8).setLimits(12,3,2,12);
        stages.get(9).setLimits(12,3,2,12);
        stages.get(10).setLimits(12,4,3,12);
        // The arguments are the big count cap, the big total cap and the attempts per boundary;
        // stage 2 has a big weight of 100 but caps of 0, so stages 0 to 2 never spawn a big snake.
        stages.get(0).setBigLimits(0,0,1);
        stages.get(1).setBigLimits(0,0,1);
        stages.get(2).setBigLimits(0,0,1);
        stages.get(3).setBigLimits(1,1,1);
        stages.get(4).setBigLimits(1,1,1);
        stages.get(5).setBigLimits(1,1,1);
        stages.get(6).setBigLimits(2,2,1);
        stages.get(7).setBigLimits(2,2,1);
        stages.get(8).setBigLimits(2,2,1);
        stages.get(9).setBigLimits(2,2,1);
        stages.get(10).setBigLimits(2,2,1);
    }

    /**
     * Every snake that moves and collides, with the player added first at index 0; activeItems
     * holds only NPCs and is what draw iterates.
     */
    public ArrayList<Snake> entities = new ArrayList<>();
    public ArrayList<Snake> activeItems = new ArrayList<>();

    public Rect2 body = new Rect2();
    /**
     * Live counts per kind; they rise in the spawn methods and fall only through releaseSpawnSlot
     * or reset.
     */
    public int bigTotal = 0;
    public int bigCount = 0;
    public int normalCount = 0;
    public int sideCount = 0;
    public int fastCount = 0;
    public Snake player;
    /**
     * Live normal, side and fast snakes together, checked against the stage's stageTotalLimit.
     */
    public int stageTotal;


    /**
     * Ticks until the stage starts, negative once it has begun; StageTimeKey feeds this value to
     * the stage search.
     */
    int timeUntilStage(StageConfig config) {
        return config.startTime - game.tickCount;
    }

    private static BitmapFont createNameTexture(String text) {
        // A null or empty name falls back to a fixed label, so the texture always has text.
        String content = TextUtils.isEmpty(text) ? "snake" : text;
        int padding = DensityUtil.dp2px(10.0f);
        return new FontBuilder().setText(content).setColor(Color.parseColor("#ffffff")).setTextSize(10.0f).setPadding(padding).build();
    }

    /**
     * The size argument is used for both dimensions of the SkinConfig.
     */
    static SkinRenderer createNameSprite(String text, int size) {
        SkinConfig config = new SkinConfig(createNameTexture(text), size, size);
        return new SkinRenderer(config);
    }

    public ItemSpawner(GameLogic game) {
        super(game);
        // body is the world rectangle shrunk through inset by 0.3 on each axis.
        GameConfig.worldBounds.copyTo(body);
        body.inset(0.3, 0.3);
        // The player is built here and becomes the first entry in entities.
        player = createPlayer();
        entities.add(player);
        bigTotal = 0;
        bigCount = 0;
        normalCount = 0;
        sideCount = 0;
        fastCount = 0;
        stageTotal = 0;
        sideTriggered = false;
        fastTriggered = false;
        bigTriggered = false;
    }

    /**
     * Returns the same value as timeUntilStage; StageDelayKey uses it for the stage lookup in
     * spawnForStage.
     */
    int stageDelay(StageConfig config) {
        return config.startTime - game.tickCount;
    }

    /**
     * Draws an NPC's first boost pause in ticks from three bands: 15% give 25 to 32, then 25/85 of
     * the rest (25% overall) give 10 to 17, and the remaining 60% give 5 to 8.
     */
    public static int randomSpawnInterval() {
        double part1 = 15.0 / 100.0;
        if (SharedRandom.random.nextDouble() < part1) {
            return 25 + SharedRandom.random.nextInt(8);
        }
        double part2 = 25.0 / (100.0 - 15.0);
        if (SharedRandom.random.nextDouble() < part2) {
            return 10 + SharedRandom.random.nextInt(8);
        }
        return 5 + SharedRandom.random.nextInt(4);
    }

    /**
     * Big snakes wait 33 to 40 ticks, since nextInt(8) returns 0 to 7.
     */
    public static int randomBigSpawnInterval() { return 33 + SharedRandom.random.nextInt(8); }

    /**
     * Every snake is constructed here, so a subclass can override this to supply another Snake
     * type.
     */
    protected Snake createEntity(GameLogic game, String text, SkinRenderer sprite) {
        return new Snake(game, text, sprite);
    }

    /**
     * Slots freed by dead normal, side or fast snakes that spawnFromBudget may refill; it keeps
     * growing while stageTotal is at its cap and is spent later.
     */
    public int pendingBudget = 0;

    /** mask 位：1 普通，2 侧向，4 快速，8 大蛇。 */
    public void releaseSpawnSlot(int mask) {
        // Each bit is tested on its own, so a mask of 3 frees one normal and one side slot:
        // stageTotal drops by 2 and pendingBudget rises by 2. The bits match the skill.type values
        // the create methods set.
        if ((mask & 1) > 0) {
            normalCount--;
            stageTotal--;
            pendingBudget++;
        }
        if ((mask & 2) > 0) {
            sideCount--;
            stageTotal--;
            pendingBudget++;
        }
        if ((mask & 4) > 0) {
            fastCount--;
            stageTotal--;
            pendingBudget++;
        }
        // A big snake frees only its big counters and adds no budget, so big snakes return only at
        // stage boundaries.
        if ((mask & 8) > 0) {
            bigCount--;
            bigTotal--;
        }
    }

    @Override
    protected void draw() {
        // NPCs render first and the player last, so the player is drawn after them.
        for (Snake i : activeItems) {
            if (i.state.active) {
                i.render();
            }
        }
        if (player.state.active) {
            player.render();
        }
    }

    public void onEnter() {
    }

    /**
     * Repeats the constructor's setup and also zeroes pendingBudget, so a new game starts from
     * empty counts.
     */
    public void reset() {
        entities.clear();
        activeItems.clear();
        player = createPlayer();
        entities.add(player);
        bigTotal = 0;
        bigCount = 0;
        normalCount = 0;
        sideCount = 0;
        fastCount = 0;
        stageTotal = 0;
        pendingBudget = 0;
        sideTriggered = false;
        fastTriggered = false;
        bigTriggered = false;
    }

    public void pulseEntities() {
        // Staggered AI: snake i thinks only when tickCount + i is a multiple of 3. At tick 10,
        // index 2 thinks and index 0 does not, so about a third of the snakes think each tick.
        for (int i = 0; i < entities.size(); i++) {
            Snake snake = entities.get(i);
            if (snake.state.active) {
                if ((game.tickCount + i) % 3 != 0) {
                    continue;
                }
                snake.steering.think();
            }
        }
    }

    public void advanceEntities() {
        for (int i = 0; i < entities.size(); i++) {
            Snake snake = entities.get(i);
            // State and skill timers tick for every snake, active or not; only active snakes move.
            snake.state.tick();
            snake.skill.tick();
            if (snake.state.active) {
                snake.move();
            }
        }
    }

    public void processEntities() {
        // Collision checks use the same stagger as pulseEntities, so each snake is checked every
        // third tick.
        for (int i = 0; i < entities.size(); i++) {
            Snake snake = entities.get(i);
            if (snake.state.active) {
                if ((game.tickCount + i) % 3 != 0) {
                    continue;
                }
                snake.checkCollisions();
            }
        }
        // The movement update runs every tick for each snake whose alive field is set, with no
        // stagger.
        for (int i = 0; i < entities.size(); i++) {
            Snake snake = entities.get(i);
            if (snake.alive) {
                snake.updateMovement();
            }
        }
    }

    public void removeDead() {
        // Decrementing i after a removal keeps the next element, which shifts into slot i, from
        // being skipped.
        for (int i = 0; i < activeItems.size(); i++) {
            Snake snake = activeItems.get(i);
            if (!snake.state.active) {
                activeItems.remove(i);
                i--;
            }
        }
        // The player is not removable, so it stays in entities while dead and can be revived.
        for (int i = 0; i < entities.size(); i++) {
            Snake snake = entities.get(i);
            if (!snake.state.active && snake.state.removable) {
                entities.remove(i);
                i--;
            }
        }
    }

    /**
     * One tick of the snakes: NPCs think, then every snake moves.
     */
    public void update() {
        pulseEntities();
        advanceEntities();
    }

    /**
     * Fills the stage's snakes when a stage starts, and refills the slots of dead snakes.
     */
    public void spawnSnakes() {
        if (isStageBoundary()) {
            spawnForStage();
        }
        spawnFromBudget();
    }

    /**
     * Collisions of the tick. A snake is alive (state.alive) from its first moving tick until the
     * tick it stopped (died); a dead NPC leaves the world, the player stays for a revive.
     */
    public void tick() {
        // alive is set before collisions, so a snake that started moving this tick takes part in
        // them.
        for (int i = 0; i < entities.size(); i++) {
            Snake snake = entities.get(i);
            if (snake.state.active && snake.state.moving && !snake.state.alive) {
                snake.state.alive = true;
            }
        }
        processEntities();
        // A snake that stopped during collisions leaves the alive state; removable NPCs are also
        // deactivated, so removeDead drops them on cleanUp.
        for (int i = 0; i < entities.size(); i++) {
            Snake snake = entities.get(i);
            if (snake.state.alive && !snake.state.moving) {
                snake.state.alive = false;
                if (snake.state.removable) {
                    snake.state.active = false;
                }
            }
        }
    }

    public void cleanUp() {
        removeDead();
    }

    public boolean isStageBoundary() {
        // True at ticks 1, 1801, 3601 and so on, one tick after each stage's startTime.
        return game.tickCount % 1800 == 1;
    }

    /**
     * Latch flags for the consume methods; the constructor and reset clear them.
     */
    private boolean sideTriggered = false;
    private boolean fastTriggered = false;
    private boolean bigTriggered = false;

    /**
     * Returns true once, on the first call that finds a live side snake, and false after that
     * until reset; while sideCount is 0 it returns false and keeps waiting.
     */
    public boolean consumeSideFlag() {
        if (!sideTriggered) {
            sideTriggered = sideCount > 0;
            return sideTriggered;
        }
        return false;
    }

    /**
     * The same one-shot latch as consumeSideFlag, for fast snakes.
     */
    public boolean consumeFastFlag() {
        if (!fastTriggered) {
            fastTriggered = fastCount > 0;
            return fastTriggered;
        }
        return false;
    }

    /**
     * The same one-shot latch, for big snakes.
     */
    public boolean consumeBigFlag() {
        if (!bigTriggered) {
            bigTriggered = bigCount > 0;
            return bigTriggered;
        }
        return false;
    }

    public void spawnForStage() {
        // The search is driven by each stage's start tick minus the current tick, which
        // StageDelayKey supplies.
        int idx = ListIndexFinder.findBoundary(stages, StageDelayKey.forOwner(this));
        StageConfig stage = stages.get(idx);
        // Spawns up to the stage's total cap; the loop breaks only when every per-kind cap is
        // full, and otherwise keeps drawing until a spawn succeeds.
        while (stageTotal < stage.stageTotalLimit) {
            if (sideCount < stage.sideLimit || fastCount < stage.fastLimit || normalCount < stage.normalLimit) {
                double w1 = stage.weightNormal;
                double w2 = stage.weightSide;
                double w3 = stage.weightFast;
                double sum = w1 + w2 + w3;
                // Chained draw: side is tried with w2/sum, then fast with w3 over the remaining
                // sum, then normal with w1 over what is left. When w1 is positive that last ratio
                // is 1, so an open normal slot is always taken, and stage 0 (100,0,0) spawns six
                // normal snakes.
                if (sideCount < stage.sideLimit && SharedRandom.random.nextDouble() <= w2 / sum) {
                    Snake snake = createSide();
                    sideCount++;
                    stageTotal++;
                    activeItems.add(snake);
                    entities.add(snake);
                    // continue restarts the chain from the side draw with fresh counts.
                    continue;
                }
                sum -= w2;
                if (fastCount < stage.fastLimit && SharedRandom.random.nextDouble() <= w3 / sum) {
                    Snake snake = createFast();
                    fastCount++;
                    stageTotal++;
                    activeItems.add(snake);
                    entities.add(snake);
                    continue;
                }
                sum -= w3;
                if (normalCount < stage.normalLimit && SharedRandom.random.nextDouble() <= w1 / sum) {
                    Snake snake = createNormal();
                    normalCount++;
                    stageTotal++;
                    activeItems.add(snake);
                    entities.add(snake);
                }
            } else {
                break;
            }
        }
        // Big snakes get at most bigAttempts draws per boundary, each succeeding with probability
        // bigWeight over bigBase plus bigWeight. Stage 8 (0,100) with one attempt adds one big
        // snake per boundary until the count reaches 2.
        int attempt = 0;
        while (bigTotal < stage.bigTotalLimit && bigCount < stage.bigLimit && attempt < stage.bigAttempts) {
            attempt++;
            // The weighted share of bigWeight in bigBase plus bigWeight. For stage 5 (50,50) the
            // chance per attempt is 50/100.
            double q = stage.bigBase + stage.bigWeight;
            if (bigCount < stage.bigLimit && SharedRandom.random.nextDouble() <= stage.bigWeight / q) {
                Snake snake = createBig();
                bigCount++;
                bigTotal++;
                activeItems.add(snake);
                entities.add(snake);
            }
        }
    }

    public void spawnFromBudget() {
        // StageTimeKey yields the same values as StageDelayKey and is used here to pick the
        // current stage.
        int idx = ListIndexFinder.findBoundary(stages, StageTimeKey.forOwner(this));
        StageConfig stage = stages.get(idx);
        // Uses the same chained weighted draw as spawnForStage, but each spawn spends one unit of
        // pendingBudget and the loop stops when the budget runs out.
        while (pendingBudget > 0 && stageTotal < stage.stageTotalLimit) {
            if (sideCount < stage.sideLimit || fastCount < stage.fastLimit || normalCount < stage.normalLimit) {
                double w1 = stage.weightNormal;
                double w2 = stage.weightSide;
                double w3 = stage.weightFast;
                double sum = w1 + w2 + w3;
                if (sideCount < stage.sideLimit && SharedRandom.random.nextDouble() <= w2 / sum) {
                    Snake snake = createSide();
                    sideCount++;
                    stageTotal++;
                    pendingBudget--;
                    activeItems.add(snake);
                    entities.add(snake);
                    continue;
                }
                sum -= w2;
                if (fastCount < stage.fastLimit && SharedRandom.random.nextDouble() <= w3 / sum) {
                    Snake snake = createFast();
                    fastCount++;
                    stageTotal++;
                    pendingBudget--;
                    activeItems.add(snake);
                    entities.add(snake);
                    continue;
                }
                sum -= w3;
                if (normalCount < stage.normalLimit && SharedRandom.random.nextDouble() <= w1 / sum) {
                    Snake snake = createNormal();
                    normalCount++;
                    stageTotal++;
                    pendingBudget--;
                    activeItems.add(snake);
                    entities.add(snake);
                }
            } else {
                break;
            }
        }
    }

    protected Snake createPlayer() {
        // The player's name is the login nickname, and the current skin id is passed as the
        // sprite's size argument.
        String text = LoginUserStore.getNickname();
        SkinRenderer sprite = createNameSprite(text, SkinManager.getCurrentSkinId());
        Snake snake = createEntity(game, text, sprite);
        snake.killScore = KillStyleHelper.getKillStyleId();
        snake.turn(snake.getRadius());
        snake.skill.type = 1;
        snake.skill.limit = Integer.MAX_VALUE;
        snake.skill.speedEnabled = true;
        snake.skill.speedTime = 0;
        snake.skill.shieldEnabled = true;
        snake.skill.shieldTime = 0;
        snake.skill.shieldPermanent = false;
        snake.state.isPlayer = true;
        snake.state.removable = false;
        // lifeTicks of 3600 equals two 1800-tick stages; the number of revive chances comes from
        // the life-mode config.
        snake.state.lifeTicks = 3600;
        snake.skill.reviveChances = ConfigManager.getInstance().config.lifeModeConfig.relive_limit;
        // The controller's current and target headings start at the head's angle, so the first
        // steering step does not turn the snake.
        snake.inputController.heading = snake.movement.head().angle;
        snake.inputController.targetHeading = snake.inputController.heading;
        return snake;
    }

    /**
     * Normal NPC: skill type 1 (mask bit 1), no speed or shield, removable, level 1, and lifeTicks
     * at MAX_VALUE.
     */
    protected Snake createNormal() {
        String text = NameBitmapFactory.randomWord();
        SkinRenderer sprite = createNameSprite(text, GameConfig.getBoardSize());
        Snake snake = createEntity(game, text, sprite);
        snake.killScore = 0;
        // Each NPC gets its own random first pause from randomSpawnInterval.
        snake.stopBoost(randomSpawnInterval());
        snake.skill.type = 1;
        snake.skill.speedEnabled = false;
        snake.skill.shieldEnabled = false;
        snake.state.isPlayer = false;
        snake.state.removable = true;
        snake.state.level = 1;
        snake.state.lifeTicks = Integer.MAX_VALUE;
        snake.inputController.heading = snake.movement.head().angle;
        snake.inputController.targetHeading = snake.inputController.heading;
        return snake;
    }

    /**
     * Fast NPC: skill type 4, with speed enabled and no shield.
     */
    protected Snake createFast() {
        String text = NameBitmapFactory.randomWord();
        SkinRenderer sprite = createNameSprite(text, GameConfig.getSpeed());
        Snake snake = createEntity(game, text, sprite);
        snake.killScore = 0;
        snake.stopBoost(randomSpawnInterval());
        snake.skill.type = 4;
        snake.skill.shieldEnabled = false;
        snake.skill.speedEnabled = true;
        snake.skill.speedTime = 0;
        snake.state.isPlayer = false;
        snake.state.removable = true;
        snake.state.level = 1;
        snake.state.lifeTicks = Integer.MAX_VALUE;
        snake.inputController.heading = snake.movement.head().angle;
        snake.inputController.targetHeading = snake.inputController.heading;
        return snake;
    }

    /**
     * Side NPC: skill type 2, with a shield that is not permanent.
     */
    protected Snake createSide() {
        String text = NameBitmapFactory.randomWord();
        SkinRenderer sprite = createNameSprite(text, GameConfig.getFoodCount());
        Snake snake = createEntity(game, text, sprite);
        snake.killScore = 0;
        snake.stopBoost(randomSpawnInterval());
        snake.skill.type = 2;
        snake.skill.speedEnabled = false;
        snake.skill.shieldEnabled = true;
        snake.skill.shieldTime = 0;
        snake.skill.shieldPermanent = false;
        snake.state.isPlayer = false;
        snake.state.removable = true;
        snake.state.level = 1;
        snake.state.lifeTicks = Integer.MAX_VALUE;
        snake.inputController.heading = snake.movement.head().angle;
        snake.inputController.targetHeading = snake.inputController.heading;
        return snake;
    }

    /**
     * Big NPC: skill type 8 and level 2, with a permanent shield and the longer
     * randomBigSpawnInterval pause.
     */
    protected Snake createBig() {
        String text = NameBitmapFactory.randomWord();
        SkinRenderer sprite = createNameSprite(text, GameConfig.getCameraDistance());
        Snake snake = createEntity(game, text, sprite);
        snake.killScore = 0;
        snake.stopBoost(randomBigSpawnInterval());
        snake.skill.type = 8;
        snake.skill.speedEnabled = false;
        snake.skill.shieldEnabled = true;
        snake.skill.shieldTime = 0;
        snake.skill.shieldPermanent = true;
        snake.state.isPlayer = false;
        snake.state.removable = true;
        snake.state.level = 2;
        snake.state.lifeTicks = Integer.MAX_VALUE;
        snake.inputController.heading = snake.movement.head().angle;
        snake.inputController.targetHeading = snake.inputController.heading;
        return snake;
    }
}
