/*
 * Draws an animated overlay just behind the head of each living snake whose skill is active.
 * syncSprites keeps spriteMap, keyed by snake instanceId, in step with the world: it creates a
 * sprite for each snake that newly qualifies and recycles sprites whose snake no longer qualifies.
 * On each render, draw reads the map and emits one textured, rotated quad per sprite through the
 * shared foodMesh. draw shows whatever the last syncSprites call left in the map.
 */
package com.talvavia.snake.agame.game.effect;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.RenderedEntity;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.agame.game.entity.Tween;
import com.talvavia.snake.agame.game.util.GeometryUtils;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.skinrender.SkinRenderer;
import com.talvavia.snake.game.source.texture.TextureHelper;

public class InvincibleEffect extends BaseEffectLayer {
    /**
     * Twenty animation frames played in order by draw; frameTextureIds holds the matching texture
     * id at the same index.
     */
    private final int[] frameResIds = new int[] {
            R.drawable.agame_invincible_anim_01,
            R.drawable.agame_invincible_anim_02,
            R.drawable.agame_invincible_anim_03,
            R.drawable.agame_invincible_anim_04,
            R.drawable.agame_invincible_anim_05,
            R.drawable.agame_invincible_anim_06,
            R.drawable.agame_invincible_anim_07,
            R.drawable.agame_invincible_anim_08,
            R.drawable.agame_invincible_anim_09,
            R.drawable.agame_invincible_anim_10,
            R.drawable.agame_invincible_anim_11,
            R.drawable.agame_invincible_anim_12,
            R.drawable.agame_invincible_anim_13,
            R.drawable.agame_invincible_anim_14,
            R.drawable.agame_invincible_anim_15,
            R.drawable.agame_invincible_anim_16,
            R.drawable.agame_invincible_anim_17,
            R.drawable.agame_invincible_anim_18,
            R.drawable.agame_invincible_anim_19,
            R.drawable.agame_invincible_anim_20,
    };
    private int[] frameTextureIds = new int[frameResIds.length];

    /**
     * One sprite per snake, keyed by instanceId, so a snake never gets two overlays.
     */
    private SparseArray<InvincibleSprite> spriteMap;

    public InvincibleEffect(GameLogic game) {
        super(game);

        this.spriteMap = new SparseArray<>();

        // Resolves every frame texture up front so draw only has to index the array.
        for (int i = 0; i < this.frameTextureIds.length; i++) {
            this.frameTextureIds[i] = TextureHelper.getGlTextureIdFromRes(this.frameResIds[i]);
        }
    }

    @Override
    protected void draw() {
        // The mesh is sized for all sprites, but each loop pass fills only the quad at offset 0
        // and submits it before the next sprite overwrites it.
        game.foodMesh.allocate(this.spriteMap.size());
        float[] vertices = this.game.foodMesh.vertices();
        for (int i = 0; i < this.spriteMap.size(); i++) {
            InvincibleSprite data = this.spriteMap.valueAt(i);

            RenderedEntity position = data.owner.movement.head();
            SkinRenderer canvas = data.owner.canvas;
            double radius = data.owner.movement.segmentSpacing;
            double sign_x = position.posX;
            double sign_y = position.posY;
            // 2.0 * radius * 0.5 equals radius, so the overlay is pushed back from the head,
            // against its heading, by one segment spacing plus the skin's scale term.
            double len = 2.0 * radius * 0.5 + canvas.computeScale(radius);
            double angle = position.angle;
            sign_x -= len * Math.cos(angle);
            sign_y -= len * Math.sin(angle);
            // Each texture is held for three renders, so the 20-frame loop repeats every 60
            // renders; for example, renderCount 65 gives 21 % 20, which is frame 1.
            int frame = (game.renderCount / 3) % this.frameTextureIds.length;
            double alpha = 0.99;
            // pulse the alpha during the last 120 frames of the skill
            if (data.owner.skill.frames < 120) {
                // Worked values: 115 remaining frames gives progress 0.0417, phase 0.5π and alpha
                // 0.7; 60 gives phase 6π and alpha 1.0, which is clamped to 0.99. The 12π factor
                // makes six full pulses between 0.4 and 1.0 across the window.
                alpha = 1.0 - (double) (data.owner.skill.frames) * 1.0 / 120.0;
                alpha = alpha * 2.0 * 6.0 * Math.PI;
                alpha = 0.3 * Math.cos(alpha) + 0.7;
                alpha = GeometryUtils.clamp(alpha, 0.0, 0.99);
            }

            double[] skinSize = canvas.computeOffsets(radius);
            double width = radius * 1.3;
            double height = width;
            // Skin offsets enlarge both sides, and the fixed factor then shrinks only the width.
            width += skinSize[0];
            width *= 0.9528301886792453;
            height += skinSize[1];
            VertexBuilder.fillRotatedBar(vertices, 0,
                    sign_x, sign_y,
                    width, height,
                    angle,
                    (float) alpha);

            this.game.foodMesh.begin();
            this.game.foodMesh.end();
            this.game.foodMesh.bindTexture(this.frameTextureIds[frame]);
        }
    }

    @Override
    protected <T extends Sprite> T obtain() {
        return (T) new InvincibleSprite();
    }

    public class InvincibleSprite extends Tween {
        /**
         * Used as a stale flag by syncSprites: true means no qualifying snake claimed this sprite
         * during the current scan.
         */
        boolean active = false;

        @Override
        public void reset() {
            super.reset();
            active = false;
        }
    }

    /**
     * Empties the map, so draw emits nothing until syncSprites adds sprites again.
     */
    public void clearSprites() {
        this.spriteMap.clear();
    }

    public void syncSprites() {
        // flag every sprite; the ones still flagged after the scan are removed
        for (int i = 0; i < this.spriteMap.size(); i++) {
            InvincibleSprite data = this.spriteMap.valueAt(i);
            data.active = true;
        }

        // Only living snakes with an active skill keep or gain a sprite. An existing sprite is
        // just unflagged, and a missing one is created already unflagged.
        int count = this.game.world.entities.size();
        for (int i = 0; i < count; i++) {
            Snake snake = this.game.world.entities.get(i);

            if (!snake.state.alive) {
                continue;
            }

            if (!snake.skill.isActive()) {
                continue;
            }

            InvincibleSprite data = this.spriteMap.get(snake.instanceId);
            if (data != null) {
                data.active = false;
                continue;
            }

            data = this.<InvincibleSprite>obtain();
            data.owner = snake;
            data.active = false;

            this.spriteMap.put(snake.instanceId, data);
        }

        // Anything still flagged belongs to a snake that died, lost its skill or left the world.
        // Removing an entry shifts later entries down, so i-- keeps the next one from being
        // skipped.
        for (int i = 0; i < this.spriteMap.size(); i++) {
            InvincibleSprite data = this.spriteMap.valueAt(i);
            if (data.active) {
                this.spriteMap.removeAt(i);
                recycle(data);
                i--;
            }
        }
    }
}
