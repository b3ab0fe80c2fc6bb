/*
 * Runs the AI snakes of the coin-stealing mode. initSnakes builds a fixed array of snakes, one
 * BodyTrail per snake in snakeViews, and one shield-border TrailNode per snake in frames, so it
 * must run before every other method here. After that, the per-tick methods spawn or reset snakes,
 * use up their timed effects, and grow or shrink their trails. updateFrames places each shield
 * border from the snake's sampled body. drawSnakes draws those borders and then the bodies of the
 * snakes whose isNew flag is set, which is the flag every method here uses to mean "on the field".
 */
package com.talvavia.snake.online.robcoin;

import android.opengl.GLSurfaceView;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.skinrender.SkinConfig;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.online.data.PlayerAttributes;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.entity.BodyTrail;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.entity.TrailRenderer;
import com.talvavia.snake.online.main.geometry.Rect2;
import com.talvavia.snake.online.main.geometry.Viewport;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameRenderer;
import com.talvavia.snake.online.main.render.SpawnRandom;
import com.talvavia.snake.online.main.render.ThemeConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 盗宝模式中的 AI 蛇管理器：创建 AI 蛇，推进它们的移动与状态，并绘制蛇身和护盾边框。
 */
public class RobCoinManager {
    /**
     * Created in initSnakes, so drawSnakes fails if it is called before initSnakes.
     */
    TrailRenderer trailRenderer;
    public GLSurfaceView surfaceView;
    public SnakeState[] snakes;
    public HashMap<SnakeState, BodyTrail> snakeViews = new HashMap<>();
    /**
     * Reused by collectVisibleBodies on every call.
     */
    ArrayList<ArrayList<TrailNode>> visibleGroups = new ArrayList<>();
    /**
     * Index i belongs to snakes[i]; posX of -200 parks a border off screen.
     */
    public ArrayList<TrailNode> frames = new ArrayList<>(); // 每条蛇的受保护边框

    public RobCoinManager(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    // 刷新名称
    public void refreshSkins() {
        // The first stealCoinSnakeCount snakes share one fixed name; each of the others is named
        // from the entry that RobCoinData.entriesByUid keeps under that snake's nickname.
        for (int i = 0; i < snakes.length; i++) {
            if (i < GameConfig.stealCoinSnakeCount) {
                snakes[i].setName("盗宝蛇");
            } else {
                snakes[i].setName(RobCoinData.entriesByUid.get(snakes[i].nickname).nickname);
            }
        }
    }

    /**
     * Adds a turn at turnIndex to the trail of each on-field snake, at its current gridIndex;
     * off-field snakes are skipped.
     */
    public void applyGrowth(int turnIndex) {
        for (SnakeState snake : snakes) {
            if (!snake.isNew) continue;

            BodyTrail view = snakeViews.get(snake);
            int currentLevel = snake.gridIndex;
            view.addTurnIfAhead(turnIndex, GameConfig.bornRegionCount, currentLevel, false);
        }
    }

    /**
     * Converts the configured steal-snake length into a whole level and a fractional progress. A
     * level below snakeInitNodeCount is raised to that count with progress 0; for example, level 3
     * with an initial count of 5 becomes level 5 at 0.0. Every snake's trail is then reset to that
     * level.
     */
    public void applySpeed() {
        double[] position = SnakeState.toGridPosition(GameConfig.stealCoinSnakeLength);
        int level = (int)position[0];
        double progress = position[1];
        if (level < GameConfig.snakeInitNodeCount) {
            level = GameConfig.snakeInitNodeCount;
            progress = 0.0D;
        }

        SnakeState[] allSnakes = this.snakes;
        int index = 0;

        for(int length = allSnakes.length; index < length; ++index) {
            SnakeState snake = allSnakes[index];
            BodyTrail trail = this.snakeViews.get(snake);
            trail.reset(level);
            snake.setLevel(level);
            snake.growthProgress = progress;
        }
    }

    /**
     * Puts a snake on the field. It gets spawn invincibility, and its streak is taken from its
     * coin count. A new trail starts with a turn at tick (frame-1)*bornRegionCount; for example,
     * frame 10 with bornRegionCount 8 starts at tick 72. A second turn is then appended at frame.
     * The new trail replaces any earlier trail in snakeViews.
     */
    private void spawnSnake(SnakeState snake, int frame) {
        snake.isNew = true;
        int level = snake.toLevel((double) GameConfig.stealCoinSnakeLength);
        ++snake.cooldown;
        snake.invincibleTicks = GameConfig.spawnInvincibleTicks;
        snake.currentStreak = snake.robCoinCount;
        BodyTrail trail = new BodyTrail(snake);
        trail.addTurn((long)((frame - 1) * GameConfig.bornRegionCount), frame - 1, level);
        trail.appendTurn(frame, 0);
        this.snakeViews.put(snake, trail);
        snake.setLevel(level);
    }

    /**
     * Handles only the steal snakes. Each head is drawn at random from the ranges stored in
     * skinInfo, and the snake is laid out as a straight trail starting at the same tick as in
     * spawnSnake.
     */
    public void resetSnakes(int frame) {
        for(int index = 0; index < GameConfig.stealCoinSnakeCount; ++index) {
            SnakeState snake = this.snakes[index];
            snake.isNew = true;
            snake.invincibleTicks = GameConfig.spawnInvincibleTicks;
            int level = snake.toLevel((double) GameConfig.stealCoinSnakeLength);
            double headX = SpawnRandom.nextHeadDouble(snake.skinInfo.left, snake.skinInfo.top);
            double headY = SpawnRandom.nextHeadDoubleRange(snake.skinInfo.right, snake.skinInfo.bottom);
            BodyTrail trail = new BodyTrail(snake);
            trail.initStraight((long)((frame - 1) * GameConfig.bornRegionCount), frame - 1, headX, headY, level);
            trail.appendTurn(frame, 0);
            this.snakeViews.put(snake, trail);
        }

    }

    /**
     * Re-rolls two viewport values for each steal snake; the other snakes keep the values they got
     * at creation.
     */
    public void updateAiAppearance() {
        for(int index = 0; index < GameConfig.stealCoinSnakeCount; ++index) {
            Viewport viewport = this.snakes[index].shadowInfo;
            viewport.top = RobCoinGameConfig.rollLevelValue();
            viewport.scale = (float)RobCoinGameConfig.rollBonusMultiplier();
        }

    }

    public BodyTrail getViewOf(SnakeState snake) {
        return this.snakeViews.get(snake);
    }

    /**
     * In special mode, any snake that is neither on the field nor hidden is spawned first. Then
     * each active effect is used up. Only on-field snakes grow or shrink: a positive level step
     * adds that many segments and a negative one removes its absolute value. Their width is then
     * stepped and their invincibility counted down.
     */
    public void tickSnakes(int frame) {
        SnakeState[] allSnakes = this.snakes;
        int length = allSnakes.length;

        for(int index = 0; index < length; ++index) {
            SnakeState snake = allSnakes[index];
            if (RobCoinGameManager.isSpecialMode && !snake.isNew && !snake.isHidden) {
                this.spawnSnake(snake, frame);
            }

            if (snake.hasShield()) {
                snake.consumeShield();
            }

            if (snake.hasMagnet()) {
                snake.consumeMagnet();
            }

            if (snake.hasSpeedUp()) {
                snake.consumeSpeedUp();
            }

            if (snake.hasSlow()) {
                snake.consumeSlow();
            }

            if (snake.isNew) {
                snake.incrementKillStreak();
                BodyTrail trail = this.snakeViews.get(snake);
                int levelStep = snake.updateLevelStep();
                if (levelStep > 0) {
                    trail.addSegments(levelStep);
                }

                if (levelStep < 0) {
                    trail.removeSegments(-levelStep);
                }

                snake.stepWidth();
                if (snake.isInvincible()) {
                    snake.invincibleTicks--;
                }
            }
        }

    }

    public ArrayList<PathNode> getSnakeBodies(SnakeState snake) {
        return this.snakeViews.get(snake).getRenderNodes();
    }

    public void drawSnakes(GlBatch shapeBatch, GlImageBatch imageBatch) {
        // Borders are drawn before the bodies so that the snakes appear on top of their shield
        // rings.
        this.trailRenderer.drawSegments(imageBatch, this.frames); // 画边框

        SnakeState[] allSnakes = this.snakes;
        int index = 0;

        for(int length = allSnakes.length; index < length; ++index) {
            SnakeState snake = allSnakes[index];
            if (snake.isNew) { // 画蛇
                snake.drawOverlay(shapeBatch, this.snakeViews.get(snake).getRenderNodes());
            }
        }
    }

    // 计算snake的外接圆 得到中心点和半径
    private void computeBounds(ArrayList<PathNode> nodes, TrailNode frame) {
        double minX = 0.0D;
        double maxX = 0.0D;
        double maxY = 0.0D;
        double minY = 0.0D;

        for(int index = 0; index < nodes.size(); ++index) {
            PathNode node = nodes.get(index);
            double x = node.getX();
            double y = node.getY();
            if (index == 0) {
                minX = x;
                maxX = x;
                maxY = y;
                minY = y;
            } else {
                if (x < minX) {
                    minX = x;
                }

                if (x > maxX) {
                    maxX = x;
                }

                if (y < minY) {
                    minY = y;
                }

                if (y > maxY) {
                    maxY = y;
                }
            }
        }

        frame.posX = (minX + maxX) / 2.0D;
        frame.posY = (maxY + minY) / 2.0D;
        frame.extra = Math.sqrt((maxX - minX) * (maxX - minX) + (maxY - minY) * (maxY - minY)) * 1.2D / 2.0D;
    }

    /**
     * A border is shown only for an on-field, invincible snake; any other case parks it off
     * screen. The trail is sampled for every on-field snake, even one that has no border.
     */
    public void updateFrames(int frameIndex) {
        int length = this.snakes.length;

        for(int index = 0; index < length; ++index) {
            SnakeState snake = this.snakes[index];
            TrailNode frame = this.frames.get(index);
            frame.snake = snake;
            if (!snake.isNew) { // 不在场 直接移出画面
                frame.posX = -200.0D;
            } else {
                BodyTrail trail = this.snakeViews.get(snake);
                trail.updateSampled(frameIndex, snake.displayWidth);

                if (snake.isInvincible()) { //无敌状态
                    ArrayList<PathNode> nodes = trail.getRenderNodes();
                    this.computeBounds(nodes, frame);
                } else {
                    frame.posX = -200.0D;
                }
            }
        }

    }

    /**
     * Only non-empty samples are kept. The returned list is the shared field, so the next call
     * clears it.
     */
    public ArrayList<ArrayList<TrailNode>> collectVisibleBodies(int frameIndex) {
        this.visibleGroups.clear();
        SnakeState[] allSnakes = this.snakes;
        int index = 0;

        for(int length = allSnakes.length; index < length; ++index) {
            SnakeState snake = allSnakes[index];
            if (snake.isNew) {
                ArrayList<TrailNode> nodes = this.snakeViews.get(snake).samplePathAt(frameIndex, snake.displayWidth);
                if (nodes.size() > 0) {
                    this.visibleGroups.add(nodes);
                }
            }
        }

        return this.visibleGroups;
    }

    /**
     * True only on the configured generation turn, and never on frame 0 or below.
     */
    public boolean isRobCoinStep(int frame) {
        return frame > 0 && frame == GameConfig.stealCoinSnakeGenTurn;
    }

    /**
     * Creates stealCoinSnakeCount steal snakes followed by 9 regular AI snakes. Steal snakes start
     * hidden with a fixed skin and get their spawn ranges from the bonus regions, reused in turn
     * through index modulo their count. Regular snakes copy the data of the last player in the
     * match and use a random skin. Their spawn ranges are scaled positions 0.05 and 0.95 on each
     * axis. All snakes start off the field.
     */
    public void initSnakes() {
        PlayerAttributes lastPlayer = GameState.matchInfo.players.get(GameState.matchInfo.playerCount() - 1);
        int count = GameConfig.stealCoinSnakeCount + 9;
        this.snakes = new SnakeState[count];

        Viewport viewport;

        for(int index = 0; index < count; ++index) {
            SnakeState snake = new SnakeState();
            BodyTrail trail = new BodyTrail(snake);
            this.snakeViews.put(snake, trail);
            this.snakes[index] = snake;
            snake.isNpc = true;
            snake.isNew = false;
            int skinId;
            if (index < GameConfig.stealCoinSnakeCount) {
                snake.isHidden = true; // 初始隐藏
                skinId = GameConfig.stealCoinSnakeSkinId;
                snake.currentStreak = RobCoinGameConfig.robCount;
                snake.resetToDefault();

                // The region fields fill the rectangle in this cross order; resetSnakes reads
                // left/top as one coordinate range and right/bottom as the other.
                GameConfig.BornRegion region = RobCoinGameConfig.bonusPoints.get(index % RobCoinGameConfig.bonusPoints.size());
                Rect2 rect = new Rect2();
                rect.left = region.x1;
                rect.top = region.x2;
                rect.right = region.y1;
                rect.bottom = region.y2;
                snake.skinInfo = rect;

                viewport = new Viewport();
                viewport.left = Math.toRadians(GameConfig.aiVisualDegree) / 2.0D;
                viewport.top = RobCoinGameConfig.rollLevelValue();
                viewport.right = GameConfig.aiWreckEyeDisRate * GameConfig.snakeLengthUnitPx;
                viewport.scale = (float)RobCoinGameConfig.rollBonusMultiplier();
                viewport.bottom = GameConfig.aiBodyWarnDisRate * GameConfig.snakeLengthUnitPx;
                snake.shadowInfo = viewport;
                snake.nickname = "robcoin_big_ai_" + index;
            } else {
                snake.isHidden = false; // 初始不隐藏
                skinId = GameSkinManager.getInstance().getRandomSkin().skin_id;
                snake.currentStreak = lastPlayer.robCoinCount;
                snake.loadFromData(lastPlayer);
                snake.skinInfo = new Rect2();
                snake.skinInfo.left = GameRenderer.toScaledX(0.05D);
                snake.skinInfo.top = GameRenderer.toScaledX(0.95D);
                snake.skinInfo.right = GameRenderer.toScaledY(0.05D);
                snake.skinInfo.bottom = GameRenderer.toScaledY(0.95D);
                viewport = new Viewport();
                viewport.left = Math.toRadians(GameConfig.aiVisualDegree) / 2.0D;
                viewport.top = RobCoinGameConfig.rollLevelValue();
                viewport.right = GameConfig.aiWreckEyeDisRate * GameConfig.snakeLengthUnitPx;
                viewport.scale = (float)RobCoinGameConfig.rollBonusMultiplier();
                viewport.bottom = GameConfig.aiBodyWarnDisRate * GameConfig.snakeLengthUnitPx;
                snake.shadowInfo = viewport;
                // Numbering starts at 1 for the first regular snake; refreshSkins later uses this
                // nickname as its lookup key.
                snake.nickname = "robcoin_ai_uioewvzxhucizoawifjakldjflkajflafa_" + (index - GameConfig.stealCoinSnakeCount + 1);
            }

            snake.texture = new SkinConfig(skinId, skinId);
        }

        this.trailRenderer = new TrailRenderer(ThemeConfig.protectIcon); // 画盾边的时候用的
        // One border per snake, in the same order as the snakes array, because updateFrames pairs
        // them by index.
        for(int index = 0; index < count; ++index) {
            TrailNode frame = new TrailNode();
            frame.posX = -200.0D;
            this.frames.add(frame);
        }

    }
}
