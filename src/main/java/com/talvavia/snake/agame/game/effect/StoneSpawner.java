/*
 * Runs the stone hazard as a per-tick cycle. spawnWave picks the current wave through
 * ListIndexFinder with StoneSpawnerKey and fills pooled IdleTween stones into the stones map.
 * updateStones ages every stone: appearing stones become static and enter mapData, and exploding
 * stones are removed and recycled. onPair starts a stone's explosion, and draw renders three
 * passes on the shared gridMesh, one per phase. The kind field carries the phase (1 appear, 2
 * static, 3 explode). stoneCount tracks the cap separately from the map's size.
 */
package com.talvavia.snake.agame.game.effect;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.GameConfig;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.entity.IdleTween;
import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.agame.game.collision.Rect2;
import com.talvavia.snake.agame.game.util.GeometryUtils;
import com.talvavia.snake.agame.game.util.ListIndexFinder;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;

import java.util.ArrayList;

/**
 * Spawns stones in waves (at most 20 alive at once) at random positions in the
 * world. Each stone plays an appear animation, then stays static until it is
 * paired, after which it plays an explode animation and is removed.
 */
public class StoneSpawner extends BaseEffectLayer implements IndexedEntity.PairListener {

    /**
     * One spawn step: time is the tick the wave begins at, and count is the most stones it adds
     * before spawnWave applies the cap.
     */
    public static class Wave {
        public int time;
        private int count;

        public Wave(int time, int count) {
            this.time = time;
            this.count = count;
        }
    }

    /**
     * Ticks until wave t starts, negative once it has passed; at tick 1000 the 3600 wave gives
     * 2600 and the 0 wave gives -1000. StoneSpawnerKey hands this to ListIndexFinder.findBoundary.
     */
    int remainingTime(Wave t) {
        return t.time - this.game.tickCount;
    }

    /**
     * Listed in ascending time, 3600 ticks apart, so remainingTime decreases along the list.
     */
    private static ArrayList<Wave> waves = new ArrayList<>();

    static {
        waves.add(new Wave(0, 5));
        waves.add(new Wave(3600, 10));
        waves.add(new Wave(7200, 15));
        waves.add(new Wave(10800, 20));
        waves.add(new Wave(14400, 20));
        waves.add(new Wave(18000, 20));

    }

    /**
     * Every live stone in any phase, keyed by its id; exploding stones stay here until
     * updateStones removes them.
     */
    protected SparseArray<IdleTween> stones = new SparseArray<>();
    /**
     * Stones counted against the cap of 20: raised in spawnWave and lowered in onPair, so
     * exploding stones stop counting while they are still in stones.
     */
    protected int stoneCount = 0;
    private Rect2 position = new Rect2(); // spawn area: world bounds inset by 0.1

    private final int[] appearFrames = {
            R.drawable.agame_stone_appear_00, R.drawable.agame_stone_appear_01,
            R.drawable.agame_stone_appear_02, R.drawable.agame_stone_appear_03,
            R.drawable.agame_stone_appear_04, R.drawable.agame_stone_appear_05,
            R.drawable.agame_stone_appear_06, R.drawable.agame_stone_appear_07,
            R.drawable.agame_stone_appear_08, R.drawable.agame_stone_appear_09
    };
    private final int staticFrame = R.drawable.agame_stone_static;
    private final int[] exploreFrames = {
            R.drawable.agame_stone_explore_1, R.drawable.agame_stone_explore_2,
            R.drawable.agame_stone_explore_3, R.drawable.agame_stone_explore_4,
            R.drawable.agame_stone_explore_5, R.drawable.agame_stone_explore_6,
            R.drawable.agame_stone_explore_7, R.drawable.agame_stone_explore_8,
            R.drawable.agame_stone_explore_9, R.drawable.agame_stone_explore_10,
            R.drawable.agame_stone_explore_11, R.drawable.agame_stone_explore_12,
            R.drawable.agame_stone_explore_13, R.drawable.agame_stone_explore_14,
            R.drawable.agame_stone_explore_15, R.drawable.agame_stone_explore_16,
            R.drawable.agame_stone_explore_17
    };
    /**
     * Filled in the constructor, index for index with the matching frame arrays.
     */
    private int[] exploreTextures = new int[exploreFrames.length];
    private int[] appearTextures = new int[appearFrames.length];
    private int staticTexture;

    /**
     * Latch behind hasStones; cleared only by reset.
     */
    private boolean started = false;

    public StoneSpawner(GameLogic game) {
        super(game);

        // Each drawable is resolved to a texture id once here, so the draw passes only pass ids.
        for (int i = 0; i < appearTextures.length; i++) {
            this.appearTextures[i] = TextureHelper.getGlTextureIdFromRes(appearFrames[i]);
        }

        this.staticTexture = TextureHelper.getGlTextureIdFromRes(R.drawable.agame_stone_static);

        for (int i = 0; i < exploreTextures.length; i++) {
            this.exploreTextures[i] = TextureHelper.getGlTextureIdFromRes(exploreFrames[i]);
        }

        // Copying first means the inset changes only this layer's rect, not
        // GameConfig.worldBounds.
        GameConfig.worldBounds.copyTo(position);
        position.inset(0.1, 0.1);
    }

    /**
     * Each appearing stone gets its own quad and draw call because each may show a different
     * frame; the quad is 1.4 times the stone's scale. Frame k is elapsed/duration times 10,
     * clamped: elapsed 15 of 30 gives frame 5, and elapsed 30 gives 10, clamped to 9.
     */
    private void drawAppearing() {
        this.game.gridMesh.setQuadCount(1);
        final float[] vertexBuffer = this.game.gridMesh.getVertices();
        double elapsedRatio;
        int k;
        for (int i = 0; i < stones.size(); i++) {
            IdleTween stone = stones.valueAt(i);
            if (stone.kind == 1) { //APPEAR
                if (!isCulled(stone.posX, stone.posY, stone.scale * 1.4)) {
                    elapsedRatio = stone.elapsed * 1.0 / stone.duration;
                    k = GeometryUtils.clampInt((int) (elapsedRatio * this.appearTextures.length), 0, this.appearTextures.length - 1);
                    VertexBuilder.fillRect(vertexBuffer, 0, stone.posX, stone.posY, stone.scale * 1.4, stone.scale * 1.4, 0);
                    this.game.gridMesh.flushVertices();
                    this.game.gridMesh.prepareDraw();
                    this.game.gridMesh.drawTexture(appearTextures[k]);
                }
            }
        }
    }

    /**
     * Batches all static stones into one buffer and one draw with the shared static texture. The
     * quad count is first set to stones.size(), the most that can be written, then cut to the c
     * quads filled; each quad takes 12 floats, hence offset += 12.
     */
    private void drawStatic() {
        this.game.gridMesh.setQuadCount(stones.size());
        final float[] vertexBuffer = this.game.gridMesh.getVertices();

        int c = 0;
        int offset = 0;
        for (int i = 0; i < stones.size(); i++) {
            IdleTween stone = stones.valueAt(i);
            if (stone.kind == 2) { //STATIC
                if (!isCulled(stone.posX, stone.posY, stone.scale)) {
                    VertexBuilder.fillRect(vertexBuffer, offset, stone.posX, stone.posY, stone.scale, stone.scale, 0);
                    c++;
                    offset += 12;

                }
            }
        }

        if (c > 0) {
            this.game.gridMesh.setQuadCount(c);
            this.game.gridMesh.flushVertices();
            this.game.gridMesh.prepareDraw();
            this.game.gridMesh.drawTexture(staticTexture);
        }
    }

    /**
     * Same per-stone pattern as drawAppearing, at 1.6 times scale over 17 frames: elapsed 15 of 30
     * gives 8.5, truncated to frame 8.
     */
    private void drawExploring() {
        this.game.gridMesh.setQuadCount(1);
        final float[] vertexBuffer = this.game.gridMesh.getVertices();
        double elapsedRatio;
        int k;
        for (int i = 0; i < stones.size(); i++) {
            IdleTween stone = stones.valueAt(i);
            if (stone.kind == 3) { //EXPLORE
                if (!isCulled(stone.posX, stone.posY, stone.scale * 1.6)) {
                    VertexBuilder.fillRect(vertexBuffer, 0, stone.posX, stone.posY, stone.scale * 1.6, stone.scale * 1.6, 0);
                    elapsedRatio = stone.elapsed * 1.0 / stone.duration;
                    k = GeometryUtils.clampInt((int) (elapsedRatio * this.exploreTextures.length), 0, this.exploreTextures.length - 1);
                    this.game.gridMesh.flushVertices();
                    this.game.gridMesh.prepareDraw();
                    this.game.gridMesh.drawTexture(exploreTextures[k]);
                }
            }
        }
    }

    /**
     * Only b is used, cast to IdleTween, so b must be the stone. It goes to the trail renderer and
     * switches to the 30-tick explode phase, with its matrix at 1.6 times scale, the size
     * drawExploring uses. Lowering stoneCount here frees room for the next wave at once.
     */
    @Override
    public void onPair(IndexedEntity a, IndexedEntity b) {
        IdleTween stone = (IdleTween) b;
        this.game.trailRenderer.add(stone);
        stone.kind = 3;
        stone.setDuration(30);
        stone.updateMatrix(stone.scale * 1.6);
        stoneCount--;
    }

    /**
     * Order sets the layering: explosions are drawn last, over static and appearing stones.
     */
    @Override
    protected void draw() {
        drawAppearing();
        drawStatic();
        drawExploring();
    }

    @Override
    protected <T extends Sprite> T createItem() {
        return (T) new IdleTween();
    }

    /**
     * Returns true on only one call: the first after construction or reset that finds any stone.
     * Later calls return false until reset clears started.
     */
    public boolean hasStones() {
        if (!started) {
            started = stones.size() > 0;
            if (started) {
                return true;
            }
        }
        return false;
    }

    /**
     * True at ticks 1, 3601, 7201 and so on, one tick after each wave's time.
     */
    public boolean isWaveTime() {
        return this.game.tickCount % 3600 == 1;
    }

    /**
     * The wave comes from ListIndexFinder.findBoundary over each wave's remainingTime. The count
     * is capped so counted stones stay at most 20: with 17 counted and a wave of 10, only 3 are
     * added.
     */
    public void spawnWave() {
        int idx = ListIndexFinder.findBoundary(waves, StoneSpawnerKey.create(this));
        Wave wave = waves.get(idx);

        int count = Math.min(wave.count, 20 - this.stoneCount);
        for (int i = 0; i < count; i++) {
            IdleTween stone = (IdleTween) this.obtain();

            stone.posX = position.randomX();
            stone.posY = position.randomY();
            // Every new stone starts in the appear phase (kind 1) for 30 ticks at scale 0.1.
            stone.scale = 0.1;
            stone.slot = 32;
            stone.pairListener = this;
            stone.kind = 1;
            stone.setDuration(30);
            stone.updateMortonCode();
            stones.put(stone.id, stone);
        }
        stoneCount += count;
    }

    /**
     * Advances every stone by one tick. An appearing stone past its duration becomes static,
     * restarts elapsed and is inserted into mapData; static stones only count ticks here.
     */
    public void updateStones() {
        for (int i = 0; i < stones.size(); i++) {
            IdleTween stone = stones.valueAt(i);

            stone.elapsed++;

            if (stone.kind == 1) { //APPEAR
                if (stone.elapsed > stone.duration) {
                    stone.kind = 2;
                    stone.elapsed = 0;
                    this.game.mapData.insert(stone);
                }
            } else if (stone.kind == 3) { //EXPLORE
                if (stone.elapsed > stone.duration) {
                    // Removing at i shifts the later entries down, so i-- keeps the next stone
                    // from being skipped. An exploding stone leaves once elapsed reaches 31 of 30.
                    this.stones.removeAt(i);
                    this.recycle(stone);
                    i--;
                }
            }
        }
    }

    /**
     * Drops all stones and resets the cap counter and the hasStones latch.
     */
    public void reset() {
        this.stones.clear();
        stoneCount = 0;
        started = false;
    }
}
