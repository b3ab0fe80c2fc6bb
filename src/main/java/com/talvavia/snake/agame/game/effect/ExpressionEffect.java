/*
 * Plays short-lived pop-up expressions above snakes' heads, each a pooled EasedTween whose
 * easeMode picks its picture: modes 1 to 8 use the expression textures and mode 9 the hamburger
 * texture. addExpression() starts one for a snake. update() ages each one per frame, removes those
 * whose time is up or whose snake is hidden, and moves the rest to follow the head. draw() then
 * makes two batches on the shared sky mesh, first modes 1 to 8 and then the hamburgers, each bound
 * to its own texture array.
 */
package com.talvavia.snake.agame.game.effect;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.GameConfig;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.Viewport;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.EasedTween;
import com.talvavia.snake.agame.game.entity.RenderedEntity;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.lib.util.screen.DensityUtil;

import java.util.ArrayList;

public class ExpressionEffect extends BaseEffectLayer {

    /**
     * drawExpressions binds this whole array while passing each tween's mode, 1 to 8, as the last
     * fill argument.
     */
    private final int[] expressionResIds = {
            R.drawable.agame_snake_expression_time,
            R.drawable.agame_snake_expression_cola,
            R.drawable.agame_snake_expression_double_score,
            R.drawable.agame_snake_expression_magnet,
            R.drawable.agame_snake_expression_coin,
            R.drawable.agame_snake_expression_cordial,
            R.drawable.agame_snake_expression_helmet,
            R.drawable.agame_snake_expression_invincible
    };
    private final int[] hamburgerResIds = {
            R.drawable.agame_snake_expression_hamburger,
    };

    //texture id
    private int[] expressionTextures;
    private int[] hamburgerTextures;
    /**
     * Active tweens kept in the order they were added; removal in update() keeps the rest in
     * order.
     */
    private ArrayList<EasedTween> expressions;

    public ExpressionEffect(GameLogic game) {
        super(game);
        expressionTextures = new int[expressionResIds.length];
        hamburgerTextures = new int[hamburgerResIds.length];

        expressions = new ArrayList<>();

        //texture
        for (int i = 0; i < expressionTextures.length; i++) {
            expressionTextures[i] = TextureHelper.getGlTextureIdFromRes(expressionResIds[i]);
        }

        for (int i = 0; i < hamburgerTextures.length; i++) {
            hamburgerTextures[i] = TextureHelper.getGlTextureIdFromRes(hamburgerResIds[i]);
        }
    }

    private void drawExpressions() {
        // Room is reserved for the whole list, though only modes 1 to 8 are written here; the
        // hamburger pass reuses the same mesh the same way.
        game.skyMesh.allocate(expressions.size());

        float[] vb = game.skyMesh.vertexBuffer();

        int vbPos = 0;
        int spriteCount = 0;
        for (int i = 0; i < expressions.size(); i++) {
            EasedTween ani = expressions.get(i);
            // The branches differ only in the last argument, which equals the mode as a double;
            // any mode outside 1 to 8 is skipped in this pass.
            if (ani.easeMode == 1) {
                VertexBuilder.fillGradientRect(vb, vbPos, ani.posX, ani.posY, ani.easeFrom, ani.easeTo, ani.easedValue(), 1.0);
                vbPos += 12;
                spriteCount++;
            } else if (ani.easeMode == 2) {
                VertexBuilder.fillGradientRect(vb, vbPos, ani.posX, ani.posY, ani.easeFrom, ani.easeTo, ani.easedValue(), 2.0);
                vbPos += 12;
                spriteCount++;
            } else if (ani.easeMode == 3) {
                VertexBuilder.fillGradientRect(vb, vbPos, ani.posX, ani.posY, ani.easeFrom, ani.easeTo, ani.easedValue(), 3.0);
                vbPos += 12;
                spriteCount++;
            } else if (ani.easeMode == 4) {
                VertexBuilder.fillGradientRect(vb, vbPos, ani.posX, ani.posY, ani.easeFrom, ani.easeTo, ani.easedValue(), 4.0);
                vbPos += 12;
                spriteCount++;
            } else if (ani.easeMode == 5) {
                VertexBuilder.fillGradientRect(vb, vbPos, ani.posX, ani.posY, ani.easeFrom, ani.easeTo, ani.easedValue(), 5.0);
                vbPos += 12;
                spriteCount++;
            } else if (ani.easeMode == 6) {
                VertexBuilder.fillGradientRect(vb, vbPos, ani.posX, ani.posY, ani.easeFrom, ani.easeTo, ani.easedValue(), 6.0);
                vbPos += 12;
                spriteCount++;
            } else if (ani.easeMode == 7) {
                VertexBuilder.fillGradientRect(vb, vbPos, ani.posX, ani.posY, ani.easeFrom, ani.easeTo, ani.easedValue(), 7.0);
                vbPos += 12;
                spriteCount++;
            } else if (ani.easeMode == 8) {
                VertexBuilder.fillGradientRect(vb, vbPos, ani.posX, ani.posY, ani.easeFrom, ani.easeTo, ani.easedValue(), 8.0);
                vbPos += 12;
                spriteCount++;
            }
        }

        if (spriteCount > 0) {
            game.skyMesh.setCount(spriteCount);
            game.skyMesh.begin();
            game.skyMesh.flush();
            game.skyMesh.bindTextures(expressionTextures);
        }
    }

    private void drawHamburgers() {
        game.skyMesh.allocate(expressions.size());

        float[] vb = game.skyMesh.vertexBuffer();
        int vbPos = 0;
        int spriteCount = 0;
        for (int i = 0; i < expressions.size(); i++) {
            EasedTween ani = expressions.get(i);
            if (ani.easeMode == 9) {
                // Mode 9 passes 1.0 while the one-entry hamburger array is bound.
                VertexBuilder.fillGradientRect(vb, vbPos, ani.posX, ani.posY, ani.easeFrom, ani.easeTo, ani.easedValue(), 1.0);
                vbPos += 12;
                spriteCount++;
            }
        }

        if (spriteCount > 0) {
            game.skyMesh.setCount(spriteCount);
            game.skyMesh.begin();
            game.skyMesh.flush();
            game.skyMesh.bindTextures(hamburgerTextures);
        }
    }

    /**
     * type becomes easeMode, so only 1 to 9 ever get drawn; other values still age out in
     * update(). The from and to lengths are given in dp (32.67 down to 7.33), then converted to
     * pixels and to world units.
     */
    public void addExpression(Snake snake, int type) {
        EasedTween expression = obtain();
        expression.easeMode = type;
        expression.owner = snake;
        expression.easeFrom = Viewport.pixelToWorld(DensityUtil.dpToPx(32.666668F));
        expression.easeTo = Viewport.pixelToWorld(DensityUtil.dpToPx(7.3333335F));
        expression.setDuration(40);
        expression.setRange(0.1, 0.3);
        expressions.add(expression);
    }

    @Override
    protected void draw() {
        // Hamburgers are drawn after the expressions, as a second batch over the same mesh.
        drawExpressions();
        drawHamburgers();
    }

    @Override
    protected <T extends Sprite> T createItem() {
        return (T) new EasedTween();
    }

    public void clear() {
        expressions.clear();
    }

    public void update() {
        for (int i = 0; i < expressions.size(); i++) {
            EasedTween e = expressions.get(i);
            // Age counts calls to update(). A tween is dropped on the call where elapsed first
            // exceeds duration: starting from 0 with duration 40, it lives through 40 updates and
            // is removed on the 41st.
            e.elapsed++;

            if (e.elapsed > e.duration
                    || !e.owner.state.visible) {
                // Removing shifts later tweens down, so i-- keeps the next one from being skipped;
                // recycle hands the removed tween back to the pool.
                EasedTween expression = expressions.remove(i);
                i--;
                recycle(expression);
                continue;
            }

            RenderedEntity pos = e.owner.movement.head();
            e.posX = pos.posX;
            // The vertical offset is divided by GameConfig.zoomScale; with zoomScale 2, an offset
            // of 10 lifts the tween 5 above the head.
            e.posY = pos.posY + e.getOffset() / GameConfig.zoomScale;
        }
    }
}
