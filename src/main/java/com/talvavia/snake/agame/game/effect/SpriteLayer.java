/*
 * Draws one textured quad around each active snake whose skill is active, using a single drawable
 * loaded as a GL texture at construction. syncSprites keeps one pooled ToggleTween per such snake,
 * keyed by instanceId in a SparseArray, and sizes it from the snake's bounds. draw then writes the
 * unculled quads into the shared grid mesh and issues a single textured draw.
 */
package com.talvavia.snake.agame.game.effect;

import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.collision.Rect2;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.agame.game.entity.ToggleTween;
import com.talvavia.snake.agame.game.util.GeometryUtils;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;

public class SpriteLayer extends BaseEffectLayer {
    private int iconRes = R.drawable.olgame_oceans_prop_protect_icon;
    private SparseArray<ToggleTween> spriteById = new SparseArray<>();

    private int iconTexture;

    public SpriteLayer(GameLogic game) {
        super(game);
        iconTexture = TextureHelper.getGlTextureIdFromRes(iconRes);
    }

    @Override
    protected void draw() {
        // The mesh is sized for every tracked sprite before filling, then shrunk to the number
        // actually written once culled sprites are skipped.
        game.gridMesh.setCount(spriteById.size());
        float[] vertices = game.gridMesh.getVertices();
        int offset = 0;
        int drawCount = 0;
        for (int i = 0; i < spriteById.size(); i++) {
            ToggleTween sprite = spriteById.valueAt(i);
            if (isCulled(sprite)) {
                continue;
            }
            VertexBuilder.fillRect(vertices, offset, sprite.posX, sprite.posY, sprite.scale, sprite.scale, 0);
            // Each quad takes 12 floats in the vertex array.
            offset += 12;
            drawCount++;
        }
        // Nothing is uploaded or drawn when every sprite was culled.
        if (drawCount > 0) {
            game.gridMesh.setCount(drawCount);
            game.gridMesh.uploadVertices();
            game.gridMesh.uploadIndices();
            game.gridMesh.drawTexture(iconTexture);
        }
    }

    @Override
    protected <T extends Sprite> T createItem() {
        // Pool factory used by obtain; the unchecked cast returns a ToggleTween whatever T the
        // caller asks for.
        return (T) new ToggleTween();
    }

    public void clearSprites() {
        spriteById.clear();
    }

    public void syncSprites() {
        // 先全部标记，仍在使用的再清除标记，剩下的回收
        for (int i = 0; i < spriteById.size(); i++) {
            ToggleTween sprite = spriteById.valueAt(i);
            sprite.enabled = true;
        }
        int snakeCount = game.world.entities.size();
        for (int i = 0; i < snakeCount; i++) {
            Snake snake = game.world.entities.get(i);
            if (!snake.state.active || !snake.skill.isActive()) {
                continue;
            }
            // A snake keeps its existing sprite across frames; a new one comes from the pool and
            // is stored under the snake's instanceId.
            ToggleTween sprite = spriteById.get(snake.instanceId);
            if (sprite != null) {
                sprite.enabled = false;
            } else {
                ToggleTween item = obtain();
                item.owner = snake;
                item.enabled = false;
                spriteById.put(snake.instanceId, item);
            }
        }
        for (int i = 0; i < spriteById.size(); i++) {
            ToggleTween sprite = spriteById.valueAt(i);
            if (sprite.enabled) {
                // removeAt followed by i-- keeps the shifted next entry from being skipped, and
                // each removed sprite goes back to the pool.
                spriteById.removeAt(i);
                recycle(sprite);
                i--;
            }
        }
        for (int i = 0; i < spriteById.size(); i++) {
            ToggleTween sprite = spriteById.valueAt(i);
            Rect2 r = sprite.owner.movement.computeBounds();
            sprite.posX = r.centerX();
            sprite.posY = r.centerY();
            double halfWidth = r.width() / 2.0;
            double halfHeight = r.height() / 2.0;
            double dist = GeometryUtils.distance(0, 0, halfWidth, halfHeight);
            // Scale is 1.2 times the distance from the origin to the half-extent point, plus six
            // segment spacings, so the icon grows with the snake's bounding box.
            sprite.scale = dist * 1.2f + sprite.owner.movement.segmentSpacing * 6.0;
        }
    }
}
