/*
 * Places timed ice and marsh patches in the background layer. Each spawnTerrain call finds the
 * current wave through ListIndexFinder and remainingTime, then creates pooled PairTween patches,
 * as many as GameConfig.getTickRate gives. Each patch gets a random size, position, start delay
 * and a type drawn from the wave's weights. updateTerrains ages every patch once per tick,
 * inserting it into mapData when it goes live and removing it from mapData, the map and the pool
 * when its time ends. draw batches live patches into backgroundMesh in one call. The terrains map
 * is the state these methods share.
 */
package com.talvavia.snake.agame.game.effect;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.GameConfig;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.entity.PairTween;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.agame.game.collision.Rect2;
import com.talvavia.snake.agame.game.util.ListIndexFinder;
import com.talvavia.snake.agame.game.util.SharedRandom;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;

import java.util.ArrayList;

/**
 * Spawns ice and marsh terrain patches in waves. Each patch is registered with
 * the map data on its first tick and removed once its duration has passed.
 */
public class TerrainSpawner extends BaseEffectLayer {

    /**
     * iceWeight and marshWeight are relative odds, not shares that must add to 100: 80 and 20 give
     * ice a 0.8 chance.
     */
    public static class Wave {
        public int time;
        public double iceWeight;
        public double marshWeight;

        public Wave(int time, double iceWeight, double marshWeight) {
            this.time = time;
            this.iceWeight = iceWeight;
            this.marshWeight = marshWeight;
        }
    }

    /**
     * Ticks until wave t starts, negative once passed; TerrainSpawnerKey hands this to
     * ListIndexFinder.findBoundary.
     */
    int remainingTime(Wave t) {
        return t.time - this.game.tickCount;
    }

    private static ArrayList<Wave> waves = new ArrayList<>();


    static {
        // The first four waves have both weights zero, so spawnTerrain adds nothing while one of
        // them is selected.
        waves.add(new Wave(0, 0.0, 0.0));
        waves.add(new Wave(3600, 0.0, 0.0));
        waves.add(new Wave(7200, 0.0, 0.0));
        waves.add(new Wave(10800, 0.0, 0.0));
        waves.add(new Wave(14400, 100.0, 0.0));
        waves.add(new Wave(18000, 80.0, 20.0));
        waves.add(new Wave(21600, 50.0, 50.0));
        waves.add(new Wave(25200, 50.0, 50.0));
        waves.add(new Wave(28800, 50.0, 50.0));
        waves.add(new Wave(32400, 50.0, 50.0));
        waves.add(new Wave(36000, 50.0, 50.0));
    }

    private int[] textureIds = {R.drawable.agame_terrain_ice_4x4, R.drawable.agame_terrain_marsh_4x4};
    /**
     * Stored in each patch's pairCount.
     */
    private final int iceType = 1; //ICE
    private final int marshType = 2; //MARSH
    private int[] textureHandles = new int[textureIds.length];

    /**
     * Patches keyed by id, including ones still waiting out their start delay.
     */
    private SparseArray<PairTween> terrains = new SparseArray<>();
    private Rect2 position = new Rect2(); // scratch rect for each patch's spawn area

    public TerrainSpawner(GameLogic game) {
        super(game);

        for (int i = 0; i < textureHandles.length; i++) {
            this.textureHandles[i] = TextureHelper.getGlTextureIdFromRes(textureIds[i]);
        }
    }

    @Override
    protected void draw() {
        // Sized for every patch, then cut to the c quads filled. Culling uses the larger side.
        this.game.backgroundMesh.setQuadCount(terrains.size());
        final float[] vertexBuffer = this.game.backgroundMesh.getVertices();

        int c = 0;
        int offset = 0;
        for (int i = 0; i < terrains.size(); i++) {
            PairTween terrain = terrains.valueAt(i);

            if (!isCulled(terrain.posX, terrain.posY, Math.max(terrain.valueA, terrain.valueB))) {
                // Patches with elapsed at or below 0 are still in their start delay and are not
                // drawn.
                if (terrain.elapsed > 0) {
                    // angle2 (1.0 ice, 2.0 marsh) goes in as fillRect's last argument, where the
                    // stone layer passes 0.
                    VertexBuilder.fillRect(vertexBuffer, offset, terrain.posX, terrain.posY, terrain.valueA, terrain.valueB, (float) terrain.angle2);
                    c++;
                    offset += 12;
                }
            }
        }

        if (c > 0) {
            this.game.backgroundMesh.setQuadCount(c);
            this.game.backgroundMesh.flushVertices();
            this.game.backgroundMesh.prepareDraw();
            // One call draws all quads, with both handles passed in textureIds order.
            this.game.backgroundMesh.drawTextures(textureHandles);
        }
    }

    @Override
    protected <T extends Sprite> T createItem() {
        return (T) new PairTween();
    }

    public void clearTerrains() {
        this.terrains.clear();
    }

    public boolean isWaveTime() {
        return false;
    }

    public void spawnTerrain() {
        int idx = ListIndexFinder.findBoundary(waves, TerrainSpawnerKey.create(this));
        Wave wave = waves.get(idx);

        // A wave with both weights zero spawns nothing; this return also keeps totalWeight below
        // from being zero.
        if (wave.iceWeight == 0 && wave.marshWeight == 0) return;

        int terrainCount = GameConfig.getTickRate(this.game.tickCount);
        for (int i = 0; i < terrainCount; i++) {
            double posX, posY;
            // Each side lies in [0.25, 0.5).
            double valueA = (0.25 + (SharedRandom.random.nextDouble() * 0.25)) * 1.0;
            double valueB = (0.25 + (SharedRandom.random.nextDouble() * 0.25)) * 1.0;

            // Rebuilt from worldBounds for every patch and inset by that patch's own sizes, so
            // larger patches spawn farther from the edges.
            GameConfig.worldBounds.copyTo(position);
            position.inset(valueA, valueB);
            posX = position.randomX();
            posY = position.randomY();

            PairTween terrain = (PairTween) obtain();
            terrain.posX = posX;
            terrain.posY = posY;
            terrain.scale = Math.max(valueA, valueB);
            terrain.valueA = valueA;
            terrain.valueB = valueB;

            // Start delay of 0 to 299 ticks: with elapsed -120, the 121st update makes it 1 and
            // the patch goes live. It is removed once elapsed passes 3300.
            terrain.elapsed = -SharedRandom.random.nextInt(300);
            terrain.duration = 3300;

            terrain.slot = 512;
            terrain.updateMortonCode();

            double totalWeight = wave.iceWeight + wave.marshWeight;
            // With weights 80 and 20, a draw at or below 0.8 gives ice, otherwise marsh.
            if (SharedRandom.random.nextDouble() <= (wave.iceWeight / totalWeight)) {
                terrain.pairCount = iceType;
                terrain.angle2 = 1.0;
            } else {
                terrain.pairCount = marshType;
                terrain.angle2 = 2.0;
            }
            terrains.put(terrain.id, terrain);
        }
    }

    public void updateTerrains() {
        for (int i = 0; i < terrains.size(); i++) {
            PairTween terrain = terrains.valueAt(i);
            terrain.elapsed++;

            // elapsed equals 1 on exactly one update, so each patch is inserted once; a zero delay
            // makes that the first update.
            if (terrain.elapsed == 1) {
                game.mapData.insert(terrain);
            }

            // The patch leaves mapData before it is recycled, and i-- revisits the slot the next
            // patch shifts into.
            if (terrain.elapsed > terrain.duration) {
                this.game.mapData.remove(terrain);
                this.terrains.removeAt(i);
                this.recycle(terrain);
                i--;
            }
        }
    }
}
