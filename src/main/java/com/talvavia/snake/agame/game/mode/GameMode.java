package com.talvavia.snake.agame.game.mode;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.GameConfig;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.GameSession;
import com.talvavia.snake.agame.game.ai.DodgeHandler;
import com.talvavia.snake.agame.game.ai.ReverseHandler;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.collision.CollisionQuadTree;
import com.talvavia.snake.agame.game.effect.AngerIconEffect;
import com.talvavia.snake.agame.game.effect.BoomEffectLayer;
import com.talvavia.snake.agame.game.effect.BoundarySpawner;
import com.talvavia.snake.agame.game.effect.ExpressionEffect;
import com.talvavia.snake.agame.game.effect.FoodSpawner;
import com.talvavia.snake.agame.game.effect.HelmetEffectLayer;
import com.talvavia.snake.agame.game.effect.InvincibleEffect;
import com.talvavia.snake.agame.game.effect.ItemSpawner;
import com.talvavia.snake.agame.game.effect.KillEffect;
import com.talvavia.snake.agame.game.effect.MissileEffect;
import com.talvavia.snake.agame.game.effect.OrbLayer;
import com.talvavia.snake.agame.game.effect.SkinEffectLayer;
import com.talvavia.snake.agame.game.effect.SpriteLayer;
import com.talvavia.snake.agame.game.effect.StoneSpawner;
import com.talvavia.snake.agame.game.effect.StrawEffect;
import com.talvavia.snake.agame.game.manager.ItemLayer;
import com.talvavia.snake.agame.game.widget.AGameControllerView;
import com.talvavia.snake.agame.game.widget.AGameOperateSkillView;
import com.talvavia.snake.app.config.LifeModeConfig;
import com.talvavia.snake.game.robcoin.TexturedQuad;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.login.LoginUserStore;

/**
 * The Life (challenge, mode 8) game: builds the world and its layers on the first frame, and runs
 * one tick of the game through its systems, in a fixed order, on every frame (GL thread).
 * Subclasses (the tutorial) swap the world, the stones and the item layer through the create
 * methods.
 */
public class GameMode extends GameLogic {

    /**
     * Frames run since the game was (re)started.
     */
    public int frameCount = 0;

    public ItemLayer itemLayer;

    public final InputSystem inputSystem = new InputSystem();
    public final CameraSystem cameraSystem = new CameraSystem();
    public final FoodSystem foodSystem = new FoodSystem();
    public final ItemSystem itemSystem = new ItemSystem();
    public final CollisionSystem collisionSystem = new CollisionSystem();
    public final EffectSystem effectSystem = new EffectSystem();
    public final ScoreSystem scoreSystem = new ScoreSystem();
    public final RankSystem rankSystem = new RankSystem();
    public final MapSystem mapSystem = new MapSystem();
    public final SoundSystem soundSystem = new SoundSystem();

    public GameMode(GameSession session) {
        super(session);
    }

    protected StoneSpawner createStoneSpawner() {
        return new StoneSpawner(this);
    }

    public ItemSpawner createItemSpawner() {
        return new ItemSpawner(this);
    }

    protected ItemLayer createItemLayer() {
        return new ItemLayer(this);
    }

    /**
     * First frame of a game: the layers are built once (they load their textures on the GL
     * thread), a restart only empties them and makes a new player.
     */
    @Override
    public void onInit() {
        super.onInit();
        frameCount = 0;
        view.camera.setZoom(1f);
        if (mapData == null) {
            mapData = new CollisionQuadTree(this);
            gameContext = new TexturedQuad(R.drawable.bgcell_32x32, 32f, 32f,
                    GameConfig.worldBounds.width(), GameConfig.worldBounds.height());
            boundarySpawner = new BoundarySpawner(this);
            world = createItemSpawner();
            stoneSpawner = createStoneSpawner();
            itemLayer = createItemLayer();
            foodSpawner = new FoodSpawner(this);
            orbRenderer = new OrbLayer(this);
            skinRenderer = new SkinEffectLayer(this);
            snakeRenderer = new SpriteLayer(this);
            freezeRenderer = new KillEffect(this);
            expressionRenderer = new ExpressionEffect(this);
            helmetRenderer = new HelmetEffectLayer(this);
            invincibleRenderer = new InvincibleEffect(this);
            angerIconRenderer = new AngerIconEffect(this);
            bgRenderer = new BoomEffectLayer(this);
            missileRenderer = new MissileEffect(this);
            trailRenderer = new StrawEffect(this);
            reverseHandler = new ReverseHandler();
            dodgeHandler = new DodgeHandler();
        } else {
            mapData.clear();
            world.reset();
            stoneSpawner.reset();
            itemLayer.reset();
            orbRenderer.reset();
            skinRenderer.clearAll();
            snakeRenderer.clearSprites();
            freezeRenderer.clearParticles();
            expressionRenderer.clear();
            helmetRenderer.clear();
            invincibleRenderer.clearSprites();
            angerIconRenderer.clear();
            bgRenderer.clear();
            missileRenderer.clearMissiles();
            trailRenderer.clear();
        }
        world.onEnter();
        itemLayer.onEnter();
        Snake player = world.player;
        player.state.eating = true;
        player.state.alive = true;
        player.state.homing = true;
        cameraX = player.movement.head().posX;
        cameraY = player.movement.head().posY;
        session.scene.postOverlayLevel(0);
    }

    /**
     * The scene first, then the layers from the ground up: boundary, stones, food, drops, snakes,
     * and the effects over them.
     */
    @Override
    public void prepareFrame() {
    }

    @Override
    public void render() {
        super.render();
        gameContext.draw();
        boundarySpawner.render();
        stoneSpawner.render();
        orbRenderer.render();
        skinRenderer.render();
        freezeRenderer.render();
        itemLayer.render();
        invincibleRenderer.render();
        snakeRenderer.render();
        world.render();
        bgRenderer.render();
        missileRenderer.render();
        expressionRenderer.render();
        helmetRenderer.render();
        angerIconRenderer.render();
    }

    @Override
    public void updateLogic() {
        frameCount++;
    }

    @Override
    public void updateInput() {
    }

    /**
     * One tick. The order matters: input and camera, then food, items and collisions, then world
     * movement and spawning, then cleanup, and only then the HUD, map and sound readers.
     */
    @Override
    public void updateEffects() {
        this.inputSystem.update();
        this.cameraSystem.update();
        this.foodSystem.tick();
        this.itemSystem.step();
        this.collisionSystem.tick();
        this.world.update();
        this.world.spawnSnakes();
        this.world.tick();
        this.world.cleanUp();
        this.effectSystem.refresh();
        this.scoreSystem.update();
        this.rankSystem.update();
        this.mapSystem.update();
        this.soundSystem.refresh();
    }

    /**
     * The joystick steers the player; the speed-up button boosts it; a pressed skill button fires
     * the player's missile or electric boom once, puts the helmet on (it saves the player from the
     * next crash, Snake.updateMovement) or makes the player invincible for the seconds of 无敌's
     * level (the lobby's 升级道具).
     */
    public class InputSystem {
        /**
         * Ticks of the running invincibility, 0 when none runs.
         */
        private int invincibleTicks;

        public void update() {
            Snake player = world.player;
            if (!player.state.moving) {
                return;
            }
            if (AGameControllerView.joystickAngle >= 0) {
                player.inputController.setTargetHeading(AGameControllerView.joystickAngle);
            }
            if (AGameControllerView.joystickActive) {
                if (!player.state.isBoosting()) {
                    player.enableTurbo();
                }
            } else if (player.state.isBoosting()) {
                player.disableTurbo();
            }
            if (AGameOperateSkillView.missileUsed) {
                AGameOperateSkillView.missileUsed = false;
                missileRenderer.spawnMissile(player);
            }
            if (AGameOperateSkillView.electricityUsed) {
                AGameOperateSkillView.electricityUsed = false;
                bgRenderer.addBoom(player);
            }
            if (AGameOperateSkillView.helmetUsed) {
                AGameOperateSkillView.helmetUsed = false;
                player.skill.fleeing = true;
            }
            if (AGameOperateSkillView.invincibleUsed) {
                AGameOperateSkillView.invincibleUsed = false;
                for (LifeModeConfig.Prop prop : ConfigManager.getInstance().config.lifeModeConfig.propList) {
                    if (prop.prop_id == 80004) {
                        invincibleTicks = prop.getLevelInfoByLevel(LoginUserStore.getPropCount(80004)).effect * 60;
                    }
                }
                player.skill.frames = invincibleTicks;
            }
            // The buff's pie fills as the time runs (0 to 1); at 1 it goes.
            if (invincibleTicks > 0) {
                session.scene.postRendererAlpha(1.0 - player.skill.frames * 1.0 / invincibleTicks);
                if (player.skill.frames == 0) {
                    invincibleTicks = 0;
                }
            }
        }
    }

    /**
     * The camera follows the player's head.
     */
    public class CameraSystem {
        public void update() {
            Snake player = world.player;
            if (player.state.moving) {
                cameraX = player.movement.head().posX;
                cameraY = player.movement.head().posY;
            }
        }
    }

    /**
     * Stones come in waves; food drops of kills and boosts age.
     */
    public class FoodSystem {
        public void tick() {
            if (stoneSpawner.isWaveTime()) {
                stoneSpawner.spawnWave();
            }
            stoneSpawner.updateStones();
            freezeRenderer.updateParticles();
        }
    }

    /**
     * Power-ups appear over time and expire.
     */
    public class ItemSystem {
        public void step() {
            itemLayer.advanceEntities();
        }
    }

    /**
     * Missiles and electric booms move and hit.
     */
    public class CollisionSystem {
        public void tick() {
            missileRenderer.updateMissiles();
            bgRenderer.update();
        }
    }

    /**
     * The per-snake effects follow their snakes; NPC skills fire.
     */
    public class EffectSystem {
        public void refresh() {
            for (int i = 0; i < world.entities.size(); i++) {
                Snake snake = world.entities.get(i);
                if (!snake.state.active || !snake.state.moving || snake == world.player) {
                    continue;
                }
                // Fast snakes fire a missile, side snakes charge an electric boom, each at most
                // once every 600 ticks (staggered by the snake's id).
                if ((tickCount + snake.instanceId * 37) % 600 == 0) {
                    if (snake.skill.speedEnabled) {
                        missileRenderer.spawnMissile(snake);
                    } else if (snake.skill.shieldEnabled) {
                        bgRenderer.addBoom(snake);
                    }
                }
            }
            snakeRenderer.syncSprites();
            expressionRenderer.update();
            helmetRenderer.update();
            invincibleRenderer.syncSprites();
            angerIconRenderer.update();
        }
    }

    /**
     * Combos are paid out once their window closes; the HUD shows score, combo and kills.
     */
    public class ScoreSystem {
        private int lastScore = -1;
        private int lastCombo = -1;
        private int lastKills = -1;

        public void update() {
            for (int i = 0; i < world.entities.size(); i++) {
                Snake snake = world.entities.get(i);
                if (snake.state.active) {
                    snake.state.growBody();
                    if (snake.state.maxLength < snake.state.level) {
                        snake.state.maxLength = snake.state.level;
                    }
                }
            }
            Snake player = world.player;
            int score = (int) player.state.scoreAccum;
            if (score != lastScore) {
                lastScore = score;
                session.scene.postOverlayLevel(score);
            }
            int combo = player.state.pendingSegments;
            if (combo != lastCombo) {
                lastCombo = combo;
                int window = player.state.growthFor(combo);
                double left = 1.0 - (tickCount - player.state.lastEatTick) * 1.0 / window;
                session.scene.postLayerValue(combo, left < 0 ? 0 : left);
            }
            if (player.state.stepCount != lastKills) {
                lastKills = player.state.stepCount;
                session.scene.postOverlayMode(lastKills);
            }
        }
    }

    /**
     * Zoom follows the player's length (GameLogic.render); the tips show the current stage.
     */
    public class RankSystem {
        private int lastLevel = -1;

        public void update() {
            int level = world.player.steering.currentSpeedLevel();
            if (level != lastLevel) {
                lastLevel = level;
                session.scene.updateZoom(level);
            }
        }
    }

    /**
     * The boundary follows the camera.
     */
    public class MapSystem {
        public void update() {
            boundarySpawner.update();
        }
    }

    /**
     * The first snake of a kind with a weapon is announced once: the missile sound for the first
     * fast snake, the electricity sound for the first side and the first big snake.
     */
    public class SoundSystem {
        public void refresh() {
            if (world.consumeFastFlag()) {
                SoundEffectManager.getLobbyInstance().replaySoundOnceAsync(90);
            }
            if (world.consumeSideFlag() | world.consumeBigFlag()) {
                SoundEffectManager.getLobbyInstance().replaySoundOnceAsync(91);
            }
        }
    }
}
