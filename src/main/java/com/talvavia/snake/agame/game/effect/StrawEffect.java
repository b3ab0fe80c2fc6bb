/*
 * Keeps pooled marks from addVictim and add; each draw ages them a tick, recycles expired ones and
 * draws the rest as squares shrinking to nothing.
 */
package com.talvavia.snake.agame.game.effect;

import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.IdleTween;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.game.geom.VertexBuilder;

import java.util.ArrayList;

/**
 * The short flash left where the player killed a snake or a snake broke a stone; each mark lives
 * 30 ticks.
 */
public class StrawEffect extends BaseEffectLayer {
    private static final int LIFE_TICKS = 30;

    private final ArrayList<IdleTween> marks = new ArrayList<>();

    public StrawEffect(GameLogic game) {
        super(game);
    }

    /**
     * The player killed this snake: a mark at its head.
     */
    public void addVictim(Snake victim) {
        Sprite head = victim.movement.head();
        IdleTween mark = obtain();
        mark.posX = head.posX;
        mark.posY = head.posY;
        // For a segment spacing of 0.01 the mark starts at half-size 0.03.
        mark.scale = victim.movement.segmentSpacing * 3.0;
        mark.setDuration(LIFE_TICKS);
        marks.add(mark);
    }

    /**
     * A stone was broken: a mark over it.
     */
    public void add(IdleTween stone) {
        IdleTween mark = obtain();
        mark.posX = stone.posX;
        mark.posY = stone.posY;
        mark.scale = stone.scale * 2.0;
        mark.setDuration(LIFE_TICKS);
        marks.add(mark);
    }

    public void clear() {
        for (int i = 0; i < marks.size(); i++) {
            recycle(marks.get(i));
        }
        marks.clear();
    }

    @Override
    protected void draw() {
        // Room for every mark is reserved first; the count is narrowed to the quads actually
        // written.
        game.effectMesh.allocate(marks.size());
        float[] vertices = game.effectMesh.vertices();
        int offset = 0;
        int count = 0;
        for (int i = 0; i < marks.size(); i++) {
            IdleTween mark = marks.get(i);
            mark.elapsed++;
            // elapsed rises before the test, so a mark draws on ticks 1 to 30 and goes on the
            // 31st; i-- revisits the element shifted into slot i.
            if (mark.elapsed > mark.duration) {
                marks.remove(i);
                recycle(mark);
                i--;
                continue;
            }
            if (isCulled(mark)) {
                continue;
            }
            // At elapsed 15 of 30 progress is 0.5, so scale 0.03 draws at half-size 0.015.
            double size = mark.scale * (1.0 - mark.progress());
            VertexBuilder.fillRect(vertices, offset, mark.posX, mark.posY, size, size, 0f);
            offset += 12;
            count++;
        }
        if (count > 0) {
            game.effectMesh.allocate(count);
            game.effectMesh.begin();
            game.effectMesh.flush();
        }
    }

    @Override
    protected <T extends Sprite> T createItem() {
        // The pool's items are IdleTween, the type obtain returns here.
        return (T) new IdleTween();
    }
}
