/*
 * Keeps a field of collectible orbs: the constructor loads the eight ocean textures and spawns 450
 * orbs, each scattered at random, kept in a SparseArray by id and inserted into the game map. When
 * the map pairs an orb with another entity, onPair turns it into a moving orb aimed at that entity
 * and spawns a replacement. Each draw call fills the sprite batch with resting and moving orbs,
 * skips culled ones, and recycles moving orbs whose time has run out.
 */
package com.talvavia.snake.agame.game.effect;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.LinearTween;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.agame.game.util.GeometryUtils;
import com.talvavia.snake.agame.game.util.SharedRandom;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;

import java.util.ArrayList;

/**
 * 豆子层管理
 */
public class OrbLayer extends BaseEffectLayer implements IndexedEntity.PairListener {
    private final int[] oceanTextureRes = new int[]{
            R.drawable.node_oceans_1, R.drawable.node_oceans_2, R.drawable.node_oceans_3, R.drawable.node_oceans_4, R.drawable.node_oceans_5,
            R.drawable.node_oceans_6, R.drawable.node_oceans_7, R.drawable.node_oceans_8
    };

    /**
     * GL texture ids at the same indices as oceanTextureRes, filled in the constructor.
     */
    private int[] textureIds = new int[oceanTextureRes.length];
    private SparseArray<LinearTween> orbs;
    private int spawnCount;
    /**
     * Reused every frame to collect moving orbs whose time has run out.
     */
    private ArrayList<LinearTween> expiredOrbs;

    public OrbLayer(GameLogic game) {
        super(game);

        this.orbs = new SparseArray<>();
        this.spawnCount = 0;
        this.expiredOrbs = new ArrayList<>();

        for(int i = 0; i < textureIds.length; i++) {
            textureIds[i] = TextureHelper.getGlTextureIdFromRes(oceanTextureRes[i]);
        }

        for(int i = 0; i < 450; i++) {
            spawnOrb();
        }
    }

    @Override
    public void onPair(IndexedEntity collider, IndexedEntity other) {
        // the paired orb flies towards the entity that touched it
        final LinearTween orb = (LinearTween) other;

        // Kind 2 makes draw advance this orb's timer and rebuild its rectangle each frame instead
        // of using the cached transform.
        orb.kind = 2;
        orb.spreadBits(10);
        orb.setTargetPosition(collider.posX, collider.posY);

        // Each orb taken this way is matched by a newly spawned resting orb.
        spawnOrb();
    }

    @Override
    protected void draw() {
        // Sized for every orb before the buffer is fetched, since at most one 12-float rectangle
        // per orb is written; the count is lowered to objCount before drawing.
        game.spriteBatch.setCount(orbs.size());
        final float[] vtx = game.spriteBatch.getVertexBuffer();
        int baseVtx = 0;

        if (!expiredOrbs.isEmpty())
            expiredOrbs.clear();

        int objCount = 0;
        for (int i = 0; i < orbs.size(); i++) {
            final LinearTween orb = orbs.valueAt(i);

            if (orb.kind == 1) {
                final double size = orb.scale * 2.5;

                if (isCulled(orb.posX, orb.posY, size))
                    continue;

                // Resting orbs reuse the transform built once by updateMatrix at spawn.
                for (int ti = 0; ti < 12; ti++)
                    vtx[baseVtx + ti] = orb.transform[ti];

                baseVtx += 12;
                objCount += 1;

            } else if (orb.kind == 2) {
                orb.elapsed += 1;

                // The timer counts draw calls, so with duration 30 the orb is drawn for 30 frames
                // and expires on the 31st.
                if (orb.elapsed > orb.duration) {
                    expiredOrbs.add(orb);
                    continue;
                }

                final double x = orb.currentX();
                final double y = orb.currentY();
                final double size = orb.scale * 2.5;

                if (isCulled(x, y, size))
                    continue;

                VertexBuilder.fillRect(vtx, baseVtx, x, y, size, size, (float) orb.angle2);
                baseVtx += 12;
                objCount += 1;
            }
        }

        // Removal waits until after the loop because removing from the SparseArray while walking
        // it by index would shift later entries and skip some.
        if (!expiredOrbs.isEmpty()) {
            for (int i = 0; i < expiredOrbs.size(); i++) {
                final LinearTween expiredOrb = expiredOrbs.get(i);

                orbs.remove(expiredOrb.id);
                recycle(expiredOrb);
            }
        }

        if (objCount > 0) {
            game.spriteBatch.setCount(objCount);
            game.spriteBatch.commitVertices();
            game.spriteBatch.bindProgram();
            game.spriteBatch.drawTextures(textureIds);
        }
    }

    @Override
    protected <T extends Sprite> T createItem() {
        return (T) new LinearTween();
    }

    /**
     * Every orb goes back to the pool before the map is cleared, then a fresh set of 450 is
     * spawned.
     */
    public void reset() {
        for (int i = 0; i < orbs.size(); i++)
            recycle(orbs.valueAt(i));
        orbs.clear();

        for(int i = 0; i < 450; i++)
            spawnOrb();
    }

    public void spawnOrb() {
        final LinearTween orb = (LinearTween) obtain();

        // Gives a value in [-4, 4), which the clamp below narrows to plus or minus 3.985.
        orb.posX = SharedRandom.random.nextDouble() * 8.0 - 4.0;
        orb.posY = SharedRandom.random.nextDouble() * 8.0 - 4.0;
        orb.scale = 0.015;

        orb.posX = GeometryUtils.clamp(orb.posX, -3.985, 3.985);
        orb.posY = GeometryUtils.clamp(orb.posY, -3.985, 3.985);

        // Cycles through 0 to 7, so with spawnCount 8 the ninth orb wraps back to 0.
        orb.angle2 = (spawnCount++) % textureIds.length;
        orb.slot = 2;
        orb.pairListener = this;
        orb.updateMortonCode();
        orb.updateMatrix(0.0375);

        orbs.put(orb.id, orb);
        game.mapData.insert(orb);
    }

}
