/*
 * Spawns and draws particle bursts left where a snake dies, grouped by kill style. spawnParticles
 * scatters particles over the dead snake's body and inserts them into game.mapData, with this
 * class as pair listener. When the map pairs a particle with another entity, onPair turns it into
 * a kind 2 particle flying to that entity's owner's head. updateParticles ages only flying
 * particles and recycles each one after its duration, and draw batches each style group into one
 * gridMesh draw. A group and its textures are built once per style and kept afterwards.
 */
package com.talvavia.snake.agame.game.effect;

import android.util.SparseArray;

import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.RenderedEntity;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.agame.game.entity.ValueTween;
import com.talvavia.snake.agame.game.util.GeometryUtils;
import com.talvavia.snake.agame.game.util.SharedRandom;
import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureContacts;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.online.main.trail.KillStyleHelper;

import java.util.ArrayList;

public class KillEffect extends BaseEffectLayer implements IndexedEntity.PairListener {
    /**
     * Per-style state: the style's frame texture rule plus its live particles keyed by tween id.
     */
    private class KillStyleGroup {
        public FrameRuleTexture rule;
        public SparseArray<ValueTween> particles;
        public int styleId;
    }

    private SparseArray<KillStyleGroup> groups;

    public KillEffect(GameLogic game) {
        super(game);

        this.groups = new SparseArray<>();
    }

    public void spawnParticles(Snake snake, int killStyle) {
        // Style 0 spawns nothing.
        if (killStyle == 0) {
            return;
        }

        // Looks up the group or builds it lazily, loading the style's config and textures only on
        // the first death with that style.
        KillStyleGroup group = this.groups.get(killStyle, null);
        if (group == null) {
            group = new KillStyleGroup();

            KillStyleGameConfig killConfig = KillStyleHelper.getKillStyleConfig(killStyle);
            group.rule = new FrameRuleTexture(
                    killConfig.getKs_turn_time(),
                    killConfig.getRules(),
                    killConfig.getKsTextures(),
                    TextureContacts.Extra.default_kill_effect_id);
            group.particles = new SparseArray<>();
            group.styleId = killStyle;
            this.groups.put(group.styleId, group);
        }

        // One particle per body unit. segments must be non-empty whenever unitCount is positive,
        // because nextInt rejects a bound of zero.
        int count = snake.movement.unitCount();

        ArrayList<RenderedEntity> bodyParts = snake.movement.segments;
        for (int i = 0; i < count; i++) {
            // Segments are picked at random with repetition, so some segments may get several
            // particles and others none.
            RenderedEntity overlapped = bodyParts.get(
                    SharedRandom.random.nextInt(bodyParts.size()));

            double posX = overlapped.posX;
            double offsetX = SharedRandom.random.nextDouble() - 0.5;
            // Jitter is (nextDouble - 0.5) * 0.04, at most 0.02 either way. The result is then
            // clamped into [-4, 4] on both axes.
            posX += offsetX * 0.04;
            double posY = overlapped.posY;
            double offsetY = SharedRandom.random.nextDouble() - 0.5;
            posY += offsetY * 0.04;
            posX = GeometryUtils.clamp(posX, -4.0, 4.0);
            posY = GeometryUtils.clamp(posY, -4.0, 4.0);

            ValueTween tween = this.<ValueTween>obtain();
            tween.posX = posX;
            tween.posY = posY;
            // Particles are 1.5 segment spacings across, so a thicker snake leaves larger
            // particles.
            tween.scale = snake.movement.segmentSpacing * 1.5;
            tween.slot = 16;
            // Refreshed after posX and posY are final and before the tween is inserted into
            // mapData.
            tween.updateMortonCode();
            tween.pairListener = this;
            tween.level = killStyle;
            tween.value = 3.0;

            group.particles.put(tween.id, tween);

            // Registering in the spatial map lets a later pairing reach onPair.
            this.game.mapData.insert(tween);
        }
    }

    @Override
    public void onPair(final IndexedEntity con, final IndexedEntity tar) {
        // tar is the particle and con is what touched it; con's owner's head at this moment
        // becomes the flight target.
        ValueTween uniform = (ValueTween) tar;
        uniform.kind = 2;
        Sprite begin = con.owner.movement.head();
        uniform.spreadBits(10);
        uniform.setTargetPosition(begin.posX, begin.posY);
        uniform.setZ(1.0, 0.3);
    }

    @Override
    protected void draw() {
        for (int i = 0; i < this.groups.size(); i++) {
            KillStyleGroup group = this.groups.valueAt(i);
            this.game.gridMesh.allocate(group.particles.size());
            float[] vertices = this.game.gridMesh.vertices();
            int vertexCount = 0;
            int pos = 0;
            // Only kind 1 particles (resting, drawn at posX/posY) and kind 2 particles (flying,
            // drawn at their interpolated position and scaled by currentZ) are written. Each quad
            // advances pos by 12 floats: two triangles of three 2D vertices.
            for (int j = 0; j < group.particles.size(); j++) {
                ValueTween tween = group.particles.valueAt(j);

                if (tween.kind == 1) {
                    VertexBuilder.fillRect(vertices,
                            pos,
                            tween.posX, tween.posY,
                            tween.scale, tween.scale,
                            1.0f);
                    pos += 2 * 3 * 2;
                    vertexCount++;
                } else if (tween.kind == 2) {
                    double z = tween.currentZ();
                    double size = tween.scale * z;
                    VertexBuilder.fillRect(vertices,
                            pos,
                            tween.currentX(), tween.currentY(),
                            size, size,
                            1.0f);
                    pos += 2 * 3 * 2;
                    vertexCount++;
                }
            }

            // Groups with nothing drawable are skipped; otherwise the mesh is trimmed to the quads
            // actually filled before drawing.
            if (vertexCount <= 0) {
                continue;
            }

            this.game.gridMesh.allocate(vertexCount);
            this.game.gridMesh.begin();
            this.game.gridMesh.end();
            game.gridMesh.allocate(group.rule.getFrameTextures()[0]);
        }
    }

    @Override
    protected <T extends Sprite> T obtain() {
        return (T) new ValueTween();
    }

    /**
     * Empties every group but keeps the groups and their loaded textures for reuse.
     */
    public void clearParticles() {
        for (int i = 0; i < this.groups.size(); i++) {
            KillStyleGroup group = this.groups.valueAt(i);
            group.particles.clear();
        }
    }

    public void updateParticles() {
        for (int i = 0; i < this.groups.size(); i++) {
            KillStyleGroup group = this.groups.valueAt(i);

            for (int j = 0; j < group.particles.size(); j++) {
                ValueTween tween = group.particles.valueAt(j);
                // Resting particles never age; they stay until paired or cleared.
                if (tween.kind != 2) {
                    continue;
                }

                tween.elapsed += 1;

                // removeAt shifts later entries down, so j-- revisits the same slot.
                if (tween.elapsed > tween.duration) {
                    group.particles.removeAt(j);
                    recycle(tween);
                    j--;
                }
            }
        }
    }
}
