/*
 * Shows an icon beside each visible snake whose steering is hunting, keeping one pooled HoldTween
 * per snake. update() must run before draw() each frame. It marks every icon as held, clears the
 * mark for each snake that still qualifies (creating icons for new ones), drops and recycles icons
 * still marked, then places the survivors near each snake's head. draw() writes a quad for each
 * icon that is not culled into the shared grid mesh and submits the batch with the icon texture.
 */
package com.talvavia.snake.agame.game.effect;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.HoldTween;
import com.talvavia.snake.agame.game.entity.RenderedEntity;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;

public class AngerIconEffect extends BaseEffectLayer {

    private int iconResId = R.drawable.agame_snake_anger_icon;
    /**
     * Keyed by snake instanceId so a snake never gets two icons; each tween's holding flag marks
     * "not seen this frame" during update().
     */
    private SparseArray<HoldTween> icons = new SparseArray<>();
    private int iconTextureId;

    public AngerIconEffect(GameLogic game) {
        super(game);
        iconTextureId = TextureHelper.getGlTextureIdFromRes(iconResId);
    }

    @Override
    protected void draw() {
        int numSprites = icons.size();
        // Room is reserved for every icon, so culled ones just leave unused space.
        game.gridMesh.allocate(numSprites);

        float[] vb = game.gridMesh.vertexBuffer();
        int vbPos = 0;
        int spriteCount = 0;
        float depth = 0f;
        for (int k = 0; k < icons.size(); k++) {
            HoldTween tween = icons.valueAt(k);
            if (isCulled(tween)) {
                continue;
            }

            VertexBuilder.fillRect(vb, vbPos, tween.posX, tween.posY, tween.scale, tween.scale, depth);
            // Each quad takes 12 floats, so the next one starts 12 further in.
            vbPos += 12;
            spriteCount++;
        }
        if (spriteCount > 0) {
            game.gridMesh.setCount(spriteCount);
            game.gridMesh.begin();
            game.gridMesh.flush();
            game.gridMesh.bindTexture(iconTextureId);
        }
    }

    @Override
    protected <T extends Sprite> T createItem() {
        return (T) new HoldTween();
    }

    public void update() {
        // Mark everything stale first; snakes still hunting clear the mark in the next loop.
        for (int i = 0; i < icons.size(); i++) {
            HoldTween e = icons.valueAt(i);
            e.holding = true;
        }

        // 是否发怒状态
        for (int i = 0, len = game.world.entities.size(); i < len; i++) {
            Snake snake = game.world.entities.get(i);
            if (!snake.state.visible) {
                continue;
            }

            if (!snake.steering.hunting) {
                continue;
            }

            HoldTween tween = icons.get(snake.instanceId);
            if (tween != null) {
                tween.holding = false;
            } else {
                tween = obtain();
                tween.owner = snake;
                tween.holding = false;
                icons.put(snake.instanceId, tween);
            }
        }

        // 清除已经结束的效果
        for (int i = 0; i < icons.size(); i++) {
            HoldTween e = icons.valueAt(i);
            if (!e.holding) {
                continue;
            }
            // removeAt shifts later entries down, so i-- revisits this index.
            icons.removeAt(i);
            recycle(e);
            i--;
        }

        // update effects
        for (int i = 0; i < icons.size(); i++) {
            HoldTween e = icons.valueAt(i);
            RenderedEntity pos = e.owner.movement.head();
            // The icon size is 0.7 of the snake's screen height. With screenHeight 20 the size is
            // 14, and posX becomes head.posX minus half screenWidth minus 14, to the left of the
            // head.
            double size = e.owner.screenHeight * 1.4 / 2.0;
            e.posX = pos.posX - e.owner.screenWidth / 2.0 - size;
            e.posY = pos.posY + e.owner.movement.segmentSpacing * 2.5 - e.owner.screenHeight / 2.0 + size;
            e.scale = size;
            e.elapsed++;
        }
    }

    public void clear() {
        icons.clear();
    }
}
