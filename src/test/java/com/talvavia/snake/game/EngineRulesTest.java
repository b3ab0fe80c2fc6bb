/*
 * Tests the offline engine rule classes with no activity or renderer. setUp builds one SpatialGrid
 * and a SnakeAi that shares it. The endless-engine tests place beans or snakes by hand, refill the
 * grid, call update and check lengths, growth flags and the listener events recorded in order. The
 * life-mode tests instead build a GameMode with its quad tree and spawner, then set tickCount by
 * hand to reach a stage.
 */
package com.talvavia.snake.game;

import com.talvavia.snake.agame.game.GameSession;
import com.talvavia.snake.agame.game.collision.CollisionQuadTree;
import com.talvavia.snake.agame.game.mode.GameMode;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.module.game.GameListener;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.article.store.KillStyleStore;
import com.talvavia.snake.module.game.engine.GameConfig;
import com.talvavia.snake.module.game.engine.ItemSpawner;
import com.talvavia.snake.module.game.engine.Snake;
import com.talvavia.snake.module.game.engine.SnakeAi;
import com.talvavia.snake.module.game.engine.SnakeGrowth;
import com.talvavia.snake.module.game.engine.SnakeSegment;
import com.talvavia.snake.module.game.engine.SnakeSpawner;
import com.talvavia.snake.module.game.engine.SpatialGrid;
import com.talvavia.snake.module.game.engine.Steering;
import com.talvavia.snake.module.game.kill.KillEffectPool;
import com.talvavia.snake.module.game.trail.Particle;
import com.talvavia.snake.module.game.trail.SnakeEffectManager;
import com.talvavia.snake.module.game.util.GeometryUtil;
import com.talvavia.snake.testing.ApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Random;

import static org.junit.Assert.*;

/**
 * The rules the offline modes rest on. The endless / limit / guidance engine (module/game/engine):
 * turning, eating and growing, the cost of boosting, who dies in a collision, where dead NPCs come
 * back. Life mode: the
 * stage table of its NPC spawner.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

    /**
     * Listener callbacks are logged here as short strings in the order they happen. JUnit creates
     * a new instance for each test, so every test starts with an empty list.
     */
    private final ArrayList<String> events = new ArrayList<>();
    private SpatialGrid grid;
    private SnakeAi ai;
    private Snake player;

    @Before
    public void setUp() {
        ApiStandIn.pointApp();
        HomeTestSupport.loadConfig();
        HomeTestSupport.loadSkinList();
        // The view scales the game surface sets (a 16:9 screen), before the engine is built.
        GameConfig.cellWidth = 4f;
        GameConfig.cellHeight = 4f;
        GeometryUtil.viewScale = 1;
        // Both axes get the same 16/9 factor, and the normalized distances used later are computed
        // with these values.
        GeometryUtil.viewScaleX = GeometryUtil.viewScaleY = 16f / 9;
        // The grid is shared by the effect manager and the AI; whatever is written into it before
        // update is what update collides against.
        grid = new SpatialGrid();
        SnakeEffectManager effects = new SnakeEffectManager(grid);
        ai = new SnakeAi(grid, effects, new KillEffectPool(), new GameListener() {
            @Override
            public void onZoomChanged(float zoom) {
            }

            @Override
            public void onSnakeUpdated(Snake snake) {
                events.add("updated " + snake.name);
            }

            @Override
            public void onSnakesUpdated(ArrayList<Snake> snakes) {
            }

            @Override
            public void onGameOver(boolean playerIsDead, boolean playerIsLogout) {
                // The logout flag is logged as "wall", and a wall death is later expected to
                // report true.
                events.add("over wall=" + playerIsLogout);
            }

            @Override
            public void onPlayerKill() {
                events.add("kill");
            }
        });
        // The player is created only after the scales above are set, because its body coordinates
        // depend on them.
        player = SnakeSpawner.createSnake("me");
    }

    /**
     * Starting at 350° with a 15° target, the short way is +25° through zero, not −335°. Steps of
     * at most 10° go 350 → 0 → 10, and the last step covers only the 5° left. The angle is
     * expected to wrap to 0 rather than 2π.
     */
    @Test
    public void turnsAtMostTenDegreesATickTheShortWay() {
        Steering steering = new Steering();
        steering.angle = (float) Math.toRadians(350);
        steering.setTargetAngle((float) Math.toRadians(15));
        steering.move(10);
        assertEquals(0, steering.angle, 1e-5);
        steering.move(10);
        assertEquals(Math.toRadians(10), steering.angle, 1e-5);
        steering.move(10);
        assertEquals(Math.toRadians(15), steering.angle, 1e-5);
        // After turning, the per-tick move is speed 10 split by cos and sin of the final 15°
        // heading, in normalized height units.
        assertEquals(GeometryUtil.toNormalizedHeight((float) (10 * Math.cos(steering.angle))), steering.moveX, 1e-6);
        assertEquals(GeometryUtil.toNormalizedHeight((float) (10 * Math.sin(steering.angle))), steering.moveY, 1e-6);
    }

    @Test
    public void beansInReachAreEatenAndAPieceGrowsPerLevel() {
        int pieces = player.length;
        int score = player.revivalLength();
        // need is the number of beans that completes exactly one level at the current length.
        int need = SnakeGrowth.expPerLevel(pieces);
        SnakeSegment head = player.body.getHead();
        ArrayList<Particle> beans = new ArrayList<>();
        for (int i = 0; i < need; i++) {
            beans.add(new Particle(head.posX + 0.01f, head.posY));
        }
        // This extra bean lies 1 unit from the head and must stay out of eating reach.
        beans.add(new Particle(head.posX + 1f, head.posY));
        // Food counts are cleared before new beans are added, so no bean from an earlier fill
        // remains in the grid.
        grid.resetCounts();
        grid.addFoods(beans);
        ai.update(player);

        // Each of the need beans adds one to the score, and together they add exactly one piece.
        // The far bean, at index need, is still ready, while an eaten one is moving toward the
        // head.
        assertEquals(score + need, player.revivalLength());
        assertEquals(pieces + 1, player.length);
        assertTrue("out of reach", beans.get(need).isReady());
        assertTrue(beans.get(0).isMoving());
        assertEquals("updated me", events.get(0));
    }

    @Test
    public void aBeanInTheBottomRightCornerCellIsEatenFromTheCellAbove() {
        // The head just above the last row's edge at the right, the bean just below it.
        float x = SnakeAi.mapRight - (SnakeAi.mapRight - SnakeAi.mapLeft) / 32;
        // With a 16-by-16 grid, the x value lies in the middle of the last column and edge is the
        // top of the bottom row.
        float edge = SnakeAi.mapBottom + (SnakeAi.mapTop - SnakeAi.mapBottom) / 16;
        SnakeSegment head = player.body.getHead();
        player.body.translate(x - head.posX, edge + 0.01f - head.posY);
        ArrayList<Particle> beans = new ArrayList<>();
        beans.add(new Particle(x, edge - 0.01f));
        // 255 − 16 = 239, so the head's cell is directly above the bean's cell. Eating must
        // therefore search the neighbouring cell as well.
        assertEquals(239, SpatialGrid.cellIndex(head.posX, head.posY));
        assertEquals(255, SpatialGrid.cellIndex(x, edge - 0.01f));
        grid.resetCounts();
        grid.addFoods(beans);
        ai.update(player);

        assertTrue("eaten", beans.get(0).isMoving());
    }

    @Test
    public void boostingDropsBeansAndThenPieces() {
        player.addLength(10);
        // One unit of experience left over pays for the first drop while boosting.
        player.growth.expAccumulator = 1;
        int pieces = player.length;
        player.decayGrowth();
        assertTrue(player.growth.isBoostState());
        int[] results = new int[3];
        // advanceState returns 0, 1 or 2, and the results array counts each kind. Any other value
        // would index past the array.
        for (int i = 0; i < 2 * (GameConfig.spawnCount + 1); i++) {
            results[player.growth.advanceState(player.length)]++;
        }
        // One drop paid by the experience left, then a piece given back as experience.
        assertEquals(1, results[2]);
        assertEquals(1, results[1]);
        // The length ends where it started, and the experience holds a full level for one piece
        // fewer.
        assertEquals(pieces, player.length);
        assertEquals(SnakeGrowth.expPerLevel(pieces - 1), player.growth.expAccumulator, 0);
    }

    @Test
    public void headsDieOnWallsAndOnBodiesUnlessProtected() {
        Snake npc = SnakeSpawner.spawnNpcSnakes(player, 1, 0, true).get(0);
        player.growth.protectionTicks = 0;
        // The NPC's head on the player's body (its fourth piece).
        SnakeSegment target = player.body.points.get(3 * player.body.pointsPerSegment);
        npc.body.setPoints(SnakeSpawner.createSnakeNodes(npc, target.posX, target.posY, 5));

        // With protection ticks above zero, the player's body is not lethal, so the NPC has to
        // survive this update.
        player.growth.protectionTicks = 30;
        fill(player, npc);
        ai.update(npc);
        assertTrue("a protected body kills nobody", npc.growth.canGrow);

        player.growth.protectionTicks = 0;
        // The victim's length is captured before the kill because the player's experience must
        // gain exactly that much.
        int victim = npc.revivalLength();
        fill(player, npc);
        ai.update(npc);
        assertFalse("NPC died", npc.growth.canGrow);
        assertTrue(events.contains("kill"));
        assertEquals(1, player.growth.getSeedCheck());
        assertEquals(victim, player.growth.getExp());
        assertTrue(player.growth.canGrow);

        // The player's head beyond the right edge.
        player.body.translate(SnakeAi.mapRight - player.body.getHead().posX, 0);
        fill(player);
        ai.update(player);
        assertFalse(player.growth.canGrow);
        assertTrue(events.contains("over wall=true"));
    }

    @Test
    public void deadNpcsComeBackAwayFromThePlayer() throws Exception {
        ItemSpawner spawner = new ItemSpawner(player);
        // NPCs must come back at least 100 dp from the head, at least 200 normalized units off its
        // row, and 50 dp inside every map edge.
        float minDistance = GeometryUtil.toNormalizedHeight(DensityUtil.dpToPx(100f));
        float minDy = GeometryUtil.toNormalizedHeight(200f);
        float border = GeometryUtil.toNormalizedHeight(DensityUtil.dpToPx(50f));
        SnakeSegment head = player.body.getHead();
        // Two rounds check that NPCs killed a second time are placed again by the same rules.
        for (int round = 0; round < 2; round++) {
            for (Snake npc : spawner.snakes) {
                npc.tickGrowth();
            }
            // 100 ticks dead, then each NPC's place is searched on the spawner's thread.
            for (int i = 0; i <= 100; i++) {
                spawner.updateSnakes(player);
            }
            // The place search runs on another thread, so this loop polls every 10 ms for up to
            // five seconds. A timeout does not fail here; the assertions below catch it.
            long end = System.currentTimeMillis() + 5000;
            while (!spawner.snakes.stream().allMatch(npc -> npc.growth.isFrozen) && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            // This one extra update, after all NPCs are frozen, applies the positions that were
            // found.
            spawner.updateSnakes(player);
            for (Snake npc : spawner.snakes) {
                assertTrue(npc.growth.canGrow);
                SnakeSegment at = npc.body.getHead();
                // The head is read once before the loop; the player is not moved, so that position
                // holds in both rounds.
                assertTrue("far from the player", Math.hypot(at.posX - head.posX, at.posY - head.posY) >= minDistance);
                assertTrue("not on the player's row", Math.abs(at.posY - head.posY) >= minDy);
                assertTrue("inside the map", at.posX >= SnakeAi.mapLeft + border && at.posX <= SnakeAi.mapRight - border
                        && at.posY <= SnakeAi.mapTop - border && at.posY >= SnakeAi.mapBottom + border);
            }
        }
    }

    @Test
    public void lifeSpawnerFillsEachStageToItsLimits() {
        GameMode game = new GameMode(new GameSession());
        game.mapData = new CollisionQuadTree(game);
        com.talvavia.snake.agame.game.effect.ItemSpawner world = new com.talvavia.snake.agame.game.effect.ItemSpawner(game);
        game.world = world;
        // Stage 0 (from tick 0): six normal snakes.
        game.tickCount = 1;
        assertTrue(world.isStageBoundary());
        world.spawnForStage();
        assertEquals(6, world.stageTotal);
        assertEquals(6, world.normalCount);
        assertEquals(0, world.sideCount + world.fastCount + world.bigCount);
        // Stage 1 (from tick 1800): seven in all, up to three of them side snakes, no fast ones.
        game.tickCount = 1801;
        assertTrue(world.isStageBoundary());
        world.spawnForStage();
        assertEquals(7, world.stageTotal);
        assertTrue(world.sideCount <= 3 && world.fastCount == 0);
        // A dead normal snake's slot is filled again.
        world.releaseSpawnSlot(1);
        assertEquals(6, world.stageTotal);
        world.spawnFromBudget();
        assertEquals(7, world.stageTotal);
        assertEquals(0, world.pendingBudget);
    }

    @Test
    public void lifeSpawnersStageFiveGivesItsBigSnakeAboutHalfTheTime() {
        GameMode game = new GameMode(new GameSession());
        game.mapData = new CollisionQuadTree(game);
        com.talvavia.snake.agame.game.effect.ItemSpawner world = new com.talvavia.snake.agame.game.effect.ItemSpawner(game);
        game.world = world;
        // A fixed seed makes the 200 attempts repeat exactly on every run.
        com.talvavia.snake.agame.game.util.SharedRandom.random.setSeed(5);
        // Stage 5 (from tick 9000): big weights 50 and 50, one attempt for its one big snake.
        game.tickCount = 9001;
        int spawned = 0;
        for (int i = 0; i < 200; i++) {
            // Both counters are reset before each attempt so that every stage-5 spawn tries its
            // single big snake again.
            world.bigCount = 0;
            world.bigTotal = 0;
            world.spawnForStage();
            spawned += world.bigCount;
        }
        // At 50/50 weights, about 100 of 200 attempts are expected; 70 to 130 leaves room for the
        // seed's spread.
        assertTrue("big snakes in 200 attempts: " + spawned, spawned > 70 && spawned < 130);
    }

    @Test
    public void killParticlesPairedWithASnakeStillFlyWhenOnesIdIsTheirStyleId() {
        GameMode game = new GameMode(new GameSession());
        game.mapData = new CollisionQuadTree(game);
        // The meshes must exist, because render below draws into gridMesh.
        game.initMeshes();
        com.talvavia.snake.agame.game.effect.ItemSpawner world = new com.talvavia.snake.agame.game.effect.ItemSpawner(game);
        game.world = world;
        game.tickCount = 1;
        world.spawnForStage();
        com.talvavia.snake.agame.game.ai.Snake dead = world.entities.get(0);
        com.talvavia.snake.agame.game.ai.Snake eater = world.entities.get(1);
        com.talvavia.snake.agame.game.effect.KillEffect kills = new com.talvavia.snake.agame.game.effect.KillEffect(game);
        // The kill style whose id the first particle of the kill gets.
        int style = new com.talvavia.snake.agame.game.entity.ValueTween().id + 1;
        kills.spawnParticles(dead, style);
        int particles = dead.movement.unitCount();
        // The other snake's head passes along the dead body and pairs every particle.
        com.talvavia.snake.agame.game.entity.IndexedEntity head = new com.talvavia.snake.agame.game.entity.IndexedEntity();
        head.owner = eater;
        for (com.talvavia.snake.agame.game.entity.RenderedEntity part : dead.movement.segments) {
            head.posX = part.posX;
            head.posY = part.posY;
            // The Morton code must follow each new position, because the quad-tree query locates
            // the head by that code.
            head.updateMortonCode();
            game.mapData.query(head, 16, new com.talvavia.snake.agame.game.collision.FruitEatRule());
        }
        // They fly to the eater: drawn on the next frame.
        game.gridMesh.allocate(0);
        kills.render();
        assertEquals(particles, game.gridMesh.getQuadCount());
    }

    @Test
    public void anNpcsTrailRollWithNoKillStylesLoadedGivesNoTrail() {
        // Before the kill-style list is loaded, the roll for an NPC's trail finds no style.
        assertEquals(0, new KillStyleStore().pickKillStyleId(new Random(1)));
    }

    private void fill(Snake... snakes) {
        // Clearing the counts first means the grid holds only the bodies drawn here, in their
        // current places.
        grid.resetCounts();
        for (Snake snake : snakes) {
            snake.body.drawPoints(grid);
        }
    }
}
